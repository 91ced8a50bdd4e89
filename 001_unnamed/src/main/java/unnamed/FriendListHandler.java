/*
 * Turns a friend-list document into Friend objects. A "friend" start tag creates the friend from
 * its attributes, and each nested "reason" start tag creates a RelationType. The reason's end tag
 * stores the gathered text as its detail and appends it to the current friend's tags, and the
 * friend's end tag adds the friend to friends. A reason always attaches to the most recently
 * opened friend, so reasons must sit inside a friend element.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import logic.extenal.android.bean.Friend;
import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/*
* 新版本的好友列表
*/
public final class FriendListHandler extends DefaultHandler{

    // ==========================================================
    // Fields
    // ==========================================================
    
    public List friends = new ArrayList();
    
    /**
     * These three carry state between SAX callbacks: start tags replace friend and reason, and end
     * tags read them together with the gathered text.
     */
    private Friend friend;
    private RelationType reason;
    private String text;

    // ==========================================================
    // Overrided Methods
    // ==========================================================
    @Override
    public final void endElement(String uri, String localName, String qName) {
        
        if (localName.equalsIgnoreCase("reason")) {
            reason.detail = text;
            friend.tags.add(reason); //reason members may be null
            
        } else if (localName.equalsIgnoreCase( "friend")){
            friends.add(friend);
            
        }
        // Clearing after each end tag means a reason's detail holds only text read since the
        // previous closing tag.
        text = ""; //normalize for reuse
        
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        String parsedText = new String(ch, start, length);
        // Single-newline chunks are dropped; other chunks are concatenated because one text node
        // can arrive in several calls.
        if ("\n".equals(parsedText) == false) {
            if (Util.isEmpty(this.text)) {
                this.text = parsedText;
            } else {
                this.text += parsedText;
            }
        }
    }

    @Override
    public final void startElement(String uri, String localName, String name, Attributes attr) {
        if (localName.equalsIgnoreCase("friend")) { //friend tag
            friend = new Friend();   //create friend instance
            // Attributes are looked up with an empty namespace URI, so only unqualified attributes
            // match.
            friend.account = attr.getValue("", "account");
            friend.realName = attr.getValue("", "realname");
            friend.nickName = attr.getValue("", "nickname"); //maybe empty
            // Example: realname "Li" with an empty or missing nickname gives nickName "Li".
            if( Util.isEmpty( friend.nickName ) ) //昵称为空时使用真实姓名
                friend.nickName = friend.realName;
            
            friend.sex = attr.getValue("", "sex");
            friend.ecpNumber=attr.getValue("","ecp_number");
            friend.fileName = attr.getValue("", "filename"); //maybe empty
                
        } else if (localName.equalsIgnoreCase("reason")) { //reason tag
            reason = new RelationType();
            reason.relationCode = attr.getValue("", "name");  //relation code
            // The count attribute is stored in displayName as it stands.
            reason.displayName = attr.getValue("", "count");
            
        }
    }

}
