/*
 * Name with an integer rank; the only constructor is private.
 */
package unnamed;

public final class NamedRank {
	public int rank;
	public String name;

	private NamedRank (String name, int rank) {
		this.name = name;
		this.rank = rank;
	}
}
