// Stand-in server for the school app (002): the CMDs of the communication screens. Contacts of a
// class or school (20001-20003), messages between users and to whole classes (20602-20612, 20622),
// notices and their comments (20101-20105), blogs and their comments (20901-20905), and the
// information feed with bookmarks (21303-21307). Sent messages and posted notices also go into
// the receivers' time line (MsgKey "sms", "smsPerformance", "notice").
package server.school;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CommCmds {
    private CommCmds() {
    }

    /** The message type of the daily performance messages (SmsDailyActivity). */
    private static final long PERFORMANCE = 2005;

    static void register(Cmds cmds) {
        cmds.on(20001, CommCmds::classMembers);
        cmds.on(20002, CommCmds::schoolMembers);
        cmds.on(20003, CommCmds::schoolChild);
        cmds.on(20603, CommCmds::send);
        cmds.on(20605, CommCmds::sendSms);
        cmds.on(20604, CommCmds::messages);
        cmds.on(20602, CommCmds::message);
        cmds.on(20611, CommCmds::dialogs);
        cmds.on(20612, CommCmds::dialog);
        cmds.on(20622, CommCmds::removeMessages);
        cmds.on(20101, CommCmds::addNotice);
        cmds.on(20102, CommCmds::notices);
        cmds.on(20103, CommCmds::notice);
        cmds.on(20104, CommCmds::addNoticeComment);
        cmds.on(20105, CommCmds::noticeComments);
        cmds.on(20901, CommCmds::blogs);
        cmds.on(20902, CommCmds::addBlog);
        cmds.on(20903, CommCmds::blogComments);
        cmds.on(20904, CommCmds::addBlogComment);
        cmds.on(20905, CommCmds::blog);
        cmds.on(21305, CommCmds::infoCatalogs);
        cmds.on(21303, CommCmds::infos);
        cmds.on(21304, CommCmds::info);
        cmds.on(21306, CommCmds::bookmark);
        cmds.on(21307, CommCmds::bookmarks);
    }

    // ---- contacts -----------------------------------------------------------------------------

    private static boolean has(Object list, long id) {
        return Store.list(list).stream().anyMatch(o -> Store.num(o) == id);
    }

    /** The classes a user belongs to: a teacher's or student's own, a parent's children's. */
    private static Set<Long> classesOf(Call c, Map<String, Object> user) {
        Set<Long> ids = new LinkedHashSet<>();
        for (Object id : Store.list(user.get("ClassIds"))) ids.add(Store.num(id));
        for (Object child : Store.list(user.get("ChildIds"))) {
            Map<String, Object> u = c.store.find("Users", "UserId", child);
            if (u != null) ids.addAll(classesOf(c, u));
        }
        return ids;
    }

    private static long schoolOfClass(Call c, long classId) {
        Map<String, Object> clazz = c.store.find("Classes", "ClassId", classId);
        return clazz == null ? 0 : Store.num(clazz.get("SchoolId"));
    }

    /** "" or 0 stands for every type; else one type or a comma list of types. */
    private static boolean typeWanted(String userType, Map<String, Object> user) {
        if (userType.isBlank() || "0".equals(userType.trim())) return true;
        for (String t : userType.split(",")) if (Store.same(t.trim(), user.get("UserType"))) return true;
        return false;
    }

    private static String position(Call c, Map<String, Object> user) {
        long type = Store.num(user.get("UserType"));
        if (type == 60) {
            List<String> names = new ArrayList<>();
            for (Object child : Store.list(user.get("ChildIds"))) {
                Map<String, Object> u = c.store.find("Users", "UserId", child);
                if (u != null) names.add(u.get("Name") + "家长");
            }
            return String.join(",", names);
        }
        if (type == 50) return "学生";
        Object title = user.get("UserTitle") != null ? user.get("UserTitle") : user.get("Career");
        return title == null ? "老师" : String.valueOf(title);
    }

    private static Map<String, Object> memberItem(Call c, Map<String, Object> user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("UserId", user.get("UserId"));
        m.put("Name", user.get("Name"));
        m.put("PositionName", position(c, user));
        m.put("UserType", user.get("UserType"));
        m.put("ImageUrl", user.get("UserFace") == null ? "" : user.get("UserFace"));
        m.put("Mobile", user.get("Mobile") == null ? "" : user.get("Mobile"));
        m.put("SyncUserId", String.valueOf(user.get("UserId")));
        return m;
    }

    private static List<Map<String, Object>> members(Call c, java.util.function.Predicate<Map<String, Object>> in) {
        String userType = c.str("UserType");
        boolean onlyMobile = c.bool("HadMobile");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : c.store.table("Users")) {
            if (!in.test(u) || !typeWanted(userType, u)) continue;
            if (onlyMobile && String.valueOf(u.getOrDefault("Mobile", "")).isEmpty()) continue;
            out.add(memberItem(c, u));
        }
        return out;
    }

    private static Map<String, Object> classMembers(Call c) {
        long classId = c.lng("ClassId");
        return c.page(members(c, u -> classesOf(c, u).contains(classId)));
    }

    private static Map<String, Object> schoolMembers(Call c) {
        long schoolId = c.lng("SchoolId");
        return c.page(members(c, u -> classesOf(c, u).stream().anyMatch(id -> schoolOfClass(c, id) == schoolId)));
    }

    /** One level of a school: its classes (Type 2) and teachers, or (Type 2) one class's members. */
    private static Map<String, Object> schoolChild(Call c) {
        long deptId = c.lng("GradeId");
        List<Map<String, Object>> classes = new ArrayList<>();
        List<Map<String, Object>> users;
        if (c.lng("Type") == 2) {
            users = members(c, u -> classesOf(c, u).contains(deptId));
        } else {
            for (Map<String, Object> clazz : c.store.select("Classes", k -> Store.num(k.get("SchoolId")) == deptId)) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("ClassId", clazz.get("ClassId"));
                d.put("Name", clazz.get("Name"));
                d.put("Type", 2);
                d.put("Property", 0);
                classes.add(d);
            }
            users = members(c, u -> Store.num(u.get("UserType")) == 40
                    && classesOf(c, u).stream().anyMatch(id -> schoolOfClass(c, id) == deptId));
        }
        Map<String, Object> m = Call.ok();
        m.put("ClassList", classes);
        m.put("UserList", users);
        return m;
    }

    // ---- messages ---------------------------------------------------------------------------

    /** The users a message goes to: user ids, or (SendType CLASS) the parents of the classes. */
    private static Set<Long> receivers(Call c, String ids, boolean toClasses) {
        Set<Long> out = new LinkedHashSet<>();
        for (String s : ids.split(",")) {
            long id = Store.num(s.trim());
            if (id == Long.MIN_VALUE || id == 0) continue;
            if (!toClasses) {
                out.add(id);
                continue;
            }
            for (Map<String, Object> u : c.store.table("Users")) {
                if (Store.num(u.get("UserType")) == 60 && classesOf(c, u).contains(id)) out.add(Store.num(u.get("UserId")));
            }
        }
        return out;
    }

    private static Map<String, Object> store(Call c, String content, Set<Long> to, String numbers, long smsType,
            String sendType, String sendTime, String attr, long attrType) {
        Map<String, Object> sender = c.user();
        List<String> names = new ArrayList<>();
        for (long id : to) {
            Map<String, Object> u = c.store.find("Users", "UserId", id);
            if (u != null) names.add(String.valueOf(u.get("Name")));
        }
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("SenderId", sender.get("UserId"));
        msg.put("SenderName", sender.get("Name"));
        msg.put("SenderLogo", sender.get("UserFace") == null ? "" : sender.get("UserFace"));
        msg.put("SmsContent", content);
        msg.put("SendTime", sendTime.isBlank() || sendTime.trim().equals(":00") ? Call.now() : sendTime);
        msg.put("SendMode", "0");
        msg.put("SendType", sendType);
        msg.put("SmsType", smsType);
        msg.put("State", "已发送");
        msg.put("ReceiverIds", new ArrayList<>(to));
        msg.put("ReceiverList", String.join(",", names));
        msg.put("NumberList", numbers);
        msg.put("SmsAttr", attr);
        msg.put("AttrType", attrType);
        c.store.insert("Messages", "MessageId", msg);
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("MsgKey", smsType == PERFORMANCE ? "smsPerformance" : "sms");
        line.put("RelationId", String.valueOf(msg.get("MessageId")));
        line.put("Title", sender.get("Name"));
        line.put("Content", content);
        line.put("AddTime", msg.get("SendTime"));
        line.put("AdderId", sender.get("UserId"));
        line.put("AdderName", sender.get("Name"));
        line.put("UserId", sender.get("UserId"));
        line.put("DepartmentId", 0);
        line.put("StudentId", 0);
        line.put("UserIds", new ArrayList<>(to));
        c.store.insert("TimeLine", "MessageId", line);
        return msg;
    }

    private static Map<String, Object> send(Call c) throws Exception {
        Set<Long> to = receivers(c, c.str("ReceiverList"), "CLASS".equalsIgnoreCase(c.str("SendType")));
        if (to.isEmpty() && c.str("NumberList").isBlank()) return Call.success(false);
        long attrType = c.lng("AttrType");
        String attr = "";
        if (attrType == 1 || attrType == 2) {
            List<String> urls = c.saveFiles();
            if (urls.isEmpty()) return Call.success(false);
            attr = urls.get(0);
        } else if (c.str("SmsContent").isBlank()) {
            return Call.success(false);
        }
        store(c, c.str("SmsContent"), to, c.str("NumberList"), c.lng("SmsType"), c.str("SendType"),
                c.str("SendTime"), attr, attrType);
        return Call.success(true);
    }

    private static Map<String, Object> sendSms(Call c) {
        Set<Long> to = receivers(c, c.str("ReceiverId"), false);
        if (to.isEmpty() || c.str("Content").isBlank()) return Call.success(false);
        store(c, c.str("Content"), to, "", 0, "COMMON", "", "", 0);
        return Call.success(true);
    }

    private static Map<String, Object> messageItem(Map<String, Object> msg) {
        return Call.pick(msg, "MessageId", "SenderId", "SenderName", "SmsContent", "SendTime", "SendMode", "SendType",
                "State", "ReceiverList", "NumberList", "SenderLogo", "SmsAttr", "AttrType");
    }

    private static boolean inTime(Call c, Map<String, Object> msg) {
        String t = String.valueOf(msg.get("SendTime"));
        return (!c.has("BeginTime") || t.compareTo(c.str("BeginTime")) >= 0)
                && (!c.has("EndTime") || t.compareTo(c.str("EndTime")) <= 0);
    }

    private static boolean ofType(Call c, Map<String, Object> msg) {
        return !c.has("SmsType") || c.lng("SmsType") <= 0 ? Store.num(msg.get("SmsType")) != PERFORMANCE
                : Store.num(msg.get("SmsType")) == c.lng("SmsType");
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("SendTime")))
                .thenComparingLong(m -> Store.num(m.get("MessageId"))).reversed());
        return rows;
    }

    /** Type 0: the messages the user sent; else those sent to the user. */
    private static Map<String, Object> messages(Call c) {
        long me = c.userId();
        boolean sent = c.lng("Type") == 0;
        List<Map<String, Object>> rows = newestFirst(c.store.select("Messages", m -> ofType(c, m) && inTime(c, m)
                && (sent ? Store.num(m.get("SenderId")) == me : has(m.get("ReceiverIds"), me))));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> m : rows) items.add(messageItem(m));
        return c.page(items);
    }

    private static Map<String, Object> message(Call c) {
        long me = c.userId();
        Map<String, Object> msg = c.store.find("Messages", "MessageId", c.lng("MessageId"));
        if (msg == null || Store.num(msg.get("SenderId")) != me && !has(msg.get("ReceiverIds"), me)) {
            return Call.refused("短信不存在");
        }
        Map<String, Object> m = Call.ok();
        m.putAll(messageItem(msg));
        return m;
    }

    private static Map<String, Object> dialogItem(Map<String, Object> msg, int count) {
        Map<String, Object> m = Call.pick(msg, "SmsContent", "SendTime", "SenderId", "SenderName", "SenderLogo",
                "SmsAttr", "AttrType");
        m.put("DialogCount", count);
        return m;
    }

    /** The people who sent the user messages: the newest message of each, and how many. */
    private static Map<String, Object> dialogs(Call c) {
        long me = c.userId();
        Map<Long, Map<String, Object>> newest = new LinkedHashMap<>();
        Map<Long, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> m : newestFirst(c.store.select("Messages", m -> ofType(c, m) && inTime(c, m)
                && has(m.get("ReceiverIds"), me)))) {
            long from = Store.num(m.get("SenderId"));
            newest.putIfAbsent(from, m);
            counts.merge(from, 1, Integer::sum);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        newest.forEach((from, m) -> items.add(dialogItem(m, counts.get(from))));
        return c.page(items);
    }

    /** The messages between the user and UserId, oldest first as a conversation reads. */
    private static Map<String, Object> dialog(Call c) {
        long me = c.userId();
        long other = c.lng("UserId");
        List<Map<String, Object>> rows = newestFirst(c.store.select("Messages", m -> ofType(c, m)
                && (Store.num(m.get("SenderId")) == me && has(m.get("ReceiverIds"), other)
                        || Store.num(m.get("SenderId")) == other && has(m.get("ReceiverIds"), me))));
        java.util.Collections.reverse(rows);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> m : rows) items.add(dialogItem(m, 0));
        return c.page(items);
    }

    /** Takes the user off the time line messages of MsgKey from UserId (or of GroupKey). */
    private static Map<String, Object> removeMessages(Call c) {
        long me = c.userId();
        String key = c.str("MsgKey");
        List<Map<String, Object>> hit = c.store.select("TimeLine", m -> (key.isBlank() || key.equals(m.get("MsgKey")))
                && (!c.has("UserId") || Store.same(m.get("AdderId"), c.str("UserId")))
                && (!c.has("GroupKey") || Store.same(m.get("GroupKey"), c.str("GroupKey")))
                && has(m.get("UserIds"), me));
        for (Map<String, Object> m : hit) {
            List<Object> to = new ArrayList<>(Store.list(m.get("UserIds")));
            to.removeIf(id -> Store.num(id) == me);
            if (to.isEmpty()) c.store.table("TimeLine").remove(m);
            else m.put("UserIds", to);
        }
        return Call.success(!hit.isEmpty());
    }

    // ---- notices ----------------------------------------------------------------------------

    /** The users of a class: its teachers and students and the students' parents. */
    private static List<Long> classUsers(Call c, long classId) {
        List<Long> ids = new ArrayList<>();
        for (Map<String, Object> u : c.store.table("Users")) {
            if (classesOf(c, u).contains(classId)) ids.add(Store.num(u.get("UserId")));
        }
        return ids;
    }

    private static String referenceName(Call c, long type, long referenceId) {
        Map<String, Object> r = type == 2 ? c.store.find("Classes", "ClassId", referenceId)
                : c.store.find("Schools", "SchoolId", referenceId);
        return r == null ? "" : String.valueOf(r.get(type == 2 ? "Name" : "SchoolName"));
    }

    private static Map<String, Object> addNotice(Call c) throws Exception {
        if (c.str("Title").isBlank() || c.str("Content").isBlank()) return Call.success(false);
        Map<String, Object> user = c.user();
        long type = c.lng("NoticeType");
        long referenceId = c.lng("ReferenceId");
        List<String> files = c.saveFiles();
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("NoticeType", type);
        n.put("ReferenceId", referenceId);
        n.put("ReferenceName", referenceName(c, type, referenceId));
        n.put("Title", c.str("Title"));
        n.put("Content", c.str("Content"));
        String content = c.str("Content");
        n.put("Summary", content.length() > 40 ? content.substring(0, 40) : content);
        n.put("ImageUrl", files.isEmpty() ? "" : files.get(0));
        n.put("Attachments", files);
        n.put("HasAttachment", !files.isEmpty());
        n.put("PublishOrg", c.has("PublishOrg") ? c.str("PublishOrg") : n.get("ReferenceName"));
        n.put("SendSms", c.bool("SendSms"));
        n.put("AdderId", user.get("UserId"));
        n.put("Adder", user.get("Name"));
        n.put("AddTime", Call.now());
        c.store.insert("Notices", "NoticeId", n);
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("MsgKey", "notice");
        line.put("RelationId", String.valueOf(n.get("NoticeId")));
        line.put("Title", n.get("Title"));
        line.put("Content", n.get("Summary"));
        line.put("AddTime", n.get("AddTime"));
        line.put("AdderId", user.get("UserId"));
        line.put("AdderName", user.get("Name"));
        line.put("DepartmentId", type == 2 ? referenceId : 0);
        line.put("StudentId", 0);
        line.put("UserIds", type == 2 ? classUsers(c, referenceId) : new ArrayList<>());
        c.store.insert("TimeLine", "MessageId", line);
        return Call.success(true);
    }

    /** Notices of NoticeType (0: all) for the ReferenceId (0: any the user can see), newest first. */
    private static Map<String, Object> notices(Call c) {
        Map<String, Object> user = c.user();
        Set<Long> classes = classesOf(c, user);
        long type = c.lng("NoticeType");
        long referenceId = c.lng("ReferenceId");
        List<Map<String, Object>> items = new ArrayList<>();
        List<Map<String, Object>> rows = c.store.select("Notices", n -> {
            long t = Store.num(n.get("NoticeType"));
            long ref = Store.num(n.get("ReferenceId"));
            if (type != 0 && t != type) return false;
            if (referenceId != 0) return ref == referenceId;
            return t == 2 ? classes.contains(ref) : classes.stream().anyMatch(id -> schoolOfClass(c, id) == ref);
        });
        rows.sort(Comparator.comparingLong((Map<String, Object> n) -> Store.num(n.get("NoticeId"))).reversed());
        for (Map<String, Object> n : rows) {
            items.add(Call.pick(n, "NoticeId", "Title", "AddTime", "ReferenceName", "Summary", "ImageUrl", "PublishOrg",
                    "HasAttachment"));
        }
        return c.page(items);
    }

    private static Map<String, Object> notice(Call c) {
        Map<String, Object> n = c.store.find("Notices", "NoticeId", c.lng("NoticeId"));
        if (n == null) return Call.refused("通知不存在");
        Map<String, Object> m = Call.ok();
        m.putAll(Call.pick(n, "Title", "AddTime", "Adder", "Content", "PublishOrg"));
        m.put("Comments", c.store.select("NoticeComments", r -> Store.same(r.get("NoticeId"), n.get("NoticeId"))).size());
        return m;
    }

    private static Map<String, Object> addNoticeComment(Call c) {
        Map<String, Object> n = c.store.find("Notices", "NoticeId", c.lng("NoticeId"));
        if (n == null || c.str("Content").isBlank()) return Call.success(false);
        Map<String, Object> user = c.user();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("NoticeId", n.get("NoticeId"));
        r.put("Content", c.str("Content"));
        r.put("AdderId", user.get("UserId"));
        r.put("Adder", user.get("Name"));
        r.put("AdderFace", user.get("UserFace") == null ? "" : user.get("UserFace"));
        r.put("AddTime", Call.now());
        c.store.insert("NoticeComments", "ReplyId", r);
        return Call.success(true);
    }

    private static Map<String, Object> noticeComments(Call c) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> r : c.store.select("NoticeComments", r -> Store.same(r.get("NoticeId"), c.lng("NoticeId")))) {
            items.add(Call.pick(r, "ReplyId", "AdderFace", "Adder", "Content", "AddTime", "AdderId"));
        }
        return c.page(items);
    }

    // ---- blogs ------------------------------------------------------------------------------

    private static Map<String, Object> blogItem(Call c, Map<String, Object> a) {
        Map<String, Object> m = Call.pick(a, "ArticleId", "TypeId", "Title", "Content", "AdderId", "AdderName", "AddTime",
                "UpdateTime", "ImageUrl");
        m.put("Comments", c.store.select("BlogComments", r -> Store.same(r.get("RelationId"), a.get("ArticleId"))).size());
        return m;
    }

    /** BlogType 1: the user's own (a parent's: the child's) articles; else the class's (ClassId). */
    private static Map<String, Object> blogs(Call c) {
        long me = c.userId();
        long child = c.lng("ChildrenId");
        long classId = c.lng("ClassId");
        List<Map<String, Object>> rows;
        if (c.lng("BlogType") == 1) {
            rows = c.store.select("Blogs", a -> Store.num(a.get("AdderId")) == me || child != 0 && Store.num(a.get("AdderId")) == child);
        } else {
            List<Long> users = classUsers(c, classId);
            rows = c.store.select("Blogs", a -> users.contains(Store.num(a.get("AdderId"))));
        }
        rows.sort(Comparator.comparingLong((Map<String, Object> a) -> Store.num(a.get("ArticleId"))).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> a : rows) items.add(blogItem(c, a));
        return c.page(items);
    }

    private static Map<String, Object> addBlog(Call c) {
        if (c.str("Title").isBlank() || c.str("Content").isBlank()) return Call.success(false);
        Map<String, Object> user = c.user();
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("TypeId", 0);
        a.put("Title", c.str("Title"));
        a.put("Content", c.str("Content"));
        a.put("AdderId", user.get("UserId"));
        a.put("AdderName", user.get("Name"));
        a.put("AddTime", Call.now());
        a.put("UpdateTime", a.get("AddTime"));
        a.put("ImageUrl", "");
        c.store.insert("Blogs", "ArticleId", a);
        return Call.success(true);
    }

    private static Map<String, Object> blogComments(Call c) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> r : c.store.select("BlogComments", r -> Store.same(r.get("RelationId"), c.lng("RelationId")))) {
            Map<String, Object> m = Call.pick(r, "MessageId", "Content", "AdderId", "AdderName", "AddTime");
            m.put("ReplayMessageId", r.get("RelationId"));
            items.add(m);
        }
        return c.page(items);
    }

    /** A comment on the article ReplayMessageId. */
    private static Map<String, Object> addBlogComment(Call c) {
        Map<String, Object> a = c.store.find("Blogs", "ArticleId", c.lng("ReplayMessageId"));
        if (a == null || c.str("Content").isBlank()) return Call.success(false);
        Map<String, Object> user = c.user();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("RelationId", a.get("ArticleId"));
        r.put("Content", c.str("Content"));
        r.put("AdderId", user.get("UserId"));
        r.put("AdderName", user.get("Name"));
        r.put("AddTime", Call.now());
        c.store.insert("BlogComments", "MessageId", r);
        return Call.success(true);
    }

    private static Map<String, Object> blog(Call c) {
        Map<String, Object> a = c.store.find("Blogs", "ArticleId", c.lng("ArticleId"));
        if (a == null) return Call.refused("日志不存在");
        Map<String, Object> m = Call.ok();
        m.put("Content", a.get("Content"));
        return m;
    }

    // ---- information ------------------------------------------------------------------------

    private static Map<String, Object> infoCatalogs(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> cat : c.store.table("InfoCatalogs")) {
            Map<String, Object> m = Call.pick(cat, "CatalogId", "Name");
            List<Map<String, Object>> sorts = new ArrayList<>();
            for (Object s : Store.list(cat.get("SortList"))) {
                @SuppressWarnings("unchecked")
                Map<String, Object> sort = (Map<String, Object>) s;
                sorts.add(Call.pick(sort, "SortId", "Name"));
            }
            m.put("SortList", sorts);
            list.add(m);
        }
        Map<String, Object> m = Call.ok();
        m.put("List", list);
        return m;
    }

    private static boolean collected(Map<String, Object> info, long userId) {
        return has(info.get("CollectedBy"), userId);
    }

    private static Map<String, Object> infoItem(Map<String, Object> info, long userId) {
        Map<String, Object> m = Call.pick(info, "InfoId", "Title", "Summary", "ImageUrl");
        m.put("IsCollect", collected(info, userId));
        return m;
    }

    /** The items of SortId, newest first, one group per day (Name: the day). */
    private static Map<String, Object> infos(Call c) {
        long me = c.userId();
        List<Map<String, Object>> rows = c.store.select("Infos", i -> Store.same(i.get("SortId"), c.lng("SortId")));
        rows.sort(Comparator.comparing((Map<String, Object> i) -> String.valueOf(i.get("AddTime"))).reversed());
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (Map<String, Object> i : rows) {
            String day = String.valueOf(i.get("AddTime")).split(" ")[0];
            days.computeIfAbsent(day, k -> new ArrayList<>()).add(infoItem(i, me));
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        days.forEach((day, items) -> {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("Name", day + " 00:00:00");
            g.put("Items", items);
            groups.add(g);
        });
        return c.page(groups);
    }

    private static Map<String, Object> info(Call c) {
        Map<String, Object> i = c.store.find("Infos", "InfoId", c.lng("InfoId"));
        if (i == null) return Call.refused("资讯不存在");
        Map<String, Object> m = Call.ok();
        m.putAll(Call.pick(i, "Title", "Content", "AddTime"));
        m.put("IsCollect", collected(i, c.userId()));
        return m;
    }

    /** OperaType 1 bookmarks InfoId for the user, 2 takes the bookmark off. */
    private static Map<String, Object> bookmark(Call c) {
        Map<String, Object> i = c.store.find("Infos", "InfoId", c.lng("InfoId"));
        if (i == null) return Call.success(false);
        long me = c.userId();
        List<Object> by = new ArrayList<>(Store.list(i.get("CollectedBy")));
        by.removeIf(id -> Store.num(id) == me);
        if (c.lng("OperaType") == 1) by.add(me);
        i.put("CollectedBy", by);
        return Call.success(true);
    }

    private static Map<String, Object> bookmarks(Call c) {
        long me = c.userId();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> i : c.store.select("Infos", i -> collected(i, me))) items.add(infoItem(i, me));
        return c.page(items);
    }
}
