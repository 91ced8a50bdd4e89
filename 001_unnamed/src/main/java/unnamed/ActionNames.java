/*
 * String action names used as keys; each _ALT constant holds the same string as its unsuffixed
 * partner, so comparing by value treats the two as one action.
 */
package unnamed;

/**
 * Action name constants.
 */
public final class ActionNames {

	public static final String QUERY_CONTRACTS_CONDITION = "queryContractsCondition";

	public static final String SEND_MESSAGE_TEXT = "sendMessageText";

	public static final String SEND_MESSAGE_TEXT_ALT = "sendMessageText";

	public static final String QUERY_CONTRACTS_CONDITION_ALT = "queryContractsCondition";

	public static final String QUERY_CONTRACTS_RESULT = "queryContractsResult";
}
