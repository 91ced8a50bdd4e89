/*
 * Column-name constants for the app table, used by AppTable's CREATE TABLE statement and by
 * callers building selections or ContentValues; implementing BaseColumns also brings in _ID and
 * _COUNT.
 */
package unnamed;

import android.provider.BaseColumns;

public final class AppColumns implements BaseColumns {
	/**
	 * appid, not the inherited _ID, is the INTEGER primary key AppTable declares.
	 */
	public static final String APP_ID = "appid";
	public static final String PACK_NAME = "packname";
	public static final String APP_NAME = "appname";
	public static final String APP_SIZE = "appsize";
	public static final String ICON_URL = "iconurl";
	public static final String BIG_ICON_URL = "bigiconurl";
	public static final String APP_TYPE = "apptype";
	public static final String STATUS = "status";
	public static final String IS_UPDATE = "isupdate";
	public static final String APP_URL = "appurl";
	public static final String UPDATE_INFO = "updateinfo";
	public static final String APP_INFO = "appinfo";
	public static final String VERSION = "version";
	public static final String UPDATE_TAG = "updatetag";
}
