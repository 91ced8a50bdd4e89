package unnamed;

import android.provider.BaseColumns;

/**
 * Aliases exposed by contact_photo_view: imgId is the data _id, imgBlod is data0, imgPath is
 * data1, imgLocalId is data2.
 */
public final class ContactPhotoViewColumns implements BaseColumns{
	
	/**
	 * 联系人ID<br>
	 * <P>Type: INT</P>
	 */
	public static final String contactId = "contact_id";
	/**
	 * 联系人图片ID<br>
	 * <P>Type: INT</P>
	 */
	public static final String imgId = "img_id";
	/**
	 *	图片二进制<br>
	 */
	public static final String imgBlod = "img_blod";
	/**
	 *	图片路径<br>
	 * <P>Type: TEXT</P>
	 */
	public static final String imgPath = "img_path";
	/**
	 *	图片本地ID<br>
	 * <P>Type: TEXT</P>
	 */
	public static final String imgLocalId = "img_local_id";
}
