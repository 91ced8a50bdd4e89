/*
 * Mutable holder for six contact strings: name, phone, email, company, title and address. The
 * fields are public and the accessors private, so outside code reads and writes the fields
 * directly. The public no-argument constructor leaves every field null.
 */
package unnamed;

public final class ContactCard {

    public String name;
    public String phone;
    public String email;
    public String company;
    public String title;
    public String address;

    private String getName() {
        return this.name;
    }

    private  void setName(String name) {
        this.name = name;
    }

    private String getPhone() {
        return this.phone;
    }

    private  void setPhone(String phone) {
        this.phone = phone;
    }

    private String getEmail() {
        return this.email;
    }

    private  void setEmail(String email) {
        this.email = email;
    }

    private String getCompany() {
        return this.company;
    }

    private  void setCompany(String company) {
        this.company = company;
    }

    private String getTitle() {
        return this.title;
    }

    private  void setTitle(String title) {
        this.title = title;
    }

    private String getAddress() {
        return this.address;
    }

    private void setAddress(String address) {
        this.address = address;
    }

    /**
     * Takes six strings in the order name, phone, email, company, title, address; swapping two
     * arguments still compiles and silently stores them in the wrong fields.
     */
    private ContactCard(String name,String phone,String email,String company,String title,String address) {
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.company = company;
        this.title = title;
        this.address = address;
    }

    public ContactCard(){
        
    }

}
