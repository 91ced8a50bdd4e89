package unnamed;

/**
 * Y maps to 1 and N to 0. VALID (0) marks a groups slot free: a group set to it is deleted with
 * its members (GroupsTable's trigger), and the slot can take a new group.
 */
public enum BooleanFlag {
    Y(1),
    N(0),
    VALID(0);

    private int value;

    private BooleanFlag(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
