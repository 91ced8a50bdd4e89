/*
 * One chosen media file. The constructor sets width and height to -1, unlike any real size, leaves
 * thumbnail null and starts thumbPath and caption empty.
 */
package unnamed;

/** 用于表示选择的媒体文件 */
public final class MediaDraft {
	/** 该媒体的主键 */
	public int id;
	/** 媒体文件名称 */
	public String name;
	/** Media的路径 */
	public String path;
	/** 媒体文件宽度 */
	public int width;
	/** 媒体文件高度 */
	public int height;
	/** Media的短图缓存路径 */
	public String thumbPath = "";
	/** 图片描述 */
	public String caption = "";
	/** Media的短图byte代码 */
	public byte[] thumbnail;
	public boolean selected;

	public MediaDraft() {
		this.width = -1;
		this.height = -1;
		this.thumbPath = "";
		this.caption = "";
		this.thumbnail = null;
	}
}
