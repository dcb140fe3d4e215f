package link.nesh.apps.channel.bc6pv3ba74djaaq;

import android.content.Context;

import java.util.ArrayList;

import link.nesh.apps.nscore.settings.DbHelper;

// The settings database: DbHelper's own CommonInfo table is all the app stores.
public class SettingsDbHelper extends DbHelper {

    public SettingsDbHelper(Context context) {
        super(context);
    }

    @Override
    public ArrayList<String> getCreateStatements() {
        return null;
    }

    @Override
    public String getUpgradeSql(int version) {
        return null;
    }
}
