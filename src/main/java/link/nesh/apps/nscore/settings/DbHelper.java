/*
 * Opens one process-wide SQLite database through a SQLiteOpenHelper subclass created by
 * reflection, and hands that connection to callers such as ValueStore. init builds the subclass
 * through its (Context) constructor, opens it writable and keeps the result in sharedDb;
 * getDatabase returns it, rerunning init with the saved arguments while it is still null. On first
 * creation the helper builds the CommonInfo key-value table plus the subclass's own tables. On
 * upgrade it runs the subclass's SQL for each version, in one transaction. Logging follows the
 * Config flags captured at class load.
 */
package link.nesh.apps.nscore.settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public abstract class DbHelper extends SQLiteOpenHelper {
	private static boolean tagEnabled;
	private static boolean debugEnabled;
	private static String logTag;

	static {
		// Copies the Config flags once when the class loads, so later changes to Config do not
		// reach this class; the tag is empty when tracing is off.
		DbHelper.tagEnabled = Config.traceEnabled;
		DbHelper.debugEnabled = Config.debugEnabled;
		DbHelper.logTag = DbHelper.tagEnabled ? DbHelper.class.getSimpleName() : "";
	}
	
	/**
	 * Connection opened by this instance; sharedDb keeps the one taken from the helper built in
	 * init.
	 */
	private SQLiteDatabase db;
	private static SQLiteDatabase sharedDb;
	private static Context appContext ;
	private static Class<?> helperClass;
	
	static {
		sharedDb = null;
		appContext = null;
		helperClass = null;
	}
	
    /**
     * The name is read from Config only when the one-argument constructor first runs, so
     * Config.dbName must be set before then and later changes are ignored.
     */
    private static final class DbNameHolder {
        public static final String name;

        static {
            name = Config.getDbName();
        }
    }
    
    private static final void logMessage(final Object aMessage) {
    	if (DbHelper.debugEnabled) {
    		Log.i(DbHelper.logTag, aMessage + "");
    	}
    }
    
    /**
     * Synchronized and guarded by sharedDb: once a connection is stored, further calls do nothing
     * and keep the saved context and class.
     */
    public static synchronized void init( boolean aTag, Context aContext, Class<?> aHelperClass) {
            if(DbHelper.sharedDb == null) {
                    DbHelper.tagEnabled = aTag;
                    DbHelper.appContext = aContext;
                    DbHelper.helperClass = aHelperClass;
                    
                    try {
                            // aHelperClass must be a DbHelper subclass with a public (Context)
                            // constructor; the reflection failures caught below are printed and
                            // leave sharedDb null.
                            DbHelper aSharedHelper =  (DbHelper) aHelperClass.getConstructor(Context.class).newInstance(aContext);
                            // If opening fails, sharedDb stays null, so the next getDatabase call
                            // tries again.
                            if(aSharedHelper.open()) {
                                    DbHelper.sharedDb = aSharedHelper.getDb();
                            }
                    } catch (InstantiationException e) {
                            e.printStackTrace();
                    } catch (IllegalAccessException e) {
                            e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                    } catch (InvocationTargetException e) {
                            e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                    }
                    
            }
    }
    
    /**
     * Relies on an earlier init call having saved a context and helper class, and returns null if
     * opening still fails. The null check is not synchronized, but init rechecks it under its
     * lock.
     */
    public static SQLiteDatabase getDatabase() {
            if(DbHelper.sharedDb == null) {
                    DbHelper.init( DbHelper.tagEnabled, DbHelper.appContext, DbHelper.helperClass );
            }
            
            return DbHelper.sharedDb;
    }
    
    /**
     * Tries getWritableDatabase up to two times, swallowing SQLiteException, and reports whether a
     * connection was obtained; onCreate or onUpgrade run inside that call when needed.
     */
    private synchronized boolean open() {
        if (DbHelper.debugEnabled) logMessage("--- open ---");

        for ( int i = 0; i < 2; ++i ) {
            try {
                this.db = getWritableDatabase();
                break;
            }
            catch( SQLiteException e ) {
                // try again
            }
        }
        return this.db != null;
    }
    
    /**
     * Uses the configured file name, no cursor factory and schema version 1.
     */
    public DbHelper(Context context) {
            this(context, DbNameHolder.name, null, 1);
    }

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    
    /**
     * Gives the SQL for one version during upgrade; null or empty means nothing runs for that
     * version.
     */
    public abstract String getUpgradeSql(int version);
    /**
     * Gives extra CREATE statements run after CommonInfo in the same transaction; null or empty
     * adds none.
     */
    public abstract ArrayList<String> getCreateStatements();
    
    private SQLiteDatabase getDb() {
            return this.db;
    }

    /**
     * Closes only this instance's connection and clears the field so a later open can set it
     * again.
     */
    @Override
    public synchronized void close() {
        if ( this.db != null && this.db.isOpen() == true ) {
            this.db.close();
            this.db = null;
        }

        if (DbHelper.debugEnabled) logMessage("--- close ---");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (DbHelper.debugEnabled) logMessage("onCreate");

        // One transaction covers every table: if any statement throws, endTransaction rolls all of
        // them back and the exception is rethrown, so creation fails as a whole.
        db.beginTransaction();
        try {
            // Key-value table used by ValueStore, where _type tells which value column holds the
            // data.
            db.execSQL("CREATE TABLE CommonInfo (_id integer primary key autoincrement, _key  text not null, _type integer not null, _int_value integer, _real_value real, _string_value text );" );
            
            ArrayList<String> statements = this.getCreateStatements();
            if(statements != null && statements.size() != 0) {
                for(String sql : statements) {
                        db.execSQL(sql);
                }
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int aOldVersion, int aNewVersion) {
        if (DbHelper.debugEnabled) logMessage("onUpgrade" + "  aOldVersion=" + aOldVersion + "   aNewVersion=" + aNewVersion);

        db.beginTransaction();
        try {
            // Both ends are included: upgrading from 1 to 3 asks for the SQL of versions 1, 2 and
            // 3.
            for (int aVersion = aOldVersion; aVersion <= aNewVersion; aVersion++) {
                String sql = this.getUpgradeSql(aVersion);
                if(sql != null && sql.length() > 0) {
                    db.execSQL(sql);
                }
            }

            // Reached only if every statement succeeded; otherwise endTransaction rolls back all
            // steps.
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            throw e;
        } finally {
            db.endTransaction();
        }
    }
}
