/*
 * A mutable pair of an int kind and a String label, with KIND_FIRST and KIND_SECOND as the named
 * kinds. The accessors are private, so other classes use the public fields directly.
 */
package unnamed;

public final class ValueHolder {
    public int kind;
    public String label;

    public final static int KIND_FIRST = 0;
    public final static int KIND_SECOND = 1;

    public ValueHolder() {
    }

    private String getLabel() {
        return label;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    private int getKind() {
        return kind;
    }

    private void setKind(int kind) {
        this.kind = kind;
    }
}
