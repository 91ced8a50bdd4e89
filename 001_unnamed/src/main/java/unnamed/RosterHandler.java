/*
 * Fills one BulletinMeta from owner, subject and bulletin elements and builds a RosterEntry per
 * roster element, adding it to rosters when roster closes. Text is cleared at every start and end
 * tag, so each end tag sees only its own leaf element's text. The closing tag's name, compared
 * ignoring case, picks the field.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class RosterHandler extends DefaultHandler {

	public BulletinMeta metaData;
	public ArrayList rosters;
	private RosterEntry currentRoster;
	private String text;

	public RosterHandler() {
		metaData = new BulletinMeta();
		rosters = new ArrayList();
	}

	/**
	 * name or ecpnumber tags that close before any roster start find currentRoster null.
	 */
	public final void endElement(String nsURI, String strippedName, String tagName) {

		// XML <meta-data>的结果
		// <meta-data>
		// <owner></owner>
		// <subject></subject>
		// <bulletin></bulletin>
		// </meta-data>
		//
		if (strippedName.equalsIgnoreCase(BulletinMeta.OWNER_TAG))
			metaData.owner = text;
		else if (strippedName.equalsIgnoreCase(BulletinMeta.SUBJECT_TAG))
			metaData.subject = text;
		else if (strippedName.equalsIgnoreCase(BulletinMeta.BULLETIN_TAG))
			metaData.bulletin = text;
		//
		// XML roster的结果
		// <roster userid="">
		// <name>姓名</name> <ecpnumber>电话号码</ecpnumber>
		// </roster>
		//

		else if (strippedName.equalsIgnoreCase(RosterEntry.NAME_TAG))
			currentRoster.name = text;
		else if (strippedName.equalsIgnoreCase(RosterEntry.ECPNUMBER_TAG))
			currentRoster.ecpNumber = text;
		else if (strippedName.equalsIgnoreCase(RosterEntry.ROSTER_TAG))
			rosters.add(currentRoster);

		text = "";
	}

	public final void characters(char[] ch, int start, int length) {
		String t = new String(ch, start, length);
		if ("\n".equals(t))
			return;

		if (Util.isEmpty(text))
			text = t;
		else
			text = text + t;
	}

	public final void startElement(String nsURI, String strippedName,
			String tagName, Attributes attributes) {
		// Clearing on start as well as on end drops whitespace between tags, so <name>Li</name>
		// yields exactly "Li".
		text = "";
		if (strippedName.equalsIgnoreCase(RosterEntry.ROSTER_TAG)) {
			currentRoster = new RosterEntry();
			// The attribute is looked up by an empty namespace URI and the local name userid, not
			// by its qualified name.
			currentRoster.userId = attributes.getValue("", "userid");
		}
	}
}
