/*
 * Defines the user table: its schema, an index on user_id and three row triggers, plus CRUD
 * methods that pass straight to SQLiteDatabase with the fixed table name and ignore the uri and
 * match code. Each setup method builds SQL text in a StringBuilder, runs it with execSQL, and
 * returns false instead of throwing when any exception occurs. Deleting a user row removes that
 * user_id's rows from message_history, contact and groups, and inserting one seeds 63 groups rows.
 * Updating one ages weight_detail weights, which fires WeightDetailTable's triggers and through
 * them WeightTable's, and also resets day-based flags in data and local_calllog_ecp.
 */
package unnamed;

import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * 用户表相关内容定义。
 * 
 */
public final class UserTable extends BaseTable {
	public static final String USER_TABLE_NAME = "user";
	private static final String[] USER_PATHS = { "ecp" + "." + USER_TABLE_NAME };
	/**
	 * Position of the phone field in ContactFieldIndex's map, written as a plain number into the
	 * update trigger's data filter. It is read once when the class loads. The map must hold an
	 * entry for ContactField.phone's value, because unboxing a missing (null) entry throws and the
	 * class then fails to initialize.
	 */
	protected static final int PHONE_MIMETYPE_ID;
	static {
		Map<String, Integer> nameToIndex = ContactFieldIndex.getNameToIndex();
		PHONE_MIMETYPE_ID = nameToIndex.get(ContactField.phone.getValue());
	}
	public static final String USER_UPDATE_TRIGGER = "user_update_tig";
	public static final String USER_INSERT_TRIGGER = "user_insert_tig";
	public static final String USER_DELETE_TRIGGER = "user_delete_tig";

	/**
	 * Fills the inherited table_name and paths with this table's name and a single path made of
	 * "ecp." plus that name.
	 */
	public UserTable(BaseProviderConfig config) {
		super(config);
		table_name = USER_TABLE_NAME;
		paths = USER_PATHS;
	}

