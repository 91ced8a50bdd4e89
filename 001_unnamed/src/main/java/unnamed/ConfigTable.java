/*
 * Defines the config table of key/value text rows with an autoincrement _id, seeds it with default
 * entries, and serves it through BaseTable with the caller's arguments passed straight to
 * SQLiteDatabase. addData writes one row for each PreferenceKey it lists, each through the same
 * two-placeholder INSERT. createTable must run before addData, because the inserts need the table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class ConfigTable extends BaseTable {
	
	public static final String CONFIG_TABLE_NAME = "config";
	
	private static final String [] URI_PATHS = new String[] { 
		  "ecp.config"
	};

	public ConfigTable(BaseProviderConfig providerConfig) {
		super(providerConfig);
		table_name = CONFIG_TABLE_NAME;
		paths = URI_PATHS;
	}

	@Override
	public boolean createTable(SQLiteDatabase database, Context context) {
		try {
			final StringBuilder buff = new StringBuilder();
			// IF NOT EXISTS lets a repeat call return true without touching an existing table.
			buff.append("CREATE TABLE IF NOT EXISTS " + CONFIG_TABLE_NAME + "(");
			
	        /**
	         * 主键
	         */
			buff.append(ConfigColumns._ID + " integer primary key autoincrement,");		
	        /**
	         * key
	         * @see PreferenceKey
	         */
			buff.append(ConfigColumns.KEY + " text,");
	        /**
	         * value
	         */
	        buff.append(ConfigColumns.VALUE + " text");
	        
			buff.append(");");
			
	        AppLog.logTagOne( buff.toString());//$NON-NLS-1$
	        database.execSQL( buff.toString());
	        return true;
		} catch (Exception e) {
			// Failures are logged and reported as false rather than thrown.
			AppLog.logTagOneThrowable(CONFIG_TABLE_NAME, e);
		}
		return false;
	}

	@Override
	public boolean addIndex(SQLiteDatabase database, Context context) {
		return  true; 
	}
	
	@Override
	public boolean addTrigger(SQLiteDatabase database, Context context) {
		return true; 
	}

	@Override
	public boolean addData(SQLiteDatabase database, Context context) {	
		
        // Bind arguments keep the key strings out of the SQL text. Only key and value are listed,
        // so AUTOINCREMENT assigns _id: on an empty table the first seeded row gets 1, the next 2,
        // and so on.
        String sql = "insert into " + CONFIG_TABLE_NAME + "(" + ConfigColumns.KEY + "," + ConfigColumns.VALUE + ") values(?,?)";
        
        // Unlike createTable, addData has no try/catch, so a failing insert throws to the caller,
        // and rows inserted before it are not removed here.
        database.execSQL( sql, new String[] { PreferenceKey.sms_already_load.getKey(),"0"  });         
        database.execSQL( sql, new String[] { PreferenceKey.sms_observer_load.getKey(),"0"  });          
        database.execSQL( sql, new String[] { PreferenceKey.contacts_already_load.getKey(),"0"  });
        
        //自动更新
        database.execSQL( sql, new String[] { PreferenceKey.auto_update_version.getKey(),"0"  });
        // Every auto-update entry, including the URL and file-name ones, starts as the text 0.
        database.execSQL( sql, new String[] { PreferenceKey.auto_update_propnum.getKey(),"0"  });
        database.execSQL( sql, new String[] { PreferenceKey.auto_update_url.getKey(),"0"  });
        database.execSQL( sql, new String[] { PreferenceKey.auto_update_compel.getKey(),"0"  });
        database.execSQL( sql, new String[] { PreferenceKey.auto_update_notice_before.getKey(),"0"  });
        database.execSQL( sql, new String[] { PreferenceKey.auto_update_notice_after.getKey(),"0"  });
        database.execSQL( sql, new String[] { PreferenceKey.auto_update_download_type.getKey(),"0"  });
        database.execSQL( sql, new String[] { PreferenceKey.auto_update_packname.getKey(),"0"  });
        database.execSQL( sql, new String[] { PreferenceKey.auto_update_dl_filename.getKey(),"0"  });
        database.execSQL( sql, new String[] { PreferenceKey.auto_update_default_choose.getKey(),"0"  });
        
        database.execSQL( sql, new String[] { PreferenceKey.yiliao_helper_status.getKey(),"0"  });
        
        //记录呼叫记录的id
        database.execSQL( sql, new String[] { PreferenceKey.last_calllogId.getKey(),"-1"  });
        
        // KEY has no unique constraint, so each call adds another row for every key instead of
        // replacing earlier ones.
        database.execSQL( sql, new String[] { PreferenceKey.shortcut.getKey(),"0"  });

        return true;
	}

	@Override
	public String getType(int match) {
        return null;
	}

	@Override
	public Cursor query(SQLiteDatabase database,Context context, int match, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return database.query(CONFIG_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(SQLiteDatabase database,Context context, int match, Uri uri, ContentValues values) {
		// Returns the new _id as the Uri's text. With AUTOINCREMENT, ids are not handed out again;
		// for example, if rows run up to 16 and row 16 is deleted, the next insert still gets 17.
		return Uri.parse(database.insert(CONFIG_TABLE_NAME, null, values)+"");
	}

	@Override
	public int delete(SQLiteDatabase database,Context context, int match, Uri uri, String selection,
			String[] selectionArgs) {
		return database.delete(CONFIG_TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public int update(SQLiteDatabase database,Context context, int match, Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return database.update(CONFIG_TABLE_NAME, values, selection, selectionArgs);
	}
}
