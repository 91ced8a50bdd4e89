/*
 * Sorts the user elements of a change list by their attributes alone. Accounts with opr set to del
 * go to removedPublicAccounts or removedAccounts, depending on the @public.ecplive.com suffix.
 * Every other account becomes a SortableContact in users. Element text and end tags are ignored.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class ModifiedUserHandler extends DefaultHandler {

	public ArrayList users;
	public ArrayList removedAccounts;
	public ArrayList removedPublicAccounts;
	private SortableContact current;

	public ModifiedUserHandler() {
		users = new ArrayList();
		removedAccounts = new ArrayList();
		removedPublicAccounts = new ArrayList();
	}

	public final void endElement(String nsURI, String strippedName,
			String tagName) {
		;
	}

	public final void startElement(String nsURI, String strippedName,
			String tagName, Attributes attributes) {
		if (strippedName.equalsIgnoreCase("user")) {
			String account = attributes.getValue("account");
			String nick = attributes.getValue("beflag");
			String name = attributes.getValue("displayname");
			String ecpNumber = attributes.getValue("etag");
			String opr = attributes.getValue("opr");
			// Users whose account attribute fails Util.isNotEmpty are skipped entirely.
			if (Util.isNotEmpty(account)) {
				// NullToString lets a missing opr compare as a non-delete, so a user with no opr
				// goes to users.
				if (Util.NullToString(opr).equals("del")) {
					if (account.endsWith("@public.ecplive.com")) {
						removedPublicAccounts.add(account);
					} else {
						removedAccounts.add(account);
					}	
				} else {
					// Attributes map to SortableContact fields under other names: account to name,
					// displayname to email, beflag to address and etag to sortKey. selected marks
					// a public account.
					current = new SortableContact();
					current.name = account;
					current.email = name;
					current.address = nick;
					current.sortKey = ecpNumber;
					current.selected = account.endsWith("@public.ecplive.com");
					users.add(current);
				}	
			}	
		}
	}

	public final void release() {
		if (users != null) {
			users.clear();
			users = null;
		}
		if (removedAccounts != null) {
			removedAccounts.clear();
			removedAccounts = null;
		}
		if (removedPublicAccounts != null) {
			removedPublicAccounts.clear();
			removedPublicAccounts = null;
		}
	}
}
