package unnamed;

/**
 * Two attachment kinds, each holding a lowercase string value readable only through the private
 * getValue.
 */
public enum AttachmentType
{
    Attch_IM("attch_im"), Attch_SMS("attch_sms");
    
    private String value;

    AttachmentType(String value)
    {
        this.value = value;
    }
    
    private String getValue()
    {
        return value;
    }
}
