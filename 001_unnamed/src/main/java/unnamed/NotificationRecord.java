/*
 * Mutable notification fields: type, status, texts, priority, timestamp and count.
 */
package unnamed;

public final class NotificationRecord {

    public int type;
    public int status;
    public String title;
    public String summary;
    public int priority;
    public long timestamp;
    public int count;
}
