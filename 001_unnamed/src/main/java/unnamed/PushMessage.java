package unnamed;

/**
 * isSilent starts false and hasAttachment defaults to false.
 */
public final class PushMessage {

    public String senderNickname;
    public String senderId;
    public String content;
    public String url;
    public String smsType;
    public boolean hasAttachment;
    public boolean isSilent = false;
    /** the push carries only its text (short text, no link to fetch) */
    public boolean textOnly;
    /** the text is shown as it came, without a template */
    public boolean directText;

    /**
     * Builds a "----"-separated summary. The content and smsType parts are omitted when null, but
     * sender fields and url are always appended, printing "null" when unset. The url comes last,
     * with no trailing separator.
     */
    private String describe() {
        StringBuilder b = new StringBuilder();
        b.append("发送者昵称：");
        b.append(senderNickname);
        b.append("----");
        b.append("发送者ID：");
        b.append(senderId);
        b.append("----");
        if(content != null){
            b.append("内容：");
            b.append(content);
            b.append("----");
        }
        if(smsType != null) {
            b.append("短信类型：");
            b.append(smsType);
            b.append("----");
        }
        b.append("URL：");
        b.append(url);
        return b.toString();
    }
}
