/*
 * String code constants from "0" to "2" in four groups, alongside four public String fields named
 * after the same groups: status, direction, media type and call type.
 */
package unnamed;

public final class ChatFlags
{

    public static final String CALL_TYPE_OUTGOING = "1";

    public static final String CALL_TYPE_INCOMING = "0";

    public static final String STATUS_IDLE = "0";

    public static final String STATUS_ACTIVE = "1";

    public static final String STATUS_DONE = "2";

    public static final String MEDIA_AUDIO = "1";

    public static final String MEDIA_VIDEO = "0";

    public static final String DIRECTION_IN = "0";

    public static final String DIRECTION_OUT = "1";

    public String status;

    public String direction;

    public String mediaType;

    public String callType;

}
