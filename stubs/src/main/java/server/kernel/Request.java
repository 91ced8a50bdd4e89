/* Replacement messaging server for part one: one request as the kernel wrote it. A request's envelope is
 * <req cmd="name" id="code">; the kernel's oldest requests write the code straight after the name
 * (cmd="heartbeat0000"), which is read the same way. */
package server.kernel;

public final class Request {
	public final String xml;
	public final String cmd;
	public final String id;

	public Request(String xml) {
		this.xml = xml;
		String head = xml.substring(0, Math.max(0, xml.indexOf('>')) + 1);
		String c = Wire.attr(head, "cmd");
		String i = Wire.attr(head, "id");
		if (i.length() == 0) {
			int cut = c.length();
			while (cut > 0 && Character.isDigit(c.charAt(cut - 1))) {
				cut--;
			}
			i = c.substring(cut);
			c = c.substring(0, cut);
		}
		this.cmd = c;
		this.id = i;
	}

	public String attr(String name) {
		return Wire.attr(xml, name);
	}

	public String elem(String tag) {
		return Wire.elem(xml, tag);
	}

	/** attribute name of the first element tag */
	public String attr(String tag, String name) {
		java.util.List<String> t = Wire.tags(xml, tag);
		return t.isEmpty() ? "" : Wire.attr(t.get(0), name);
	}

	/** <rsp cmd id result="ok"> with attrs and body; result is also given as an element, which some answers are read by */
	public String ok(String attrs, String body) {
		return "<rsp cmd=\"" + cmd + "\" id=\"" + Wire.esc(id) + "\" result=\"ok\"" + (attrs == null ? "" : attrs)
				+ "><result>ok</result>" + (body == null ? "" : body) + "</rsp>";
	}

	public String ok() {
		return ok(null, null);
	}

	public String error(int code) {
		return "<rsp cmd=\"" + cmd + "\" id=\"" + Wire.esc(id) + "\" result=\"error\"><result>error</result><code>"
				+ code + "</code></rsp>";
	}
}
