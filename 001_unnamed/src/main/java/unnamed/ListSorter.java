/*
 * Sorts a list in place with PinyinComparator; both methods do the same, and any exception is
 * printed rather than passed to the caller.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

public final class ListSorter {
	private static void sortList(ArrayList list) {
		try {
			Collections.sort(list, new PinyinComparator());
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void sortListSafely(ArrayList list) {
		try {
			Collections.sort(list, new PinyinComparator());
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
