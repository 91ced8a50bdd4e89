/*
 * Mutable text key and value pair; both start null.
 */
package unnamed;

public final class KeyValuePair {
	public KeyValuePair() {}
	
	/** key值对应的文本或标识 */
	public String	key; 
	/** value值对应的文本标识 */
	public String	value;
}
