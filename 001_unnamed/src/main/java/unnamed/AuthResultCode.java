/*
 * Outcomes of authentication, decoded from the first byte of an auth result packet.
 */
package unnamed;

public enum AuthResultCode
{
	SUCCESS, NUM_NOTMATCH_ERROR, FINGER_NOTMATCH_ERROR, NET_ERROR, UNKNOW_ERROR;
}
