package unnamed;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One page of the roster download (dlroster): each <user> with an ecp number or a name becomes an
 * ContactInfo2 for the contact store, each one with only an account and display name goes to the
 * name-only list (account in name, display name in email, as NoRosterInfoDao reads it).
 */
public final class RosterData extends DefaultHandler {
	public ArrayList rosterList = new ArrayList();
	public ArrayList rosterNoInfoList = new ArrayList();

	@Override
	public void startElement(String uri, String localName, String name, Attributes attr) {
		if (!"user".equalsIgnoreCase(localName)) {
			return;
		}
		String account = attr.getValue("account");
		if (Util.isEmpty(account)) {
			return;
		}
		String ecpNumber = attr.getValue("ecpnumber");
		String givenName = attr.getValue("name");
		if (Util.isEmpty(ecpNumber) && Util.isEmpty(givenName)) {
			rosterNoInfoList.add(new SortableContact(account, null, attr.getValue("displayname")));
			return;
		}
		ContactInfo2 roster = new ContactInfo2();
		roster.account = account;
		roster.givenName = givenName;
		roster.remark = attr.getValue("displayname");
		roster.ecpNumber = ecpNumber;
		roster.phone = ecpNumber;
		roster.email = attr.getValue("email");
		roster.address = attr.getValue("address");
		roster.organization = attr.getValue("company");
		roster.isPublic = "1".equals(attr.getValue("public"));
		if (Util.isNotEmpty(ecpNumber)) {
			roster.matchKey = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(ecpNumber));
		}
		String groupId = attr.getValue("group");
		if (Util.isNotEmpty(groupId)) {
			roster.group = new ContactGroup2(groupId, "");
		}
		rosterList.add(roster);
	}
}
