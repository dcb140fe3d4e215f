// Stand-in for the YouTube Android Player API's YouTubeInitializationResult, under its shrunk name.
package com.google.android.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public enum b {
    SUCCESS(false),
    SERVICE_MISSING(true),
    DEVELOPER_KEY_INVALID(false);

    private final boolean userRecoverable;

    b(boolean userRecoverable) {
        this.userRecoverable = userRecoverable;
    }

    // whether the user can mend it (the dialog of a(...) tells how)
    public boolean a() {
        return userRecoverable;
    }

    public Dialog a(Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube app is needed to play videos: " + name())
                .setOnCancelListener(cancelListener)
                .create();
    }
}
