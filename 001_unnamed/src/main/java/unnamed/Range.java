/*
 * Mutable start and end ints; nothing here checks that start stays at or below end.
 */
package unnamed;

public final class Range {
    public int start;
    public int end;
}
