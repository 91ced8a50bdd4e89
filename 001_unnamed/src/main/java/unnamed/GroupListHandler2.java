/*
 * Parses a grouped contact list. The "groups" tag supplies etag, each "group" tag adds a
 * ContactGroup2 and becomes the current group, and each "user" tag files its id under the current
 * group's id. Users of type friend go into friendsByGroup. Users of type address or company both
 * go into addressByGroup, and also into addressIds or companyIds respectively. All mapping happens
 * in startElement, so groupId carries state from a group tag to the user tags after it. clear
 * empties and nulls the group list and the friend map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/*
* 新版本的群组列表
*/
public final class GroupListHandler2 extends DefaultHandler {

    // =======================================================__logic__inner__types__
    // standard tag name
    private static final String TAG_GROUP = "group"; // tag: group
    private static final String TAG_USER = "user";  //tag: user

    // =======================================================__logic__fields__
    
    public ArrayList groups = new ArrayList();

    // 每个分组下的好友和地址簿friendIds
    public HashMap friendsByGroup = new HashMap();
    /**
     * Maps a group id to one ArrayList holding both address and company member ids, in document
     * order.
     */
    public HashMap addressByGroup = new HashMap();
    /**
     * Flat id lists across all groups; an id listed under several groups appears once per listing.
     */
    public ArrayList addressIds = new ArrayList();
    public ArrayList companyIds = new ArrayList();
    //服务器验证码
    public String etag;
    
    private ContactGroup2 group;
    /**
     * Starts empty, so user tags that come before any group tag are filed under the key "".
     */
    private String groupId = "";
    private String groupName = "";
    private String text;
    private String elementType = "";

    // =======================================================__Overrided__methods__
    @Override
    public final void characters(char[] ch, int start, int length) {
        String text = new String(ch, start, length);
        if ("\n".equals(text) == false) {
            if (Util.isEmpty(this.text)) {
                this.text = text;
            } else {
                this.text += text;
            }
        }
    }

    @Override
    public final void startElement(String url, String localName, String name, Attributes attr) {
        if (localName.equals("groups")) { //groups tag
            // 记录服务器验证码
            etag = attr.getValue("etag");
            
        } else if (localName.equals(TAG_GROUP)) { //group tag
            elementType = TAG_GROUP;
            group = new ContactGroup2(); //分配空间
            groupId = attr.getValue("id");
            groupName = attr.getValue("name");
            group.groupId = groupId;
            group.groupName = groupName;
            group.remark = attr.getValue("etag");
            group.ownerId = attr.getValue("opr");
            if (!groups.contains(group))
                groups.add(group);
        } else if (localName.equals(TAG_USER)) { //user tag
            elementType = TAG_USER;
            // A user whose type is none of friend, address or company adds nothing anywhere.
            String type = Util.NullToString( attr.getValue("type") );
            if (type.equals("friend")) {
                
                final String id = attr.getValue("id");
                
                // Get-or-create: the first friend of a group creates its list, and put stores it.
                // Example: friend users a then b under group g1 give friendsByGroup {g1: [a, b]}.
                ArrayList ids = (ArrayList) friendsByGroup.get(groupId);
                
                if (ids == null) {
                    ids = new ArrayList();
                }
                
                ids.add(id);
                
                friendsByGroup.put(groupId, ids);
            } else if( type.equals( "address" ) ){
                
                final String id = attr.getValue("id");
                
                // Same get-or-create pattern as for friends, but keyed into addressByGroup.
                ArrayList ids = (ArrayList) addressByGroup.get(groupId);
                
                if (ids == null) {
                    ids = new ArrayList();
                    
                }
                
                ids.add(id);
                
                addressByGroup.put(groupId, ids);
                
                addressIds.add(id);
                AppLog.logTagTwo("混合分组" + "type= ["+type+"]"+"gname=["+groupName+"]"+"  groupUid=["+
                        groupId+"] id=["+id+"]");
            } else if (type.equals("company")) {
                final String id = attr.getValue("id");
                
                // Company ids share addressByGroup with address ids, so one group's list can mix
                // both kinds.
                ArrayList ids = (ArrayList) addressByGroup.get(groupId);
                
                if (ids == null) {
                    ids = new ArrayList();
                    
                }
                
                ids.add(id);
                
                addressByGroup.put(groupId, ids);
                
                companyIds.add(id);
                
              AppLog.logTagTwo("混合分组" + "type= ["+ type +"]" + "gname=["+ groupName+"]" +"  groupUid=["+
                        groupId+"] id=["+ id + "]");
            }
        }
    }

    @Override
    public final void endElement(String url, String localName, String name) {
        if (elementType.equals(TAG_GROUP)) { //type=group
        } else if (elementType.equals(TAG_USER)) { //type=user
        }
    }
    
    public final void clear() {
        
        if (groups != null) {
            groups.clear();
            groups = null;
        }
        
        if (friendsByGroup != null) {
            
            // Each friend list is emptied before the map itself is cleared and released.
            for (String cGroupId : (Set<String>) friendsByGroup.keySet()) {
                ArrayList friends = (ArrayList) friendsByGroup.get(cGroupId);
                if (friends != null) {
                    friends.clear();
                }
            }
            
            friendsByGroup.clear();
            friendsByGroup = null;
        }
    }
}
