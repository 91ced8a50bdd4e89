/*
 * Base data-access class for the app's own content provider and for system providers. It takes a
 * ContentResolver from the supplied Context and forwards insert, query, update, delete and batch
 * operations to it. The public URI constants all share one authority and an "ecp." path prefix,
 * matching the paths that table classes such as AppTable register. Subclasses reuse resolver,
 * logError and closeCursor inside their own try/catch/finally blocks, and the notify methods let
 * callers signal changes by hand.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;

import logic.util.Util;

public class EcpDao {
	protected Context		context;
	protected ContentResolver	resolver;

	/**
	 * Each URI constant below is this prefix plus a table or view name; for example APP_URI ends
	 * in "/ecp.app", the path AppTable registers.
	 */
	private static final String URI_PREFIX="content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.";

	public static final String	USER_URI			= EcpDao.URI_PREFIX + "user";

	public static final String  FUSE_MESSAGE_VIEW_URI = EcpDao.URI_PREFIX + "fuse_message_view";
	public static final String  FUSE_UNREAD_VIEW_URI = EcpDao.URI_PREFIX + "fuse_unread_view";

	public static final String	MESSAGE_ATTACHMENT_URI	= EcpDao.URI_PREFIX + "message_attachment";
	public static final String	MESSAGE_RICHMEDIA_URI	= EcpDao.URI_PREFIX + "message_richmedia";
	public static final String	MESSAGE_HISTORY_URI	= EcpDao.URI_PREFIX + "message_history";
	public static final String	MESSAGE_HISTORY_VIEW_URI = EcpDao.URI_PREFIX + "message_history_view";
	// data
	public static final String	MIMETYPE_URI	= EcpDao.URI_PREFIX + "mimetype";
	public static final String	DATA_URI		= EcpDao.URI_PREFIX + "data";
	// contacts
	public static final String	CONTACT_URI		= EcpDao.URI_PREFIX + "contact";
	public static final String	CONTACT_PHONE_VIEW_URI	= EcpDao.URI_PREFIX + "contact_phone_view";
	public static final String CONTACT_PHOTO_VIEW_URI = EcpDao.URI_PREFIX + "contact_photo_view";

	public static final String ROSTER_VIEW_URI = EcpDao.URI_PREFIX + "roster_view";
	public static final String LOCAL_VIEW_URI = EcpDao.URI_PREFIX + "local_view";


	public static final String  GROUPS_URI = EcpDao.URI_PREFIX + "groups";

	public static final String CLOUD_DATA_URI = EcpDao.URI_PREFIX + "cloud_data";
	public static final String CLOUD_CONTACT_URI = EcpDao.URI_PREFIX + "cloud_contact";
	public static final String CLOUD_GROUPS_URI = EcpDao.URI_PREFIX + "cloud_groups";
	public static final String CLOUD_CONTACT_VIEW_URI = EcpDao.URI_PREFIX + "cloud_contact_view";
	public static final String NO_ROSTER_INFO_URI = EcpDao.URI_PREFIX + "no_roster_info";

	public static final String LOCAL_CONTACT_ECP_VIEW_URI = EcpDao.URI_PREFIX + "local_contact_ecp_view";
	public static final String LOCAL_CALLLOG_ECP_URI = EcpDao.URI_PREFIX + "local_calllog_ecp";
	public static final String CONFIG_URI = EcpDao.URI_PREFIX + "config";
	public static final String SYSTEM_TMP_URI = EcpDao.URI_PREFIX + "system_tmp";

	public static final String ECP_CALL_DETAIL_URI = EcpDao.URI_PREFIX + "ecp_call_detail";

		//权重表
	public static final String WEIGHT_URI = EcpDao.URI_PREFIX + "weight";
	public static final String WEIGHT_DETAIL_URI = EcpDao.URI_PREFIX + "weight_detail";
		//聚类表
	public static final String CLUSTER_URI = EcpDao.URI_PREFIX + "cluster";
	public static final String CLUSTER_GROUP_URI = EcpDao.URI_PREFIX + "cluster_group";

	//批量短信
	public static final String BATCH_URI = EcpDao.URI_PREFIX +"batch";
	public static final String BATCH_CONTACT_URI = EcpDao.URI_PREFIX +"batch_contact";
	public static final String BATCH_LOG_URI = EcpDao.URI_PREFIX +"batch_log";

	public static final String APP_URI = EcpDao.URI_PREFIX + "app";
	public static final String LOGO_URI = EcpDao.URI_PREFIX + "logo";

	//新的联系人
	public static final String NEW_ROSTER_URI = EcpDao.URI_PREFIX+"new_roster";//新的联系人的综合查询

	public static final String ECP_OR_CLOUD_TO_LOCAL_URI = EcpDao.URI_PREFIX+"ecporcloudtolocal";

	// 系统常量表
	public static final String	SYSTEM_URI		= EcpDao.URI_PREFIX + "system";

	public static final String	COMMON_INFO_URI		= EcpDao.URI_PREFIX + "commonInfo";
	public static final String	WEIBO_USER_URI		= EcpDao.URI_PREFIX + "weibo_user";

	public static final String	ECP_GROUP_FOR_CLOUD_URI	= EcpDao.URI_PREFIX + "ecp_group_for_cloud";

	public static final String	PUB_SYS_PREFERED_URI	= EcpDao.URI_PREFIX + "pub_sys_prefered";

	private static final String	TAG				= "ECPDao";

	public EcpDao(Context context){
		this.context = context;
		// The resolver is fetched once here and every DAO call goes through it, so context must be
		// non-null or construction throws.
		this.resolver = context.getContentResolver();
	}

	/** insert */
	public Uri insert(Uri uri, ContentValues values) {
		return this.resolver.insert(uri, values);
	}

	/** query */
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The caller owns the returned Cursor, which may be null, and must close it, for example
		// with closeCursor in a finally block.
		return this.resolver.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	/** update */
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return this.resolver.update(uri, values, selection, selectionArgs);
	}
	/** delete */
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return this.resolver.delete(uri, selection, selectionArgs);
	}

	/**
	 * 执行数据库批量操作
	 */
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
					throws OperationApplicationException, RemoteException {
		// The batch goes to the provider under the same authority that URI_PREFIX uses, so the
		// operations' URIs should be built from these constants; failures surface to the caller as
		// the declared exceptions.
		return this.resolver.applyBatch(
				"com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
	}

	/**
	 * newOperation
	 */
	private static ContentProviderOperation.Builder newOperation(Uri uri, OperationType type) {
		// Maps each of the three OperationType values to the matching ContentProviderOperation
		// builder; the null return covers any value the switch does not list.
		switch (type) {
		// 插入操作
		case INSERT:
			return ContentProviderOperation.newInsert(uri);
		case UPDATE:
			return ContentProviderOperation.newUpdate(uri);
		case DELETE:
			return ContentProviderOperation.newDelete(uri);
		}
		return null;
	}

	public static void logError(Throwable e) {
		// Writes the trace both to stderr and to AppLog under the ECPDao tag.
		e.printStackTrace();
		AppLog.logTagOneThrowable(TAG, e);
	}

	public static void closeCursor(Cursor cursor) {
		// Null-tolerant so it can sit in a finally block even when the query threw before the
		// cursor was assigned.
		if (cursor != null) {
			cursor.close();
		}
	}

	private String getStringResource(int resId) {
		return Util.NullToString(context.getResources().getString(resId));
	}

	/** 手动发送通知消息改变 */
	public final void notifyMessageHistoryChange() {
		// A null observer argument means no observer is skipped: every observer registered for the
		// message-history URI hears of the change.
		this.resolver.notifyChange(Uri.parse(MESSAGE_HISTORY_URI), null);
	}

	/** 手动发送通知电话查询改变 */
	public final void notifyContactPhoneViewChange() {
		// Same as above, for the contact phone view.
		this.resolver.notifyChange(Uri.parse(CONTACT_PHONE_VIEW_URI), null);
	}
}
