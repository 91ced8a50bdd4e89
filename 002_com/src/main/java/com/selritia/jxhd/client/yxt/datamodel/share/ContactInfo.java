/*
 * A plain public-field holder for one contact's id, name, raw and formatted number, and a boxed
 * check flag that stays null until set.
 */
package com.selritia.jxhd.client.yxt.datamodel.share;

public class ContactInfo {
	public long personId;
	public String name;
	public String number;
	public String formattedNumber;
	public Boolean check;
}
