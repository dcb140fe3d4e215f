/*
 * Holds static logging flags and the database file name, which DbHelper and ValueStore read when
 * they load. It also gives protected typed accessors that persist settings through ValueStore.
 */
package link.nesh.apps.nscore.settings;

public class Config {
	public static boolean traceEnabled = false;
	public static boolean debugEnabled = false;
	public static String dbName = "bc.db";
	
	protected static void setInt(String key, Integer value) {
		ValueStore.setValue(key, value);
	}
	
	protected static void setString(String key, String value) {
		ValueStore.setValue(key, value);
	}
	
	/**
	 * Returns the stored int for key, or value when nothing is stored.
	 */
	protected static int getInt(String key, Integer value) {
		return ValueStore.getInt(key, value);
	}
	
	protected static String getString(String key, String value) {
		return ValueStore.getString(key, value);
	}
	
	public static String getDbName() {
		return Config.dbName;
	}
}
