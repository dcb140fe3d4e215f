/*
 * Persists typed values under string keys in the CommonInfo table of the shared database from
 * DbHelper. setValue inserts a row whose _type code comes from the Java type of the value, or
 * updates the existing row using the type already stored there. getValue reads the row back as a
 * boxed value of the stored type, falling back to the caller's default, and getInt and getString
 * cast that result. Type codes are 0 Integer, 1 String, 2 Long, 3 Boolean, 4 Float, 5 Double;
 * booleans are stored as 1 or 0 in _int_value.
 */
package link.nesh.apps.nscore.settings;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class ValueStore {
	private static boolean tagEnabled;
	private static boolean debugEnabled;
	private static String logTag;

	static {
		// Flags are copied once at class load, as in DbHelper.
		ValueStore.tagEnabled = Config.traceEnabled;
		ValueStore.debugEnabled = Config.debugEnabled;
		ValueStore.logTag = ValueStore.tagEnabled ? ValueStore.class.getSimpleName() : "";
	}
	
    private static final void logMessage(final Object aMessage) {
    	if (ValueStore.debugEnabled) {
    		Log.i(ValueStore.logTag, aMessage + "");
    	}
    }
	
    /**
     * Returns true once the row is written, and false for a null value, a database error or a
     * value that does not match the row's stored type; a null key throws.
     */
    public static boolean setValue(String key, Object aData) {
        if (key == null){
            throw new NullPointerException("key is null");
        }
        
        if ( key == null || aData == null ) {
        	if (ValueStore.debugEnabled) {
        		logMessage( "--- setValue ---\n" + "   + Data is Null" );
        	}
            return false;
        }
        
    	if ( ValueStore.debugEnabled )
    		logMessage( "--- setValue ---" );

        // Closed in the outer finally on every path, including the early returns inside the
        // transaction blocks.
        Cursor type_cursor = null;
        try {
	        // Only the first row matching the key is used.
	        type_cursor = DbHelper.getDatabase().query( "CommonInfo", new String [] { "_id", "_type" }, "_key = ?", new String[]{ key }, null, null, null );
	        if (ValueStore.debugEnabled) logMessage( "count: " + type_cursor.getCount() );
	
	        // No row yet, so a new one is inserted, typed by the value's Java class.
	        if ( type_cursor.moveToFirst() == false ) {
	            if (ValueStore.debugEnabled) logMessage( "--- addValue ---" );
	            
	            ContentValues v = new ContentValues();
	            v.put( "_key", key );
	
	            // A value of any other class gets no _type, so the not-null column makes
	            // insertOrThrow throw and the method returns false.
	            if      (aData instanceof Boolean) {v.put("_type", 3); v.put("_int_value", ((Boolean)aData) == true ? 1 : 0);}
	            else if (aData instanceof Integer) {v.put("_type", 0); v.put("_int_value", (Integer)aData);}
	            else if (aData instanceof Long   ) {v.put("_type", 2); v.put("_int_value", (Long)   aData);}
	            else if (aData instanceof Float  ) {v.put("_type", 4); v.put("_real_value", (Float)  aData);}
	            else if (aData instanceof Double ) {v.put("_type", 5); v.put("_real_value", (Double) aData);}
	            else if (aData instanceof String ) {v.put("_type", 1); v.put("_string_value", (String) aData);}
	
	            // If setTransactionSuccessful is not reached, endTransaction in the finally block
	            // rolls the insert back.
	            DbHelper.getDatabase().beginTransaction();
	            try {
	                DbHelper.getDatabase().insertOrThrow( "CommonInfo", null, v );
	                DbHelper.getDatabase().setTransactionSuccessful();
	            }
	            catch ( SQLiteException e ) {
	                return false;
	            } finally { DbHelper.getDatabase().endTransaction(); }
	        }
	        else {
	            if (ValueStore.debugEnabled) logMessage( "--- updateValue ---" );
	            
	            // An existing row keeps its stored type, which drives the cast below:
	            // setValue(key, 5L) on a key first stored as an Integer fails that cast, is caught
	            // by the outer handler and returns false.
	            int _id =  type_cursor.getInt( type_cursor.getColumnIndex("_id") );
	            int _type = type_cursor.getInt( type_cursor.getColumnIndex("_type") );
	            if (ValueStore.debugEnabled) logMessage( "_id: " + _id + " _type: " + _type + " key: " + key + " value: " + aData );
	            
	            ContentValues v = new ContentValues();
	            switch(_type) {
	            case 0: v.put("_int_value", (Integer)aData); break;	
	            case 3: v.put("_int_value", ((Boolean)aData) == true ? 1 : 0); break;
				case 2: v.put("_int_value", (Long) aData); break;
	            case 4: v.put("_real_value", (Float)  aData); break;
	            case 5: v.put("_real_value", (Double) aData); break;
	            case 1: v.put("_string_value", (String) aData); break;
	            }
	
	            // The update is committed only when update returns without an exception.
	            DbHelper.getDatabase().beginTransaction();
	            try
	            {
	                DbHelper.getDatabase().update( "CommonInfo", v, "_id= ?", new String[] { String.valueOf(_id) } );
	                DbHelper.getDatabase().setTransactionSuccessful();
	            }
	            catch ( SQLiteException e ) {
	                return false;
	            } finally { DbHelper.getDatabase().endTransaction(); }
	        }
        }
        catch ( Exception e ) { e.printStackTrace(); return false; }
        finally { if ( type_cursor != null && type_cursor.isClosed() == false ) type_cursor.close(); }

        return true;
    }

    /**
     * The stored type must be 0, or with no row aData must be an Integer; otherwise the Integer
     * cast throws, and a null result throws on intValue.
     */
    public static int getInt( String key, Object aData ) {
        if (key == null){
            throw new NullPointerException("key is null");
        }
        return ((Integer)ValueStore.getValue(key , aData)).intValue();
    }
    
    /**
     * Returns null when no row exists and aData is null; a stored non-string type fails the cast.
     */
    public static String getString( String key, Object aData ) {
        if (key == null){
            throw new NullPointerException("key is null");
        }
        return (String)ValueStore.getValue(key , aData);
    }

    /**
     * Returns the stored value boxed by its type code, or value when no row matches, the code is
     * unknown or the query throws; the default's own type is never checked.
     */
    private static Object getValue( String key, Object value ) {
        if( key == null ){
            throw new NullPointerException("key is null");
        }
        
    	if ( ValueStore.debugEnabled ) logMessage( "--- getValue ---" );

        Object object = value;
        Cursor cursor = null;
        try {
            cursor = DbHelper.getDatabase().query( "CommonInfo", new String[] { "_type", "_string_value", "_int_value", "_real_value" }, "_key = ?", new String[] { key }, null, null, null );
            if (ValueStore.debugEnabled) logMessage( "count: " + cursor.getCount() );

            if ( cursor.moveToFirst() == true ) {
                int type = cursor.getInt( cursor.getColumnIndex("_type") );
                if (ValueStore.debugEnabled) logMessage( "type: " + type );
                
                switch(type) {
                case 0: object = cursor.getInt   ( cursor.getColumnIndex("_int_value")  );  break;
                // Booleans come back true only for a stored 1.
                case 3: object = cursor.getInt   ( cursor.getColumnIndex("_int_value")  ) == 1;   break;
                case 2: object = cursor.getLong  ( cursor.getColumnIndex("_int_value")  );  break;
                case 4: object = cursor.getFloat ( cursor.getColumnIndex("_real_value") );  break;
                case 5: object = cursor.getDouble( cursor.getColumnIndex("_real_value") );  break;
                case 1: object = cursor.getString( cursor.getColumnIndex("_string_value") ); break;
                }

                if (ValueStore.debugEnabled) logMessage( "key: " + key + " ,value: " + object );
            }
        }
        catch ( Exception e ) { e.printStackTrace(); }
        finally { if ( cursor != null && cursor.isClosed() == false ) cursor.close(); }
        
        return object;
    }
}
