package unnamed;

/**
 * Holds one user's settings as public string fields and turns most of them into a labelled text
 * line in toString.
 */
public final class UserSettings
{
    /**
     * These are not final: the static block sets them to 0 and 1, matching STATE_OFF and STATE_ON,
     * but any code may reassign them.
     */
    public static String defaultOff;
    public static String defaultOn;

    public static final String STATE_OFF = "0";
    public static final String STATE_ON = "1";
    public static final String STATE_PENDING = "2";
    public String userId;
    public String currentNum;
    public String userName;
    public String flagSound;
    public String flagVibrate;
    public String deskMsgPopSwitch;
    public String addInviteContent;
    public String receiverLocalMsg;
    public String receiverEcpMsg;
    public String smspushAllow;
    public String defaultSendSmsSwitchEcp;
    public String ecpFlag;
    public String extraInfo;
    
    @Override
    public final String toString()
    {
        // Prints ten fields, each inside square brackets; userName, ecpFlag and extraInfo are left
        // out, and null fields print as null.
        return (new StringBuilder()).append("user_id=[").append(userId).append("]  current_num=[").append(currentNum).append("]  flag_sound=[").append(flagSound).append("]  flag_vibrate=[").append(flagVibrate).append("]   desk_msg_pop_switch=[").append(deskMsgPopSwitch).append("]  is_add_invite_content=[").append(addInviteContent).append("]  receiver_local_msg=[").append(receiverLocalMsg).append("]  receiver_ecp_msg=[").append(receiverEcpMsg).append("]  smspush_allow=[").append(smspushAllow).append("]  default_send_sms_witch_ecp=[").append(defaultSendSmsSwitchEcp).append("]").toString();
    }
    
    static 
    {
        defaultOff = "0";
        defaultOn = "1";
    }
}
