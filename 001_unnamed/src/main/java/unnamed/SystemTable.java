/*
 * Creates and serves the system table, which holds one user's app settings: current account, last
 * image and a set of integer on/off switches. The constructor registers the table name and
 * provider path, and createTable builds the schema with a default for every switch. delete,
 * insert, query and update pass their arguments through to SQLiteDatabase. addIndex and addTrigger
 * return false and addData returns true, and none of the three does any work.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * 系统表
 */
public final class SystemTable extends BaseTable {

	public SystemTable(BaseProviderConfig baseProviderConfig) {
		super(baseProviderConfig);
		table_name = tableName;
		paths = pathSegments;
	}

	private static final String[] pathSegments = { "ecp.system" };

	public static final String tableName = "system";

	@Override
	public boolean createTable(SQLiteDatabase database, Context context) {
		try {
			StringBuilder strbuilder = new StringBuilder();
			// Rows inserted without a switch value take its default. Sound, vibration, desktop
			// popups and receiving local or ECP messages start at 1. Invite content, SMS
			// invitations, sending SMS with the ECP account, search_me_code and recomm_code start
			// at 0. user_id is NOT NULL but no key is declared, so several rows for one user can
			// coexist.
			strbuilder.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
					.append("(")
					// 用户id
					.append(SystemColumns.userId)
					.append(" VARCHAR(50) NOT NULL, ")
					// 当前账号
					.append(SystemColumns.currentNum)
					.append(" VARCHAR(50) , ")
					// 上次登录头像信息
					.append(SystemColumns.lastImage)
					.append(" VARCHAR(50) , ")
					// 全局新消息通知以及详情页的声音列表的声音开关
					.append(SystemColumns.flagSound)
					.append(" INTEGER DEFAULT 1, ")
					// 全局新消息通知以及详情页的声音列表的振动开关
					.append(SystemColumns.flagVibrate)
					.append(" INTEGER DEFAULT 1, ")
					// 桌面消息提醒总开关
					.append(SystemColumns.deskMsgPopSwitch)
					.append(" INTEGER DEFAULT 1, ")
					// 点击联系通时是否携带邀请内容
					.append(SystemColumns.isAddInviteContent)
					.append(" INTEGER DEFAULT 0, ")
					// 接收好友本地消息
					.append(SystemColumns.receiverLocalMsg)
					.append(" INTEGER DEFAULT 1, ")
					// 接收好友ecp消息
					.append(SystemColumns.receiverEcpMsg)
					.append(" INTEGER DEFAULT 1, ")
					// 是否默认通过Sms发送邀请函
					.append(SystemColumns.smspushAllow)
					.append(" INTEGER DEFAULT 0, ")
					// 是否默认发送短信时使用统一账号（0 ：使用系统默认的短信发送，1：默认为发送短信)
					.append(SystemColumns.defaultSendSmsWithEcp)
					.append(" INTEGER DEFAULT 0, ")
					.append(SystemColumns.searchMeCode + " INTEGER DEFAULT 0, ")
					.append(SystemColumns.recommCode + " INTEGER DEFAULT 0 ")
					.append(");");
			AppLog.logTagOne(strbuilder.toString());
			database.execSQL(strbuilder.toString());
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(tableName, e);
			// Any exception is logged with the table name and returned as false.
			return false;
		}
	}

	@Override
	public boolean addIndex(SQLiteDatabase database, Context context) {
		return false;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase database, Context context) {
		return false;
	}

	@Override
	public boolean addData(SQLiteDatabase database, Context context) {
		return true;
	}

	@Override
	public int delete(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, String selection, String[] selectionArgs) {
		return database.delete(tableName, selection, selectionArgs);
	}

	@Override
	public String getType(int matchResult) {
		return null;
	}

	@Override
	public Uri insert(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, ContentValues values) {
		// The Uri wraps the row id from insert, or -1 if SQLite rejected the row, for example one
		// that lacks user_id.
		return Uri.parse(String.valueOf(database.insert(tableName, null,
				values)));
	}

	@Override
	public Cursor query(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return database.query(tableName, projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		return database.update(tableName, values, where, selectionArgs);
	}

}
