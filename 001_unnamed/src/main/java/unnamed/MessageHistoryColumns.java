/*
 * Column-name constants for message_history, the table each conversation message is stored in;
 * MessageHistoryTable builds its DDL, indexes and triggers from these names, and the attachment
 * and rich-media tables key their rows by this table's _id from BaseColumns.
 */
package unnamed;

import android.provider.BaseColumns;

public class MessageHistoryColumns implements BaseColumns {

    public static final String userId = "user_id";

    /**
     * Shares its string with AttachmentColumns.msgRecvId, which is why message_history_view
     * aliases the attachment copy as att_msg_recv_id.
     */
    public static final String msgRecvId = "msg_recv_id";

    public static final String msgRecvIdCrc = "msg_recv_id_crc";

    public static final String type = "type";

    public static final String createdTime = "created_time";

    public static final String sourceId = "source_id";

    public static final String sourceName = "source_name";

    public static final String direction = "direction";

    public static final String destId = "dest_id";

    public static final String destKey = "dest_key";

    public static final String destNo = "dest_no";

    public static final String destName = "dest_name";

    public static final String destType = "dest_type";

    public static final String content = "content";

    public static final String status = "status";

    public static final String wappushStatus = "wappush_status";

    public static final String warnTimes = "warn_times";

    public static final String specialMsgType = "special_msg_type";

    /**
     * Defaults to MediaStatus.DEFAULT's code and is overwritten by message_attachment's insert and
     * update triggers.
     */
    public static final String httpStatus = "http_status";

    public static final String smsDo = "sms_do";

    /**
     * The update trigger fills dest_id only on rows whose value here ends with '@' plus
     * ChatUserType.ecpuser's value.
     */
    public static final String fuseKey = "fuse_key";
}
