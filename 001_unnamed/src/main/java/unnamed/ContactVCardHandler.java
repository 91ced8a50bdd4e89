/*
 * Fills a single ContactInfo2 from a vCard-style XML message. A "user" start tag creates the
 * object from its attributes and derives phone-matching keys from ecpnumber, and a later "photo"
 * tag attaches a MediaDraft. Child elements such as office-tel, address or email get the character
 * text gathered since the previous end tag. Those elements write into contact, so a "user" tag
 * must come before them. reset drops the object before another message is parsed.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * 名称：VCard 名片 消息解析
 * 
 * 解析逻辑: <br>
 * 解析所有传入的xml属性字符串
 **/
public final class ContactVCardHandler extends DefaultHandler {

    /**
     * 当前发现的新名片消息对象<br>
     * 此对象在每次<user>收到称新建的 <br>
     * 所有  &lt;user&gt; 此处引用均为 最后一个
     */
    public ContactInfo2 contact;

    /** 临时变量，记事下来每个经过的xml就节点的内容 */
    private String text;

    @Override
    public final void characters(char[] ch, int start, int length) {
        // Single-newline chunks are skipped so line breaks between tags stay out of field values.
        // Everything else is concatenated, because SAX may deliver one text node in several
        // pieces.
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
    public final void startElement(String url, String localName, String name , Attributes attr) {

        // An empty local name matches no branch, so the element is ignored. A parser that is not
        // namespace-aware can report names this way.
        if (Util.isEmpty(localName)) {
            return;

        }else if (localName.equalsIgnoreCase("user")) {
           
            contact = new ContactInfo2();
            
            contact.account = attr.getValue("account");
            
            contact.sex = attr.getValue("sex");
            contact.realName = attr.getValue("name");  //真实姓名
            contact.nickName = attr.getValue("nick");  //昵称
            
            contact.ecpNumber = attr.getValue("ecpnumber"); //ecpnumber
            // The reversed number and its minimum-match key are only computed when ecpnumber is
            // present; otherwise both stay unset.
            if( Util.isNotEmpty( contact.ecpNumber ) ){
                contact.reversedNumber = PhoneUtil.reversePhone(contact.ecpNumber);
                contact.minMatchKey = PhoneUtil.getMinMatchKey(contact.reversedNumber);
            }
            
            // An account ending in this suffix sets isPublic; any other account leaves the field
            // at its default.
            if( contact.account.endsWith( "@public.ecplive.com") ){
                contact.isPublic = true ;
            }
        } else if (localName.equalsIgnoreCase( "photo")) { //photo
            MediaDraft photo = new MediaDraft();
            
            // The index attribute goes into thumbPath and picture into caption, as the code
            // stands.
            photo.thumbPath = attr.getValue( "index");
            photo.caption = attr.getValue("picture");
            // Attaches the photo to the contact created by the most recent "user" tag.
            contact.photo = photo;
        }
        
    }

    @Override
    public final void endElement(String url, String localName, String name) {
        if (localName.equalsIgnoreCase("office-tel")) {
            contact.officeTel = text;
            
        } else if (localName.equalsIgnoreCase("mobile-tel")) {
            contact.mobileTel = text;
            
        } else if (localName.equalsIgnoreCase("second-mobile-tel")) {
            contact.secondMobileTel = text;
            
        } else if (localName.equalsIgnoreCase("business-sms")) {
            contact.businessSms = text;
            
        } else if (localName.equalsIgnoreCase("home-tel")) {
            contact.homeTel = text;
            
        } else if (localName.equalsIgnoreCase("othertel")) {
            
        } else if (localName.equalsIgnoreCase("address")) {
            contact.address = text;
            
        } else if (localName.equalsIgnoreCase("remark")) {
            contact.remark = text;
            
        } else if (localName.equalsIgnoreCase("email")) {
            contact.email = text;
            
        }
        
        // Clearing after every end tag keeps one element's text from leaking into the next field.
        text = "";
        
    }

    public final void reset()
    {
        this.contact = null ;
    }
}
