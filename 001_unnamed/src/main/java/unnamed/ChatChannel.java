package unnamed;

/**
 * Value strings mix case: publicim and publicrichmedia are lowercase, and the others are
 * uppercase. notecpuserim maps to "TELSMS", not to its name, so matching must compare against
 * getValue rather than name().
 */
public enum ChatChannel
{
    /** 短信 */
    sms("SMS"),
    /** IM消息 */
    im("IM"),
    /** 公共号IM消息 */
    publicim("publicim"),
    /** 公共号图文消息 */
    publicrichmedia("publicrichmedia"),
    /** 微博小助手 */
    sinahelper("SINAHELPER"),
    /** 微信小助手 */
    tencenthelper("TENCENTHELPER"),
    /** 人人通讯录 */
    renren("RENREN"),
    /** 易聊小助手 */
    yiliaohelper("YILIAOHELPER"),
    /** 群组IM消息 */
    gpim("GPIM"),
    /** 临时群组IM消息 */
    tgpim("TGPIM"),
    /** 群组短信（支持自定义标题） */
    gpsms("GPSMS"),
    /** 临时群组短信（支持自定义标题） */
    tgpsms("TGPSMS"),
    /** 群组系统消息 */
    gpsystem("GPSYSTEM"),
    /** 会话短信 */
    ecpsms("ECPSMS"),
    /** 客服端 */
    ctd("CTD"),
    /** 客服端 */
    ctc("CTC"),
    /** 与非注册用户的IM消息 */
    notecpuserim("TELSMS"),
    /** 接收花名册的消息 */
    recvarroster("RECVARROSTER"),
    /** 欢迎消息 */
    greeting("GREETING"),
    /** Wappush */
    wappush("WAPPUSH"),
    /** 群发消息IM */
    batchmsgim("BATCHMSGIM"),
    /** 群发消息SMS */
    batchmsgsms("BATCHMSGSMS"),
    /** 群发消息ECPSMS */
    batchmsgecpsms("BATCHMSGECPSMS"),
    /** 系统消息   */
    system("SYSTEM");
    
    private String value;

    ChatChannel(String value)
    {
        this.value = value;
    }
    
    public final String getValue()
    {
        return value;
    }
}
