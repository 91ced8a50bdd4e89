/* Replacement messaging server for part one: 1:1 and group IM. An IM goes to the receiver's connection as a
 * recvim (group: recvgpim) event, or is kept until the receiver logs in. Contents travel base64-encoded;
 * a plain content from the sender is encoded here. A text IM kept for an away receiver whose account is a mobile
 * number also goes to that handset as the platform's SMS (a WAP push, logged here as the gateway would send it). */
package server.kernel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.CRC32;

import server.kernel.Store.Group;

import static server.kernel.Wire.esc;

public final class ImCommands implements CommandGroup {
	static final String MEDIA_MARK = "<*#ECPPROPMSG#*><*#Media#*>";

	@Override
	public void register(KernelServer server) {
		server.register("sendim", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String im = Wire.tags(r.xml, "im").isEmpty() ? "" : Wire.tags(r.xml, "im").get(0);
				String receiver = Wire.attr(im, "reciever");
				if (!s.store.accounts.containsKey(receiver)) {
					return r.error(404);
				}
				deliverIm(s, s.store.keepIm(session.account, receiver, base64Content(im)));
				return r.ok();
			}
		});
		// the send command: a text, media or notify content to a list of receivers
		server.register("send", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String content = r.elem("content");
				String type = r.attr("content", "type");
				boolean base64 = r.attr("content", "encode").equals("base64");
				StringBuilder receivers = new StringBuilder();
				for (String to : receivers(r.elem("recievers").length() > 0 ? r.elem("recievers") : r.xml)) {
					receivers.append("<reciever>").append(esc(to)).append("</reciever>");
					if (type.equals("notify")) {
						s.notifyOnline(to, "<event type=\"recv\" id=\"" + esc(r.id) + "\" sender=\""
								+ esc(session.account) + "\" content=\"" + esc(content) + "\"/>");
					} else {
						String text = base64 ? content
								: encode((type.equals("Media") ? MEDIA_MARK : "") + content);
						deliverIm(s, s.store.keepIm(session.account, to, text));
					}
				}
				return r.ok(null, receivers.toString());
			}
		});
		server.register("sendgpim", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String im = Wire.tags(r.xml, "im").isEmpty() ? "" : Wire.tags(r.xml, "im").get(0);
				Group g = s.store.groups.get(Wire.attr(im, "reciever"));
				if (g == null || !g.members.containsKey(session.account)) {
					return r.error(404);
				}
				Store.Im kept = s.store.keepIm(session.account, g.gid, base64Content(im));
				String event = "<event type=\"recvgpim\" id=\"" + kept.id + "\" groupid=\"" + esc(g.gid)
						+ "\" senderid=\"" + esc(session.account) + "\" content=\"" + esc(kept.content) + "\"/>";
				for (String member : g.members.keySet()) {
					if (!member.equals(session.account)) {
						s.deliver(member, event);
					}
				}
				return r.ok();
			}
		});
	}

	/**
	 * Delivers a kept 1:1 IM. A text to a receiver away from the server, whose account is a mobile number, is also
	 * sent as an SMS from the gateway number 10659862 and the sender's mobile: "nick(mobile)对你说：text link", the
	 * link's key being the IM's number and the CRC32 of the receiver's account (4 bytes each, little-endian, base64
	 * without padding).
	 */
	static void deliverIm(KernelServer s, Store.Im im) {
		boolean away = !s.online.containsKey(im.receiver);
		s.deliver(im.receiver, recvim(im));
		Store.Account from = s.store.accounts.get(im.sender);
		String text = new String(Base64.getDecoder().decode(im.content), StandardCharsets.UTF_8);
		if (away && from != null && im.receiver.matches("1\\d{10}") && !text.startsWith("<*#")) {
			CRC32 crc = new CRC32();
			crc.update(im.receiver.getBytes(StandardCharsets.UTF_8));
			ByteBuffer key = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
					.putInt(s.store.ims.indexOf(im) + 1).putInt((int) crc.getValue());
			KernelServer.log("WAP push SMS from 10659862" + from.mobile + " to " + im.receiver + ": " + from.nick + "("
					+ from.mobile + ")对你说：" + text + " http://" + KernelServer.HOST + "/"
					+ Base64.getEncoder().withoutPadding().encodeToString(key.array()) + "（可直接回复）");
		}
	}

	/** the event of a kept IM, under the IM's id */
	static String recvim(Store.Im im) {
		return "<event type=\"recvim\" id=\"" + esc(im.id) + "\"><event senderid=\"" + esc(im.sender)
				+ "\" encode=\"base64\" content=\"" + esc(im.content) + "\"/></event>";
	}

	/**
	 * The content of an im element, base64-encoded. A sender that encodes writes no type (media: only
	 * type="media"); a plain one writes type="" (media: also type="Media").
	 */
	static String base64Content(String im) {
		String content = Wire.attr(im, "content");
		boolean media = im.contains("type=\"Media\"");
		if (!im.contains("type=\"\"") && !media) {
			return content;
		}
		return encode((media ? MEDIA_MARK : "") + content);
	}

	static String encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	static java.util.List<String> receivers(String xml) {
		java.util.List<String> list = new java.util.ArrayList<String>();
		int from = 0;
		int i;
		while ((i = xml.indexOf("<reciever", from)) >= 0) {
			int gt = xml.indexOf('>', i);
			int end = xml.indexOf("</reciever>", gt);
			if (gt < 0 || end < 0) {
				break;
			}
			list.add(Wire.unescape(xml.substring(gt + 1, end)).trim());
			from = end;
		}
		return list;
	}
}
