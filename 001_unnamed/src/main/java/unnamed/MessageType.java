/*
 * Constant table with a short version number 8, two int categories 17 and 18, two int subtypes 1
 * and 2, and twelve entries each made of a code string, a label and a description. The code
 * strings share the prefix 00800200 and end in 01 through 12 in declaration order. Labels and
 * descriptions are Unicode-escaped text, and some of them embed the ASCII letters ECP or IM.
 */
package unnamed;

public final class MessageType
{

    public static final short PROTOCOL_VERSION = 8;

    public static final int CATEGORY_A = 17;

    public static final int CATEGORY_B = 18;

    public static final int SUBTYPE_1 = 1;

    public static final int SUBTYPE_2 = 2;

    /**
     * Codes are kept as strings so their leading zeros survive; each one is ten characters, where
     * an int would drop the zeros.
     */
    public static final String TEXT_CODE = "0080020001";

    /**
     * Nothing in this class maps a code to its label or description; the three are tied only by a
     * shared name prefix such as TEXT_CODE, TEXT_LABEL and TEXT_DESC, so a new entry needs all
     * three.
     */
    public static final String TEXT_LABEL = "\u6587\u672C";

    public static final String TEXT_DESC = "\u53D1\u9001\u6587\u672C\u6216\u8868\u60C5\u6D88\u606F";

    public static final String DOODLE_CODE = "0080020002";

    public static final String DOODLE_LABEL = "\u6D82\u9E26";

    public static final String DOODLE_DESC = "\u53D1\u9001\u6D82\u9E26\u56FE\u7247";

    public static final String AUDIO_CODE = "0080020003";

    public static final String AUDIO_LABEL = "\u97F3\u9891";

    public static final String AUDIO_DESC = "\u53D1\u9001\u97F3\u9891";

    public static final String PHOTO_CODE = "0080020004";

    public static final String PHOTO_LABEL = "\u56FE\u7247";

    public static final String PHOTO_DESC = "\u53D1\u9001\u62CD\u7167\u6216\u76F8\u518C\u56FE\u7247";

    public static final String ECP_DIAL_CODE = "0080020005";

    public static final String ECP_DIAL_LABEL = "ECP\u62E8\u53F7";

    public static final String ECP_DIAL_DESC = "\u901A\u8FC7ECP\u62E8\u6253\u7535\u8BDD";

    public static final String LOCAL_DIAL_CODE = "0080020006";

    public static final String LOCAL_DIAL_LABEL = "\u672C\u673A\u62E8\u53F7";

    public static final String LOCAL_DIAL_DESC = "\u901A\u8FC7\u672C\u673A\u62E8\u6253\u7535\u8BDD";

    public static final String ECP_SMS_CODE = "0080020007";

    public static final String ECP_SMS_LABEL = "ECP\u77ED\u4FE1";

    public static final String ECP_SMS_DESC = "\u901A\u8FC7ECP\u53D1\u9001\u77ED\u4FE1";

    public static final String LOCAL_SMS_CODE = "0080020008";

    public static final String LOCAL_SMS_LABEL = "\u672C\u673A\u77ED\u4FE1";

    public static final String LOCAL_SMS_DESC = "\u901A\u8FC7\u672C\u673A\u53D1\u9001\u77ED\u4FE1";

    public static final String CONFERENCE_CODE = "0080020009";

    public static final String CONFERENCE_LABEL = "\u591A\u4EBA\u901A\u8BDD";

    public static final String CONFERENCE_DESC = "\u901A\u8FC7ECP\u53D1\u8D77\u591A\u4EBA\u901A\u8BDD";

    public static final String LOGIN_CODE = "0080020010";

    public static final String LOGIN_LABEL = "\u767B\u5F55";

    /**
     * LOGIN_DESC is the same escaped text as LOGIN_LABEL, unlike the other entries, where the
     * description differs from the label.
     */
    public static final String LOGIN_DESC = "\u767B\u5F55";

    public static final String IM_CODE = "0080020011";

    public static final String IM_LABEL = "IM";

    public static final String IM_DESC = "\u53D1\u9001IM";

    public static final String CAMPUS_CODE = "0080020012";

    public static final String CAMPUS_LABEL = "\u6821\u56ED\u70AB\u62CD";

    public static final String CAMPUS_DESC = "\u8FDB\u5165\u6821\u56ED\u70AB\u62CD";

}
