/*
 * Keeps the app's small persistent values under fixed string keys through the getString,
 * setString, getInt and setInt it inherits from Config: the playlist id, the saved play queue
 * JSON, the offered version, the chart timestamp, the tip count, and the current and previous app.
 * Apps go in as Gson JSON of AppInfo and come back out the same way.
 */
package link.nesh.apps.channel.bc6pv3ba74djaaq;

import android.content.Context;

import com.google.gson.Gson;

import link.nesh.apps.channel.classes.AppInfo;
import link.nesh.apps.nscore.settings.Config;

public class PrefStore extends Config {

    public static final String watchUrlPrefix    = "https://www.youtube.com/watch?v=";
    public static final String playlistUrlPrefix = "https://www.youtube.com/playlist?list=";

    public static String getPlaylistId() {
        return getString("playlistId", null);
    }

    public static void setPlaylistId(String playlistId) {
        setString("playlistId", playlistId);
    }

    public static String getPlayQueue() {
        return getString("playQueue", null);
    }

    public static void setPlayQueue(String json) {
        setString("playQueue", json);
    }

    /**
     * Returns "0", not null, until a version has been recorded.
     */
    public static String getOfferedVersion() {
        return getString("offeredVersion", "0");
    }

    public static void setOfferedVersion(String version) {
        setString("offeredVersion", version);
    }

    public static String getChartTimestamp() {
        return getString("chartTimestamp", null);
    }

    public static void setChartTimestamp(String timestamp) {
        setString("chartTimestamp", timestamp);
    }

    public static int getNewTipCount() {
        return getInt("newTipCount", 0);
    }

    public static void setNewTipCount(int count) {
        setInt("newTipCount", count);
    }

    /**
     * With nothing stored, the string is null and Gson's fromJson gives null for it, so callers
     * get null rather than an empty AppInfo.
     */
    public static AppInfo getCurrentApp() {
        return new Gson().fromJson(getString("currentApp", null), AppInfo.class);
    }

    public static void setCurrentApp(AppInfo appInfo) {
        setString("currentApp", new Gson().toJson(appInfo));
    }

    public static void setPreviousApp(AppInfo appInfo) {
        setString("previousApp", new Gson().toJson(appInfo));
    }

    /**
     * Any failure in the package lookup is turned into 0.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (Exception e) {
            return 0;
        }
    }
}
