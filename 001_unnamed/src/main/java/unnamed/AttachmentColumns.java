/*
 * Column-name constants for the message_attachment table, used by MessageAttachmentTable's DDL and
 * triggers and inherited by AttachmentViewColumns to build prefixed aliases; _ID comes from
 * BaseColumns.
 */
package unnamed;

import android.provider.BaseColumns;

public class AttachmentColumns implements BaseColumns {

	/**
	 * Same string as MessageHistoryColumns.msgRecvId, so the joined view must rename this column
	 * to keep both readable.
	 */
	public static final String msgRecvId = "msg_recv_id";

	public static final String httpType = "httptype";

	public static final String status = "status";

	public static final String filePath = "filepath";

	public static final String fileSize = "filesize";

	public static final String fileName = "filename";

	public static final String fileShortUrl = "fileshorturl";

	public static final String fileUrl = "fileurl";

	public static final String fileKey = "filekey";

	public static final String fileDesc = "filedesc";
	
	public static final String mediaLen = "media_len";

	public static final String mimeType = "mime_type";
}
