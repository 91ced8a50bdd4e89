package unnamed;

/**
 * The file a received message carries (MessageHistoryParser) and its download state (FileDownloadTask).
 */
public class MediaMessage {
	public String msgRecvId;
	public String httpType;
	public String mimeType;
	public String fileName;
	public String fileKey;
	public String fileDesc;
	public String fileUrl;
	public String filePath;
	public long fileSize;
	public int mediaLen;
	public int status;
	public String transferDirection;
}
