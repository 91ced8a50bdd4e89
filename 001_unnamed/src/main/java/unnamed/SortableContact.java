/*
 * Contact data that sorts by sortKey in descending order: compareTo casts its argument and negates
 * String.compareTo on the two keys.
 */
package unnamed;

/** 用于对联系人排序的实体类 */
public final class SortableContact implements Comparable {
	/** 对联系人实体类排序的关键属性 */
	public String sortKey;

	public String name;
	public String phone;
	public String email;
	public String address;
	public String note;
	public String account;
	public String displayName;
	public String addTime;
	public String userid;

	/** 联系人的显示状态，是否处于选中状态 */
	public boolean selected = false;

	public SortableContact() {
	}

	public SortableContact(String name, String phone) {
		super();
		this.name = name;
		this.phone = phone;
	}

	public SortableContact(String name, String phone, String email) {
		super();
		this.name = name;
		this.phone = phone;
		this.email = email;
	}

	@Override
	public final int compareTo(Object o1) {
		// A non-SortableContact argument throws ClassCastException here.
		SortableContact o = (SortableContact) o1;
		/** 以相反的顺序排列 */
		return compareReverse(o);
	}

	private int compareReverse(SortableContact o) {
		// With keys "a" and "b", "a".compareTo("b") is -1, negated to 1, so "b" sorts first; a
		// null sortKey on either side throws NullPointerException.
		return -(this.sortKey.compareTo(o.sortKey));
	}
}
