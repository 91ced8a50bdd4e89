/*
 * Index names for message_history, each built as table name, underscore-joined column names and
 * "_index", so userIdIndex is "message_history_user_id_index". MessageHistoryTable.addIndex
 * creates userIdIndex, userIdMsgRecvIdCrcIndex and userIdFuseKeyIndex.
 */
package unnamed;

import android.provider.BaseColumns;

public final class MessageHistoryIndexes implements BaseColumns {

    public static final String userIdIndex = MessageHistoryTable.tableName + "_" + MessageHistoryColumns.userId + "_index";

    /**
     * Resolves to "message_history_user_id_msg_recv_id_crc_index", for lookups by user and message
     * checksum together.
     */
    public static final String userIdMsgRecvIdCrcIndex = MessageHistoryTable.tableName + "_" + MessageHistoryColumns.userId + "_"
            + MessageHistoryColumns.msgRecvIdCrc + "_index";

    public static final String userIdSourceIdIndex = MessageHistoryTable.tableName + "_" + MessageHistoryColumns.userId + "_" + MessageHistoryColumns.sourceId
            + "_index";

    public static final String userIdDestIdIndex = MessageHistoryTable.tableName + "_" + MessageHistoryColumns.userId + "_" + MessageHistoryColumns.destId
            + "_index";

    public static final String userIdDestKeyIndex = MessageHistoryTable.tableName + "_" + MessageHistoryColumns.userId + "_"
            + MessageHistoryColumns.destKey + "_index";
    
    public static final String userIdFuseKeyIndex = MessageHistoryTable.tableName + "_" + MessageHistoryColumns.userId + "_"
            + MessageHistoryColumns.fuseKey + "_index";
}
