/*
 * Mutable key and value string pair; both fields start null.
 */
package unnamed;

public final class KeyValuePair2 {
    public String key;
    public String value;
}
