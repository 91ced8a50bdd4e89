/*
 * Collects one ContactSummary per "case" element. Four fields are set from attributes at the start
 * tag, and the element's gathered character text goes into position at the end tag before the
 * summary joins the list. The text buffer is shared by all elements and reset to empty after every
 * end tag, so a case's position holds only text read since the previous closing tag.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class CaseHandler extends DefaultHandler {

    /**
     * 解析出的case列表
     */
    public ArrayList cases = new ArrayList();
    
    private ContactSummary current=null;
    private String text;

    @Override
    public final void characters(char[] ch, int start, int length) {
        String text = new String(ch, start, length);
        // A chunk that is exactly one newline is dropped. Other chunks, whitespace included, are
        // appended, because SAX may split one text node across several calls.
        if ("\n".equals(text) == false) {
            if (Util.isEmpty(this.text)) {
                this.text = text;
            } else {
                this.text += text;
            }
        }
    }

    @Override
    public final void endElement(String url, String localName, String name) {
        if (localName.equals("case")) { 
            current.position=text;
            cases.add(current);
        }
        text = "";
    }
    
    @Override
    public final void startElement(String url, String localName, String name, Attributes attr) {
        
        if (localName.equals("case")) {
            current=new ContactSummary();
            current.name=attr.getValue("id");
            current.phone= attr.getValue("etag");
            current.email=attr.getValue("btime");
            current.company=attr.getValue("etime");
        }
        
    }
    
    public final void clear() {
       
        if (this.cases != null) {
            
              cases.clear();
              cases = null;
              
          }
        current = null;
    }

}
