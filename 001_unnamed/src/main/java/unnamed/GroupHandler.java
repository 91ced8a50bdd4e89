/*
 * Parses one group document into a GroupInfo and a list of its members as ClusterContactInfo
 * objects. The "group" start tag replaces group with a new object stamped with the current time,
 * and "subject" and "bulletin" end tags fill it from gathered text. Each "user" element's
 * display-name and phone children fill the current member. When a user closes, it is tagged with
 * the group's id and name, so the group tag must come before its users.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

import logic.extenal.android.bean.ClusterContactInfo;
import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class GroupHandler extends DefaultHandler{

    public GroupInfo group = new GroupInfo();
    private String text;
    public ArrayList users = new ArrayList();
    private ClusterContactInfo user;
    
    @Override
    public final void startElement(String url, String localName, String name, Attributes attr ) {
        
        if ( localName.equalsIgnoreCase("group") ) {
            
            group = new GroupInfo();
            
            // createTime is the parse time in epoch milliseconds, not a value taken from the
            // document.
            group.createTime = new Date().getTime() ;
            // The group_type attribute is stored in accountId as it stands.
            group.accountId = attr.getValue( "group_type" ) ;
            group.groupName = attr.getValue("name");
            group.groupId = attr.getValue("id");
            group.groupType = attr.getValue("type");
            group.etag = attr.getValue("etag");
            group.owner = attr.getValue("owner");
            group.creator = attr.getValue("creator");
        } else if( localName.equalsIgnoreCase("user") ) {
            
            user = new ClusterContactInfo();
            user.ecpAccount = attr.getValue("account");
            user.type = attr.getValue("type");
            
        }
        
    }
    
    @Override
    public final void endElement(String url, String localName, String name ) {
        
        if( localName.equalsIgnoreCase("group") ) {
            
        } else if( localName.equalsIgnoreCase("subject") ) {
            group.subject = text;
        } else if( localName.equalsIgnoreCase("bulletin") ) {
            group.bulletin = text;
        } else if( localName.equalsIgnoreCase("display-name") ) {
            user.name = text;
        } else if( localName.equalsIgnoreCase("phone") ) {
            user.phone = text;
        } else if( localName.equalsIgnoreCase("user") ) {
            
            // Copies the id and name of whichever group was opened last, which links each member
            // to its enclosing group.
            user.groupId = group.groupId;
            user.groupName = group.groupName;
            
            users.add( user );
        }
        
        // Text is reset after every end tag, so each field gets only text gathered since the
        // previous closing tag.
        this.text = "" ;
        
    }
    
    @Override
    public final void characters(char[] ch, int start, int length) {
        // Single-newline chunks are skipped; others are concatenated because one text node can
        // arrive in several calls.
        String text = new String( ch , start , length ) ;
        if( "\n".equals( text ) == false ) {
            if( Util.isEmpty( this.text ) )
                this.text = text;
            else
                this.text += text;
        }
    }
    
    private void clear() {
        users.clear() ;
        users = null;
    }
    
}
