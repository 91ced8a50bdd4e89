/*
 * Fixed int ids for permissions, protected actions and SDK settings, numbered without gaps from
 * 0x7f020000 to 0x7f02000d.
 */
package unnamed;

/**
 * 静态资源id
 */
public final class ResourceIds {
	
	/**
	 * The four permission ids take offsets 0 to 3, and the six action ids that follow take 4 to 9.
	 */
	public static final int permission_service = 0x7f020000;
	public static final int permission_provider = 0x7f020001;
	public static final int permission_vote = 0x7f020002;
	public static final int permission_client = 0x7f020003;
	public static final int action_protect_service_start = 0x7f020004;
	public static final int action_protect_broadcast_service = 0x7f020005;
	public static final int action_protect_broadcast_clinet = 0x7f020006;
	public static final int action_opensdk_vote = 0x7f020007;
	public static final int action_opensdk_consult = 0x7f020008;
	public static final int action_api_service_start = 0x7f020009;
	
	/**
	 * The SDK settings continue the same sequence at offsets 0xa to 0xd, so every value in the
	 * class is distinct.
	 */
	public static final int sdk_appid = 0x7f02000a;
	public static final int sdk_appkey = 0x7f02000b;
	public static final int sdk_domain = 0x7f02000c;
	public static final int sdk_scheme = 0x7f02000d;
}
