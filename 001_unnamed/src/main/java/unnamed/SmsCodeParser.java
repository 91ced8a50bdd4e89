/*
 * Pulls verification codes or an account name out of SMS text by matching fixed message templates.
 * Each method returns null if sender or content is null, otherwise matches only the trimmed
 * content with find(), so the template may sit anywhere in it, and returns the trimmed capture or
 * null.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses verification codes from SMS message text.
 */
public final class SmsCodeParser {

	public static String parseRegisterCode(String sender, String content) {
		if (sender == null || content == null)
			return null;
		String result = null;
		Pattern pattern = Pattern.compile("您的验证码为(.+)，请在(翼聊|翼聊)中输入该验证码，感谢使用(翼聊|翼聊)！");
		Matcher matcher = pattern.matcher(content.trim());
		if (matcher.find()) {
			result = matcher.group(1).trim();
			AppLog.logTagOne("注册验证码:***");
		}
		// Tried after the first template; if both match, this capture replaces the earlier one.
		pattern = Pattern.compile("(.+) 是您刚才申请的短信验证码，请在(翼聊|翼聊)中输入该验证码，感谢使用(翼聊|翼聊)！");
		matcher = pattern.matcher(content.trim());
		if (matcher.find()) {
			result = matcher.group(1).trim();
			AppLog.logTagOne("注册验证码:***");
		}
		return result;
	}

	public static String parseResetPassword(String sender, String content) {
		if (sender == null || content == null)
			return null;
		String result = null;
		// The final group allows an empty alternative, so messages without the bracketed suffix
		// still match.
		Pattern pattern = Pattern.compile("您申请了重新设置翼聊密码，验证码为(.+)，有效时间5分钟。(|【(翼聊|翼聊)】)");
		Matcher matcher = pattern.matcher(content.trim());
		if (matcher.find()) {
			result = matcher.group(1).trim();
			AppLog.logTagOne("重新设置翼聊密码:***");
		}
		return result;
	}

	private static String parseWeiboAccount(String sender, String content) {
		if (sender == null || content == null)
			return null;
		String result = null;
		Pattern pattern = Pattern.compile("您的微博帐号为(.+)，请妥善保存！");
		Matcher matcher = pattern.matcher(content.trim());
		if (matcher.find()) {
			result = matcher.group(1).trim();
			AppLog.logTagOne("微博帐号:" + result);
		}
		return result;
	}

	private static String parseFindPasswordCode(String sender, String content) {
		if (sender == null || content == null)
			return null;
		String result = null;
		// Same wording as the parseResetPassword template but with the app name as a group, which
		// shifts the code to group 2.
		Pattern pattern = Pattern.compile("您申请了重新设置(翼聊|翼聊)密码，验证码为(.+)，有效时间5分钟。");
		Matcher matcher = pattern.matcher(content.trim());
		if (matcher.find()) {
			// group 1 is the app name, group 2 the code
			result = matcher.group(2).trim();
			AppLog.logTagOne("找回密码验证码:***");
		}
		return result;
	}
}