	/**
	 * Runs a single CREATE TABLE IF NOT EXISTS statement, so an existing user table is left
	 * unchanged and columns added here reach only newly created databases. Any exception is logged
	 * under the table name and becomes false.
	 */
	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS ").append(USER_TABLE_NAME)
					.append("(");
			// id is the autoincrement key; user_id and passwd are NOT NULL, so an insert that
			// lacks either of them fails.
			builder.append(UserColumns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
			builder.append(UserColumns.USER_ID).append(" VARCHAR(50) NOT NULL,");
			builder.append(UserColumns.PASSWD).append(" VARCHAR(50) NOT NULL,");
			// Flag columns are CHAR(1) with 'Y' or 'N' defaults, which are filled in whenever an
			// insert omits them.
			builder.append(UserColumns.IS_PASSWD).append(" CHAR(1) DEFAULT 'N',");
			builder.append(UserColumns.STATUS).append(" VARCHAR(10),");

			builder.append(UserColumns.IS_SOUND).append(" CHAR(1) DEFAULT 'Y',");
			builder.append(UserColumns.IS_VIBRATOR).append(" CHAR(1) DEFAULT 'Y',");

			builder.append(UserColumns.ECP_NUMBER).append(" VARCHAR(50),");

			builder.append(UserColumns.BIND_PHONE).append(" VARCHAR(50),");

			builder.append(UserColumns.MOBILE).append(" VARCHAR(50),");
			builder.append(UserColumns.SECOND_MOBILE).append(" VARCHAR(50),");

			builder.append(UserColumns.OFFICEVPN).append(" VARCHAR(20),");
			builder.append(UserColumns.MOBILEVPN).append(" VARCHAR(20),");

			builder.append(UserColumns.REALNAME).append(" VARCHAR(64),");
			builder.append(UserColumns.NICKNAME).append(" VARCHAR(64),");
			builder.append(UserColumns.IMG_BLOB).append(" BLOB,");
			builder.append(UserColumns.IMG_PATH).append(" VARCHAR(64),");
			builder.append(UserColumns.SEX).append(" CHAR(1),");
			builder.append(UserColumns.EMAIL).append(" VARCHAR(50),");
			builder.append(UserColumns.REMARK).append(" VARCHAR(100),");

			builder.append(UserColumns.SMS_SIGN).append(" VARCHAR(50),");

			builder.append(UserColumns.IS_INITED).append(" CHAR(1) DEFAULT 'N',");
			builder.append(UserColumns.SYN_ROSTER).append(" CHAR(1) DEFAULT 'N',");

			builder.append(UserColumns.SYN_MOBILE).append(" CHAR(1) DEFAULT 'N',");
			builder.append(UserColumns.SYN_PAB).append(" CHAR(1) DEFAULT 'N',");
			builder.append(UserColumns.SYN_EBA).append(" CHAR(1) DEFAULT 'N',");

			builder.append(UserColumns.CITY_CODE).append(" VARCHAR(10),");
			builder.append(UserColumns.KEY).append(" VARCHAR(100),");

			builder.append(UserColumns.IMSI).append(" VARCHAR(50),");
			builder.append(UserColumns.PERMISSION).append(" VARCHAR,");

			/**
			 * business code, default value is "UNKNOWN"
			 */
			builder.append(UserColumns.BUSINESS_CODE).append(" VARCHAR(20) DEFAULT 'UNKNOWN',");
			
			/** 
			 * call&sms type definition	*/
			builder.append(UserColumns.SENDSMS_TYPE).append(" VARCHAR(20), ");
			builder.append(UserColumns.CALLPHONE_TYPE).append(" VARCHAR(20), ");
			
			/*
			 * user's skin
			 */
			builder.append(UserColumns.SKIN).append(" VARCHAR(100), ");
			
			// LOGIN_TIME closes the column list, so it alone has no trailing comma, and a column
			// added after it must move the comma. It has no default, so every insert must supply
			// it.
			builder.append(UserColumns.LOGIN_TIME).append(" BIGINT NOT NULL");
			builder.append(");");
			AppLog.logTagOne(builder.toString());
			db.execSQL(builder.toString());
		} catch (Exception e) {
			AppLog.logTagOneThrowable(USER_TABLE_NAME, e);
			return false;
		}
		return true;
	}
	
	/**
	 * Uses plain CREATE INDEX without IF NOT EXISTS, so running it on a database that already has
	 * the index throws and the catch returns false.
	 */
	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
		try {
			/*
			 * CREATE INDEX user_user_id_index ON user(user_id);
			 */
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE INDEX ");
			builder.append(UserIndex.USER_USER_ID_INDEX).append(" ON ").append(USER_TABLE_NAME).append("(").append(UserColumns.USER_ID).append(");");
			AppLog.logTagOne(builder.toString());
			db.execSQL(builder.toString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Creates the delete, update and insert triggers in that order, each with its own execSQL
	 * call. If one fails, the later ones are never created and false is returned, while the
	 * earlier ones stay in the database.
	 */
	@Override
	public boolean addTrigger(SQLiteDatabase db, Context context) {
		try {
			/*
			 * CREATE TRIGGER user_delete_tig AFTER DELETE ON user FOR EACH ROW
			 * BEGIN delete from message_history where user_id = old.user_id;
			 * delete from contact where user_id = old.user_id;
			 * delete from groups where user_id = old.user_id; END;
			 */
			StringBuilder builder = new StringBuilder();
			// Runs once per deleted user row and matches on old.user_id. Because user_id is not
			// unique, deleting one row clears that user_id's rows in all three tables even if
			// another user row shares the same user_id.
			builder.append("CREATE TRIGGER ").append(USER_DELETE_TRIGGER).append(" ");
			builder.append("AFTER DELETE ").append("ON ").append(USER_TABLE_NAME).append(" FOR EACH ROW ");
			builder.append("BEGIN ");

			builder.append(" delete from ").append("message_history");
			builder.append(" where ").append("user_id").append(" = ").append("old.").append(UserColumns.USER_ID).append(";");

			builder.append(" delete from ").append("contact");
			builder.append(" where ").append("user_id").append(" = ").append("old.").append(UserColumns.USER_ID).append(";");

			builder.append(" delete from ").append("groups");
			builder.append(" where ").append("user_id").append(" = ").append("old.").append(UserColumns.USER_ID).append(";");
			
			builder.append("END;");
			AppLog.logTagOne(builder.toString());
			db.execSQL(builder.toString());
			
			/*
			 * 登录时间更新时：按天衰减weight_detail中的权重，重置data的data6字段和
			 * local_calllog_ecp的检查标记，删除过期的new_roster记录
			 */
			builder = new StringBuilder();
			// Fires after any update of a user row, whichever column changed, and every statement
			// in it compares against new.login_time. 1000*3600*24 = 86400000 ms is one day, and
			// with integer operands each division gives whole days rounded toward zero.
			builder.append("CREATE TRIGGER ").append(USER_UPDATE_TRIGGER).append(" ");
			builder.append("AFTER UPDATE ").append("ON ").append(USER_TABLE_NAME).append(" FOR EACH ROW ");
			builder.append("BEGIN ");

			// Ages every weight_detail row, for all users, whose updatetime is at least a day
			// behind and that still has a positive weight. Example: a gap of 259200000 ms gives 3
			// days, so call_weight 10 becomes 7, sms_weight 5 becomes 2, and updatetime becomes
			// login_time. SQLite evaluates all SET expressions against the row as it was before
			// the update, so both subtractions still use the old updatetime. Each changed row
			// fires WeightDetailTable's update trigger.
			builder.append(" update ").append(WeightDetailTable.WEIGHT_DETAIL_TABLE_NAME);
			builder.append(" set ").append(WeightDetailColumns.UPDATETIME).append(" = new.").append(UserColumns.LOGIN_TIME);
			builder.append(",").append(WeightDetailColumns.CALL_WEIGHT).append(" = ").append(WeightDetailColumns.CALL_WEIGHT).append(" - ").append("((new.").append(UserColumns.LOGIN_TIME).append(" - ").append(WeightDetailColumns.UPDATETIME).append(")/(1000*3600*24))");
			builder.append(",").append(WeightDetailColumns.SMS_WEIGHT).append(" = ").append(WeightDetailColumns.SMS_WEIGHT).append(" - ").append("((new.").append(UserColumns.LOGIN_TIME).append(" - ").append(WeightDetailColumns.UPDATETIME).append(")/(1000*3600*24))");
			builder.append(" where ").append(" ((new.").append(UserColumns.LOGIN_TIME).append(" - ").append(WeightDetailColumns.UPDATETIME).append(")/(1000*3600*24)) >= 1").append(" and ");
			builder.append("(").append(WeightDetailColumns.CALL_WEIGHT).append(" > 0 or ").append(WeightDetailColumns.SMS_WEIGHT).append(" > 0);");

			// 更新data6字段
			builder.append("update ").append("data")
					.append(" set ").append("data6").append(" = ").append(0)
					.append("  where ").append("mimetype").append(" = ").append(PHONE_MIMETYPE_ID).append(" and ").append("ref_local").append(" = ").append(1)
					.append(" and ").append("ref_ecp").append(" = ").append(0)
					.append(" and ").append(" ((new.").append(UserColumns.LOGIN_TIME).append(" - ").append("data8").append(") / (1000*3600*24)) >= 1 ;");

			// The data statement just before this one sets data6 to 0 on phone rows with ref_local
			// 1 and ref_ecp 0 whose data8 is a day or more before login_time. This statement
			// clears is_check on every local_calllog_ecp row whose checktime is at least one day
			// old.
			builder.append("update ").append("local_calllog_ecp")
					.append(" set ").append("is_check").append(" = ").append(0)
					.append(" where (").append("(new.").append(UserColumns.LOGIN_TIME).append(" - ").append("checktime").append(") / (1000*3600*24)) >= 1 ;");

			// Deletes this user's new_roster rows of the Send direction created two or more whole
			// days before login_time. Example: 172800000 ms gives 2 and the row is deleted;
			// 172799999 ms gives 1 and the row is kept.
			String effectiveDateNewRoster = "((new.login_time - createtime)/(1000*3600*24))";
			builder.append("delete from " + "new_roster"
					+ " where user_id = new.user_id and "
					+ "type = '" + Direction.Send.getValue() + "' and "
					+ effectiveDateNewRoster + " >= " + 2 + ";");

			// The whole trigger goes to execSQL as one statement; the inner semicolons only
			// separate the statements inside BEGIN and END.
			builder.append("END;");
			AppLog.logTagOne(builder.toString());
			db.execSQL(builder.toString());
			/*
			 * 新用户插入时创建63个分组，组掩码为1<<0到1<<62：
			 * 56 翼聊好友('0')，57 云端通讯录('-7')，58 手机翼聊用户('-8')，
			 * 61 公众账号('-2')，62 手机('-3')，其余只有user_id和group_mask
			 */
			builder = new StringBuilder();
			// SQLite evaluates each 1<<index when the trigger runs and stores the result; for
			// example, index 56 gives 72057594037927936. A shift of 63 would produce a negative
			// value in SQLite's signed 64-bit integers.
			builder.append("CREATE TRIGGER ").append(USER_INSERT_TRIGGER).append(" ");
			builder.append("AFTER INSERT ").append("ON ").append(USER_TABLE_NAME).append(" FOR EACH ROW ");
			builder.append("BEGIN ");
			// Each branch appends one complete insert, so the loop's bound and branch limits
			// decide which bit each named group receives. Index 61 is the only named group written
			// without group_type.
			for (int index = 0; index < 63; index++) {
				if (index < 56) {
					builder.append("insert into ").append("groups").append(" (");
					builder.append("user_id").append(",");
					builder.append("group_mask");
					builder.append(") values (");
					builder.append("new.").append(UserColumns.USER_ID).append(",");
					builder.append("1").append("<<").append(index).append(");");
				} else if (index == 56) {
					builder.append("insert into ").append("groups").append(" (");
					builder.append("user_id").append(",");
					builder.append("group_uid").append(",");
					builder.append("group_name").append(",");
					builder.append("group_valid").append(",");
					builder.append("group_type").append(",");
					builder.append("group_mask");
					builder.append(") values (");
					builder.append("new.").append(UserColumns.USER_ID).append(",");
					builder.append("'0',");
					builder.append("'翼聊好友',");
					builder.append(BooleanFlag.Y.getValue() + ",");
					builder.append("'" +ContactGroup3.FRIEND.getLabel()+ "',");
					builder.append("1").append("<<").append(index).append(");");
				} else if(index == 57){
					builder.append("insert into ").append("groups").append(" (");
					builder.append("user_id").append(",");
					builder.append("group_uid").append(",");
					builder.append("group_name").append(",");
					builder.append("group_valid").append(",");
					builder.append("group_type").append(",");
					builder.append("group_mask");
					builder.append(") values (");
					builder.append("new.").append(UserColumns.USER_ID).append(",");
					builder.append("'-7',");
					builder.append("'云端通讯录',");
					builder.append(BooleanFlag.Y.getValue() + ",");
					builder.append("'" +ContactGroup3.CLOUD.getLabel()+ "',");
					builder.append("1").append("<<").append(index).append(");");
				} else if(index == 58){
					builder.append("insert into ").append("groups").append(" (");
					builder.append("user_id").append(",");
					builder.append("group_uid").append(",");
					builder.append("group_name").append(",");
					builder.append("group_valid").append(",");
					builder.append("group_type").append(",");
					builder.append("group_mask");
					builder.append(") values (");
					builder.append("new.").append(UserColumns.USER_ID).append(",");
					builder.append("'-8',");
					builder.append("'手机翼聊用户',");
					builder.append(BooleanFlag.Y.getValue() + ",");
					builder.append("'" +ContactGroup3.ECPUSER.getLabel()+ "',");
					builder.append("1").append("<<").append(index).append(");");
				} else if (index > 58 && 
						index < 61) {
					builder.append("insert into ").append("groups").append(" (");
					builder.append("user_id").append(",");
					builder.append("group_mask");
					builder.append(") values (");
					builder.append("new.").append(UserColumns.USER_ID).append(",");
					builder.append("1").append("<<").append(index).append(");");
				} else if (index == 61) {
					builder.append("insert into ").append("groups").append(" (");
					builder.append("user_id").append(",");
					builder.append("group_uid").append(",");
					builder.append("group_name").append(",");
					builder.append("group_valid").append(",");
					builder.append("group_mask");
					builder.append(") values (");
					builder.append("new.").append(UserColumns.USER_ID).append(",");
					builder.append("'-2',");
					builder.append("'公众账号',");
					builder.append(BooleanFlag.Y.getValue() + ",");
					builder.append("1").append("<<").append(index).append(");");
				} else {
					builder.append("insert into ").append("groups").append(" (");
					builder.append("user_id").append(",");
					builder.append("group_uid").append(",");
					builder.append("group_name").append(",");
					builder.append("group_valid").append(",");
					builder.append("group_type").append(",");
					builder.append("group_mask");
					builder.append(") values (");
					builder.append("new.").append(UserColumns.USER_ID).append(",");
					builder.append("'-3',");	//-3永远指向手机
					builder.append("'手机',");
					builder.append(BooleanFlag.Y.getValue() + ",");
					builder.append("'" +ContactGroup3.HANDPHONE.getLabel()+ "',");
					builder.append("1").append("<<").append(index).append(");");
				}
			}
			builder.append("END;");
			db.execSQL(builder.toString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Adds no seed rows; the groups rows are created by the insert trigger instead.
	 */
	@Override
	public boolean addData(SQLiteDatabase db, Context context) {
		return true;
	}

	/**
	 * Passes selection and args through unchanged. A null selection deletes every user row, which
	 * fires the delete trigger once per row.
	 */
	@Override
	public int delete(SQLiteDatabase database, Context context, int uriMatchCode, Uri uri, String selection,
			String[] selectionArgs) {
		return database.delete(USER_TABLE_NAME, selection, selectionArgs);
	}

	/**
	 * Returns a Uri whose whole text is the new row id. SQLiteDatabase.insert reports failure as
	 * -1, which gives the Uri "-1".
	 */
	@Override
	public Uri insert(SQLiteDatabase database, Context context, int uriMatchCode, Uri uri, ContentValues values) {
		long id = database.insert(USER_TABLE_NAME, null, values);
		return Uri.parse(String.valueOf(id));
	}

	/**
	 * Applies no grouping or having; the caller owns the returned cursor and must close it.
	 */
	@Override
	public Cursor query(SQLiteDatabase database, Context context, int uriMatchCode, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return database.query(USER_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/**
	 * Every row updated here fires the update trigger, so even an update of an unrelated column
	 * can age weights and clear flags in other tables.
	 */
	@Override
	public int update(SQLiteDatabase database, Context context, int uriMatchCode, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		return database.update(USER_TABLE_NAME, values, selection, selectionArgs);
	}

	/**
	 * Returns null for every match code.
	 */
	@Override
	public String getType(int uriMatchCode) {
		return null;
	}

}
