package unnamed;

/**
 * Holds one message recipient: address, integer type, display name and timestamp, tied to the
 * BatchMessage given at construction. owner is final, and neither constructor sets timestamp, so
 * it starts at 0.
 */
public final class Recipient
{
    public String address;
    public int type;
    public long timestamp;
    public String displayName;
    final BatchMessage owner;

    private Recipient(BatchMessage owner, String address, int type)
    {
        this.owner = owner;
        this.address = address;
        this.type = type;
    }

    public Recipient(BatchMessage owner, String address, int type, String displayName)
    {
        this.owner = owner;
        this.address = address;
        this.type = type;
        this.displayName = displayName;
    }
}
