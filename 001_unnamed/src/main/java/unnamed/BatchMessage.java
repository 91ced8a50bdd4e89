package unnamed;

import java.util.ArrayList;

/**
 * A message going to several recipients at once; the app keeps one draft of it.
 */
public final class BatchMessage {
	static BatchMessage draft;

	final ArrayList<Recipient> recipients = new ArrayList<Recipient>();

	/** Starts the app with an empty draft. */
	public static void init() {
		draft = new BatchMessage();
	}
}
