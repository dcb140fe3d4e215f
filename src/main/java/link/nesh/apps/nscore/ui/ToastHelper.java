/*
 * Static helpers for short Android toasts, from a string resource, from plain text, or as a debug
 * message; showMessage and showDebugToast do nothing for a null context.
 */
package link.nesh.apps.nscore.ui;

import android.content.Context;
import android.widget.Toast;

import link.nesh.apps.nscore.settings.Config;

public class ToastHelper {
    private static boolean debugEnabled = Config.traceEnabled;
    private static boolean verboseEnabled = Config.debugEnabled;
    private static String TAG = debugEnabled ? ToastHelper.class.getSimpleName() : "";

    public static void showToast(Context context, int msgId) {
        showMessage(context, context.getText(msgId).toString());
    }

    public static void showMessage(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the "DBG: " prefix and shows only when debugEnabled, which is read once from
     * Config.traceEnabled when the class loads.
     */
    public static void showDebugToast(Context context, String msg) {
        if (context != null && debugEnabled) {
            Toast.makeText(context, "DBG: " + msg, Toast.LENGTH_SHORT).show();
        }
    }
}
