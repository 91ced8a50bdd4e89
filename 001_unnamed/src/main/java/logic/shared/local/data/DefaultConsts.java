package logic.shared.local.data;

/**
 * The messaging server addresses ("socket://host:port/"), one list per carrier network (tarAddrs for the
 * default network, tarAddrs_CMCC, tarAddrs_CUC). No address is written here: all three lists come from the
 * setting ecp.server.addrs (a system property, addresses separated by ','), and the stored socket address and
 * the allocs reply take over once the kernel has them.
 */
public final class DefaultConsts {
	public static final String SERVER_ADDRS_SETTING = "ecp.server.addrs";

	public static final String[] tarAddrs = readAddrs();
	public static final String[] tarAddrs_CMCC = tarAddrs;
	public static final String[] tarAddrs_CUC = tarAddrs;

	private static String[] readAddrs() {
		return System.getProperty(SERVER_ADDRS_SETTING, "").split(",");
	}
}
