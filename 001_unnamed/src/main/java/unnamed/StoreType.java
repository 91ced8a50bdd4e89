package unnamed;

/**
 * Storage kinds: the first four map to lowercase names, while the last three use the strings -1,
 * -2 and -3.
 */
public enum StoreType
{
    Media_TYPE("storefile"), Weibo_TYPE("storeweibofile"), Store_TYPE("file_store"), Photo_TYPE("photo_url"), CTC_TYPE("-1"), CMCC_TYPE("-2"), UNICOM_TYPE("-3");
    
    private String value;

    StoreType(String value)
    {
        this.value = value;
    }
    
    public final String getValue()
    {
        return value;
    }
}
