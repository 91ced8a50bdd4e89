package unnamed;

/**
 * One recipient of a batch message: a batch_contact row (destId, destName) or a batch_log row
 * (id, destId, status).
 */
public final class DestRecord {
	public int id;
	public String destId;
	public String destName;
	public String status;
}
