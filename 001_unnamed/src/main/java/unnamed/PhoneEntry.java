/*
 * Phone number with its label and a flag for the default number.
 */
package unnamed;

public final class PhoneEntry {
	public String label;
	public String number;

	/** 该号码是否为默认电话号码 */
	public boolean primary;
}
