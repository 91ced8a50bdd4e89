/*
 * Business-card fields as six strings, all null until assigned.
 */
package unnamed;

/** 名片信息的实体类 */
public final class ContactSummary {
	public String name;
	public String phone;
	public String email;
	public String company;
	public String position;
	public String address;
}
