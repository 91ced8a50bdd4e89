/*
 * Holds integer action codes and string keys, all constants, with no state or methods.
 */
package unnamed;

public final class PluginKeys {
	/**
	 * 1 << 20 is 1048576, so the four codes run from 1048576 to 1048579.
	 */
	public static final int ACTION_1 = 1 << 20;
	public static final int ACTION_2 = (1 << 20) + 1;
	public static final int ACTION_3 = (1 << 20) + 2;
	public static final int ACTION_4 = (1 << 20) + 3;
	/**
	 * Each string value begins with plugin_.
	 */
	public static final String ECP_NUMBER = "plugin_ecp_number";
	public static final String ECP_CHANNEL = "plugin_ecp_chanel";
	public static final String ECP_NAME 	= "plugin_ecp_name";
	public static final String IS_LOGIN 	= "plugin_islogin";
	public static final String PAYLOAD = "plugin_payload";
	public static final String ACCOUNT = "plugin_account";
	public static final String MSG_ID = "plugin_msgid";
}
