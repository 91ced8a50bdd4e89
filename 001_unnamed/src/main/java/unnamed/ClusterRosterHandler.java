/*
 * Parses group roster notifications into ClusterContactInfo objects, one per "newrosterinto"
 * element, copying gid, rosterid and dispname into groupId, ecpAccount and name. Each object is
 * built at the start tag and appended at the end tag. clear nulls the list, which ends the
 * handler's use.
 */
package unnamed;

import java.util.ArrayList;

import logic.extenal.android.bean.ClusterContactInfo;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 群聊创建/加入/邀请成员 通知消息解析 xml解析类
 * 
 * 
 */
public final class ClusterRosterHandler extends DefaultHandler {

	/**
	 * Roster built by the latest start tag, kept so endElement can append it.
	 */
	private ClusterContactInfo roster = null;

	public ArrayList rosters = new ArrayList();

	@Override
	public final void endElement(String url, String localName, String name) {
		if (localName.equals("newrosterinto")) {
			if (roster != null) {
				rosters.add(roster);
			}
		}
	}

	@Override
	public final void startElement(String url, String localName, String name,
			Attributes attr) {

		if (localName.equals("newrosterinto")) {

			if (attr != null) {

				String gid = attr.getValue("gid");
				String rosterid = attr.getValue("rosterid");
				String dispname = attr.getValue("dispname");

				roster = new ClusterContactInfo();

				roster.ecpAccount = rosterid;

				roster.groupId = gid;

				roster.name = dispname;

				System.out.println("gid=" + gid + " rosterid=" + rosterid);

			}
		}
	}

	public final void clear() {
		if (rosters != null) {
			rosters.clear();
			rosters = null;
		}
	}

}
