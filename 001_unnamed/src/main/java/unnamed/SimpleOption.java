/*
 * A mutable option holder with title, icon, level and value fields.
 */
package unnamed;

public final class SimpleOption {

    public String title;

    public String icon;

    public int level;

    public String value;

    public SimpleOption() {
    }

}
