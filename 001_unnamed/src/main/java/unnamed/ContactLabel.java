/*
 * Plain holder that pairs a label with a value, plus an id and type.
 */
package unnamed;

public final class ContactLabel {
    public int id;
    public String label;
    public String value;
    public int type;
}
