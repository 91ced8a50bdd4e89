/*
 * Turns the sender and body of incoming WAP-push SMS texts into structured records.
 * parseWapPushMessage tries ordered regex families on the trimmed body to fill one PushMessage
 * with sender nickname, sender id, text, type and link. buildMessageRecord then wraps that result
 * into a MessageEntry holding a Message_History row; it takes the message id and a CRC of the
 * called number from the link's last path segment and drops messages whose CRC differs from the
 * logged-in account's. parseMediaLink and createDownloadTask handle texts carrying a share tag,
 * and the phone helpers strip a listed service prefix from sender numbers. Every member is static
 * and every regex is compiled on each call, so there is no shared state.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Date;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logic.extenal.android.bean.Message_History;
import logic.util.CommonUtil;
import logic.util.Util;

/**
 * Static-only helper; the methods keep no state between calls.
 */
public final class WapPushUtil {

    public static final String TAG = "WAPPUSH";
    /**
     * parseMediaLink looks for these tags with indexOf to pick its branch; the pattern constants
     * below start with the same literal text.
     */
    public static final String VOICE_SHARE_TAG = "<来自翼聊语音分享>";
    public static final String IMAGE_SHARE_TAG = "<来自翼聊图片分享>";
    public static final String VOICE_SHARE_TAG_ALT = "<来自翼聊语音分享>";
    public static final String IMAGE_SHARE_TAG_ALT = "<来自翼聊图片分享>";

    /**
     * Group 1 is the first run of non-space characters after the tag and one space; an optional
     * bracketed suffix after a further space is allowed but not captured.
     */
    private static final String VOICE_SHARE_PATTERN = "<来自翼聊语音分享> ([^ ]+)( \\[.+\\]){0,1}";
    private static final String IMAGE_SHARE_PATTERN = "<来自翼聊图片分享> ([^ ]+)( \\[.+\\]){0,1}";
    private static final String VOICE_SHARE_PATTERN_ALT = "<来自翼聊语音分享> ([^ ]+)( \\[.+\\]){0,1}";
    private static final String IMAGE_SHARE_PATTERN_ALT = "<来自翼聊图片分享> ([^ ]+)( \\[.+\\]){0,1}";
    private static final String SPACE_TOKEN_PATTERN = " ([^ ]+)( \\[.+\\]){0,1}";

    private static final String HTTP_PREFIX = "http://";
    private static final String JPG_EXTENSION = ".jpg";
    private static final String MP4_EXTENSION = ".mp4";
    private static final String MIME_JPEG = "image/jpeg";
    private static final String MIME_3GPP = "audio/3gpp";
    private static final String MIME_WAPPUSH_TEXT = "txt/wappush";

    /**
     * Body text strictly longer than this many characters (String.length, so UTF-16 units) is
     * marked as a long text: textOnly false and smsType txt/wappush.
     */
    private static final int MAX_TEXT_LENGTH = 50;

    /**
     * 
     * <p>
     * Parses a phone number from known sources.
     * </p>
     * .
     * 
     * @param wapPushFields
     *            wap push msg sender account.
     * @return a phone number
     */
    public static String parseWapPushPhone(String wapPushFields) {

        // At least 12 characters are needed so that a non-empty head remains in front of the
        // 11-character tail.
        if (TextUtils.isEmpty(wapPushFields) || wapPushFields.length() <= 11) {
            return null;
        }

        // strip a known service-number prefix in front of the last 11 digits
            AppLog.logDebug(TAG, "number:" + wapPushFields);
            // Everything except the last 11 characters; for a 16-character sender, head is the
            // first 5.
            String head = wapPushFields.substring(0, wapPushFields.length() - 11);
            AppLog.logDebug(TAG, "head:" + head);
            // The anchors make the head equal one listed prefix exactly, so a longer or shorter
            // head yields null.
            Pattern pattern = Pattern.compile("^(10659862|10659882|118061|11806)$");
            Matcher m = pattern.matcher(head);

            if (m.find()) {
                // Cutting after the matched prefix leaves exactly the last 11 characters, since
                // the prefix is the whole head.
                String realPhone = wapPushFields.substring(m.group(1).length());
                // When CommonUtil.isMobile rejects the 11-character tail, a leading 0 is added and
                // the result is returned anyway; the value is not checked again.
                if (CommonUtil.isMobile(realPhone)) {

                } else {
                    // 加0尝试
                    realPhone = "0" + realPhone;
                }

                AppLog.logDebug(TAG, "wappush real phone:" + realPhone);
                return realPhone;

            } else {
                return null;
            }

       
    }

