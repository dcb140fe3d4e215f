/*
 * Sets up DbHelper once at process start with the trace flag, the application context and
 * SettingsDbHelper as its helper class.
 */
package link.nesh.apps.channel.bc6pv3ba74djaaq;

import android.app.Application;

import link.nesh.apps.nscore.settings.Config;
import link.nesh.apps.nscore.settings.DbHelper;

public class BcApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DbHelper.init(Config.traceEnabled, getApplicationContext(), SettingsDbHelper.class);
    }
}
