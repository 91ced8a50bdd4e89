/*
 * Mutable record of one download: its id, title, remote url, local path and md5.
 */
package unnamed;

/**
 * 下载信息
 */
public final class DownloadInfo {
	
	public String id;
	
	public String title;
	
	/**
	 * 下载文件的位置
	 */
	public String url;
	/**
	 * 下载文件的本地路径
	 */
	public String path;
	/**
	 * 下载文件的md5
	 */
	public String md5;
	
}