    /**
     * Same prefix rule as parseWapPushPhone, but any input that does not fit comes back unchanged
     * instead of null. Callers can therefore compare the result with the input to learn whether a
     * prefix was stripped.
     */
    public static String normalizePhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() <= 11) {
            return phoneNumber;
        }

        String head = phoneNumber.substring(0, phoneNumber.length() - 11);
        Pattern pattern = Pattern.compile("^(10659862|10659882|118061|11806)$");
        Matcher m = pattern.matcher(head);
        if (m.find()) {
            String realPhone = phoneNumber.substring(m.group(1).length());
            if (CommonUtil.isMobile(realPhone)) {

            } else {
                // 加0尝试
                realPhone = "0" + realPhone;
            }
            return realPhone;
        } else {
            return phoneNumber;
        }

    }

    /**
     * 
     * <p>
     * Creates a download task for given contents.
     * </p>
     * .
     * 
     * @param messageText
     *            the sms text.
     * @return a task
     */
    public static FileTransferRecord createDownloadTask(String phoneNumber, String messageText) {
        // A null or tag-free message gives a null pair, and then no task is built.
        KeyValuePair mediaTuple = parseMediaLink(messageText);
        FileTransferRecord task = null;

        // A task exists only when a share tag with a token was found and the key is not
        // "music/love"; otherwise the result is null.
        if (mediaTuple != null && !"music/love".equals(mediaTuple.key)) {
            task = new FileTransferRecord();
            task.httpType = TransferDirection.DOWNLOAD.getCode();
            task.fileUrl = mediaTuple.value;
            task.mimeType = mediaTuple.key;

            // Depends on MimeTypes.isImage accepting the key; any other key, including audio/mp4,
            // gets an .mp4 file name.
            if (MimeTypes.isImage(mediaTuple.key)) {
                task.fileName = CallIdGenerator.randomUuidCompact() + JPG_EXTENSION;
            } else {
                task.fileName = CallIdGenerator.randomUuidCompact() + MP4_EXTENSION;
            }

        }

        return task;
    }

    /**
     * Checks the tags in a fixed order with indexOf and, for the first tag present, captures the
     * token after it. The key is image/jpeg or audio/mp4. The value is the download-form URL when
     * the token passes isValidUrl, otherwise the raw token. The result is null when no tag is
     * present or the pattern does not match.
     */
    private static KeyValuePair parseMediaLink(String text) {
        KeyValuePair mediaTuple = null;
        
        if(text == null) {
            return null;
        }
        
        if (text.indexOf(IMAGE_SHARE_TAG) >= 0) {
            Pattern p = Pattern.compile(IMAGE_SHARE_PATTERN);
            Matcher m = p.matcher(text);
            if (m.find()) {
                mediaTuple = new KeyValuePair();
                mediaTuple.key = MIME_JPEG;
                // A token that fails isValidUrl is kept as it is, so the value may not be a URL at
                // all.
                if (isValidUrl(m.group(1))) {
                    mediaTuple.value = rewriteToDownloadUrl(m.group(1));
                } else {
                    mediaTuple.value = m.group(1);
                }
            }
        } else if (text.indexOf(VOICE_SHARE_TAG) >= 0) {
            Pattern p = Pattern.compile(VOICE_SHARE_PATTERN);
            Matcher m = p.matcher(text);
            if (m.find()) {
                mediaTuple = new KeyValuePair();
                mediaTuple.key = "audio/mp4";
                if (isValidUrl(m.group(1))) {
                    mediaTuple.value = rewriteToDownloadUrl(m.group(1));
                } else {
                    mediaTuple.value = m.group(1);
                }
            }

        } else if (text.indexOf(IMAGE_SHARE_TAG_ALT) >= 0) {
            Pattern p = Pattern.compile(IMAGE_SHARE_PATTERN_ALT);
            Matcher m = p.matcher(text);
            if (m.find()) {
                mediaTuple = new KeyValuePair();
                mediaTuple.key = MIME_JPEG;
                if (isValidUrl(m.group(1))) {
                    mediaTuple.value = rewriteToDownloadUrl(m.group(1));
                } else {
                    mediaTuple.value = m.group(1);
                }

            }
        } else if (text.indexOf(VOICE_SHARE_TAG_ALT) >= 0) {
            Pattern p = Pattern.compile(VOICE_SHARE_PATTERN_ALT);
            Matcher m = p.matcher(text);
            if (m.find()) {
                mediaTuple = new KeyValuePair();
                mediaTuple.key = "audio/mp4";
                if (isValidUrl(m.group(1))) {
                    mediaTuple.value = rewriteToDownloadUrl(m.group(1));
                } else {
                    mediaTuple.value = m.group(1);
                }

            }
        }

        return mediaTuple;

    }

    /**
     * Chooses one family by keyword (song, image, voice, "对你说") and tries that family's patterns
     * in order. The first pattern that matches settles the result: the filled PushMessage when its
     * link passes isValidUrl, otherwise null, and later patterns are not tried. The text and colon
     * fallbacks below run only when nothing has returned yet. Any exception yields null.
     */
    public static PushMessage parseWapPushMessage(String sender, String content) {

        AppLog.logDebug(TAG, "WappushUtil---->checkWapPushMsg");

        if (content == null) {
            return null;
        }

        // The untrimmed body is kept because the text-9 branch takes its indexes from it.
        String rawContent = content;
        content = content.trim();
        // One object serves every attempt. Fields are written only inside a matching branch, and
        // that branch always returns, so a failed pattern leaves nothing behind.
        PushMessage url = new PushMessage();
        
        try {
            if (content.indexOf("点了一首歌给你，快来听听吧") >= 0) {
                // Sender id is everything before the phrase, as long as it has no '('; the link
                // stops at the first full-width '（', so the reply hint is not captured.
                Pattern p = Pattern.compile("^([^\\(]+)对你说：我点了一首歌给你，快来听听吧([^（]+)(?:（可直接回复）){0,1}$");
                Matcher m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "爱音乐1");
                    MatchResult result = m.toMatchResult();
                    url.senderId = result.group(1).trim(); // user id
                    url.smsType = "music/love";

                    String link = result.group(2).trim(); // url

                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }
                }

                // The same as above without the "对你说：我" lead-in; tried only when the first song
                // pattern did not match.
                p = Pattern.compile("^([^\\(]+)点了一首歌给你，快来听听吧([^（]+)(?:（可直接回复）){0,1}$");
                m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "爱音乐2");
                    MatchResult result = m.toMatchResult();
                    url.senderId = result.group(1).trim(); // user id
                    url.smsType = "music/love";

                    String link = result.group(2).trim(); // url

                    if (isValidUrl(link)) {
                        url.url = link;

                        return url;

                    } else {
                        return null;
                    }

                }

                // The greedy (.+) takes the last parenthesised group before the phrase as the id
                // and everything in front of it as the nickname; the lead-in is optional.
                p = Pattern.compile("^(.+)(\\([^\\)]+\\))(?:对你说：我){0,1}点了一首歌给你，快来听听吧(.+)(?:（可直接回复）){0,1}$");
                m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "爱音乐3");
                    MatchResult result = m.toMatchResult();

                    // For "Nick(abc)点了一首歌给你，快来听听吧" followed by a link, the nickname is "Nick" and
                    // the id is "abc" after removeBrackets.
                    url.senderNickname = result.group(1).trim(); // sender name
                    url.senderId = removeBrackets(result.group(2).trim()); // user id
                    url.smsType = "music/love";
                    String link = result.group(3).trim(); // url

                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }
                }

            } else if (content.indexOf("给你发送了图片") >= 0) {
                // [^（【]+ ends the link at the full-width bracket of the reply hint or footer, and
                // the hint itself is optional.
                Pattern p = Pattern.compile("^(.+)(\\([^\\)]+\\))给你发送了图片：([^（【]+)(?:（可直接回复）){0,1}$");
                Matcher m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "图片1");
                    MatchResult result = m.toMatchResult();

                    // For "Nick(abc)给你发送了图片：" followed by a link, the nickname is "Nick", the id
                    // is "abc" and the type is image/jpeg.
                    url.senderNickname = result.group(1).trim(); // sender name
                    url.senderId = removeBrackets(result.group(2).trim()); // user id
                    url.smsType = MIME_JPEG;
                    String link = result.group(3).trim(); // url

                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }
                }
                
                // Tried when the body has no '(' before the phrase, so the whole prefix becomes
                // the id and no nickname is set.
                p = Pattern.compile("^([^\\(]+)给你发送了图片：([^（]+)(?:（可直接回复）){0,1}$");
                m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "图片2");
                    MatchResult result = m.toMatchResult();

                    url.senderId = result.group(1).trim(); // user id
                    url.smsType = MIME_JPEG;
                    String link = result.group(2).trim(); // url

                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }
                }

                // For bodies that end with the 【…】 footer. The first image pattern rejects these
                // because its link class excludes 【 and its tail allows only the reply hint.
                p = Pattern.compile("^(.+)(\\([^\\)]+\\))给你发送了图片：([^【]+)(?:【来自中国电信翼推送】){0,1}$");
                m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "图片3");
                    MatchResult result = m.toMatchResult();

                    url.senderNickname = result.group(1).trim(); // sender name
                    url.senderId = removeBrackets(result.group(2).trim()); // user id
                    url.smsType = MIME_JPEG;
                    String link = result.group(3).trim(); // url

                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }
                }
                
                // Footer form without a parenthesised id; the whole prefix is the id.
                p = Pattern.compile("^([^\\(]+)给你发送了图片：([^【]+)(?:【来自中国电信翼推送】){0,1}$");
                m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "图片4");
                    MatchResult result = m.toMatchResult();

                    url.senderId = result.group(1).trim(); // user id
                    url.smsType = MIME_JPEG;
                    String link = result.group(2).trim(); // url

                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }
                }

            } else if (content.indexOf("给你发送了语音") >= 0) {
                // Mirrors the image family but sets audio/3gpp; buildMessageRecord later gives
                // such attachments an .mp4 file name.
                Pattern p = Pattern.compile("^(.+)(\\([^\\)]+\\))给你发送了语音：([^（【]+)(?:（可直接回复）){0,1}$");
                Matcher m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "语音1");
                    MatchResult result = m.toMatchResult();

                    url.senderNickname = result.group(1).trim(); // sender name
                    url.senderId = removeBrackets(result.group(2).trim()); // user id
                    url.smsType = MIME_3GPP;
                    String link = result.group(3).trim(); // url

                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }
                }
                
                // Voice form whose sender part has no '('.
                p = Pattern.compile("^([^\\(]+)给你发送了语音：([^（]+)(?:（可直接回复）){0,1}$");
                m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "语音2");
                    MatchResult result = m.toMatchResult();

                    url.senderId = result.group(1).trim(); // user id
                    url.smsType = MIME_3GPP;
                    String link = result.group(2).trim(); // url

                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }
                }

                // Voice form ending with the 【…】 footer.
                p = Pattern.compile("^(.+)(\\([^\\)]+\\))给你发送了语音：([^【]+)(?:【来自中国电信翼推送】){0,1}$");
                m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "语音3");
                    MatchResult result = m.toMatchResult();

                    url.senderNickname = result.group(1).trim(); // sender name
                    url.senderId = removeBrackets(result.group(2).trim()); // user id
                    url.smsType = MIME_3GPP;
                    String link = result.group(3).trim(); // url

                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }
                }
                
                // Last voice pattern: footer form, with the whole prefix as the id.
                p = Pattern.compile("^([^\\(]+)给你发送了语音：([^【]+)(?:【来自中国电信翼推送】){0,1}$");
                m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "语音4");
                    MatchResult result = m.toMatchResult();

                    url.senderId = result.group(1).trim(); // user id
                    url.smsType = MIME_3GPP;
                    String link = result.group(2).trim(); // url

                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }
                }

            } else if (content.indexOf("对你说") >= 0) {

                Pattern p = Pattern.compile("^(.+)(\\([^\\)]+\\))对你说：(.+)http://([^（【]+)(?:（可直接回复）){0,1}$");
                Matcher m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "文字1");
                    MatchResult result = m.toMatchResult();
                    
                    url.senderNickname = result.group(1).trim(); // sender name
                    url.senderId = removeBrackets(result.group(2).trim()); // user id
                    url.content = result.group(3).trim();
                    // A 60-character text sets textOnly false and type txt/wappush; a 50-character
                    // text sets textOnly true and leaves smsType as it was.
                    if(url.content.length() > MAX_TEXT_LENGTH) {
                        url.textOnly = false;
                        url.smsType = MIME_WAPPUSH_TEXT;
                    } else {
                        url.textOnly = true;
                    }
                    String link = HTTP_PREFIX + result.group(4).trim(); // url
                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }

                }

                // Text form whose sender part has no '('; the whole prefix is the id.
                p = Pattern.compile("^([^\\(]+)对你说：(.+)http://([^（]+)(?:（可直接回复）){0,1}$");
                m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "文字2");
                    MatchResult result = m.toMatchResult();

                    url.senderId = result.group(1).trim(); // user id
                    url.content = result.group(2).trim();
                    if(url.content.length() > MAX_TEXT_LENGTH) {
                        url.textOnly = false;
                        url.smsType = MIME_WAPPUSH_TEXT;
                    } else {
                        url.textOnly = true;
                    }
                    String link = HTTP_PREFIX + result.group(3).trim(); // url
                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }
                }

                // The link sits inside a "(访问…查看更多消息)" wrapper and is captured whole, scheme
                // included, so no prefix is added.
                p = Pattern.compile("^(.+)(\\([^\\)]+\\))对你说：(.+)\\(访问(.+)查看更多消息\\)(?:【来自中国电信翼推送】){0,1}$");
                m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "文字3");
                    MatchResult result = m.toMatchResult();

                    url.senderNickname = result.group(1).trim(); // sender name
                    url.senderId = removeBrackets(result.group(2).trim()); // user id
                    url.content = result.group(3).trim();
                    // This wrapper always counts as plain text, whatever the length.
                    url.textOnly = true;
                    String link = result.group(4).trim();
                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }
                }

                // Same wrapper form with no parenthesised id.
                p = Pattern.compile("^([^\\(]+)对你说：(.+)\\(访问(.+)查看更多消息\\)(?:【来自中国电信翼推送】){0,1}$");
                m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "文字4");
                    MatchResult result = m.toMatchResult();

                    url.senderId = result.group(1).trim(); // user id
                    url.content = result.group(2).trim();
                    url.textOnly = true;
                    String link = result.group(3).trim();
                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }
                }

                // The "查看完整消息内容" wrapper sets type txt/wappush regardless of length and leaves
                // textOnly as it was.
                p = Pattern.compile("^(.+)(\\([^\\)]+\\))对你说：(.+)\\(访问(.+)查看完整消息内容\\)(?:【来自中国电信翼推送】){0,1}$");
                m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "文字5");
                    MatchResult result = m.toMatchResult();

                    url.senderNickname = result.group(1).trim(); // sender name
                    url.senderId = removeBrackets(result.group(2).trim()); // user id
                    url.content = result.group(3).trim();
                    url.smsType = MIME_WAPPUSH_TEXT;
                    String link = result.group(4).trim();
                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }
                }
                
                // Same full-content wrapper with no parenthesised id.
                p = Pattern.compile("^([^\\(]+)对你说：(.+)\\(访问(.+)查看完整消息内容\\)(?:【来自中国电信翼推送】){0,1}$");
                m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "文字6");
                    MatchResult result = m.toMatchResult();

                    url.senderId = result.group(1).trim(); // user id
                    url.content = result.group(2).trim();
                    url.smsType = MIME_WAPPUSH_TEXT;
                    String link = result.group(3).trim();
                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }
                }

                // Footer variant of text-1; the link class stops before 【.
                p = Pattern.compile("^(.+)(\\([^\\)]+\\))对你说：(.+)http://([^【]+)(?:【来自中国电信翼推送】){0,1}$");
                m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "文字7");
                    MatchResult result = m.toMatchResult();

                    url.senderNickname = result.group(1).trim(); // sender name
                    url.senderId = removeBrackets(result.group(2).trim()); // user id
                    url.content = result.group(3).trim();
                    
                    if(url.content.length() > MAX_TEXT_LENGTH) {
                        url.textOnly = false;
                        url.smsType = MIME_WAPPUSH_TEXT;
                    } else {
                        url.textOnly = true;
                    }
                    
                    String link = HTTP_PREFIX + result.group(4).trim(); // url
                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }
                }
                
                // Last pattern of the "对你说" family; the link is captured with (.+) rather than a
                // bracket-limited class.
                p = Pattern.compile("^([^\\(]+)对你说：(.+)http://(.+)(?:【来自中国电信翼推送】){0,1}$");
                m = p.matcher(content);

                if (m.find()) {
                    AppLog.logDebug(TAG, "文字8");
                    MatchResult result = m.toMatchResult();

                    url.senderId = result.group(1).trim(); // user id
                    url.content = result.group(2).trim();
                    if(url.content.length() > MAX_TEXT_LENGTH) {
                        url.textOnly = false;
                        url.smsType = MIME_WAPPUSH_TEXT;
                    } else {
                        url.textOnly = true;
                    }
                    
                    String link = HTTP_PREFIX + result.group(3).trim(); // url
                    if (isValidUrl(link)) {
                        url.url = link;
                        return url;

                    } else {
                        return null;
                    }
                }

            } else if (Util.isNotEmpty(WapPushUtil.parseWapPushPhone(sender))
                    && rawContent.indexOf("(") > 0 && rawContent.indexOf(")：") > 0) {
                
                AppLog.logDebug(TAG, "文字9");
                
                int leftSquareIndex = rawContent.indexOf("(");
                int rightSquareIndex = rawContent.indexOf(")：");
                // Stays -1 when the reply hint is missing; the range check below then fails and
                // control falls through to the colon patterns.
                int endIndex = rawContent.indexOf("（可直接回复）");
                
                // Always differs from the sender here, because parseWapPushPhone returned a value
                // for it, so a prefix was stripped.
                String realPhone = WapPushUtil.normalizePhoneNumber(sender);
                
                // For "Nick(x)：hello（可直接回复）" the indexes are 4, 6 and 13, giving the text "hello"
                // (from index 8) and the nickname "Nick".
                if(!sender.equals(realPhone) && leftSquareIndex > 0 && (leftSquareIndex + 1) < rightSquareIndex && (rightSquareIndex + 2) < endIndex) {
                    url.senderId = realPhone; 
                    url.content = rawContent.substring(rightSquareIndex + 2, endIndex).trim();
                    // Not trimmed, unlike the regex-derived nicknames.
                    url.senderNickname = rawContent.substring(0, leftSquareIndex);
                    url.directText = true;
                    return url;
                }
            }
             
              // Reached for any body that has not returned yet, including keyword bodies none of
              // whose patterns matched; it handles the bare "Nick(id)：text link" form.
              Pattern p = Pattern.compile("^(.+)(\\([^\\)]+\\))：(.+)http://([^（]+)(?:（可直接回复）){0,1}$");
              Matcher m = p.matcher(content);

              if (m.find()) {
                  AppLog.logDebug(TAG, "文字10");
                  MatchResult result = m.toMatchResult();
                  
                  url.senderNickname = result.group(1).trim(); // sender name
                  url.senderId = removeBrackets(result.group(2).trim()); // user id
                  url.content = result.group(3).trim();
                  
                  if(url.content.length() > MAX_TEXT_LENGTH) {
                      url.textOnly = false;
                      url.smsType = MIME_WAPPUSH_TEXT;
                  } else {
                      url.textOnly = true;
                  }
                  
                  String link = HTTP_PREFIX + result.group(4).trim(); // url
                  
                  if (isValidUrl(link)) {
                      url.url = link;
                      return url;
  
                  } else {
                      return null;
                  }
              }
              
              // Colon form without a parenthesised id; the whole prefix before the colon becomes
              // the id.
              p = Pattern.compile("^([^\\(]+)：(.+)http://([^（]+)(?:（可直接回复）){0,1}$");
              m = p.matcher(content);

              if (m.find()) {
                  AppLog.logDebug(TAG, "文字11");
                  MatchResult result = m.toMatchResult();

                  url.senderId = result.group(1).trim(); // user id
                  url.content = result.group(2).trim();
                  
                  if(url.content.length() > MAX_TEXT_LENGTH) {
                      url.textOnly = false;
                      url.smsType = MIME_WAPPUSH_TEXT;
                  } else {
                      url.textOnly = true;
                  }
                  
                  String link = HTTP_PREFIX + result.group(3).trim(); // url
                  if (isValidUrl(link)) {
                      url.url = link;
                      return url;

                  } else {
                      return null;
                  }
              }

            } catch (Exception e) {
                // Any failure during parsing makes the whole message count as unrecognised.
                AppLog.logErrorWithThrowable(TAG, e.toString(), e);
                return null;
            }
            
            // No pattern matched.
            return null;


    }

    private static boolean isValidUrl(String url) {
        try {
            Pattern p = Pattern.compile("^http://[\\.\\-\\w/]{1,}/[\\w|-]{1,}$");
            Matcher m = p.matcher(url);

            if (m.find()) {
                return true;

            } else {
                AppLog.logDebug(TAG, "url不合法");
                return false;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        
    }

    /**
     * Trims the value and drops its first and last characters, so "(abc)" becomes "abc". Input
     * shorter than two characters throws, and the method then returns null.
     */
    private static String removeBrackets(String userInfo) {
        try {
            String uidInfo = userInfo.trim();
            return uidInfo.substring(1, uidInfo.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }

    /**
     * Builds the stored record from a parsed push. directText pushes return straight after the
     * common fields are set. Other pushes get an attachment when they are image or voice, take
     * msgRecvId from the decoded link key, and are rejected with null when the key's CRC differs
     * from that of accountNo. Any exception, including an undecodable key or a null time, yields
     * null.
     */
    public static MessageEntry buildMessageRecord(String accountNo, int msgId, String wappush, String sender, String receiver,
            Long time, PushMessage url) {
        MessageEntry wp = new MessageEntry();

        try {

            String msgSequenceId = String.valueOf(msgId);

            // Only used for the debug log below; the nickname and id are appended even when null.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("wapPushFields=");
            stringBuilder.append("发送者昵称：")
                    .append(url.senderNickname)
                    .append("----").append("发送者ID：")
                    .append(url.senderId)
                    .append("----");
            if(url.content != null) {
                stringBuilder.append("内容：").append(url.content)
                .append("----");
            }
            
            if(url.smsType != null) {
                stringBuilder.append("短信类型：").append(url.smsType)
                .append("----");
            }
            
            stringBuilder.append("URL：")
                    .append(url.url);

            AppLog.logDebug(TAG, stringBuilder.toString());

            Message_History mr = new Message_History();
            mr.userId = accountNo;
            mr.type = ChatChannel.sms.getValue();
            mr.codeType = CodeType.I.getValue();
            // Destination number in order of preference: an explicit receiver, then a numeric
            // mobile sender id, then the sender with any service prefix stripped.
            if(Util.isNotEmpty(receiver)) {
                mr.destNo = receiver;
            } else if(Util.isNumeric(url.senderId) && CommonUtil.isMobile(url.senderId)){
                mr.destNo = url.senderId;
            } else {
                mr.destNo = normalizePhoneNumber(sender);
            }

            mr.destId = url.senderId;
            mr.destName = url.senderNickname;

            // A timestamp of zero or below is replaced by the current time.
            if(time > 0) {
                mr.createdTime = new Date(time);
            } else {
                mr.createdTime = new Date();
            }
            
            mr.sequenceId = msgSequenceId;

            mr.direction = WappushDirection.wappush_recv.getValue();

            // Direct text has no link to decode, so msgRecvId is the caller's message id and no
            // CRC check is made.
            if (url.directText) {
                mr.content = url.content;
                mr.msgRecvId = msgSequenceId;
                
                wp.history = mr;
                return wp;
            }

            // Image and voice pushes get a download attachment with a random file name and a fixed
            // placeholder body; every other type stores the parsed text.
            if (WapPushUtil.MIME_JPEG.equals(url.smsType)) {

                mr.attachment = new FileTransferRecord();

                mr.attachment.fileName = CallIdGenerator.randomUuidCompact() + WapPushUtil.JPG_EXTENSION;
                mr.attachment.msgRecvId = msgSequenceId;

                mr.attachment.httpType = TransferDirection.DOWNLOAD.getCode();
                mr.attachment.fileUrl = url.url;
                mr.attachment.mimeType = url.smsType;
                
                mr.content = "图片";
            } else if (WapPushUtil.MIME_3GPP.equals(url.smsType)) {

                mr.attachment = new FileTransferRecord();
                // Voice pushes typed audio/3gpp still get an .mp4 file name, as in
                // createDownloadTask.
                mr.attachment.fileName = CallIdGenerator.randomUuidCompact() + WapPushUtil.MP4_EXTENSION;
                mr.attachment.msgRecvId = msgSequenceId;

                mr.attachment.httpType = TransferDirection.DOWNLOAD.getCode();
                mr.attachment.fileUrl = url.url;
                mr.attachment.mimeType = url.smsType;
                
                mr.content = "语音消息";
                
            } else {
                mr.content = url.content;
            }

            // Raw push body and sender go on the entry, separate from the parsed history row.
            wp.body = wappush;
            wp.title = sender;
            // When the key cannot be decoded this is null, and reading range.start below throws
            // into the catch, so the method returns null.
            Range range = WapPushUtil.parseMessageKey(url.url);
            if (mr.attachment != null) {
                // Replaces the raw link set above with its download form.
                mr.attachment.fileUrl = rewriteToDownloadUrl(url.url);
            }
            
            // The message id decoded from the link becomes the receive id, overriding msgId for
            // every non-direct push.
            mr.msgRecvId = String.valueOf(range.start);
            wp.history = mr;

            int crc = CommonUtil.getCRC(accountNo);
            AppLog.logDebug(TAG, "cur account:" + accountNo);
            AppLog.logDebug(TAG, "curAccountCrc:" + crc);

            // The second decoded integer must equal the CRC of the logged-in account number; any
            // other value means the push was meant for another number.
            if (range.end != crc) {
                AppLog.logDebug(TAG, "接听号码非本机登录用户");
                return null;
            }

            // Short text pushes never keep an attachment.
            if (url.textOnly) {
                wp.history.attachment = null;
            }

            return wp;

        } catch (Exception e) {
        }
        
        // Reached only through the empty catch.
        return null;

    }

    /**
     * Base64-decodes the link's last path segment and reads two little-endian ints from it: offset
     * 0 goes to start, offset 4 to end. It returns null when the URL is null or the decoded length
     * is not 8.
     */
    private static Range parseMessageKey(String url) {

        // the last path segment decodes to 8 bytes: message id, then callee number CRC
        if (url == null)
            return null;

        // With no '/', index is -1 and the whole string is decoded.
        int index = url.lastIndexOf('/');
        String enCodeString = url.substring(index + 1, url.length()) + "~"; // extra
                                                                            // hack
        AppLog.logDebug(TAG, "decodeString:" + enCodeString);

        // The "~" appended above becomes part of the input to the decoder.
        byte[] decodeBytes = Base64Decoder.decode(enCodeString.getBytes());

        // Any decoded length other than 8 bytes rejects the key.
        if (decodeBytes.length != 8) {
            AppLog.logDebug(TAG, "不是8位");
            return null;
        }

        Range range = new Range();
        Crc32 crcUtil = new Crc32();
        crcUtil.initTable();

        range.start = Crc32.readIntLittleEndian(decodeBytes, 0);
        AppLog.logDebug(TAG, "消息ID：" + range.start);

        range.end = Crc32.readIntLittleEndian(decodeBytes, 4);
        AppLog.logDebug(TAG, "被叫号码：" + range.end);

        return range;

    }

    
    /**
     * 改写为下载形式的链接：在主机名后插入 "d/"。
     * @param url 原链接
     * @return 下载链接
     */
    private static String rewriteToDownloadUrl(final String url) {
        try {
            int endIndex = url.substring(7).indexOf('/') + 7;
            return url.substring(0, endIndex + 1) + "d/" + url.substring(endIndex + 1, url.length());
        } catch (Exception e) {
            return null;
        }
    }
}
