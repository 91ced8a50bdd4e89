/*
 * A serializable chat message whose public fields cover the sender, receiver, content, media and
 * grouping keys. toString builds a multi-line dump with formatLine, and clone returns a shallow
 * copy through Object.clone.
 */
package unnamed;

import java.io.Serializable;
import java.util.Date;

public final class ChatMessage2 implements Serializable, Cloneable {

    /**
     * Fixed so that serialized messages stay readable after compatible field changes. Changing
     * this value makes streams written earlier fail to deserialize.
     */
    private static final long serialVersionUID = 6185435675087668928L;

    /** 消息ID */
    public String messageId;

    public String chatId;

    public String avatarUrl;

    /** 发送方ID */
    public String senderId;

    /** 发送方名称 */
    public String senderName;

    /** 接收方ID */
    public String receiverId;

    /** 接收方名称 */
    public String receiverName;

    /** 消息类型 */
    public String msgType;

    public Date sendDate;

    public String note;

    /** 消息内容 */
    public String content;

    public String location;

    public String tag;

    public String attachment;

    /** 媒体信息 */
    public FileTransferRecord media;

    public String chatTitle;

    public String nickname;

    public boolean read;

    public Date readTime;

    public long seq = 0;

    public String groupName;

    public boolean deleted;

    /** 聊天类型 */
    public String chatType;

    /** 组合KEY */
    public String groupKey;

    /**
     * @see Object#clone()
     */
    private ChatMessage2 cloneMessage() {
        // super.clone copies fields shallowly, so the copy shares the same media object and Date
        // instances. The class implements Cloneable, so the catch is not reached and the result is
        // non-null.
        ChatMessage2 message = null;
        try {
            message = (ChatMessage2) super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return message;
    }

    private static int defaultValue() {
        return 0;
    }

    /**
     * @see Object#equals(Object)
     */
    private boolean equalsMessage(Object obj) {
        // Two messages match when their msgType and chatId are equal and both carry media with the
        // same mimeType. A message without media on either side compares unequal. Arguments that
        // are not ChatMessage2 go to Object.equals. msgType, chatId and the media mimeType of this
        // object must be non-null, or the call throws.
        if (obj instanceof ChatMessage2) {
            ChatMessage2 msg = (ChatMessage2) obj;
            if (!msgType.equals(msg.msgType)) {
                return false;
            }
            if (chatId.equals(msg.chatId)) {
                if (media != null && msg.media != null) {
                    if (media.mimeType.equals(msg.media.mimeType)) {
                        return true;
                    } else {
                        return false;
                    }
                } else if (media != null && msg.media != null) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Builds one indented line. For example, key 消息类型 with value text gives "    消息类型[text]"
     * followed by a newline; a null value prints as null.
     */
    private static String formatLine(String key, String value) {
        StringBuilder builder = new StringBuilder();
        builder.append("    ").append(key).append("[").append(value).append("]\n");
        return builder.toString();
    }

    /**
     * @see Object#toString()
     */
    @Override
    public final String toString() {

        StringBuilder builder = new StringBuilder();

        builder.append("IM消息：");

        // Name and id are joined as name(id), and a null part prints as null.
        builder.append(formatLine("发送方", senderName + "(" + senderId + ")"));
        builder.append(formatLine("接收方", receiverName + "(" + receiverId + ")"));
        builder.append(formatLine("消息类型", msgType));
        builder.append(formatLine("消息内容", content));

        // The media, group key and chat type lines appear only when those fields are set, so the
        // length of the dump varies.
        if (media != null) {
            builder.append(formatLine("媒体类型", media.mimeType));
            builder.append(formatLine("媒体地址", media.fileUrl));
        }

        builder.append(formatLine("消息ID", messageId));

        if (groupKey != null) {
            builder.append(formatLine("组合KEY", groupKey));
        }

        if (chatType != null) {
            builder.append(formatLine("聊天类型", chatType));
        }

        return builder.toString();
    }

    /**
     * @see Object#clone()
     */
    @Override
    public final Object clone() {
        return cloneMessage();
    }

}
