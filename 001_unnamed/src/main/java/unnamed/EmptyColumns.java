/*
 * Declares three public string constants and nothing else.
 */
package unnamed;

public final class EmptyColumns {

    public static final String unusedColumn1 = "";

    public static final String unusedColumn2 = "";

    public static final String unusedColumn3 = "";
}
