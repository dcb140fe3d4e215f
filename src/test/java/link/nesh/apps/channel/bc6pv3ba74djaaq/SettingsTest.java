/*
 * Tests the settings layer against a Robolectric database. It covers PrefStore defaults and
 * overwrites, each value type read back through the non-public ValueStore.getValue, and a DbHelper
 * whose upgrade fails.
 */
package link.nesh.apps.channel.bc6pv3ba74djaaq;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;

import link.nesh.apps.channel.classes.AppInfo;
import link.nesh.apps.nscore.settings.Config;
import link.nesh.apps.nscore.settings.DbHelper;
import link.nesh.apps.nscore.settings.ValueStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SettingsTest extends BcTestSupport {

    @Test
    public void valuesAreSavedUpdatedAndReadBackWithDefaults() throws Exception {
        // Unset keys read as null, except the tip count (0) and the offered version ("0").
        assertNull(PrefStore.getPlaylistId());
        assertEquals(0, PrefStore.getNewTipCount());
        assertEquals("0", PrefStore.getOfferedVersion());
        assertNull(PrefStore.getCurrentApp());

        PrefStore.setPlaylistId("PL1");
        PrefStore.setPlaylistId("PL2");
        PrefStore.setNewTipCount(1);
        PrefStore.setNewTipCount(2);
        AppInfo app = new AppInfo();
        app.url = "https://example.com/";
        PrefStore.setCurrentApp(app);
        assertEquals("PL2", PrefStore.getPlaylistId());
        assertEquals(2, PrefStore.getNewTipCount());
        assertEquals("https://example.com/", PrefStore.getCurrentApp().url);

        // getValue is not public, so it is reached by reflection, and its second argument is the
        // default for a missing key, as the "missing" lookup below shows.
        Method getValue = ValueStore.class.getDeclaredMethod("getValue", String.class, Object.class);
        getValue.setAccessible(true);
        // Each row holds a key, a first value and a second value; 1L << 40 is 1099511627776, past
        // int range, so a long must be kept whole.
        Object[][] values = {{"aLong", 1L << 40, 7L}, {"aBool", true, false}, {"aFloat", 0.5f, 1.5f},
                {"aDouble", 0.25, 2.5}, {"anInt", 3, 4}, {"aText", "x", "y"}};
        for (Object[] value : values) {
            assertTrue(ValueStore.setValue((String) value[0], value[1]));
            // assertEquals compares the boxed results, so a float read back as a Double, or an int
            // read back as a Long, fails.
            assertEquals(value[1], getValue.invoke(null, value[0], null));
            assertTrue(ValueStore.setValue((String) value[0], value[2]));
            assertEquals(value[2], getValue.invoke(null, value[0], null));
        }
        assertEquals("none", getValue.invoke(null, "missing", "none"));

        try (Cursor rows = DbHelper.getDatabase().rawQuery("SELECT COUNT(*) FROM CommonInfo", null)) {
            rows.moveToFirst();
            // 9 is the three PrefStore keys plus the six ValueStore keys, each written twice, so
            // an update must replace its row instead of adding one.
            assertEquals(9, rows.getInt(0));
        }
    }

    @Test
    public void failedUpgradeIsReportedAndKeepsTheOldVersion() {
        // Version 2 against a stored database at version 1 makes it upgrade, and the ALTER names a
        // table that does not exist.
        DbHelper upgrade = new DbHelper(RuntimeEnvironment.getApplication(), Config.getDbName(), null, 2) {
            @Override
            public String getUpgradeSql(int version) {
                return "ALTER TABLE Missing ADD COLUMN _note text";
            }

            @Override
            public ArrayList<String> getCreateStatements() {
                return null;
            }
        };
        try {
            upgrade.getWritableDatabase();
            fail("the upgrade's error was dropped");
        } catch (SQLiteException expected) {
            // The error must reach the caller and the version must stay 1, so a failed upgrade is
            // not recorded as done.
            assertEquals(1, DbHelper.getDatabase().getVersion());
        }
    }
}
