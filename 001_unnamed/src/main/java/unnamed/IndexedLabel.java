/*
 * Pairs a list index with its label; the empty constructor leaves index 0 and label null.
 */
package unnamed;

/** 记录列表项的索引及对应的标签（如首字母A） */
public final class IndexedLabel {
	/** 列表项的索引 */
	public int index;
	/** 列表项的标签 */
	public String label;

	public IndexedLabel() { }
	public IndexedLabel(int index, String label) {
		super();
		this.index = index;
		this.label = label;
	}
}
