package logic.shared.local.data;

/**
 * The server address lists LoginTask and SocketConnectTask walk; the same lists as DefaultConsts.
 */
public final class NoFormateConsts {
	public static final String[] tarAddrs = DefaultConsts.tarAddrs;
	public static final String[] tarAddrs_CMCC = DefaultConsts.tarAddrs_CMCC;
	public static final String[] tarAddrs_CUC = DefaultConsts.tarAddrs_CUC;
}
