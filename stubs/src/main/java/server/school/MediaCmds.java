// Stand-in server for the school app (002): the CMDs of albums, photos and videos. Albums and the
// photos (and album videos) uploaded into them, with their comments, praises and the classes,
// groups and schools they are shared to; video categories, videos and their class shares; the
// monitoring devices; the app shared to the user's weibo (share screen). Uploaded files are kept
// and served back through Call.saveFiles.
package server.school;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MediaCmds {
    private MediaCmds() {
    }

    static void register(Cmds cmds) {
        cmds.on(30401, MediaCmds::albumsOfUser);
        cmds.on(30402, MediaCmds::saveAlbum);
        cmds.on(30403, MediaCmds::deleteAlbum);
        cmds.on(30404, c -> photos(c, p -> Store.same(p.get("AlbumId"), c.lng("AlbumId"))));
        cmds.on(30405, MediaCmds::savePhoto);
        cmds.on(30406, MediaCmds::deletePhoto);
        cmds.on(30407, MediaCmds::comment);
        cmds.on(30408, MediaCmds::comments);
        cmds.on(30409, MediaCmds::albumsOfClass);
        cmds.on(30410, c -> photos(c, p -> sharedTo(p, "ClassIds", c.lng("ClassId")) && inAlbum(c, p)));
        cmds.on(30413, MediaCmds::groups);
        cmds.on(30414, c -> photos(c, p -> sharedTo(p, "GroupIds", c.lng("GroupId")) && inAlbum(c, p)));
        cmds.on(30430, c -> photos(c, p -> sharedTo(p, "SchoolIds", c.lng("OrgId")) && inAlbum(c, p)));
        cmds.on(30417, MediaCmds::shareTargets);
        cmds.on(30418, c -> praise(c, true));
        cmds.on(30419, c -> praise(c, false));
        cmds.on(30423, MediaCmds::square);
        cmds.on(30424, MediaCmds::activities);
        cmds.on(30425, c -> photos(c, p -> sharedTo(p, "ActivityIds", c.lng("ActivityId"))));
        cmds.on(30455, MediaCmds::photo);
        cmds.on(30459, MediaCmds::sharePhoto);
        cmds.on(30460, MediaCmds::albumClasses);
        cmds.on(30461, MediaCmds::shareAlbum);
        cmds.on(30501, MediaCmds::categories);
        cmds.on(30502, MediaCmds::saveCategory);
        cmds.on(30503, c -> videos(c, v -> Store.same(v.get("TypeId"), c.lng("AlbumId"))));
        cmds.on(30505, c -> videos(c, v -> Store.list(v.get("ClassIds")).stream().anyMatch(id -> Store.same(id, c.lng("ClassId")))));
        cmds.on(30504, MediaCmds::saveVideo);
        cmds.on(30506, MediaCmds::videoClasses);
        cmds.on(30507, MediaCmds::shareVideo);
        cmds.on(40201, c -> with(Call.ok(), "List", c.store.table("Devices")));
        cmds.on(20804, MediaCmds::shareApp);
    }

    private static final int PRIVACY_SQUARE = 64;

    private static Map<String, Object> with(Map<String, Object> m, String key, Object value) {
        m.put(key, value);
        return m;
    }

    /** The ids of a list the client sent as text ("101,102", or "1:101" with the target's type). */
    private static List<Object> ids(String s) {
        List<Object> ids = new ArrayList<>();
        for (String part : s.split("[,;|]")) {
            String id = part.substring(part.lastIndexOf(':') + 1).trim();
            if (Store.num(id) > 0) ids.add(Store.num(id));
        }
        return ids;
    }

    private static boolean sharedTo(Map<String, Object> row, String key, long id) {
        for (Object o : Store.list(row.get(key))) if (Store.same(o, id)) return true;
        return false;
    }

    private static boolean inAlbum(Call c, Map<String, Object> p) {
        return c.lng("AlbumId") == 0 || Store.same(p.get("AlbumId"), c.lng("AlbumId"));
    }

    private static void addIds(Map<String, Object> row, String key, List<Object> ids) {
        List<Object> old = new ArrayList<>(Store.list(row.get(key)));
        for (Object id : ids) if (!old.stream().anyMatch(o -> Store.same(o, id))) old.add(id);
        row.put(key, old);
    }

    private static Map<String, Object> user(Call c, Object id) {
        Map<String, Object> u = c.store.find("Users", "UserId", id);
        return u == null ? new LinkedHashMap<>() : u;
    }

    private static String face(Call c, Object userId) {
        Object f = user(c, userId).get("UserFace");
        String s = f == null ? "" : String.valueOf(f);
        return s.isEmpty() || s.startsWith("http") ? s : c.baseUrl + s;
    }

    /** The classes of a user: his own, or (a parent) his children's. */
    private static List<Object> classesOf(Call c, Map<String, Object> u) {
        List<Object> ids = new ArrayList<>(Store.list(u.get("ClassIds")));
        for (Object child : Store.list(u.get("ChildIds"))) ids.addAll(Store.list(user(c, child).get("ClassIds")));
        return ids;
    }

    // ---- albums -----------------------------------------------------------------------------

    private static Map<String, Object> albumItem(Call c, Map<String, Object> a) {
        Map<String, Object> m = Call.pick(a, "AlbumId", "Name", "Description", "Privacy", "AddTime", "Lable");
        List<Map<String, Object>> photos = c.store.select("Photos", p -> Store.same(p.get("AlbumId"), a.get("AlbumId")));
        Map<String, Object> cover = photos.isEmpty() ? null : photos.get(photos.size() - 1);
        m.put("PhotoCount", photos.size());
        m.put("ImageUrl", cover == null ? "" : cover.get("SmallImageUrl"));
        m.put("BigImageUrl", cover == null ? "" : cover.get("BigImageUrl"));
        m.put("ShareId", a.get("UserId"));
        m.put("ShareName", user(c, a.get("UserId")).getOrDefault("Name", ""));
        m.put("SharerFace", face(c, a.get("UserId")));
        m.put("ShareTime", a.get("AddTime"));
        return m;
    }

    private static Map<String, Object> albumsOfUser(Call c) {
        long userId = c.lng("UserId") == 0 ? c.userId() : c.lng("UserId");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> a : c.store.select("Albums", a -> Store.same(a.get("UserId"), userId))) items.add(albumItem(c, a));
        return c.page(items);
    }

    /** The albums shared to the class, or holding a photo shared to it. */
    private static Map<String, Object> albumsOfClass(Call c) {
        long classId = c.lng("ClassId");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> a : c.store.table("Albums")) {
            boolean shared = sharedTo(a, "ClassIds", classId) || !c.store.select("Photos",
                    p -> Store.same(p.get("AlbumId"), a.get("AlbumId")) && sharedTo(p, "ClassIds", classId)).isEmpty();
            if (shared) items.add(albumItem(c, a));
        }
        return c.page(items);
    }

    private static Map<String, Object> saveAlbum(Call c) {
        Map<String, Object> a = c.lng("AlbumId") == 0 ? null : c.store.find("Albums", "AlbumId", c.lng("AlbumId"));
        if (c.lng("AlbumId") != 0 && (a == null || !Store.same(a.get("UserId"), c.userId()))) return Call.success(false);
        if (c.str("Name").isBlank()) return Call.success(false);
        if (a == null) {
            a = new LinkedHashMap<>();
            a.put("UserId", c.userId());
            a.put("AddTime", Call.now());
            c.store.insert("Albums", "AlbumId", a);
        }
        a.put("Name", c.str("Name"));
        a.put("Description", c.str("Description"));
        a.put("Privacy", c.lng("Privacy"));
        a.put("Lable", c.str("Lable"));
        return with(Call.success(true), "AlbumId", a.get("AlbumId"));
    }

    private static Map<String, Object> deleteAlbum(Call c) {
        Map<String, Object> a = c.store.find("Albums", "AlbumId", c.lng("AlbumId"));
        if (a == null || !Store.same(a.get("UserId"), c.userId())) return Call.success(false);
        c.store.table("Albums").remove(a);
        c.store.table("Photos").removeIf(p -> Store.same(p.get("AlbumId"), a.get("AlbumId")));
        return Call.success(true);
    }

    private static Map<String, Object> albumClasses(Call c) {
        Map<String, Object> a = c.store.find("Albums", "AlbumId", c.lng("AlbumId"));
        return with(Call.ok(), "Classes", targets(c, "Classes", "ClassId", classesOf(c, c.user()), a == null ? null : a.get("ClassIds")));
    }

    private static Map<String, Object> shareAlbum(Call c) {
        Map<String, Object> a = c.store.find("Albums", "AlbumId", c.lng("AlbumId"));
        if (a == null) return Call.success(false);
        addIds(a, "ClassIds", ids(c.str("ReferenceIds")));
        return Call.success(true);
    }

    private static Map<String, Object> groups(Call c) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> g : c.store.table("AlbumGroups")) {
            Map<String, Object> m = Call.pick(g, "GroupId", "Name", "Logo", "AdderId", "AddTime");
            m.put("Adder", user(c, g.get("AdderId")).getOrDefault("Name", ""));
            m.put("AdderFace", face(c, g.get("AdderId")));
            m.put("PhotoNum", c.store.select("Photos", p -> sharedTo(p, "GroupIds", Store.num(g.get("GroupId")))).size());
            items.add(m);
        }
        return c.page(items);
    }

    private static Map<String, Object> activities(Call c) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> a : c.store.table("AlbumActivities")) {
            Map<String, Object> m = Call.pick(a, "AlbumId", "Name", "Description", "AddTime", "IsOver");
            m.put("ImageUrl", ShellCmds.url(c, a.get("ImageUrl")));
            m.put("PhotoCount", c.store.select("Photos", p -> sharedTo(p, "ActivityIds", Store.num(a.get("AlbumId")))).size());
            items.add(m);
        }
        return c.page(items);
    }

    // ---- photos -----------------------------------------------------------------------------

    private static Map<String, Object> photoItem(Call c, Map<String, Object> p) {
        Map<String, Object> m = Call.pick(p, "PhotoId", "AlbumId", "Name", "FileType", "Description", "ImageUrl",
                "BigImageUrl", "SmallImageUrl", "AdderId", "AddTime", "ClickCount", "Lable", "Privacy");
        m.put("Adder", user(c, p.get("AdderId")).getOrDefault("Name", ""));
        m.put("AdderFace", face(c, p.get("AdderId")));
        m.put("ReplyCount", c.store.select("PhotoComments", k -> Store.same(k.get("PhotoId"), p.get("PhotoId"))).size());
        m.put("RecommendCount", Store.list(p.get("Praisers")).size());
        m.put("CollectCount", 0);
        m.put("IsRecommend", sharedTo(p, "Praisers", c.userId()));
        m.put("IsCollect", false);
        m.put("Refers", new ArrayList<>());
        m.put("Shares", Store.list(p.get("Shares")));
        return m;
    }

    private static Map<String, Object> photos(Call c, java.util.function.Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> items = new ArrayList<>();
        List<Map<String, Object>> rows = c.store.select("Photos", which);
        for (int i = rows.size() - 1; i >= 0; i--) items.add(photoItem(c, rows.get(i)));
        return c.page(items);
    }

    private static Map<String, Object> photo(Call c) {
        Map<String, Object> p = c.store.find("Photos", "PhotoId", c.lng("PhotoId"));
        if (p == null) return Call.refused("照片已删除");
        p.put("ClickCount", Store.num(p.get("ClickCount")) + 1);
        Map<String, Object> m = Call.ok();
        m.putAll(photoItem(c, p));
        return m;
    }

    /** The fresh photos the user may see (own, shared to his classes, or to the square), by Type. */
    private static Map<String, Object> square(Call c) {
        long userId = c.userId();
        List<Object> classes = classesOf(c, c.user());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> p : c.store.table("Photos")) {
            boolean visible = Store.same(p.get("AdderId"), userId) || (Store.num(p.get("Privacy")) & PRIVACY_SQUARE) != 0
                    || classes.stream().anyMatch(id -> sharedTo(p, "ClassIds", Store.num(id)));
            if (visible) items.add(photoItem(c, p));
        }
        Comparator<Map<String, Object>> newest = Comparator.comparingLong(m -> -Store.num(m.get("PhotoId")));
        String order = c.lng("Type") == 2 ? "ReplyCount" : c.lng("Type") == 3 ? "RecommendCount" : null;
        items.sort(order == null ? newest : Comparator.<Map<String, Object>>comparingLong(m -> -Store.num(m.get(order))).thenComparing(newest));
        if (c.lng("LastPhotoId") != 0) {
            for (int i = 0; i < items.size(); i++) {
                if (Store.same(items.get(i).get("PhotoId"), c.lng("LastPhotoId"))) {
                    items = new ArrayList<>(items.subList(i + 1, items.size()));
                    break;
                }
            }
        }
        Map<String, Object> m = Call.ok();
        m.put("Count", items.size());
        m.put("List", items.subList(0, (int) Math.min(items.size(), Math.max(1, c.lng("PageSize")))));
        return m;
    }

    /** Uploads a photo or video into an album (PhotoId 0), or changes one: album, name, text, shares. */
    private static Map<String, Object> savePhoto(Call c) throws Exception {
        Map<String, Object> p;
        if (c.lng("PhotoId") == 0) {
            List<String> urls = c.saveFiles();
            if (urls.isEmpty()) return Call.refused("没有上传文件");
            long albumId = c.lng("AlbumId") == 0 ? phoneAlbum(c) : c.lng("AlbumId");
            if (c.store.find("Albums", "AlbumId", albumId) == null) return Call.refused("相册不存在");
            p = new LinkedHashMap<>();
            p.put("AlbumId", albumId);
            p.put("FileType", c.lng("FileType") == 2 ? 2 : 1);
            p.put("ImageUrl", urls.get(0));
            p.put("BigImageUrl", urls.get(0));
            p.put("SmallImageUrl", urls.get(0));
            p.put("AdderId", c.userId());
            p.put("AddTime", Call.now());
            p.put("ClickCount", 0);
            p.put("Lable", "");
            c.store.insert("Photos", "PhotoId", p);
        } else {
            p = c.store.find("Photos", "PhotoId", c.lng("PhotoId"));
            if (p == null || !Store.same(p.get("AdderId"), c.userId())) return Call.refused("不能修改这张照片");
            if (c.has("AlbumId")) p.put("AlbumId", c.lng("AlbumId"));
        }
        if (c.params.containsKey("Name")) p.put("Name", c.str("Name"));
        if (c.params.containsKey("Description")) p.put("Description", c.str("Description"));
        if (c.params.containsKey("Privacy")) p.put("Privacy", c.lng("Privacy"));
        addIds(p, "ClassIds", ids(c.str("ClassIds")));
        addIds(p, "GroupIds", ids(c.str("GroupIds")));
        addIds(p, "ActivityIds", ids(c.str("ActivityIds")));
        Map<String, Object> m = Call.success(true);
        m.putAll(photoItem(c, p));
        return m;
    }

    /** AlbumId 0: the user's own "手机相册", made on his first such upload. */
    private static long phoneAlbum(Call c) {
        long userId = c.userId();
        List<Map<String, Object>> own = c.store.select("Albums", a -> Store.same(a.get("UserId"), userId) && Boolean.TRUE.equals(a.get("Phone")));
        if (!own.isEmpty()) return Store.num(own.get(0).get("AlbumId"));
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("UserId", userId);
        a.put("Name", "手机相册");
        a.put("Description", "");
        a.put("Privacy", 0);
        a.put("Phone", true);
        a.put("AddTime", Call.now());
        c.store.insert("Albums", "AlbumId", a);
        return Store.num(a.get("AlbumId"));
    }

    private static Map<String, Object> deletePhoto(Call c) {
        Map<String, Object> p = c.store.find("Photos", "PhotoId", c.lng("PhotoId"));
        if (p == null || !Store.same(p.get("AdderId"), c.userId())) return Call.success(false);
        c.store.table("Photos").remove(p);
        return Call.success(true);
    }

    private static Map<String, Object> praise(Call c, boolean on) {
        Map<String, Object> p = c.store.find("Photos", "PhotoId", c.lng("PhotoId"));
        if (p == null) return with(Call.ok(), "RecommendNum", -1);
        List<Object> praisers = new ArrayList<>(Store.list(p.get("Praisers")));
        long userId = c.userId();
        praisers.removeIf(id -> Store.same(id, userId));
        if (on) praisers.add(userId);
        p.put("Praisers", praisers);
        return with(Call.ok(), "RecommendNum", praisers.size());
    }

    /** A comment on a photo, or (ReplyCommentId) a reply to one of its comments. */
    private static Map<String, Object> comment(Call c) {
        Map<String, Object> p = c.store.find("Photos", "PhotoId", c.lng("PhotoId"));
        if (p == null || c.str("Content").isBlank()) return with(Call.ok(), "Comments", -1);
        Map<String, Object> k = new LinkedHashMap<>();
        k.put("PhotoId", p.get("PhotoId"));
        k.put("ReplyCommentId", c.lng("ReplyCommentId"));
        Map<String, Object> replied = c.store.find("PhotoComments", "CommentId", c.lng("ReplyCommentId"));
        k.put("ReplyUserId", replied == null ? 0 : replied.get("AdderId"));
        k.put("Content", c.str("Content"));
        k.put("AdderId", c.userId());
        k.put("AddTime", Call.now());
        c.store.insert("PhotoComments", "CommentId", k);
        return with(Call.ok(), "Comments", c.store.select("PhotoComments", x -> Store.same(x.get("PhotoId"), p.get("PhotoId"))).size());
    }

    private static Map<String, Object> comments(Call c) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> k : c.store.select("PhotoComments", x -> Store.same(x.get("PhotoId"), c.lng("PhotoId")))) {
            Map<String, Object> m = Call.pick(k, "PhotoId", "CommentId", "ReplyCommentId", "Content", "AdderId", "AddTime", "ReplyUserId");
            m.put("Grade", 0);
            m.put("Adder", user(c, k.get("AdderId")).getOrDefault("Name", ""));
            m.put("AdderFace", face(c, k.get("AdderId")));
            m.put("ReplyUserName", Store.num(k.get("ReplyUserId")) == 0 ? "" : user(c, k.get("ReplyUserId")).getOrDefault("Name", ""));
            m.put("ReplyUserFace", Store.num(k.get("ReplyUserId")) == 0 ? "" : face(c, k.get("ReplyUserId")));
            items.add(m);
        }
        return c.page(items);
    }

    /** The classes (or groups, schools) the user may share to, each with whether it is shared. */
    private static List<Map<String, Object>> targets(Call c, String table, String key, List<Object> ids, Object shared) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : c.store.table(table)) {
            if (ids != null && ids.stream().noneMatch(id -> Store.same(id, row.get(key)))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put(key, row.get(key));
            m.put("Name", row.containsKey("Name") ? row.get("Name") : row.get("SchoolName"));
            m.put("IsShared", Store.list(shared).stream().anyMatch(id -> Store.same(id, row.get(key))));
            list.add(m);
        }
        return list;
    }

    private static Map<String, Object> shareTargets(Call c) {
        Map<String, Object> p = c.store.find("Photos", "PhotoId", c.lng("PhotoId"));
        Map<String, Object> u = c.user();
        Map<String, Object> m = Call.ok();
        m.put("Classes", targets(c, "Classes", "ClassId", classesOf(c, u), p == null ? null : p.get("ClassIds")));
        m.put("Groups", targets(c, "AlbumGroups", "GroupId", null, p == null ? null : p.get("GroupIds")));
        m.put("Schools", targets(c, "Schools", "SchoolId", null, p == null ? null : p.get("SchoolIds")));
        return m;
    }

    private static Map<String, Object> sharePhoto(Call c) {
        Map<String, Object> p = c.store.find("Photos", "PhotoId", c.lng("PhotoId"));
        if (p == null) return Call.success(false);
        String key = c.lng("ShareType") == 2 ? "GroupIds" : c.lng("ShareType") == 3 ? "SchoolIds" : "ClassIds";
        addIds(p, key, ids(c.str("ReferenceIds")));
        List<Object> shares = new ArrayList<>(Store.list(p.get("Shares")));
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("SharerId", c.userId());
        s.put("Sharer", c.user().getOrDefault("Name", ""));
        s.put("ShareTime", Call.now());
        s.put("SharerFace", face(c, c.userId()));
        shares.add(s);
        p.put("Shares", shares);
        return Call.success(true);
    }

    // ---- videos -----------------------------------------------------------------------------

    private static Map<String, Object> categories(Call c) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> t : c.store.table("VideoCategories")) {
            Map<String, Object> m = Call.pick(t, "TypeId", "Name", "Description");
            List<Map<String, Object>> videos = c.store.select("Videos", v -> Store.same(v.get("TypeId"), t.get("TypeId")));
            m.put("VideoCount", videos.size());
            m.put("CoverLogo", videos.isEmpty() ? "" : videos.get(videos.size() - 1).get("ScreenShootUrl"));
            items.add(m);
        }
        return c.page(items);
    }

    private static Map<String, Object> saveCategory(Call c) {
        if (c.str("Name").isBlank()) return Call.success(false);
        Map<String, Object> t = c.lng("TypeId") == 0 ? null : c.store.find("VideoCategories", "TypeId", c.lng("TypeId"));
        if (t == null) t = c.store.insert("VideoCategories", "TypeId", new LinkedHashMap<>());
        t.put("Name", c.str("Name"));
        t.put("Description", c.str("Description"));
        return Call.success(true);
    }

    private static Map<String, Object> videos(Call c, java.util.function.Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> v : c.store.select("Videos", which)) {
            Map<String, Object> m = Call.pick(v, "VideoId", "Name", "Description", "WebPath", "ScreenShootUrl", "AdderId", "AddTime");
            m.put("typeId", v.get("TypeId"));
            m.put("AdderName", user(c, v.get("AdderId")).getOrDefault("Name", ""));
            items.add(m);
        }
        return c.page(items);
    }

    /** Uploads a video into a category (VideoId 0), or renames or moves one. */
    private static Map<String, Object> saveVideo(Call c) throws Exception {
        Map<String, Object> v;
        if (c.lng("VideoId") == 0) {
            if (c.store.find("VideoCategories", "TypeId", c.lng("TypeId")) == null) return Call.success(false);
            List<String> urls = c.saveFiles();
            if (urls.isEmpty()) return Call.success(false);
            v = new LinkedHashMap<>();
            v.put("WebPath", urls.get(0));
            v.put("ScreenShootUrl", "");
            v.put("AdderId", c.userId());
            v.put("AddTime", Call.now());
            c.store.insert("Videos", "VideoId", v);
        } else {
            v = c.store.find("Videos", "VideoId", c.lng("VideoId"));
            if (v == null) return Call.success(false);
        }
        v.put("TypeId", c.lng("TypeId"));
        v.put("Name", c.str("Name"));
        v.put("Description", c.str("Description"));
        return with(Call.success(true), "VideoId", v.get("VideoId"));
    }

    private static Map<String, Object> videoClasses(Call c) {
        Map<String, Object> v = c.store.find("Videos", "VideoId", c.lng("VideoId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : targets(c, "Classes", "ClassId", classesOf(c, c.user()), v == null ? null : v.get("ClassIds"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ClassId", t.get("ClassId"));
            m.put("ClassName", t.get("Name"));
            m.put("ShareStatus", t.get("IsShared"));
            list.add(m);
        }
        return with(Call.ok(), "List", list);
    }

    /** Shares a video to exactly the classes sent. */
    private static Map<String, Object> shareVideo(Call c) {
        Map<String, Object> v = c.store.find("Videos", "VideoId", c.lng("VideoId"));
        if (v == null) return Call.success(false);
        v.put("ClassIds", ids(c.str("ClassIds")));
        return Call.success(true);
    }

    /** The user shared the app to his weibo: kept with the time. */
    private static Map<String, Object> shareApp(Call c) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("UserId", c.userId());
        s.put("AddTime", Call.now());
        c.store.table("AppShares").add(s);
        return Call.success(true);
    }
}
