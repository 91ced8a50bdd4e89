/*
 * Outcomes decoded from the first byte of a status packet.
 */
package unnamed;

public enum StatusCode
{
	SUCCESS, DELAYED_SUCCESS, ACTION_REFUSE, LINK_SHUT, NET_ERROR, UNKNOW_ERROR;
}
