// Stand-in server for the school app (002): the CMDs of the start and the shell. Version and
// splash, login and session, password, the user's own record and profile, the function menu and
// its limits, tokens, server time, the time line of messages, the push switch, and feedback; ads,
// the temporary-user message, sharing, points, system messages, the telecom card check and the
// device report; and the jobs of the register and forgotten-password pages (SchoolServer serves them).
package server.school;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class ShellCmds {
    private ShellCmds() {
    }

    static void register(Cmds cmds) {
        cmds.open(10004, ShellCmds::version);
        cmds.open(10301, ShellCmds::splash);
        cmds.open(10001, ShellCmds::login);
        cmds.open(10016, ShellCmds::login);
        cmds.open(10002, ShellCmds::heartbeat);
        cmds.on(10003, ShellCmds::exit);
        cmds.on(10010, ShellCmds::changePassword);
        cmds.open(20016, ShellCmds::forgetPassword);
        cmds.on(20006, ShellCmds::userInfo);
        cmds.on(20007, ShellCmds::profile);
        cmds.on(20011, ShellCmds::saveProfile);
        cmds.on(10401, ShellCmds::menu);
        cmds.on(10402, ShellCmds::chooseApps);
        cmds.on(10403, ShellCmds::resetApps);
        cmds.on(10022, ShellCmds::functionLimits);
        cmds.on(10108, c -> token(c, "RequestToken"));
        cmds.on(10109, c -> token(c, "Token"));
        cmds.on(60201, ShellCmds::inlineToken);
        cmds.on(10005, c -> with(Call.ok(), "Time", Call.now()));
        cmds.on(21001, ShellCmds::timeLine);
        cmds.on(21002, ShellCmds::unreadCounts);
        cmds.on(21004, ShellCmds::markRead);
        cmds.open(21005, ShellCmds::newest);
        cmds.open(21006, ShellCmds::markRead);
        cmds.on(20801, ShellCmds::feedback);
        cmds.on(21007, ShellCmds::pushFlag);
        cmds.on(10023, ShellCmds::ads);
        cmds.on(10024, ShellCmds::temporaryUserMsg);
        cmds.on(20806, ShellCmds::shareContent);
        cmds.on(110101, ShellCmds::share);
        cmds.on(20022, ShellCmds::integral);
        cmds.on(60202, c -> with(Call.ok(), "Caller", or(c.user().get("Mobile"), "")));
        cmds.on(60102, ShellCmds::systemMessages);
        cmds.open(60204, ShellCmds::accountByToken);
        cmds.open(10013, ShellCmds::isTelecom);
        cmds.on(10020, ShellCmds::sendTelecomCode);
        cmds.on(10021, ShellCmds::checkTelecomCode);
        cmds.open(10008, ShellCmds::deviceInfo);
    }

    private static Map<String, Object> with(Map<String, Object> m, String key, Object value) {
        m.put(key, value);
        return m;
    }

    /** A URL of the seed: kept when absolute, else taken relative to this server. */
    static String url(Call c, Object u) {
        String s = u == null ? "" : String.valueOf(u);
        return s.isEmpty() || s.startsWith("http") ? s : c.baseUrl + s;
    }

    // ---- version, splash --------------------------------------------------------------------

    private static Map<String, Object> version(Call c) {
        Map<String, Object> v = c.store.setting("Version");
        Map<String, Object> m = Call.ok();
        // The server's start may announce a newer version (-Dschool.version=N or SCHOOL_VERSION=N).
        String announced = System.getProperty("school.version", System.getenv("SCHOOL_VERSION"));
        m.put("Ver", announced == null ? v.get("Ver") : Long.parseLong(announced));
        m.put("ClientDownloadUrl", url(c, v.get("ClientDownloadUrl")));
        m.put("PlatformUrl", c.baseUrl);
        m.put("MinVersionCode", v.get("MinVersionCode"));
        m.put("UpdateContent", v.get("UpdateContent"));
        return m;
    }

    private static Map<String, Object> splash(Call c) {
        Map<String, Object> s = c.store.setting("Splash");
        Map<String, Object> m = Call.ok();
        m.put("IsEnabled", Boolean.TRUE.equals(s.get("IsEnabled")));
        m.put("TransitionImage", url(c, s.get("TransitionImage")));
        m.put("LoginBackGroundImage", url(c, s.get("LoginBackGroundImage")));
        return m;
    }

    // ---- login, session, password -----------------------------------------------------------

    /** The password as stored, or as the platforms that send it hashed send it (MD5, upper case). */
    private static boolean passwordMatches(Map<String, Object> user, String sent) throws Exception {
        String stored = String.valueOf(user.get("Password"));
        return stored.equals(sent) || md5(stored).equalsIgnoreCase(sent);
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private static Map<String, Object> login(Call c) throws Exception {
        String account = c.str("Account").trim();
        Map<String, Object> user = account.isEmpty() ? null : c.store.find("Users", "Account", account);
        if (user == null && !account.isEmpty()) user = c.store.find("Users", "Mobile", account);
        if (user == null || !passwordMatches(user, c.str("Password"))) {
            return with(Call.success(false), "Msg", "账号或密码错误");
        }
        c.newSessionId = c.server.openSession(Store.num(user.get("UserId")));
        Map<String, Object> p = c.store.setting("Platform");
        Map<String, Object> m = Call.success(true);
        m.put("SessionId", c.newSessionId);
        m.put("Token", UUID.randomUUID().toString().replace("-", ""));
        m.put("PlatformKey", p.get("PlatformKey"));
        m.put("CheckFunctionCanUsed", Boolean.TRUE.equals(p.get("CheckFunctionCanUsed")));
        // A user whose telecom card is to be checked gets its code texted with the login.
        boolean check = Boolean.TRUE.equals(user.get("NeedValidateCode")) && !Boolean.TRUE.equals(user.get("IsTelecom"));
        if (check) textTelecomCode(c, user);
        m.put("NeedValidateCode", check);
        m.put("IsShowAd", Boolean.TRUE.equals(p.get("IsShowAd")));
        m.put("HasPhotoActivity", Boolean.TRUE.equals(p.get("HasPhotoActivity")));
        m.put("PlatformId", p.get("PlatformId"));
        return m;
    }

    private static Map<String, Object> heartbeat(Call c) {
        if (c.sessionUser != null || c.server.hasSession(c.str("SessionId"))) return Call.ok();
        throw new Call.NoSession();
    }

    private static Map<String, Object> exit(Call c) {
        c.server.closeSession(c.sessionId);
        return Call.ok();
    }

    private static Map<String, Object> changePassword(Call c) throws Exception {
        Map<String, Object> user = c.user();
        if (!passwordMatches(user, c.str("OldPassword")) || !c.has("NewPassword")) return Call.success(false);
        user.put("Password", c.str("NewPassword"));
        return Call.success(true);
    }

    private static Map<String, Object> forgetPassword(Call c) {
        Map<String, Object> user = c.has("Mobile") ? c.store.find("Users", "Mobile", c.str("Mobile")) : null;
        Map<String, Object> m = Call.ok();
        m.put("ContactPhone", c.store.setting("Platform").get("ContactPhone"));
        if (user == null) {
            m.put("Result", 0);
            m.put("Content", "该手机号码未登记");
        } else {
            c.store.insert("PasswordRequests", "RequestId", with(with(new LinkedHashMap<>(),
                    "UserId", user.get("UserId")), "AddTime", Call.now()));
            m.put("Result", 1);
            m.put("Content", "密码将以短信发送到 " + c.str("Mobile"));
        }
        return m;
    }

    // ---- the register and forgotten-password pages (their form is posted) ---------------

    /** A new account for a phone not yet known: a temporary one, until the school makes it formal. */
    static Map<String, Object> register(Call c) {
        String mobile = c.str("Mobile").trim();
        if (!mobile.matches("1\\d{10}")) return with(Call.success(false), "Msg", "请输入正确的手机号码");
        if (c.str("Name").isBlank() || c.str("Password").length() < 6) {
            return with(Call.success(false), "Msg", "请填写姓名和至少6位的密码");
        }
        if (c.store.find("Users", "Account", mobile) != null || c.store.find("Users", "Mobile", mobile) != null) {
            return with(Call.success(false), "Msg", "该手机号码已注册");
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("Account", mobile);
        user.put("Password", c.str("Password"));
        user.put("Name", c.str("Name").trim());
        user.put("UserType", 60);
        user.put("Mobile", mobile);
        user.put("IsTemporary", true);
        c.store.insert("Users", "UserId", user);
        return with(with(Call.success(true), "Account", mobile), "Password", user.get("Password"));
    }

    /** A new password for the account of the phone, texted to it (printed, as the check codes are). */
    static Map<String, Object> newPassword(Call c) {
        Map<String, Object> user = c.has("Mobile") ? c.store.find("Users", "Mobile", c.str("Mobile").trim()) : null;
        if (user == null) return with(Call.success(false), "Msg", "该手机号码未登记");
        user.put("Password", String.format("%06d", new Random().nextInt(1000000)));
        System.out.println("new password for " + user.get("Mobile") + ": " + user.get("Password"));
        return with(with(Call.success(true), "Account", user.get("Account")), "Msg", "新密码已发送到 " + user.get("Mobile"));
    }

    // ---- the user's record and profile ------------------------------------------------------

    private static Map<String, Object> classItem(Call c, Object classId, long userId) {
        Map<String, Object> cl = c.store.find("Classes", "ClassId", classId);
        if (cl == null) return null;
        Map<String, Object> school = c.store.find("Schools", "SchoolId", cl.get("SchoolId"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("SchoolId", cl.get("SchoolId"));
        m.put("SchoolName", school == null ? "" : school.get("SchoolName"));
        m.put("ClassId", cl.get("ClassId"));
        m.put("Name", cl.get("Name"));
        m.put("IsClassHeader", Store.num(cl.get("HeaderId")) == userId);
        m.put("SchoolType", school == null ? "" : school.get("SchoolType"));
        return m;
    }

    private static Map<String, Object> userInfo(Call c) {
        Map<String, Object> user = c.user();
        long userId = Store.num(user.get("UserId"));
        List<Object> classIds = new ArrayList<>(Store.list(user.get("ClassIds")));
        List<Map<String, Object>> children = new ArrayList<>();
        for (Object childId : Store.list(user.get("ChildIds"))) {
            Map<String, Object> child = c.store.find("Users", "UserId", childId);
            if (child == null) continue;
            Object classId = Store.list(child.get("ClassIds")).isEmpty() ? 0 : Store.list(child.get("ClassIds")).get(0);
            Map<String, Object> cl = c.store.find("Classes", "ClassId", classId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("UserId", child.get("UserId"));
            m.put("Name", child.get("Name"));
            m.put("ClassId", classId);
            m.put("ClassName", cl == null ? "" : cl.get("Name"));
            m.put("ImageUrl", url(c, child.get("UserFace")));
            children.add(m);
            if (!classIds.contains(classId)) classIds.add(classId);
        }
        List<Map<String, Object>> classes = new ArrayList<>();
        for (Object classId : classIds) {
            Map<String, Object> item = classItem(c, classId, userId);
            if (item != null) classes.add(item);
        }
        List<Map<String, Object>> courses = new ArrayList<>();
        List<Object> taughtHere = new ArrayList<>(Store.list(user.get("Courses")));
        if (user.get("Courses") == null) { // a parent's or student's: the courses taught in its classes
            for (Map<String, Object> teacher : c.store.table("Users")) {
                for (Object o : Store.list(teacher.get("Courses"))) {
                    Map<?, ?> taught = (Map<?, ?>) o;
                    boolean here = Store.list(taught.get("ClassIds")).stream().anyMatch(id -> classIds.stream().anyMatch(my -> Store.same(my, id)));
                    boolean listed = taughtHere.stream().anyMatch(x -> Store.same(((Map<?, ?>) x).get("CourseId"), taught.get("CourseId")));
                    if (here && !listed) taughtHere.add(with(with(new LinkedHashMap<>(), "CourseId", taught.get("CourseId")), "ClassIds", classIds));
                }
            }
        }
        for (Object o : taughtHere) {
            @SuppressWarnings("unchecked")
            Map<String, Object> taught = (Map<String, Object>) o;
            Map<String, Object> course = c.store.find("Courses", "CourseId", taught.get("CourseId"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("CourseId", taught.get("CourseId"));
            m.put("Name", course == null ? "" : course.get("Name"));
            StringBuilder ids = new StringBuilder();
            for (Object id : Store.list(taught.get("ClassIds"))) ids.append(ids.length() == 0 ? "" : ",").append(id);
            m.put("ClassIds", ids.toString());
            courses.add(m);
        }
        Map<String, Object> powers = new LinkedHashMap<>();
        for (String p : new String[] {"SmsSign", "EditMobile", "SchoolNotice"}) {
            powers.put(p, Store.list(user.get("Powers")).contains(p));
        }
        Map<String, Object> m = Call.ok();
        m.put("UserId", userId);
        m.put("Name", user.get("Name"));
        m.put("UserFace", url(c, user.get("UserFace")));
        m.put("Mobiles", or(user.get("Mobiles"), or(user.get("Mobile"), "")));
        m.put("Sign", user.get("Sign") == null ? "" : user.get("Sign"));
        m.put("UserTitle", user.get("UserTitle") == null ? "" : user.get("UserTitle"));
        m.put("UserType", user.get("UserType"));
        m.put("IsAcceptPushMsg", !Boolean.FALSE.equals(user.get("IsAcceptPushMsg")));
        m.put("Children", children);
        m.put("ClassList", classes);
        m.put("CourseList", courses);
        m.put("Powers", powers);
        return m;
    }

    private static Map<String, Object> profile(Call c) {
        Map<String, Object> user = c.lng("UserId") == 0 ? c.user() : c.store.find("Users", "UserId", c.lng("UserId"));
        if (user == null) return Call.refused("没有这个用户");
        Map<String, Object> m = Call.ok();
        m.putAll(Call.pick(user, "UserId", "Name", "Career", "Birthday", "ComeFrom", "University", "Memo",
                "Mobile", "Email"));
        m.put("Mobile", or(user.get("Mobiles"), or(user.get("Mobile"), "")));
        m.put("ImageUrl", url(c, user.get("UserFace")));
        m.put("FileInfo", user.get("FileInfo") == null ? "" : user.get("FileInfo"));
        m.put("Sex", Store.num(user.get("Sex")) == Long.MIN_VALUE ? 0 : Store.num(user.get("Sex")));
        return m;
    }

    private static Map<String, Object> saveProfile(Call c) throws Exception {
        Map<String, Object> user = c.user();
        for (String k : new String[] {"Email", "Birthday", "Sign"}) if (c.has(k)) user.put(k, c.str(k));
        if (c.has("Sex")) user.put("Sex", c.lng("Sex"));
        if (c.has("Telephone")) {
            StringBuilder phones = new StringBuilder();
            for (String p : c.str("Telephone").split(",")) {
                if (!p.isBlank() && !"null".equals(p.trim())) phones.append(phones.length() == 0 ? "" : ",").append(p.trim());
            }
            user.put("Mobiles", phones.toString());
        }
        List<String> urls = c.saveFiles();
        if (!urls.isEmpty()) user.put("UserFace", urls.get(0));
        return Call.success(true);
    }

    // ---- the function menu and its limits ---------------------------------------------------

    /**
     * The functions the user's type has, whatever he switched on or off (10402): the client keeps his
     * switches itself and keeps its list while this answer stays the same, so a switched-off function
     * stays in its settings to be switched on again. IsDesktop is the default 10403 goes back to.
     */
    private static Map<String, Object> menu(Call c) {
        Map<String, Object> user = c.user();
        List<Map<String, Object>> apps = new ArrayList<>();
        for (Map<String, Object> app : c.store.table("Apps")) {
            List<Object> types = Store.list(app.get("UserTypes"));
            if (!types.isEmpty() && !types.contains(user.get("UserType"))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("AppId", app.get("AppId"));
            m.put("AppName", app.get("AppName"));
            m.put("AppIcon", or(app.get("AppIcon"), ""));
            m.put("CompPKG", app.get("CompPKG"));
            m.put("CompCLS", Store.num(app.get("AppType")) == 2 ? url(c, app.get("CompCLS")) : or(app.get("CompCLS"), ""));
            m.put("DownloadUrl", url(c, app.get("DownloadUrl")));
            m.put("Remark", or(app.get("Remark"), ""));
            m.put("SourcePlatform", or(app.get("SourcePlatform"), 1));
            m.put("AppType", or(app.get("AppType"), 0));
            m.put("IsDesktop", !Boolean.FALSE.equals(app.get("IsDesktop")));
            m.put("Enabled", !Boolean.FALSE.equals(app.get("Enabled")));
            m.put("ScreenIndex", or(app.get("ScreenIndex"), 2));
            m.put("PayState", or(app.get("PayState"), -1));
            m.put("PayPage", url(c, app.get("PayPage")));
            m.put("ExtraIcon", or(app.get("ExtraIcon"), ""));
            m.put("Description", or(app.get("Description"), ""));
            m.put("Version", or(app.get("Version"), 0));
            m.put("OtherParams", or(app.get("OtherParams"), ""));
            apps.add(m);
        }
        // The panel groups its items by screen, so they come ordered by it.
        apps.sort(Comparator.comparingLong(a -> Store.num(a.get("ScreenIndex"))));
        return with(Call.ok(), "List", apps);
    }

    private static Object or(Object value, Object otherwise) {
        return value == null ? otherwise : value;
    }

    private static Map<String, Object> chooseApps(Call c) {
        long userId = c.userId();
        for (String appId : c.str("AppIds").split(",")) {
            if (appId.isBlank()) continue;
            c.store.table("AppChoices").removeIf(ch -> Store.num(ch.get("UserId")) == userId
                    && Store.same(ch.get("AppId"), appId.trim()));
            Map<String, Object> ch = new LinkedHashMap<>();
            ch.put("UserId", userId);
            ch.put("AppId", appId.trim());
            ch.put("Status", c.lng("Status"));
            c.store.table("AppChoices").add(ch);
        }
        return Call.success(true);
    }

    private static Map<String, Object> resetApps(Call c) {
        long userId = c.userId();
        c.store.table("AppChoices").removeIf(ch -> Store.num(ch.get("UserId")) == userId);
        return Call.success(true);
    }

    private static Map<String, Object> functionLimits(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> l : c.store.table("FunctionLimits")) list.add(Call.pick(l, "Key", "IsLimit", "IsAlert", "Msg"));
        return with(Call.ok(), "List", list);
    }

    // ---- tokens -----------------------------------------------------------------------------

    private static Map<String, Object> token(Call c, String replyKey) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("Token", UUID.randomUUID().toString().replace("-", ""));
        t.put("Kind", replyKey);
        t.put("AppKey", c.str("AppKey"));
        t.put("UserId", c.userId());
        t.put("CUserId", c.lng("CUserId"));
        t.put("AddTime", Call.now());
        c.store.table("Tokens").add(t);
        return with(Call.ok(), replyKey, t.get("Token"));
    }

    private static Map<String, Object> inlineToken(Call c) throws Exception {
        Map<String, Object> user = c.user();
        if (!Store.same(user.get("Account"), c.str("Account")) || !passwordMatches(user, c.str("Password"))) {
            return Call.refused("账号或密码错误");
        }
        return token(c, "Token");
    }

    // ---- the time line of messages ----------------------------------------------------------

    /** The time line messages the user receives (UserIds empty: all users), newest first. */
    private static List<Map<String, Object>> messagesOf(Call c, long userId, String keys, long departmentId) {
        List<String> wanted = new ArrayList<>();
        for (String k : keys.split(",")) if (!k.isBlank()) wanted.add(k.trim());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> msg : c.store.table("TimeLine")) {
            List<Object> to = Store.list(msg.get("UserIds"));
            if (!to.isEmpty() && to.stream().noneMatch(id -> Store.num(id) == userId)) continue;
            if (!wanted.isEmpty() && !wanted.contains(String.valueOf(msg.get("MsgKey")))) continue;
            long dept = Store.num(msg.get("DepartmentId"));
            if (departmentId != 0 && dept > 0 && dept != departmentId) continue;
            out.add(msg);
        }
        out.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("AddTime")))
                .thenComparingLong(m -> Store.num(m.get("MessageId"))).reversed());
        return out;
    }

    private static boolean isRead(Map<String, Object> msg, long userId) {
        return Store.list(msg.get("ReadBy")).stream().anyMatch(id -> Store.num(id) == userId);
    }

    private static Map<String, Object> timeLine(Call c) {
        long userId = c.userId();
        List<Map<String, Object>> items = new ArrayList<>();
        String search = c.str("Search").trim();
        for (Map<String, Object> msg : messagesOf(c, userId, c.str("MsgKey"), c.lng("DepartmentId"))) {
            if (!search.isEmpty() && !String.valueOf(msg.get("Title")).contains(search)
                    && !String.valueOf(msg.get("Content")).contains(search)
                    && !String.valueOf(msg.get("AdderName")).contains(search)) continue;
            Map<String, Object> m = Call.pick(msg, "MessageId", "MsgKey", "RelationId", "Title", "Content",
                    "AddTime", "AdderId", "AdderName", "DepartmentId", "StudentId", "GroupKey", "WebUrl");
            m.put("IsNew", !isRead(msg, userId));
            items.add(m);
        }
        return c.page(items);
    }

    private static Map<String, Object> unreadCounts(Call c) {
        long userId = c.userId();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> msg : messagesOf(c, userId, "", c.lng("DepartmentId"))) {
            if (!isRead(msg, userId)) counts.merge(String.valueOf(msg.get("MsgKey")), 1, Integer::sum);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        counts.forEach((k, n) -> list.add(with(with(new LinkedHashMap<>(), "MsgKey", k), "Count", n)));
        return with(Call.ok(), "List", list);
    }

    /** Marks read the message MessageId, or (MessageId 0) all of the user's messages of MsgKey. */
    private static Map<String, Object> markRead(Call c) {
        long userId = c.userId();
        long messageId = c.lng("MessageId");
        List<Map<String, Object>> msgs = messageId != 0
                ? c.store.select("TimeLine", m -> Store.num(m.get("MessageId")) == messageId)
                : messagesOf(c, userId, c.str("MsgKey"), 0);
        for (Map<String, Object> msg : msgs) {
            if (isRead(msg, userId)) continue;
            List<Object> readBy = new ArrayList<>(Store.list(msg.get("ReadBy")));
            readBy.add(userId);
            msg.put("ReadBy", readBy);
        }
        return Call.success(!msgs.isEmpty() || messageId == 0);
    }

    private static Map<String, Object> newest(Call c) {
        long userId = c.userId();
        List<Map<String, Object>> unread = new ArrayList<>();
        for (Map<String, Object> msg : messagesOf(c, userId, c.str("MsgKey"), c.lng("DepartmentId"))) {
            if (!isRead(msg, userId)) unread.add(msg);
        }
        Map<String, Object> m = Call.ok();
        m.put("IsShow", !unread.isEmpty());
        m.put("Title", unread.isEmpty() ? "" : unread.get(0).get("Title"));
        m.put("Content", unread.isEmpty() ? "" : unread.get(0).get("Content"));
        m.put("Count", unread.size());
        return m;
    }

    /** Push on or off for the user (read back as IsAcceptPushMsg by 20006). */
    private static Map<String, Object> pushFlag(Call c) {
        c.user().put("IsAcceptPushMsg", c.bool("Flag"));
        return Call.success(true);
    }

    // ---- feedback ---------------------------------------------------------------------------

    private static Map<String, Object> feedback(Call c) {
        if (c.str("Content").isBlank()) return Call.success(false);
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("UserId", c.userId());
        f.put("Content", c.str("Content"));
        f.put("AddTime", Call.now());
        c.store.insert("Feedbacks", "FeedbackId", f);
        return Call.success(true);
    }

    // ---- ads, the temporary user, sharing, points ---------------------------------------------

    private static Map<String, Object> ads(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> ad : c.store.table("Ads")) {
            Map<String, Object> m = Call.pick(ad, "Name", "Description", "ClickUrl", "AppKey");
            m.put("AdImageUrl", url(c, ad.get("AdImageUrl")));
            list.add(m);
        }
        return with(Call.ok(), "AdImageList", list);
    }

    /** The notice a temporary account gets once a day after logging in (IsTemporary in its record). */
    private static Map<String, Object> temporaryUserMsg(Call c) {
        Map<String, Object> t = c.store.setting("TemporaryUser");
        Map<String, Object> m = Call.ok();
        m.put("IsAlert", Boolean.TRUE.equals(c.user().get("IsTemporary")));
        m.put("Msg", or(t.get("Msg"), ""));
        // The app shows the page ShowUrl when one is sent, else the text Msg.
        if (!url(c, t.get("ShowUrl")).isEmpty()) m.put("ShowUrl", url(c, t.get("ShowUrl")));
        return m;
    }

    private static Map<String, Object> shareContent(Call c) {
        Map<String, Object> s = c.store.setting("Share");
        Map<String, Object> m = Call.ok();
        m.put("Message", or(s.get("Message"), ""));
        m.put("TargetUrl", url(c, s.get("TargetUrl")));
        m.put("ImageUrl", url(c, s.get("ImageUrl")));
        return m;
    }

    /** A share started from a web page: kept with the device and the page's own id. */
    private static Map<String, Object> share(Call c) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("UserId", c.userId());
        s.put("IMEI", c.str("IMEI"));
        s.put("DefinitionNo", c.str("DefinitionNo"));
        s.put("AddTime", Call.now());
        c.store.table("AppShares").add(s);
        return Call.success(true);
    }

    /** The user's points (Integration in its record) and rank among the users of its type. */
    private static Map<String, Object> integral(Call c) {
        Map<String, Object> user = c.has("UserId") ? c.store.find("Users", "UserId", c.lng("UserId")) : c.user();
        if (user == null) return Call.refused("没有这个用户");
        long points = Math.max(0, Store.num(or(user.get("Integration"), 0)));
        List<Map<String, Object>> peers = c.store.select("Users", u -> Store.same(u.get("UserType"), user.get("UserType")));
        Map<String, Object> i = c.store.setting("Integral");
        Map<String, Object> m = Call.ok();
        m.put("Integration", points);
        m.put("Order", 1 + peers.stream().filter(u -> Math.max(0, Store.num(or(u.get("Integration"), 0))) > points).count());
        m.put("Count", peers.size());
        m.put("UriAddress", url(c, i.get("UriAddress")));
        m.put("AppKey", or(i.get("AppKey"), ""));
        return m;
    }

    /** The system messages (SystemMessages) after the last id the client has seen. */
    private static Map<String, Object> systemMessages(Call c) {
        long last = c.lng("id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> msg : c.store.table("SystemMessages")) {
            if (Store.num(msg.get("id")) > last) list.add(Call.pick(msg, "id", "CompPKG", "URL", "Message"));
        }
        list.sort(Comparator.comparingLong(m -> Store.num(m.get("id"))));
        return with(with(Call.ok(), "Count", list.size()), "List", list);
    }

    /** The account a token of 10108/10109/60201 was given to, for another app's login with it. */
    private static Map<String, Object> accountByToken(Call c) {
        Map<String, Object> t = c.has("Token") ? c.store.find("Tokens", "Token", c.str("Token")) : null;
        Map<String, Object> user = t == null ? null : c.store.find("Users", "UserId", t.get("UserId"));
        if (user == null) return Call.refused("无效的令牌");
        Map<String, Object> p = c.store.setting("Platform");
        Map<String, Object> m = Call.ok();
        m.put("Account", user.get("Account"));
        m.put("Password", user.get("Password"));
        m.put("PlatformId", p.get("PlatformId"));
        m.put("PlatformKey", p.get("PlatformKey"));
        return m;
    }

    // ---- the telecom card check -------------------------------------------------------------

    /** Whether the account's phone was checked as a telecom card (by 10020/10021). */
    private static Map<String, Object> isTelecom(Call c) {
        Map<String, Object> user = c.store.find("Users", "Account", c.str("Account").trim());
        return Call.success(user != null && Boolean.TRUE.equals(user.get("IsTelecom")));
    }

    private static Map<String, Object> sendTelecomCode(Call c) {
        Map<String, Object> user = c.user();
        String mobile = String.valueOf(or(user.get("Mobile"), ""));
        if (mobile.isEmpty()) return with(Call.success(false), "Msg", "没有登记手机号码");
        textTelecomCode(c, user);
        return with(Call.success(true), "Msg", "校验码已发送到 " + mobile);
    }

    /** A check code for the user's phone (the one not yet used, else a new one); kept in TelecomCodes and printed, as if texted. */
    private static void textTelecomCode(Call c, Map<String, Object> user) {
        String mobile = String.valueOf(or(user.get("Mobile"), ""));
        long userId = Store.num(user.get("UserId"));
        Map<String, Object> t = c.store.find("TelecomCodes", "UserId", userId);
        if (t == null) {
            c.store.table("TelecomCodes").add(t = new LinkedHashMap<>());
            t.put("UserId", userId);
            t.put("Code", String.format("%06d", new Random().nextInt(1000000)));
        }
        t.put("AddTime", Call.now());
        System.out.println("check code for " + mobile + ": " + t.get("Code"));
    }

    private static Map<String, Object> checkTelecomCode(Call c) {
        Map<String, Object> user = c.user();
        long userId = Store.num(user.get("UserId"));
        Map<String, Object> t = c.store.find("TelecomCodes", "UserId", userId);
        if (t == null || !Store.same(t.get("Code"), c.str("Code").trim())) {
            return with(Call.success(false), "Msg", "校验码错误");
        }
        c.store.table("TelecomCodes").remove(t);
        user.put("IsTelecom", true);
        return with(Call.success(true), "Msg", "校验成功");
    }

    // ---- the device report ------------------------------------------------------------------

    private static Map<String, Object> deviceInfo(Call c) {
        Map<String, Object> d = new LinkedHashMap<>(c.params);
        d.remove("CMD");
        d.put("AddTime", Call.now());
        c.store.insert("DeviceReports", "ReportId", d);
        return Call.success(true);
    }
}
