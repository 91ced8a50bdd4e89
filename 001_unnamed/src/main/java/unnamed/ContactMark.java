/*
 * Plain holder for a text with its order and a primary flag.
 */
package unnamed;

public final class ContactMark {
    public String text;
    public int order;
    public boolean isPrimary;
}
