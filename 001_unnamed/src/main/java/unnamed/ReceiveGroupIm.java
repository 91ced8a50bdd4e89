/*
 * Handles an incoming group chat message pushed by the server. handleResponse drops any message
 * whose ID was already seen, using a static set shared by every instance, then reads the group and
 * sender IDs and decodes the content. Content arrives either as an event carrying a type attribute
 * or as Base64 text. Plain text goes to parseText, file and picture media go to parseDownload,
 * notify messages are silenced, and any other kind is marked unsupported. buildRequest only sets
 * the IDs and returns null, since nothing is sent.
 */
package unnamed;

import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;

import logic.util.CommonUtil;
import logic.util.Util;

/**
 * 收到群聊信息
 */
public final class ReceiveGroupIm extends ChatMessage {

    /** The serial number. */
    public static final int SERIAL_NUM5 = 83;


    /** Group name */
    public String groupName;

    /** Group ID */
    public String groupId;

    /** Group sender ID. */
    public String senderId2;

    /** Control message type */
    public String eventType = "";

    /** IDs of messages already handled. */
    private static Set handledMsgIds = new HashSet();

    /**
     * Constructor.
     */
    public ReceiveGroupIm() {

    }


    @Override
    public final int getSerialNum() {
        return SERIAL_NUM5;
    }

    @Override
    public final void handleResponse(String response) {
        // These defaults are set before the duplicate check, so a duplicate returns with
        // disposable false and needNotify turned off.
        this.needNotify = true;
        this.disposable = false;
        // The cast reads the msgId declared on EcpCommand; the later assignment stores it on the
        // field this class sees, which differs only if ChatMessage hides it.
        String msgId = ((EcpCommand) this).msgId;
        AppLog.logTagOne("ECP_RecvGpIm: msgId=" + msgId + " " + response);
        // Because the set is static, an ID processed by any earlier instance is skipped. For
        // example, if two pushes share an ID, the second returns here without notifying.
        if (handledMsgIds.contains(msgId)) {
            // Have been dealing with this message.
            this.needNotify = false;
            return;
        }

        // To avoid repeated processing of the same message,
        // need to put the message ID to 'handledMsgIds' list.
        handledMsgIds.add(msgId);

        this.msgId = msgId;

        this.groupId = XmlUtil.getValue(response, "groupid");

        // The group name is always this fixed placeholder; the reply's group name is not read.
        this.groupName =  "未知分组";

        this.senderId2 = XmlUtil.getValue(response, "senderid");
        // The nickname falls back to the sender ID.
        this.nickname = this.senderId2;

        String intent = Util.NullToString(XmlUtil.getField(response, "event"));
        // The test is > 0, not >= 0, so an event field that begins with "type=" takes the Base64
        // branch instead.
        if ((intent.indexOf("type=") > 0)) {
            this.content = XmlUtil.getValue(response, "content");
            AppLog.logDebug("dddd", "content=" + this.content);
            this.eventType = XmlUtil.getValue(XmlUtil.getField(response, "event"),
                    "type");
            // An empty type or "MulText" is treated as plain text.
            if (Util.isEmpty(this.eventType)
                    || Util.NullToString(this.eventType).equals(
                    "MulText")) {
                parseText();
            } else if (this.eventType.equals("Media")) {
                String object = this.content;
                // The marker prefix is added so parseMessage's prefix checks can match. For
                // example, "<4>type=pic;id=..." becomes
                // "<*#ECPPROPMSG#*><*#Media#*><4>type=pic;id=..." and goes to parseDownload.
                this.content = "<*#ECPPROPMSG#*><*#Media#*>" + object;
                parseMessage(this.content, false);
            } else {
                parseMessage(this.content, false);
            }
        } else {
            String object = XmlUtil.getValue(response, "content");
            // In this branch the content is Base64-decoded as UTF-8, and only decoded text that
            // starts with the property marker goes to parseMessage.
            this.content = Base64Decoder.decode(object, "UTF-8");
            AppLog.logDebug("dddd", "content=" + this.content);
            if (this.content.startsWith("<*#ECPPROPMSG#*><*#")) {
                parseMessage(this.content, true);
            } else {
                parseText();
            }
        }

        String datetimeStr = null;
        if (!Util.isEmpty(datetimeStr)) {
            try {
                this.datetime = CommonUtil.getCST(datetimeStr, HTTP_DATE_FORMAT);
            } catch (ParseException ex) {

            }
        }
    }

    /**
     * Handle message.
     *
     *
     * @param strContent
     *            message
     * @param isEncoded
     *            Whether the message was Base64 encoded.
     */
    private void parseMessage(String strContent, boolean isEncoded) {
        // File and picture messages are handled as downloads.
        if (strContent.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=")
                || strContent.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=pic;id=")) {
            // Returning here keeps needNotify true, so file and picture messages still notify.
            parseDownload();
            return;
        }
        else if (strContent.startsWith("<*#ECPPROPMSG#*><*#IM_Notify#*><6>")) {
            this.needNotify = false;
            return;
        }

        // Any other property message, including non-Media event types, is marked unsupported and
        // does not notify.
        setUnsupported();
        this.needNotify = false;
    }

    @Override
    public final String buildRequest() {
        xmlBuffer.setLength(0);
        this.requestId = EcpCommandCode.ECP_EVENT_TYPE_RECGPIM.getCode();
        this.command = EcpCommand2.ECP_EVENT_TYPE_RECVGPIM.getCommand();
        return null;
    }
}
