/*
 * Contact list row: detail strings, a group name, sortId for ordering, and a viewType starting as
 * TextStyle.title's code.
 */
package unnamed;

public final class ContactRow {
    public String phone;
    public String email;
    public String company;
    public String position;
    public String address;
    public String remark;

    public int viewType = TextStyle.title.getCode();

    public String groupName;

    /** 用于排序联系人 */
    public int sortId;
}
