/*
 * Mutable record of one upload: id, title, target url, local path and md5.
 */
package unnamed;

/**
 * 上传信息
 */
public final class UploadInfo {
	
	public String id;
	
	public String title;
	/**
	 * 上传文件的位置
	 */
	public String url;
	/**
	 * 要上传文件的本地路径
	 */
	public String path;
	/**
	 * 上传文件的md5
	 */
	public String md5;
	
}
