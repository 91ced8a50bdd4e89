/*
 * Names the contact fields, each constant's value equal to its own name. ContactFieldIndex numbers
 * these values from 1 in a fixed list that follows this same order, giving name 1 and
 * public_prefered 24.
 */
package unnamed;

public enum ContactField
{
    name("name"),
    sex("sex"),
    ecp_sex("ecp_sex"),
    photo("photo"),
    ecp_photo("ecp_photo"),
    phone("phone"),
    ecp_phone("ecp_phone"),
    addresses("addresses"),
    ecp_addresses("ecp_addresses"),
    email("email"),
    ecp_email("ecp_email"),
    organization("organization"),
    webUrl("webUrl"),
    birthday("birthday"),
    note("note"),
    group("group"),
    ecp_group("ecp_group"),
    pab("pab"),
    mobile("mobile"),
    eba("eba"),
    share("share"),
    ecp_info("ecp_info"),
    public_menu("public_menu"),
    public_prefered("public_prefered");
    
    private String value;

    ContactField(String value)
    {
        this.value = value;
    }
    
    public final String getValue()
    {
        return value;
    }
}
