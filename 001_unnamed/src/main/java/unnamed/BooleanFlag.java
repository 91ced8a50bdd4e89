package unnamed;

/**
 * Y maps to 1 and N to 0.
 */
public enum BooleanFlag {
    Y(1),
    N(0);

    private int value;

    private BooleanFlag(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
