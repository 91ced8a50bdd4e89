package unnamed;

/**
 * Three gender codes whose string values equal their one-letter constant names.
 */
public enum Gender
{
    M("M"), F("F"), O("O");
    
    private String value;

    Gender(String value)
    {
        this.value = value;
    }
    
    public final String getValue()
    {
        return value;
    }
}
