/*
 * Names of the att_-prefixed aliases that message_history_view gives each attachment column,
 * letting callers read attachment fields from the joined view without colliding with the
 * message_history columns of the same name.
 */
package unnamed;

public final class AttachmentViewColumns extends AttachmentColumns {

	/**
	 * BaseColumns._ID is "_id", so this resolves to "att__id" with two underscores, matching the
	 * view's alias.
	 */
	public static final String attId = "att_" + _ID;
	
	public static final String attMsgRecvId = "att_" + msgRecvId;

	public static final String attHttpType = "att_" + httpType;

	public static final String attStatus = "att_" + status;

	public static final String attFilePath = "att_" + filePath;

	public static final String attFileSize = "att_" + fileSize;

	public static final String attFileName = "att_" + fileName;

	public static final String attFileShortUrl = "att_" + fileShortUrl;

	public static final String attFileUrl = "att_" + fileUrl;

	public static final String attFileKey = "att_" + fileKey;

	public static final String attFileDesc = "att_" + fileDesc;
	
	public static final String attMediaLen = "att_" + mediaLen;

	public static final String attMimeType = "att_" + mimeType;
}
