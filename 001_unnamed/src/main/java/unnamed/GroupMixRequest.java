/*
 * Builds and parses the mixed group-change command. Each public constructor fixes a mode and a
 * request code and copies its lists; buildRequest turns that mode into a <groups> XML body
 * carrying old_etag; parseResponse reads back the etag, the id and, on failure, the error codes.
 * The mode field alone picks which fields buildRequest reads, so a constructor must set every
 * field its mode's branch touches. The no-argument constructor leaves mode at 0, which is create,
 * with no group data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import logic.bean.CircleContact;

public final class GroupMixRequest extends EcpCommand {
	/**
	 * These mode codes are set by the constructors and switched on in buildRequest. Each public
	 * constructor also sets its own request code, so mode 0 pairs with 0x75, mode 1 with 0x76, and
	 * so on up to mode 5 with 0x7a.
	 */
	private static final int modeCreate = 0;
	private static final int modeDelete = 1;
	private static final int modeRename = 2;
	private static final int modeAddUsers = 3;
	private static final int modeRemoveUsers = 4;
	private static final int modeCircleMembers = 5;
	private static final int modeBatch = 6;

	public int mode;

	/**
	 * <groups xmlns="ecp:mix_group" old_etag="">
	 *  <group id="777888999" name="demo5" opr="del"/>
	 *  <group id="999888777" name="demo6" opr=""/>
	 *  <group id="1000" name="" >
	 *      <user type="电子邮件" id="" />
	 *      <user type="电子邮件" id="" opr="del" />
	 *  </group>
	 * </groups>
	 */
	public static final int serialNum = 73;

	/**
	 * buildRequest sends this as the command code. parseResponse then overwrites it with the
	 * reply's id attribute, parsed as an int.
	 */
	public int requestId;	
	public String oldEtag;
	public String etag;
	public String newEtag;
	/**
	 * Set only on failure, to 10000 plus the reply's numeric code attribute, so code 3 gives
	 * 10003.
	 */
	public int errorCode;
	public String errorExtCode;

	public GroupMixRequest () {

	}

	// 创建群组
	public GroupMixRequest(String newEtag, String oldEtag, String groupId,
			String groupName, ArrayList circleMember, int requestId) {
		this.requestId = 0x75;
		this.mode = modeCreate;
		this.oldEtag = oldEtag;
		this.groupId = groupId;
		this.groupName = groupName;
		// Copies the members into a new list, so later changes to the caller's list do not alter
		// the request. A null list leaves users null, and the group is then sent with no user
		// elements.
		if (circleMember != null) {
			users = new ArrayList();
			users.addAll(circleMember);
		}
	}

	// 删除群组
	public GroupMixRequest(String newEtag, String oldEtag, ArrayList groupIds,
			int requestId) {
		this.requestId = 0x76;
		this.mode = modeDelete;
		this.oldEtag = oldEtag;
		// If the ids are null, deleteGroupIds stays null and the body holds only the <groups>
		// wrapper.
		if (groupIds != null) {
			deleteGroupIds = new ArrayList();
			deleteGroupIds.addAll(groupIds);
		}
	}

	// 重命名群组
	public GroupMixRequest(String newEtag, String oldEtag, String groupId,
			String groupName, int requestId) {
		this.requestId = 0x77;
		this.mode = modeRename;
		this.oldEtag = oldEtag;
		this.groupId = groupId;
		this.groupName = groupName;
	}

	// 添加群组用户
	public GroupMixRequest(String newEtag, String oldEtag,
			ArrayList circleMember, String groupId, String groupName,
			int requestId) {
		this.requestId = 0x78;
		this.mode = modeAddUsers;
		this.oldEtag = oldEtag;
		this.groupId = groupId;
		this.groupName = groupName;
		if (circleMember != null) {
			users = new ArrayList();
			users.addAll(circleMember);
		}
	}

	// 删除群组用户
	public GroupMixRequest(String newEtag, String oldEtag, String groupId,
			ArrayList circleMember, String groupName, int requestId) {
		this.requestId = 0x79;
		this.mode = modeRemoveUsers;
		this.oldEtag = oldEtag;
		this.groupId = groupId;
		this.groupName = groupName;
		if (circleMember != null) {
			users = new ArrayList();
			users.addAll(circleMember);
		}
	}

	/*  
	 * 修改用户所属群组，修改好友所在群组时使用
	 * <group id="2" opr="del"> <user type="电子邮件" id=""/> </group>
	 * <group id="1"> <user type="电子邮件" id=""/> </group> 
	 */
	public GroupMixRequest(String newEtag, String oldEtag,
			ContactEntry contact, ArrayList delete, ArrayList add,
			int requestId) {
		// Moves one contact between groups. Every id in delete gets a removal entry for this
		// contact, and every id in add gets an addition entry.
		this.requestId = 0x7a;
		this.mode = modeCircleMembers;
		this.oldEtag = oldEtag;
		this.member = contact;
		if (delete != null) {
			deleteGroupIds = new ArrayList();
			deleteGroupIds.addAll(delete);
		}
		if (add != null) {
			addGroupIds = new ArrayList();
			addGroupIds.addAll(add);
		}
		member = contact;
	}

	/*  
	 * <group id="组ID" name="组名"> <user type="电子邮件" id="用户ID" /> </group>
     */	
	private GroupMixRequest(String oldTag, String oldEtag,
			ArrayList groupIdList, ArrayList  groupNameList , Map usersByGroup, int requestId) {
		// Unlike the public constructors, the batch form keeps the requestId it is given.
		this.requestId =  requestId;
		this.mode = modeBatch;
		this.oldEtag = oldEtag;
		// The batch branch of buildRequest reads groupIdList and groupNameList by the same index
		// and looks up users by group id. Both lists must therefore be non-null and the same
		// length when this mode is built.
		if (groupIdList !=  null) {
			this.groupIdList = new ArrayList();
			this.groupIdList.addAll(groupIdList);
		}
		if (groupNameList !=  null) {
			this.groupNameList = new ArrayList();
			this.groupNameList.addAll(groupNameList);
		}
		if (usersByGroup !=  null) {
			this.usersByGroup = new HashMap();
			this.usersByGroup.putAll(usersByGroup);
		}
	}	
	
	/**
	 * These hold group id strings: removal entries in delete and circle-member modes, and addition
	 * entries in circle-member mode.
	 */
	private ArrayList deleteGroupIds;
	private ArrayList addGroupIds;
	/**
	 * In circle-member mode, the contact's groupNameExtra and officeAddr fill the type and id of
	 * every user entry.
	 */
	private ContactEntry member;

	public String groupId;
	public String groupName;
	/**
	 * Holds CircleContact items in create, add-users and remove-users modes; buildRequest casts
	 * each element to CircleContact.
	 */
	private ArrayList users;

	private ArrayList groupIdList;
	private ArrayList groupNameList;
	/**
	 * Maps a group id to an ArrayList of ContactEntry items in batch mode. A group id with no key
	 * here is written as a group with no users.
	 */
	private Map usersByGroup;	
	
	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	/**
	 * A null value is returned as null; any other value is turned into a string and escaped for
	 * XML.
	 */
	private static String xmlValue(Object value) {
		return value == null ? null : XmlUtil.escape(String.valueOf(value));
	}

	/**
	 * 解析下行信息
	 */
	@Override
	public final void parseResponse(final String line) {
		// Both branches parse the id attribute with Integer.parseInt, so a reply whose id is
		// missing or not numeric throws NumberFormatException.
		String result = XmlUtil.getAttribute(line, "result");
		if (result.equals("ok")) {
			success = true;
			etag = XmlUtil.getAttribute(line, "etag");
			String id = XmlUtil.getAttribute(line, "id");
			requestId = Integer.parseInt(id);
		} else {
			String id = XmlUtil.getAttribute(line, "id");
			requestId = Integer.parseInt(id);
			// resultCode keeps the text of the code tag, while errorCode comes from the code
			// attribute; for example code="5" gives 10005.
			resultCode = XmlUtil.getTagText(line, "code");
			errorExtCode = XmlUtil.getAttribute(line, "excode");
			String strStatus = XmlUtil.getAttribute(line, "code");
			errorCode = 10000 + Integer.parseInt(strStatus);			
		}
	}

	@Override
	public final String buildRequest() {
		// Clears the shared buffer; this method then builds its XML in a local StringBuilder.
		buffer.setLength(0);
		// The request code is sent as decimal text, so 0x78 for add-users is sent as "120".
		super.cmdCode = String.valueOf(requestId);
		super.cmdName = EcpCommand2.ECP_CMD_SET_MIX_GROUP.getCommand();
		// A null old etag is sent as "0", and that value is also stored back in the field.
		if (oldEtag == null) {
			oldEtag = String.valueOf(0);
		}
		StringBuilder builder = new StringBuilder();
		builder.append("<groups xmlns=\"ecp:mix_group\" old_etag=\"" 
				+ xmlValue(oldEtag) + "\">");
		
		switch (mode) {
		// Batch mode writes one <group> per index of groupIdList, with its name from
		// groupNameList. The users for that group come from usersByGroup, each as a <user> whose
		// type is groupNameExtra and whose id is officeAddr.
		case modeBatch: {
			for (int i = 0; i < groupIdList.size(); i++) {
				String groupId = (String) groupIdList.get(i);
				String groupName = (String) groupNameList.get(i);		
				builder.append("<group id=\"" + xmlValue(groupId) + "\" name=\""
						+ xmlValue(groupName) + "\">");
				
				ArrayList users = (ArrayList) usersByGroup.get(groupId);
				if (users != null) {
					for (ContactEntry circleContact : (ArrayList<ContactEntry>)users) {
						builder.append("<user type=\"" + xmlValue(circleContact.groupNameExtra)
								+ "\" id=\"" + xmlValue(circleContact.officeAddr)
								+ "\" />");					
					}
				}
				builder.append("</group>");							
			}
		}
		break;
		// Create, add-users and remove-users each write a single group with its id and name. Their
		// users take type from the CircleContact name and id from its phone; remove-users also
		// adds opr="del" to each user.
		case modeCreate: {
			builder.append("<group id=\"" + xmlValue(groupId) + "\" name=\""
					+ xmlValue(groupName) + "\">");
			if (users != null) {
				for (CircleContact circleContact : (ArrayList<CircleContact>)users) {
					builder.append("<user type=\"" + xmlValue(circleContact.name)
							+ "\" id=\"" + xmlValue(circleContact.phone)
							+ "\" />");
				}
			}
			builder.append("</group>");
		}// modeCreate
			break;
		// Writes the removal groups first, then the addition groups, each holding only this
		// member. For example, delete ["2"] and add ["1"] give <group id="2"> with a del user,
		// followed by <group id="1"> with a plain user.
		case modeCircleMembers: {
			String addGroupId;
			String deleteGroupId;
			if (deleteGroupIds != null) {
				for (int i = 0; i < deleteGroupIds.size(); i++) {
					deleteGroupId = (String) deleteGroupIds.get(i);
					builder.append("<group id=\"" + xmlValue(deleteGroupId) + "\">");
					builder.append("<user type=\"" + xmlValue(member.groupNameExtra)
							+ "\" id=\"" + xmlValue(member.officeAddr)
							+ "\" opr=\"del\" />");
					builder.append("</group>");
				}
			}
			if (addGroupIds != null) {
				for (int i = 0; i < addGroupIds.size(); i++) {
					addGroupId = (String) addGroupIds.get(i);
					builder.append("<group id=\"" + xmlValue(addGroupId) + "\">");
					builder.append("<user type=\"" + xmlValue(member.groupNameExtra)
							+ "\" id=\"" + xmlValue(member.officeAddr)
							+ "\"/>");
					builder.append("</group>");
				}
			}
		}// modeCircleMembers
			break;
		case modeAddUsers: {
			builder.append("<group id=\"" + xmlValue(groupId) + "\" name=\""
					+ xmlValue(groupName) + "\">");
			if (users != null) {
				for (CircleContact circleContact : (ArrayList<CircleContact>)users) {
					builder.append("<user type=\"" + xmlValue(circleContact.name)
							+ "\" id=\"" + xmlValue(circleContact.phone)
							+ "\" />");
				}
			}
			builder.append("</group>");
		}// modeAddUsers
			break;
		case modeRemoveUsers: {
			builder.append("<group id=\"" + xmlValue(groupId) + "\" name=\""
					+ xmlValue(groupName) + "\">");
			if (users != null) {
				for (CircleContact circleContact : (ArrayList<CircleContact>)users) {
					builder.append("<user type=\"" + xmlValue(circleContact.name)
							+ "\" id=\"" + xmlValue(circleContact.phone)
							+ "\" opr=\"del\" />");
				}
			}
			builder.append("</group>");
		}// modeRemoveUsers
			break;
		// Each deleted group is written as an empty element marked opr="del".
		case modeDelete: {
			if (deleteGroupIds != null) {
				String deleteGroupId;
				for (int i = 0; i < deleteGroupIds.size(); i++) {
					deleteGroupId = (String) deleteGroupIds.get(i);
					builder.append("<group id=\"" + xmlValue(deleteGroupId)
							+ "\" opr=\"del\" />");
				}
			}
		}
			break;
		// Rename sends a self-closing group that carries the new name and no users.
		case modeRename: {
			builder.append("<group id=\"" + xmlValue(groupId) + "\" name=\""
					+ xmlValue(groupName) + "\" />");
		}// modeRename
			break;
		}// switch
		builder.append("</groups>");
		// Logs the plain XML, then returns whatever encode produces from it.
		AppLog.logTagTwo(builder.toString());
		return encode(builder.toString());
	}
}
