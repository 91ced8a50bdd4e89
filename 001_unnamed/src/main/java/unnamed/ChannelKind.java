/*
 * Pairs one of five consecutive int kind codes with a text, kept in the kind and text fields. The
 * constructor, both getters and the five factories, each of which fixes one code, are all private,
 * so instances can only be made inside the class; only the constants are reachable from outside.
 */
package unnamed;

/**
 * 类型值与文本
 */
public final class ChannelKind {
    /**
     * The codes run from 8193 to 8197 in steps of one, and each has its own factory.
     */
    public static final int KIND_ONE = 8193;
    public static final int KIND_TWO = 8194;
    public static final int KIND_THREE = 8195;
    public static final int KIND_FOUR = 8196;
    public static final int KIND_FIVE = 8197;

    private int kind;
    private String text;

    private ChannelKind(int kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    private int getKind() {
        return kind;
    }

    private String getText() {
        return text;
    }

    private static ChannelKind ofKindTwo(String text) {
        return new ChannelKind(KIND_TWO, text);
    }

    private static ChannelKind ofKindOne(String text) {
        return new ChannelKind(KIND_ONE, text);
    }

    private static ChannelKind ofKindThree(String text) {
        return new ChannelKind(KIND_THREE, text);
    }

    private static ChannelKind ofKindFour(String text) {
        return new ChannelKind(KIND_FOUR, text);
    }

    private static ChannelKind ofKindFive(String text) {
        return new ChannelKind(KIND_FIVE, text);
    }
}
