package unnamed;

import android.provider.BaseColumns;

/**
 * logo 相关字段定义类
 */
public final class LogoColumns implements BaseColumns {
	/** 头像服务器路径 */
	public static final String SERVER_PATH = "serverpath";
	
	/** 头像本地路径 */
	public static final String LOCAL_PATH = "localpath";	
	
	/** 头像状态 */
	public static final String STATUS = "status";
	
	/** 头像有效开始时间 */
	public static final String BEGIN_TIME = "begintime";	
	
	/** 头像有效结束时间 */
	public static final String END_TIME = "endtime";	
	
	/** 头像使用的最新时间 */
	public static final String LAST_TIME = "lasttime";		
}
