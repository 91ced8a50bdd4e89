/*
 * Collects redirect targets as "ip:port" strings from each "redirect" element. A target is kept
 * only when ip and port are both non-empty and the port passes Util.isNumeric. All the work
 * happens at the start tag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class RedirectHandler extends DefaultHandler {
    
    public List redirects = new ArrayList();
    
    @Override
    public final void endElement(String url, String localName, String name) {
        if (localName.equals("redirect")) {
        }
    }
    
    @Override
    public final void startElement(String url, String localName, String name, Attributes attr) {
        if (localName.equals("redirect")) {
            if (attr != null) {
                String ip = attr.getValue("ip");
                String port = attr.getValue("port");
                
                if (Util.isNotEmpty(ip) && Util.isNotEmpty(port) && Util.isNumeric(port)) {
                    // Example: ip "host" with port "8080" adds "host:8080", while port "80a" adds
                    // nothing.
                    redirects.add(ip + ":" + port);
                }
            }
        }
    }
}
