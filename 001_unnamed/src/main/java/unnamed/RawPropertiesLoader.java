/*
 * Loads a properties file stored as a raw resource looked up by name. Any failure, including a
 * missing resource whose identifier is 0, is swallowed, so callers always get a Properties object,
 * empty or partly filled.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public final class RawPropertiesLoader {

	public static final String CHANNEL_TYPE = "channelType";

	private static Properties loadEcpProperties(Context ctx) {
		return loadProperties(ctx, "ecp");
	}

	public static Properties loadProperties(Context ctx, String fileName) {
		Properties props = new Properties();
		try {
			int resId = ctx.getResources().getIdentifier(fileName, "raw", ctx.getPackageName());
			try (InputStream in = ctx.getResources().openRawResource(resId)) {
				props.load(in);
			}
		} catch (Exception e) {
			// No-op
		}
		return props;
	}
}
