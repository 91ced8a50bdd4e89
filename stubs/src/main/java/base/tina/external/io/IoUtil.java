/* Stand-in for the tina IO framework (no served package): string helpers the callers use. */
package base.tina.external.io;

import java.util.ArrayList;
import java.util.List;

public final class IoUtil {
	private IoUtil() {
	}

	/** src with every target replaced by replacement (plain text, no pattern) */
	public static String replace(String target, String replacement, String src) {
		if (src == null || target == null || target.length() == 0) {
			return src;
		}
		return src.replace(target, replacement == null ? "" : replacement);
	}

	/** Splits src at each plain-text separator, from index start on; empty pieces are kept. */
	public static String[] splitString(String src, String separator, int start) {
		List<String> parts = new ArrayList<String>();
		if (src == null) {
			return new String[0];
		}
		int from = Math.max(0, start);
		int i;
		while ((i = src.indexOf(separator, from)) >= 0) {
			parts.add(src.substring(from, i));
			from = i + separator.length();
		}
		parts.add(src.substring(Math.min(from, src.length())));
		return parts.toArray(new String[parts.size()]);
	}
}
