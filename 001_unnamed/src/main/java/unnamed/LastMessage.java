package unnamed;

/**
 * The newest incoming message of a conversation and the conversation's message count
 * (MessageHistoryDao2.findLastMessage).
 */
public final class LastMessage {
	public String destId;
	public String destName;
	public String content;
	public String type;
	public String sourceId;
	public String sourceName;
	public int count;
}
