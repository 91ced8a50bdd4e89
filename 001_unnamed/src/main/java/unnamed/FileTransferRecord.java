/*
 * Serializable, cloneable record of one file transfer tied to a message: receiver and message ids,
 * file location, size, type, keys, URLs and description, plus a status code, retry count and
 * finished flag. The STATE constants give the numeric values status takes, matching the list in
 * its comment. toString prints labelled fields, and clone hands out a shallow copy through
 * copyItem. MessageHistoryCreator reads instances back with Parcel.readSerializable, which relies
 * on this class being Serializable.
 */
package unnamed;

import java.io.Serializable;

public final class FileTransferRecord implements Serializable, Cloneable {
    /**
     * Fixed so that a stream written by one build deserializes in another as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -3087159918411348856L;

    /** 传输记录的id */
    public int id;
    /** 接收人id */
    public String msgRecvId;
    public String httpType;
    public String msgId;
    public String filePath;
    public long fileSize;
    public String fileTag;
    public String mimeType;
    public String fileKey;
    /** 文件名称 */
    public String fileName;
    public String fileShortUrl;
    public String fileUrl;
    /** 文件描述 */
    public String fileDesc;

    public long mediaLen;

    /** 文件传输状态，0-闲置，1-等待，2-运行中，3-暂停，4-完成，5-失败，6-取消，7-重启，8-跳过 */
    public int status;

    /** 表示已重传的次数，默认为0 */
    public int retryNum;

    /** 文件传输是否结束 */
    public boolean finished = false;

    /**
     * Object.clone copies every field one for one, so the copy shares String references and gets
     * its own primitive values; since the class implements Cloneable, CloneNotSupportedException
     * is not thrown and the null return is not reached.
     */
    private FileTransferRecord copyItem() {
        try {
            return ((FileTransferRecord) super.clone());
        } catch (CloneNotSupportedException ignore) {
        }
        return null;
    }

    /**
     * Values 0 through 8 match the status comment, e.g. STATE_DONE is 4.
     */
    public static final int STATE_IDLE = 0;

    public static final int STATE_WAITING = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DONE = 4;
    public static final int STATE_FAILED = 5;
    public static final int STATE_CANCELED = 6;
    public static final int STATE_RETRYING = 7;
    public static final int STATE_SKIPPED = 8;

    @Override
    public final String toString() {
        // Fields are appended as label and value in declaration order, null ones shown as "null";
        // fileName and finished are left out.
        StringBuilder builder = new StringBuilder();
        StringBuilder part = new StringBuilder(" id:");
        part.append(this.id);
        builder.append(part.toString());

        part = new StringBuilder(" msg_recv_id:");
        part.append(this.msgRecvId);
        builder.append(part.toString());

        part = new StringBuilder(" httptype:");
        part.append(this.httpType);
        builder.append(part.toString());

        part = new StringBuilder(" msgId:");
        part.append(this.msgId);
        builder.append(part.toString());

        part = new StringBuilder(" filePath:");
        part.append(this.filePath);
        builder.append(part.toString());

        part = new StringBuilder(" fileSize:");
        part.append(this.fileSize);
        builder.append(part.toString());

        part = new StringBuilder(" fileTag:");
        part.append(this.fileTag);
        builder.append(part.toString());

        part = new StringBuilder(" mimeType:");
        part.append(this.mimeType);
        builder.append(part.toString());

        part = new StringBuilder(" fileKey:");
        part.append(this.fileKey);
        builder.append(part.toString());

        part = new StringBuilder(" fileShortUrl:");
        part.append(this.fileShortUrl);
        builder.append(part.toString());

        part = new StringBuilder(" fileUrl:");
        part.append(this.fileUrl);
        builder.append(part.toString());

        part = new StringBuilder(" fileDesc:");
        part.append(this.fileDesc);
        builder.append(part.toString());

        part = new StringBuilder(" mediaLen:");
        part.append(this.mediaLen);
        builder.append(part.toString());

        part = new StringBuilder(" status:");
        part.append(this.status);
        builder.append(part.toString());

        part = new StringBuilder("retryNum:");
        part.append(this.retryNum);
        builder.append(part.toString());

        return builder.toString();
    }

    /**
     * Public entry to copyItem; the result is a FileTransferRecord typed as Object, so callers
     * cast it.
     */
    @Override
    public final Object clone() {
        return copyItem();
    }
}
