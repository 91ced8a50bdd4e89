/*
 * Holds a text, a label and a list of strings; addItem appends only non-null strings and does
 * nothing if the string or the list is null, so the list never gains nulls through it.
 */
package unnamed;

import java.util.ArrayList;

public final class StringCollector {
	public String text;
	public String label;
	ArrayList items = new ArrayList();

	private String getText() {
		return this.text;
	}

	private void setText(String text) {
		this.text = text;
	}

	private String getLabel() {
		return this.label;
	}

	private void setLabel(String label) {
		this.label = label;
	}

	public final void addItem(String s) {
		if (this.items == null)
			return;
		if (s == null)
			return;
		this.items.add(s);
	}

	private ArrayList getItems() {
		return this.items;
	}

	private void setItems(ArrayList items) {
		this.items = items;
	}
}
