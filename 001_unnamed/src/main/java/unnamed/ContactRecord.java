/*
 * A plain contact record with public fields. The public no-argument constructor leaves every field
 * at its default. The two private constructors fill either the address and company set or the
 * remark, avatar and timestamp set.
 */
package unnamed;

public final class ContactRecord {

    public String id;
    public String name;
    public int type;
    public String phone;
    public String email;
    public String address;
    public String company;
    public String title;

    public String remark;
    public String avatar;
    public long createTime;
    public long updateTime;

    public ContactRecord() {
    }

    private ContactRecord(String name, int type, String phone, String email, String address, String company) {
        if (name != null) {
            // new String creates a separate String object with the same content. A null argument
            // leaves the field null instead of throwing.
            this.name = new String(name);
        }
        this.type = type;
        if (phone != null) {
            this.phone = new String(phone);
        }
        if (email != null) {
            this.email = new String(email);
        }
        if (address != null) {
            this.address = new String(address);
        }
        if (company != null) {
            this.company = new String(company);
        }
    }

    /**
     * Unlike the other constructor, this one sets remark, avatar and both timestamps, and leaves
     * address and company null. Neither constructor sets id or title.
     */
    private ContactRecord(String name, int type, String phone, String email, String remark, String avatar, long createTime, long updateTime) {
        if (name != null) {
            this.name = new String(name);
        }
        this.type = type;
        if (phone != null) {
            this.phone = new String(phone);
        }
        if (email != null) {
            this.email = new String(email);
        }
        if (remark != null) {
            this.remark = new String(remark);
        }
        if (avatar != null) {
            this.avatar = new String(avatar);
        }
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

}
