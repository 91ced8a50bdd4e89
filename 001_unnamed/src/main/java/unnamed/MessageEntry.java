/*
 * Holds a title, body text and a Message_History record, all public.
 */
package unnamed;

import logic.extenal.android.bean.Message_History;

public final class MessageEntry {

    public String title;
    public String body;
    public Message_History history;
}
