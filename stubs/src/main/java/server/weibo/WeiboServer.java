// Stand-in for the school app's (002) weibo server: the binary command protocol of its weibo
// screens (command.weibo.*) over a plain socket on 127.0.0.1. A packet is a 16-byte header of
// little-endian ints [length incl. header][serial][cmd][type 1=request, 2=response] and a body.
// A request body starts with the state-code block (int length, the session code, zero padding to
// 80 bytes); a reply body starts with the int result (1 ok, 0x65 signed out). Weibos, comments,
// follows, letters, topics, follow groups, class membership and posted pictures (served back
// over HTTP on the same port) are kept in memory. Members, the seeded wei-groups,
// their classes and the sign-in come from the school server (server.school), whose session code
// the app sends in the state-code block (TypeUtils.string2byte leaves off its first two bytes).
package server.weibo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.school.SchoolServer;

public final class WeiboServer {
    static final int OK = 1;
    static final int SIGNED_OUT = 0x65;
    /** WeiboMemberInfo's relationship values. */
    static final int NOFOLLOW = 1, FOLLOW = 2, BEFOLLOWED = 3, MUTUALFOLLOW = 4;

    static final class Weibo {
        long id, adderId, groupClassId;
        String content, imageUrl = "", addTime;
        int source;
        Weibo quote;
        final Set<Long> favoritedBy = new HashSet<>();
    }

    static final class Comment {
        long id, weiboId, adderId;
        String content, addTime;
    }

    static final class Letter {
        long id, from, to;
        String content, addTime;
    }

    static final class Topic {
        long id;
        String name;
        final Set<Long> favoritedBy = new HashSet<>();
    }

    static final class Group {
        long id, creatorId;
        String name, notice = "", introduction = "", createTime;
        boolean isClass;
        final Set<Long> members = new HashSet<>();
    }

    private final SchoolServer school;
    private final List<Weibo> weibos = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Letter> letters = new ArrayList<>();
    private final List<Topic> topics = new ArrayList<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    /** Posted pictures by file name. */
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    /** follower -> followed users */
    private final Map<Long, Set<Long>> follows = new LinkedHashMap<>();
    /** (owner, followed user) -> noted name */
    private final Map<String, String> notedNames = new LinkedHashMap<>();
    /** The follow groups every member can sort followed users into, and who is in which. */
    private final Map<Long, String> tags = new LinkedHashMap<>();
    private final Map<String, Long> tagOf = new LinkedHashMap<>();
    private long lastId;
    private ServerSocket socket;

    public WeiboServer(SchoolServer school) {
        this.school = school;
        tags.put(1L, "同事");
        tags.put(2L, "家长");
        tags.put(3L, "朋友");
        // Each school class is a class weibo whose members are its teachers, students and parents.
        for (Map<String, Object> c : school.rows("Classes")) {
            Group g = new Group();
            g.id = num(c.get("ClassId"));
            g.name = String.valueOf(c.get("Name"));
            g.isClass = true;
            g.creatorId = num(c.get("HeaderId"));
            g.createTime = now();
            for (Map<String, Object> u : school.rows("Users")) if (inClass(u, g.id)) g.members.add(num(u.get("UserId")));
            groups.put(g.id, g);
        }
        // The seeded wei-groups that are no class: any member may join or quit them.
        for (Map<String, Object> s : school.rows("WeiGroups")) {
            Group g = new Group();
            g.id = num(s.get("GroupId"));
            g.name = String.valueOf(s.get("Name"));
            g.notice = String.valueOf(s.get("Notice"));
            g.introduction = String.valueOf(s.get("Introduction"));
            g.creatorId = num(s.get("CreatorId"));
            g.createTime = now();
            for (Object id : list(s.get("MemberIds"))) g.members.add(num(id));
            groups.put(g.id, g);
        }
    }

    private boolean inClass(Map<String, Object> user, long classId) {
        for (Object id : list(user.get("ClassIds"))) if (num(id) == classId) return true;
        for (Object child : list(user.get("ChildIds"))) {
            Map<String, Object> c = member(num(child));
            if (c != null && inClass(c, classId)) return true;
        }
        return false;
    }

