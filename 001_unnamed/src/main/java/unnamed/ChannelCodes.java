/*
 * String channel codes, one per constant; AppConfig.CHANNEL_CODE chooses which one this build
 * reports. All 27 values differ, though some share a letter prefix, such as AZ in CHANNEL_CODE_1
 * and CHANNEL_CODE_4, so compare whole codes rather than prefixes.
 */
package unnamed;

/**
 * Channel code constants.
 */
public final class ChannelCodes {

	public static final String CHANNEL_CODE_1 = "AZ0011";

	public static final String CHANNEL_CODE_2 = "JF0021";

	public static final String CHANNEL_CODE_3 = "ZS0031";

	public static final String CHANNEL_CODE_4 = "AZ0041";

	public static final String CHANNEL_CODE_5 = "ND0051";

	public static final String CHANNEL_CODE_6 = "910061";

	public static final String CHANNEL_CODE_7 = "YY0071";

	public static final String CHANNEL_CODE_8 = "AM0081";

	public static final String CHANNEL_CODE_9 = "WD0091";

	public static final String CHANNEL_CODE_10 = "TY0101";

	public static final String CHANNEL_CODE_11 = "UC0111";

	public static final String CHANNEL_CODE_12 = "QQ0121";

	public static final String CHANNEL_CODE_13 = "HW0131";

	public static final String CHANNEL_CODE_14 = "KP0141";

	public static final String CHANNEL_CODE_15 = "MT0151";

	public static final String CHANNEL_CODE_16 = "SX0161";

	public static final String CHANNEL_CODE_17 = "LX0171";

	public static final String CHANNEL_CODE_18 = "QT0181";

	public static final String CHANNEL_CODE_19 = "HT0191";

	public static final String CHANNEL_CODE_20 = "TY0201";

	public static final String CHANNEL_CODE_21 = "JF0211";

	public static final String CHANNEL_CODE_22 = "DIY0221";

	public static final String CHANNEL_CODE_23 = "BD0231";

	public static final String CHANNEL_CODE_24 = "WAP0241";

	public static final String CHANNEL_CODE_25 = "WWW0251";

	/**
	 * The entry AppConfig.CHANNEL_CODE refers to, so editing this value changes the channel the
	 * build reports.
	 */
	public static final String CHANNEL_CODE_26 = "WEB0491";

	public static final String CHANNEL_CODE_27 = "AS0271";
}