    /** Listens on 127.0.0.1:port (0 takes a free port) and returns the port. */
    public int start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    Thread c = new Thread(() -> serve(s));
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "weibo-server");
        t.setDaemon(true);
        t.start();
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        if (socket != null) socket.close();
    }

    /** java server.weibo.WeiboServer WEIBO_PORT SCHOOL_PORT: both servers in one process. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        int schoolPort = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
        SchoolServer school = new SchoolServer();
        school.start(schoolPort);
        new WeiboServer(school).start(port);
        System.out.println("Weibo server on 127.0.0.1:" + port + ", school server on http://127.0.0.1:" + schoolPort + "/");
        Thread.currentThread().join();
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            while (true) {
                byte[] header = new byte[16];
                in.readFully(header);
                if (new String(header, 0, 4, java.nio.charset.StandardCharsets.ISO_8859_1).equals("GET ")) {
                    image(header, in, out);
                    return;
                }
                Reader h = new Reader(header);
                int length = h.i32(), serial = h.i32(), cmd = h.i32();
                byte[] body = new byte[Math.max(0, length - 16)];
                in.readFully(body);
                Writer reply = new Writer();
                synchronized (this) {
                    answer(cmd, new Reader(body), reply);
                }
                byte[] b = reply.bytes();
                Writer packet = new Writer();
                packet.i32(16 + b.length).i32(serial).i32(cmd).i32(2).raw(b);
                out.write(packet.bytes());
                out.flush();
            }
        } catch (IOException e) {
            // the client closed the connection
        }
    }

    /** A picture posted with a weibo, fetched over HTTP on the same port: GET /images/ID. */
    private void image(byte[] start, DataInputStream in, OutputStream out) throws IOException {
        StringBuilder line = new StringBuilder(new String(start, java.nio.charset.StandardCharsets.ISO_8859_1));
        for (int c; (c = in.read()) != -1 && c != '\n'; ) line.append((char) c);
        String path = line.toString().split(" ")[1];
        byte[] data;
        synchronized (this) {
            data = images.get(path.substring(path.lastIndexOf('/') + 1));
        }
        String head = data == null ? "HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n"
                : "HTTP/1.0 200 OK\r\nContent-Type: image/jpeg\r\nContent-Length: " + data.length + "\r\n\r\n";
        out.write(head.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        if (data != null) out.write(data);
        out.flush();
    }

    // ---- dispatch ------------------------------------------------------------------------------

    void answer(int cmd, Reader r, Writer w) {
        int codeLength = r.i32();
        String code = new String(r.raw(Math.max(0, codeLength)), java.nio.charset.StandardCharsets.UTF_8).trim();
        r.pos = Math.max(80, 4 + codeLength);
        Map<String, Object> user = school.sessionUser(code);
        if (user == null) {
            w.i32(SIGNED_OUT);
            return;
        }
        long me = num(user.get("UserId"));
        w.i32(OK);
        int rest = r.remaining();
        switch (cmd) {
            case 5000: { int ps = r.i32(), pn = r.i32(); long uid = r.i64();
                members(w, me, page(followed(uid), ps, pn)); break; }
            case 5001: { int ps = r.i32(), pn = r.i32(); long uid = r.i64();
                members(w, me, page(fans(uid), ps, pn)); break; }
            case 5002: { int ps = r.i32(), pn = r.i32(); String name = r.str();
                List<Long> ids = new ArrayList<>();
                for (Map<String, Object> u : school.rows("Users"))
                    if (String.valueOf(u.get("Name")).contains(name)) ids.add(num(u.get("UserId")));
                members(w, me, page(ids, ps, pn)); break; }
            case 5003: follows.computeIfAbsent(me, k -> new HashSet<>()).add(r.i64()); w.bool(true); break;
            case 5004: w.bool(follows.getOrDefault(me, new HashSet<>()).remove(r.i64())); break;
            case 5005: { long id = r.i64(); notedNames.put(me + ":" + id, r.str()); w.bool(true); break; }
            case 5006: profile(w, me, r.i64()); break;
            case 5036: { int ps = r.i32(), pn = r.i32(); Group g = groups.get(r.i64());
                List<Long> ids = g == null ? new ArrayList<>() : new ArrayList<>(g.members);
                Page<Long> p = page(ids, ps, pn);
                w.i32(p.total).i32(p.items.size());
                for (long id : p.items) {
                    memberFields(w, me, id);
                    w.str("").str(id == g.creatorId ? "群主" : "成员").str(g.createTime).str("");
                    w.i32(userType(id));
                }
                break; }
            case 5007: { int ps = r.i32(), pn = r.i32(); r.str();
                Set<Long> who = new HashSet<>(followed(me)); who.add(me);
                weibos(w, me, page(select(x -> who.contains(x.adderId) && x.groupClassId == 0), ps, pn), false); break; }
            case 5008: { long tag = r.i64(); int ps = r.i32(), pn = r.i32(); r.str();
                weibos(w, me, page(select(x -> x.groupClassId == 0 && Long.valueOf(tag).equals(tagOf.get(me + ":" + x.adderId))), ps, pn), false); break; }
            case 5009: { long gid = r.i64(); int ps = r.i32(), pn = r.i32(); r.str();
                weibos(w, me, page(select(x -> x.groupClassId == gid), ps, pn), true); break; }
            case 5010: { int ps = r.i32(), pn = r.i32(); long uid = r.i64();
                weibos(w, me, page(select(x -> x.adderId == uid), ps, pn), false); break; }
            case 5011:
                if (rest >= 12 && rest == 8 + 4 + peekLength(r, 8) + 1) { // WeiboCommand1_8: @me
                    int ps = r.i32(), pn = r.i32(); r.str(); boolean groupsToo = r.bool();
                    String at = "@" + user.get("Name");
                    weibos(w, me, page(select(x -> x.content.contains(at) && (groupsToo || x.groupClassId == 0)), ps, pn), false);
                } else { // PrivateLetterCommand: the letters between me and another member
                    int ps = r.i32(), pn = r.i32(); long other = r.i64();
                    List<Letter> l = new ArrayList<>();
                    for (Letter x : letters) if (x.from == me && x.to == other || x.from == other && x.to == me) l.add(0, x);
                    Page<Letter> p = page(l, ps, pn);
                    w.i32(p.total).i32(p.items.size());
                    for (Letter x : p.items) {
                        long rel = x.from == me ? x.to : x.from;
                        w.i64(x.id).str(x.content).i32(x.from == me ? 1 : 2).i64(rel).str(name(rel)).str(noted(me, rel)).str(face(rel)).str(x.addTime);
                    }
                }
                break;
            case 5012: { int ps = r.i32(), pn = r.i32(); r.str(); r.bool();
                List<Comment> l = new ArrayList<>();
                for (Comment c : comments) { Weibo x = weibo(c.weiboId); if (x != null && x.adderId == me && c.adderId != me) l.add(0, c); }
                Page<Comment> p = page(l, ps, pn);
                w.i32(p.total).i32(p.items.size());
                for (Comment c : p.items) {
                    comment(w, me, c);
                    Weibo x = weibo(c.weiboId); // the weibo the comment is on, in the comment layout
                    w.i64(x.id).str(x.content).i64(x.adderId).str(name(x.adderId)).str(noted(me, x.adderId)).str(face(x.adderId)).str(x.addTime);
                }
                break; }
            case 5014:
                if (rest == 8) { // PrivateLetterCommand: one letter
                    long id = r.i64();
                    Letter x = null;
                    for (Letter l : letters) if (l.id == id && (l.from == me || l.to == me)) x = l;
                    if (x == null) { w.reset().i32(0x66); break; }
                    w.i64(x.id).str(x.content).i64(x.from).str(name(x.from)).str(noted(me, x.from)).str(face(x.from)).str(x.addTime)
                            .i64(x.to).str(name(x.to)).str(noted(me, x.to)).str(face(x.to));
                } else { // CommentCommand: the comments of a weibo
                    int ps = r.i32(), pn = r.i32(); long wid = r.i64();
                    List<Comment> l = new ArrayList<>();
                    for (Comment c : comments) if (c.weiboId == wid) l.add(0, c);
                    Page<Comment> p = page(l, ps, pn);
                    w.i32(p.total).i32(p.items.size());
                    for (Comment c : p.items) comment(w, me, c);
                }
                break;
            case 5045: { int ps = r.i32(), pn = r.i32();
                List<Weibo> l = select(x -> x.groupClassId == 0);
                l.sort((a, b) -> commentCount(b) - commentCount(a));
                weibos(w, me, page(l, ps, pn), false); break; }
            case 5015: { Weibo x = weibo(r.i64());
                if (x == null) { w.reset().i32(0x66); break; }
                weibo(w, me, x, false); break; }
            case 5016: { long to = r.i64(); String text = r.str();
                if (member(to) == null) { w.bool(false); break; }
                Letter l = new Letter(); l.id = ++lastId; l.from = me; l.to = to; l.content = text; l.addTime = now();
                letters.add(l); w.bool(true); break; }
            case 5017: { Weibo x = post(me, r.i64(), r.str(), null); String imageName = r.str(); byte[] image = r.bytes();
                if (image.length > 0) {
                    images.put(x.id + "-" + imageName.replaceAll("[^A-Za-z0-9._-]", "_"), image);
                    x.imageUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/images/" + x.id + "-" + imageName.replaceAll("[^A-Za-z0-9._-]", "_");
                }
                x.source = r.i32(); w.bool(true); break; }
            case 5018: { long gid = r.i64(); String text = r.str(); Weibo q = weibo(r.i64());
                if (q == null) { w.bool(false); break; }
                Weibo x = post(me, gid, text, q.quote != null ? q.quote : q); x.source = r.i32(); w.bool(true); break; }
            case 5019: { String text = r.str(); long wid = r.i64(); r.i64();
                if (weibo(wid) == null) { w.bool(false); break; }
                Comment c = new Comment(); c.id = ++lastId; c.weiboId = wid; c.adderId = me; c.content = text; c.addTime = now();
                comments.add(c); w.bool(true); break; }
            case 5020: { Weibo x = weibo(r.i64());
                boolean mine = x != null && x.adderId == me;
                if (mine) weibos.remove(x);
                w.bool(mine); break; }
            case 5021: case 5022: { r.i64(); Weibo x = weibo(r.i64());
                if (x == null) { w.bool(false); break; }
                w.bool(cmd == 5021 ? x.favoritedBy.add(me) : x.favoritedBy.remove(me)); break; }
            case 5023: { String t1 = r.str(), t2 = r.str(), t3 = r.str(), t4 = r.str();
                Set<Long> who = new HashSet<>(followed(me));
                String at = "@" + user.get("Name");
                w.i32(select(x -> who.contains(x.adderId) && after(x.addTime, t1)).size());
                w.i32(select(x -> x.content.contains(at) && after(x.addTime, t2)).size());
                int n = 0;
                for (Comment c : comments) { Weibo x = weibo(c.weiboId); if (x != null && x.adderId == me && c.adderId != me && after(c.addTime, t3)) n++; }
                w.i32(n);
                n = 0;
                for (Letter l : letters) if (l.to == me && after(l.addTime, t4)) n++;
                w.i32(n);
                break; }
            case 5030: { int ps = r.i32(), pn = r.i32(); String text = r.str();
                weibos(w, me, page(select(x -> x.groupClassId == 0 && x.content.contains(text)), ps, pn), false); break; }
            case 5032: { int ps = r.i32(), pn = r.i32(); long uid = r.i64();
                List<Topic> l = new ArrayList<>();
                for (Topic t : topics) if (t.favoritedBy.contains(uid)) l.add(t);
                topics(w, page(l, ps, pn)); break; }
            case 5033: case 5034: { r.i64(); Topic t = topic(r.i64()); long gid = r.i64(); int ps = r.i32(), pn = r.i32(); String since = r.str();
                String tag = t == null ? "\u0000" : "#" + t.name + "#";
                List<Weibo> l = select(x -> x.groupClassId == gid && x.content.contains(tag) && (cmd == 5033 || after(x.addTime, since)));
                if (cmd == 5033) w.bool(t != null && t.favoritedBy.contains(me));
                weibos(w, me, page(l, ps, pn), false); break; }
            case 5035: { int ps = r.i32(), pn = r.i32(); long uid = r.i64(); boolean classes = r.bool();
                List<Group> l = new ArrayList<>();
                for (Group g : groups.values()) if (g.isClass == classes && g.members.contains(uid)) l.add(g);
                groupList(w, me, page(l, ps, pn)); break; }
            case 5037: { r.i64(); Group g = groups.get(r.i64());
                if (g == null) { w.reset().i32(0x66); break; }
                group(w, me, g); break; }
            case 5038: case 5039: { r.i64(); Group g = groups.get(r.i64());
                w.bool(g != null && !g.isClass && (cmd == 5038 ? g.members.add(me) : g.members.remove(me))); break; }
            case 5040: { int ps = r.i32(), pn = r.i32(); r.i64(); String text = r.str();
                List<Group> l = new ArrayList<>();
                for (Group g : groups.values()) if (g.name.contains(text)) l.add(g);
                groupList(w, me, page(l, ps, pn)); break; }
            case 5041: { r.i32(); r.i32();
                w.i32(tags.size()).i32(tags.size());
                tags.forEach((id, name) -> w.i64(id).str(name)); break; }
            case 5043: { int ps = r.i32(), pn = r.i32(); long uid = r.i64();
                weibos(w, me, page(select(x -> x.favoritedBy.contains(uid)), ps, pn), false); break; }
            case 5044: { int ps = r.i32(), pn = r.i32();
                List<Weibo> l = select(x -> x.groupClassId == 0 && x.quote == null);
                l.sort((a, b) -> repostCount(b) - repostCount(a));
                weibos(w, me, page(l, ps, pn), false); break; }
            case 5042: { r.i64(); Topic t = topic(r.i64()); boolean on = r.bool();
                w.bool(t != null && (on ? t.favoritedBy.add(me) : t.favoritedBy.remove(me))); break; }
            case 5046: { int ps = r.i32(), pn = r.i32();
                List<Topic> l = new ArrayList<>(topics);
                l.sort((a, b) -> topicCount(b) - topicCount(a));
                topics(w, page(l, ps, pn)); break; }
            case 5047: { String name = r.str();
                boolean taken = false;
                for (Map<String, Object> u : school.rows("Users"))
                    if (name.equals(u.get("Name")) && num(u.get("UserId")) != me) taken = true;
                if (!taken) user.put("Name", name);
                w.i32(taken ? -1 : 1); break; }
            case 5050: { int ps = r.i32(), pn = r.i32(); boolean sent = r.bool();
                List<Letter> l = new ArrayList<>();
                for (Letter x : letters) if (sent ? x.from == me : x.to == me) l.add(0, x);
                Page<Letter> p = page(l, ps, pn);
                w.i32(p.items.size()).i32(p.total);
                for (Letter x : p.items) {
                    long other = sent ? x.to : x.from;
                    w.i64(x.id).str(x.content).i64(other).str(name(other)).str(noted(me, other)).str(face(other)).str(x.addTime);
                }
                break; }
            case 5053: { long uid = r.i64(); long tag = r.i64();
                boolean ok = tags.containsKey(tag) && followed(me).contains(uid);
                if (ok) tagOf.put(me + ":" + uid, tag);
                w.bool(ok); break; }
            case 5054: { Group g = groups.get(r.i64()); r.str(); w.bool(g != null && g.members.contains(me)); break; }
            default:
                w.reset().i32(0xC9);
        }
    }

    // ---- store ---------------------------------------------------------------------------------

    private Weibo post(long me, long gid, String text, Weibo quote) {
        Weibo x = new Weibo();
        x.id = ++lastId;
        x.adderId = me;
        x.groupClassId = gid;
        x.content = text == null ? "" : text;
        x.addTime = now();
        x.quote = quote;
        weibos.add(x);
        Matcher m = Pattern.compile("#([^#]+)#").matcher(x.content);
        while (m.find()) {
            boolean known = false;
            for (Topic t : topics) if (t.name.equals(m.group(1))) known = true;
            if (!known) {
                Topic t = new Topic();
                t.id = ++lastId;
                t.name = m.group(1);
                topics.add(t);
            }
        }
        return x;
    }

    private List<Weibo> select(Predicate<Weibo> where) {
        List<Weibo> l = new ArrayList<>();
        for (Weibo x : weibos) if (where.test(x)) l.add(0, x); // newest first
        return l;
    }

    private Weibo weibo(long id) {
        for (Weibo x : weibos) if (x.id == id) return x;
        return null;
    }

    private Topic topic(long id) {
        for (Topic t : topics) if (t.id == id) return t;
        return null;
    }

    private List<Long> followed(long uid) {
        return new ArrayList<>(follows.getOrDefault(uid, new HashSet<>()));
    }

    private List<Long> fans(long uid) {
        List<Long> l = new ArrayList<>();
        follows.forEach((who, set) -> { if (set.contains(uid)) l.add(who); });
        return l;
    }

    private int relationship(long me, long other) {
        boolean a = followed(me).contains(other), b = followed(other).contains(me);
        return a && b ? MUTUALFOLLOW : a ? FOLLOW : b ? BEFOLLOWED : NOFOLLOW;
    }

    private int commentCount(Weibo x) {
        int n = 0;
        for (Comment c : comments) if (c.weiboId == x.id) n++;
        return n;
    }

    private int repostCount(Weibo x) {
        int n = 0;
        for (Weibo y : weibos) if (y.quote == x) n++;
        return n;
    }

    private int topicCount(Topic t) {
        return select(x -> x.content.contains("#" + t.name + "#")).size();
    }

    private Map<String, Object> member(long id) {
        for (Map<String, Object> u : school.rows("Users")) if (num(u.get("UserId")) == id) return u;
        return null;
    }

    private String name(long id) {
        Map<String, Object> u = member(id);
        return u == null ? "" : String.valueOf(u.get("Name"));
    }

    private String face(long id) {
        Map<String, Object> u = member(id);
        return u == null || u.get("UserFace") == null ? "" : String.valueOf(u.get("UserFace"));
    }

    private String noted(long me, long id) {
        return notedNames.getOrDefault(me + ":" + id, "");
    }

    private int userType(long id) {
        Map<String, Object> u = member(id);
        return u == null ? 0 : (int) num(u.get("UserType"));
    }

    private long schoolId(long id) {
        for (Group g : groups.values()) if (g.isClass && g.members.contains(id)) {
            for (Map<String, Object> c : school.rows("Classes")) if (num(c.get("ClassId")) == g.id) return num(c.get("SchoolId"));
        }
        return 0;
    }

    private String schoolName(long schoolId) {
        for (Map<String, Object> s : school.rows("Schools")) if (num(s.get("SchoolId")) == schoolId) return String.valueOf(s.get("SchoolName"));
        return "";
    }

    // ---- replies -------------------------------------------------------------------------------

    static final class Page<T> {
        int total;
        List<T> items;
    }

    /** Page pn (1-based) of ps items; ps 0 or less gives every item. */
    static <T> Page<T> page(List<T> all, int ps, int pn) {
        Page<T> p = new Page<>();
        p.total = all.size();
        int from = ps <= 0 ? 0 : Math.min(all.size(), Math.max(0, pn - 1) * ps);
        int to = ps <= 0 ? all.size() : Math.min(all.size(), from + ps);
        p.items = all.subList(from, to);
        return p;
    }

    private void weibos(Writer w, long me, Page<Weibo> p, boolean groupLayout) {
        w.i32(p.total).i32(p.items.size());
        for (Weibo x : p.items) weibo(w, me, x, groupLayout);
    }

    /** WeiboCommand1_8.getItem, or getGroupClassWeiboItem (two flags before the quote). */
    private void weibo(Writer w, long me, Weibo x, boolean groupLayout) {
        w.i64(x.id).str(x.content).str(x.imageUrl).i32(x.imageUrl.isEmpty() ? 0 : 1).i32(x.quote == null ? 0 : 1)
                .i64(x.adderId).str(name(x.adderId)).str(noted(me, x.adderId)).str(face(x.adderId)).str(x.addTime)
                .i32(x.source).i32(commentCount(x)).i32(repostCount(x)).bool(x.favoritedBy.contains(me)).i32(0).bool(true);
        if (groupLayout) w.bool(false).bool(false);
        Weibo q = x.quote;
        if (q == null || !weibos.contains(q)) {
            w.i64(0).str("").str("").i32(0).i64(0).str("").str("").str("").str("").i32(0).i32(0).i32(0);
        } else {
            w.i64(q.id).str(q.content).str(q.imageUrl).i32(q.imageUrl.isEmpty() ? 0 : 1).i64(q.adderId).str(name(q.adderId))
                    .str(noted(me, q.adderId)).str(face(q.adderId)).str(q.addTime).i32(q.source).i32(commentCount(q)).i32(repostCount(q));
        }
    }

    private void comment(Writer w, long me, Comment c) {
        w.i64(c.id).str(c.content).i64(c.adderId).str(name(c.adderId)).str(noted(me, c.adderId)).str(face(c.adderId)).str(c.addTime);
    }

    /** RelationshipCommand.getItem1_8 up to the area (the caller ends the record). */
    private void memberFields(Writer w, long me, long id) {
        long school = schoolId(id);
        w.i64(id).str(name(id)).str(noted(me, id)).str(face(id)).i32(relationship(me, id)).str("")
                .i64(school).str(schoolName(school)).str("").str("");
    }

    private void members(Writer w, long me, Page<Long> p) {
        w.i32(p.total).i32(p.items.size());
        for (long id : p.items) {
            memberFields(w, me, id);
            w.i32(userType(id));
        }
    }

    /** RelationshipCommand.getUserDetail. */
    private void profile(Writer w, long me, long id) {
        Map<String, Object> u = member(id);
        if (u == null) {
            w.reset().i32(0x66);
            return;
        }
        long school = schoolId(id);
        int favorited = select(x -> x.favoritedBy.contains(id)).size();
        int topicCount = 0;
        for (Topic t : topics) if (t.favoritedBy.contains(id)) topicCount++;
        // The school's Sex is 1 male, 2 female; WeiboMemberInfo has MALE 2, FEMALE 1.
        long sex = num(u.get("Sex"));
        w.i64(id).str(name(id)).str(noted(me, id)).str(face(id)).i32(relationship(me, id))
                .i32(sex == 1 ? 2 : sex == 2 ? 1 : 0).i64(school).str(schoolName(school))
                .i32(followed(id).size()).i32(fans(id).size()).i32(select(x -> x.adderId == id).size())
                .i32(topicCount).i32(favorited).i32(userType(id));
    }

    private void groupList(Writer w, long me, Page<Group> p) {
        w.i32(p.total).i32(p.items.size());
        for (Group g : p.items) group(w, me, g);
    }

    /** GroupClassCommand.getGroupItem. */
    private void group(Writer w, long me, Group g) {
        int talking = select(x -> x.groupClassId == g.id).size();
        w.i64(g.id).str(g.name).str("").i32(g.members.size()).i32(talking).i32(0).str(g.notice).str(g.introduction)
                .str(name(g.creatorId)).i64(g.creatorId).str(g.createTime).bool(g.members.contains(me));
    }

    private void topics(Writer w, Page<Topic> p) {
        w.i32(p.total).i32(p.items.size());
        for (Topic t : p.items) w.i64(t.id).str(t.name);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static int peekLength(Reader r, int offset) {
        int save = r.pos;
        r.pos += offset;
        int n = r.remaining() >= 4 ? r.i32() : -1;
        r.pos = save;
        return n;
    }

    private static boolean after(String time, String since) {
        return since == null || since.isEmpty() || time.compareTo(since) > 0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }
}
