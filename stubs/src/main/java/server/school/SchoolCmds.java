// Stand-in server for the school app (002): the CMDs of the school records. Homework (posting,
// grading, parents' check, comments, answers, progress), exam results, classroom attendance and
// performance, leave, the timetable, swipe-card attendance (with the photos and videos of a swipe),
// the dormitory and the meal plan.
// Writes go to the store's tables; reads answer from them (seed rows in seed.json).
package server.school;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SchoolCmds {
    private SchoolCmds() {
    }

    static void register(Cmds cmds) {
        cmds.on(21101, SchoolCmds::addWork);
        cmds.on(21107, SchoolCmds::works);
        cmds.on(21106, SchoolCmds::work);
        cmds.on(21109, SchoolCmds::workAttrs);
        cmds.on(21102, SchoolCmds::gradeWork);
        cmds.on(21103, SchoolCmds::parentCheck);
        cmds.on(21104, SchoolCmds::answer);
        cmds.on(21105, SchoolCmds::addWorkMessage);
        cmds.on(21110, c -> c.page(workMessages(c, c.lng("WorkId"))));
        cmds.on(21204, SchoolCmds::workProgress);
        cmds.on(21203, SchoolCmds::studentProgress);
        cmds.on(21211, SchoolCmds::setProgress);
        cmds.on(20301, SchoolCmds::exams);
        cmds.on(20304, SchoolCmds::examItems);
        cmds.on(20303, SchoolCmds::childExam);
        cmds.on(20321, SchoolCmds::childExams);
        cmds.on(20311, SchoolCmds::childTrend);
        cmds.on(20322, SchoolCmds::examsV5);
        cmds.on(20323, SchoolCmds::examTable);
        cmds.on(20708, c -> saveRecord(c, "Attendances", "AttendanceId"));
        cmds.on(20713, c -> saveRecord(c, "Performances", "PerformanceId"));
        cmds.on(20709, c -> records(c, "Attendances", "AttendanceId", false));
        cmds.on(20710, c -> records(c, "Attendances", "AttendanceId", true));
        cmds.on(20714, c -> records(c, "Performances", "PerformanceId", false));
        cmds.on(20715, c -> records(c, "Performances", "PerformanceId", true));
        cmds.on(20711, c -> record(c, "Attendances", "AttendanceId"));
        cmds.on(20716, c -> record(c, "Performances", "PerformanceId"));
        cmds.on(20712, c -> delete(c, "Attendances", "AttendanceId"));
        cmds.on(20717, c -> delete(c, "Performances", "PerformanceId"));
        cmds.on(20718, SchoolCmds::lessonStudents);
        cmds.on(20701, SchoolCmds::saveLeave);
        cmds.on(20702, SchoolCmds::leaves);
        cmds.on(20704, SchoolCmds::leave);
        cmds.on(20707, c -> delete(c, "Leaves", "LeaveId"));
        cmds.on(30301, SchoolCmds::week);
        cmds.on(30302, SchoolCmds::day);
        cmds.on(40101, SchoolCmds::swipes);
        cmds.on(40104, SchoolCmds::classSwipeDays);
        cmds.on(40103, SchoolCmds::childSwipeDays);
        cmds.on(40102, SchoolCmds::swipeStat);
        cmds.on(40109, SchoolCmds::swipeMessage);
        cmds.on(40110, SchoolCmds::swipeImages);
        cmds.on(40111, SchoolCmds::swipeVideo);
        cmds.on(40504, SchoolCmds::dormRecords);
        cmds.on(40502, SchoolCmds::dormStudents);
        cmds.on(40506, c -> with(Call.ok(), "List", c.store.table("DormBuildings")));
        cmds.on(40503, SchoolCmds::addDormRecords);
        cmds.on(40505, c -> delete(c, "DormRecords", "AttendanceId"));
        cmds.on(50304, SchoolCmds::recipes);
        cmds.on(50301, SchoolCmds::saveRecipe);
        cmds.on(50302, SchoolCmds::deleteRecipe);
    }

    private static Map<String, Object> with(Map<String, Object> m, String key, Object value) {
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> user(Call c, Object id) {
        Map<String, Object> u = c.store.find("Users", "UserId", id);
        return u == null ? new LinkedHashMap<>() : u;
    }

    private static String name(Call c, String table, String key, Object id) {
        Map<String, Object> row = c.store.find(table, key, id);
        return row == null ? "" : String.valueOf(row.get("Name"));
    }

    private static boolean contains(Object list, Object id) {
        return Store.list(list).stream().anyMatch(o -> Store.same(o, id));
    }

    private static List<Map<String, Object>> students(Call c, long classId) {
        return c.store.select("Users", u -> Store.num(u.get("UserType")) == 50 && contains(u.get("ClassIds"), classId));
    }

    private static long classOf(Call c, long studentId) {
        List<Object> ids = Store.list(user(c, studentId).get("ClassIds"));
        return ids.isEmpty() ? 0 : Store.num(ids.get(0));
    }

    private static List<Long> ids(String csv) {
        List<Long> out = new ArrayList<>();
        for (String s : csv.split(",")) if (!s.isBlank()) out.add(Long.parseLong(s.trim()));
        return out;
    }

    private static boolean inRange(String time, Call c, String from, String to) {
        String t = time == null ? "" : time;
        return (!c.has(from) || t.compareTo(c.str(from)) >= 0) && (!c.has(to) || t.compareTo(c.str(to)) <= 0);
    }

    /** An item of the time line for the given users (the app's message opener shows it). */
    private static void notify(Call c, String key, Object relationId, String title, String content, long classId,
            long studentId, List<Object> userIds) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("MsgKey", key);
        msg.put("RelationId", String.valueOf(relationId));
        msg.put("Title", title);
        msg.put("Content", content);
        msg.put("AddTime", Call.now());
        msg.put("AdderId", c.userId());
        msg.put("AdderName", c.user().get("Name"));
        msg.put("DepartmentId", classId);
        msg.put("StudentId", studentId);
        msg.put("UserIds", userIds);
        c.store.insert("TimeLine", "MessageId", msg);
    }

    private static List<Object> parentsOf(Call c, long studentId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : c.store.select("Users", u -> contains(u.get("ChildIds"), studentId))) {
            out.add(p.get("UserId"));
        }
        return out;
    }

    // ---- homework ---------------------------------------------------------------------------

    private static List<Map<String, Object>> attrs(Call c) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> urls = c.saveFiles();
        for (int i = 0; i < urls.size(); i++) {
            String file = c.files.get(i).getKey().toLowerCase();
            boolean audio = file.matches(".*\\.(amr|3gp|aac|mp3|m4a|wav)$");
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("AttachmentPath", urls.get(i));
            a.put("FileType", audio ? 1 : 2);
            a.put("SmallImage", audio ? "" : urls.get(i));
            out.add(a);
        }
        return out;
    }

    /** One homework for each class of ClassIds, with a receipt for each of its students. */
    private static Map<String, Object> addWork(Call c) throws Exception {
        if (c.str("Content").isBlank() || !c.has("ClassIds")) return Call.success(false);
        Map<String, Object> teacher = c.user();
        List<Map<String, Object>> attrs = attrs(c);
        for (long classId : ids(c.str("ClassIds"))) {
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("ClassId", classId);
            w.put("ClassName", name(c, "Classes", "ClassId", classId));
            w.put("CourseId", c.lng("CourseId"));
            w.put("CourseName", name(c, "Courses", "CourseId", c.lng("CourseId")));
            w.put("WorkType", "0");
            w.put("WorkName", c.has("WorkName") ? c.str("WorkName") : w.get("CourseName") + "作业");
            w.put("Content", c.str("Content"));
            w.put("Answer", "");
            w.put("BeginTime", c.has("BeginTime") ? c.str("BeginTime") : Call.now());
            w.put("EndTime", "");
            w.put("WorkState", 0);
            w.put("TeacherId", teacher.get("UserId"));
            w.put("TeacherName", teacher.get("Name"));
            w.put("TeacherLogo", teacher.get("UserFace"));
            w.put("IsHolidayWork", c.bool("IsHolidayWork"));
            w.put("WorkAttr", attrs);
            c.store.insert("Works", "WorkId", w);
            for (Map<String, Object> s : students(c, classId)) {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("WorkId", w.get("WorkId"));
                t.put("UserId", s.get("UserId"));
                t.put("UserName", s.get("Name"));
                t.put("Grade", 0);
                t.put("State", 0);
                t.put("AcceptFlag", false);
                t.put("ParentCheck", false);
                t.put("FinalFlag", false);
                t.put("AttrPath", "");
                t.put("HolidayCompleteRate", 0);
                c.store.insert("WorkTransatcts", "TransatctId", t);
                notify(c, "work", w.get("WorkId"), String.valueOf(w.get("WorkName")), c.str("Content"), classId,
                        Store.num(s.get("UserId")), parentsOf(c, Store.num(s.get("UserId"))));
            }
        }
        return Call.success(true);
    }

    private static List<Map<String, Object>> receipts(Call c, Object workId) {
        return c.store.select("WorkTransatcts", t -> Store.same(t.get("WorkId"), workId));
    }

    private static Map<String, Object> workItem(Call c, Map<String, Object> w, long studentId) {
        Map<String, Object> m = Call.pick(w, "WorkId", "ClassId", "ClassName", "CourseId", "CourseName", "WorkType",
                "WorkName", "Content", "Answer", "BeginTime", "EndTime", "WorkState", "TeacherLogo", "TeacherName",
                "IsHolidayWork", "WorkAttr");
        int finished = 0, notScore = 0, unfinished = 0;
        boolean isNew = false;
        for (Map<String, Object> t : receipts(c, w.get("WorkId"))) {
            long state = Store.num(t.get("State"));
            if (state == 2 || state == 4) {
                finished++;
                if (Store.num(t.get("Grade")) == 0) notScore++;
            } else {
                unfinished++;
            }
            if (Store.same(t.get("UserId"), studentId)) isNew = !Boolean.TRUE.equals(t.get("ParentCheck"));
        }
        m.put("Finished", finished);
        m.put("Unfinished", unfinished);
        m.put("NotScore", notScore);
        m.put("IsNew", isNew);
        String first = "", audio = "";
        for (Object o : Store.list(w.get("WorkAttr"))) {
            Map<?, ?> a = (Map<?, ?>) o;
            if (Store.num(a.get("FileType")) == 2 && first.isEmpty()) first = String.valueOf(a.get("AttachmentPath"));
            if (Store.num(a.get("FileType")) == 1 && audio.isEmpty()) audio = String.valueOf(a.get("AttachmentPath"));
        }
        m.put("FirstImageAttach", first);
        m.put("FirstAudioAttach", audio);
        return m;
    }

    /** The teacher's class homework (with filters) or the homework of the parent's child. */
    private static Map<String, Object> works(Call c) {
        long studentId = c.lng("StudentId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> w : c.store.table("Works")) {
            if (studentId != 0) {
                if (receipts(c, w.get("WorkId")).stream().noneMatch(t -> Store.same(t.get("UserId"), studentId))) continue;
            } else if (!Store.same(w.get("ClassId"), c.lng("ClassId"))) {
                continue;
            }
            if (c.lng("CourseId") != 0 && !Store.same(w.get("CourseId"), c.lng("CourseId"))) continue;
            if (c.has("WorkName") && !String.valueOf(w.get("WorkName")).contains(c.str("WorkName"))) continue;
            if (!inRange(String.valueOf(w.get("BeginTime")), c, "BeginTime", "EndTime")) continue;
            rows.add(workItem(c, w, studentId));
        }
        rows.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("BeginTime"))).reversed());
        return c.page(rows);
    }

    private static List<Map<String, Object>> workMessages(Call c, long workId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : c.store.select("WorkMessages", m -> Store.same(m.get("WorkId"), workId))) {
            out.add(Call.pick(m, "MessageId", "Content", "UserId", "UserFaceUrl", "UserName", "MessageTime"));
        }
        return out;
    }

    /** One homework with its receipts (only the child's when StudentId is sent), files, comments. */
    private static Map<String, Object> work(Call c) {
        Map<String, Object> w = c.store.find("Works", "WorkId", c.lng("WorkId"));
        if (w == null) return Call.refused("作业不存在");
        long studentId = c.lng("StudentId");
        Map<String, Object> data = workItem(c, w, studentId);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : receipts(c, w.get("WorkId"))) {
            if (studentId != 0 && !Store.same(t.get("UserId"), studentId)) continue;
            list.add(Call.pick(t, "TransatctId", "UserId", "UserName", "Grade", "State", "AcceptFlag", "ParentCheck",
                    "FinalFlag", "AttrPath", "HolidayCompleteRate"));
        }
        data.put("Transatct", list);
        data.put("MessageList", workMessages(c, c.lng("WorkId")));
        return with(Call.ok(), "Data", data);
    }

    /** The homework's files, or a student's answer files when TransatctId is sent. */
    private static Map<String, Object> workAttrs(Call c) {
        Map<String, Object> t = c.store.find("WorkTransatcts", "TransatctId", c.lng("TransatctId"));
        Map<String, Object> w = c.store.find("Works", "WorkId", c.lng("WorkId"));
        Object attrs = c.lng("TransatctId") != 0 && t != null ? t.get("AnswerAttr") : w == null ? null : w.get("WorkAttr");
        return with(Call.ok(), "List", Store.list(attrs));
    }

    private static Map<String, Object> gradeWork(Call c) {
        Map<String, Object> t = c.store.find("WorkTransatcts", "TransatctId", c.lng("TransatctId"));
        if (t == null) return Call.success(false);
        t.put("Grade", c.lng("Grade"));
        t.put("State", c.lng("State"));
        return Call.success(true);
    }

    private static Map<String, Object> parentCheck(Call c) {
        Map<String, Object> t = c.store.find("WorkTransatcts", "TransatctId", c.lng("TransatctId"));
        if (t == null || !contains(c.user().get("ChildIds"), t.get("UserId"))) return Call.success(false);
        t.put("ParentCheck", true);
        return Call.success(true);
    }

    private static Map<String, Object> answer(Call c) throws Exception {
        Map<String, Object> t = c.store.find("WorkTransatcts", "TransatctId", c.lng("TransatctId"));
        if (t == null) return Call.success(false);
        List<Map<String, Object>> attrs = attrs(c);
        t.put("Answer", c.str("Content"));
        t.put("AnswerAttr", attrs);
        t.put("AttrPath", attrs.isEmpty() ? "" : attrs.get(0).get("AttachmentPath"));
        t.put("AcceptFlag", true);
        if (Store.num(t.get("State")) == 0) t.put("State", 2);
        return Call.success(true);
    }

    private static Map<String, Object> addWorkMessage(Call c) {
        if (c.str("Content").isBlank() || c.store.find("Works", "WorkId", c.lng("WorkId")) == null) {
            return Call.success(false);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("WorkId", c.lng("WorkId"));
        m.put("Content", c.str("Content"));
        m.put("UserId", c.userId());
        m.put("UserName", c.user().get("Name"));
        m.put("UserFaceUrl", c.user().get("UserFace"));
        m.put("MessageTime", Call.now());
        c.store.insert("WorkMessages", "MessageId", m);
        return Call.success(true);
    }

    private static Map<String, Object> workProgress(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> w : c.store.select("Works", w -> Store.same(w.get("ClassId"), c.lng("ClassId")))) {
            if (c.lng("SubjectId") != 0 && !Store.same(w.get("CourseId"), c.lng("SubjectId"))) continue;
            int done = 0, doing = 0, none = 0;
            for (Map<String, Object> t : receipts(c, w.get("WorkId"))) {
                long rate = Store.num(t.get("HolidayCompleteRate"));
                if (rate >= 100) done++;
                else if (rate > 0) doing++;
                else none++;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("WorkId", w.get("WorkId"));
            m.put("WorkName", w.get("WorkName"));
            m.put("SubjectId", w.get("CourseId"));
            m.put("SubjectName", w.get("CourseName"));
            m.put("StartTime", w.get("BeginTime"));
            m.put("CompleteCount", done);
            m.put("ProcessedCount", doing);
            m.put("NotStartCount", none);
            rows.add(m);
        }
        return c.page(rows);
    }

    private static Map<String, Object> studentProgress(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : receipts(c, c.lng("WorkId"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ItemId", t.get("TransatctId"));
            m.put("WorkId", t.get("WorkId"));
            m.put("StudentId", t.get("UserId"));
            m.put("StudentName", t.get("UserName"));
            m.put("CompleteRate", t.get("HolidayCompleteRate"));
            rows.add(m);
        }
        return with(Call.ok(), "List", rows);
    }

    private static Map<String, Object> setProgress(Call c) {
        for (Map<String, Object> t : receipts(c, c.lng("WorkId"))) {
            if (Store.same(t.get("UserId"), c.lng("StudentId"))) {
                t.put("HolidayCompleteRate", c.lng("CompleteRate"));
                return Call.success(true);
            }
        }
        return Call.success(false);
    }

    // ---- exam results -----------------------------------------------------------------------

    private static List<Map<String, Object>> items(Call c, Object examId, long courseId) {
        return c.store.select("GradeItems", g -> Store.same(g.get("ExamId"), examId)
                && (courseId == 0 || Store.same(g.get("CourseId"), courseId)));
    }

    private static double grade(Map<String, Object> g) {
        return Double.parseDouble(String.valueOf(g.get("Grade")));
    }

    /** A student's total over the exam's subjects (or the one subject), by student. */
    private static Map<Long, Double> totals(Call c, Object examId, long courseId) {
        Map<Long, Double> t = new LinkedHashMap<>();
        for (Map<String, Object> g : items(c, examId, courseId)) t.merge(Store.num(g.get("StudentId")), grade(g), Double::sum);
        return t;
    }

    private static int order(Map<Long, Double> totals, long studentId) {
        Double mine = totals.get(studentId);
        if (mine == null) return 0;
        return 1 + (int) totals.values().stream().filter(v -> v > mine).count();
    }

    private static double average(Map<Long, Double> totals) {
        return totals.isEmpty() ? 0 : Math.round(totals.values().stream().mapToDouble(Double::doubleValue).average()
                .getAsDouble() * 10) / 10.0;
    }

    private static String level(double g) {
        return g >= 90 ? "优" : g >= 80 ? "良" : g >= 60 ? "中" : "待达标";
    }

    /** The exam types by the code the app sends as ExamType (its exam_type list less 不限; -1 for 不限). */
    private static final List<String> EXAM_TYPES = List.of("期中考试", "期末考试", "月考", "单元测试");

    private static List<Map<String, Object>> examsOf(Call c, long classId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : c.store.select("Exams", e -> Store.same(e.get("ClassId"), classId))) {
            if (c.has("ExamName") && !String.valueOf(e.get("ExamName")).contains(c.str("ExamName"))) continue;
            if (c.has("ExamType") && c.lng("ExamType") >= 0
                    && !Store.same(e.get("Type"), EXAM_TYPES.get((int) c.lng("ExamType")))) continue;
            if (!inRange(String.valueOf(e.get("ExamDate")), c, "ExamDate", "ExamDateEnd")) continue;
            out.add(e);
        }
        out.sort(Comparator.comparing((Map<String, Object> e) -> String.valueOf(e.get("ExamDate"))).reversed());
        return out;
    }

    private static Map<String, Object> exams(Call c) {
        long child = c.lng("ChildrenId");
        long courseId = c.lng("CourseId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : examsOf(c, child != 0 ? classOf(c, child) : c.lng("ClassId"))) {
            Map<Long, Double> totals = totals(c, e.get("ExamId"), courseId);
            Map<String, Object> m = Call.pick(e, "ExamId", "ExamName", "Type", "ExamDate", "ClassId");
            m.put("CourseId", courseId);
            m.put("CourseName", courseId == 0 ? "总分" : name(c, "Courses", "CourseId", courseId));
            m.put("ClassAve", average(totals));
            m.put("PersonalGrade", totals.getOrDefault(child, 0.0).intValue());
            m.put("ClassOrder", order(totals, child));
            m.put("Property", 1);
            // five score bands, each named by its upper bound (the list shows 0-60, 60-70, 70-80, 80-100)
            int[] bounds = {60, 70, 80, 90, 100};
            int[] counts = new int[bounds.length];
            for (Map<String, Object> g : items(c, e.get("ExamId"), courseId)) {
                int b = 0;
                while (b < bounds.length - 1 && grade(g) >= bounds[b]) b++;
                counts[b]++;
            }
            List<Map<String, Object>> levelList = new ArrayList<>();
            for (int b = 0; b < bounds.length; b++) {
                levelList.add(with(with(new LinkedHashMap<>(), "LevelName", bounds[b]), "Count", counts[b]));
            }
            m.put("LevelList", levelList);
            rows.add(m);
        }
        return c.page(rows);
    }

    private static Map<String, Object> gradeRow(Call c, Map<String, Object> g) {
        Map<Long, Double> course = totals(c, g.get("ExamId"), Store.num(g.get("CourseId")));
        Map<String, Object> m = Call.pick(g, "ItemId", "ExamId", "CourseId", "Grade", "TeacherName");
        m.put("StudentName", user(c, g.get("StudentId")).get("Name"));
        m.put("CourseName", name(c, "Courses", "CourseId", g.get("CourseId")));
        m.put("GradeLevel", level(grade(g)));
        m.put("ClassOrder", order(course, Store.num(g.get("StudentId"))));
        m.put("ClassAve", average(course));
        return m;
    }

    /** The class's results of an exam (one subject, or all with CourseId 0). */
    private static Map<String, Object> examItems(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : items(c, c.lng("ExamId"), c.lng("CourseId"))) rows.add(gradeRow(c, g));
        Map<String, Object> m = c.page(rows);
        m.put("ClassAve", average(totals(c, c.lng("ExamId"), c.lng("CourseId"))));
        return m;
    }

    private static List<Map<String, Object>> childRows(Call c, Object examId, long child) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : items(c, examId, 0)) {
            if (Store.same(g.get("StudentId"), child)) rows.add(gradeRow(c, g));
        }
        return rows;
    }

    /** A child's results of one exam, with the total and its order in the class. */
    private static Map<String, Object> childExam(Call c) {
        long child = c.lng("ChildrenId");
        Map<Long, Double> totals = totals(c, c.lng("ExamId"), 0);
        List<Map<String, Object>> rows = childRows(c, c.lng("ExamId"), child);
        Map<String, Object> m = Call.ok();
        m.put("Count", rows.size());
        m.put("TotalGrade", totals.getOrDefault(child, 0.0));
        m.put("TotalGradeAve", rows.isEmpty() ? 0 : Math.round(totals.getOrDefault(child, 0.0) / rows.size() * 10) / 10.0);
        m.put("UserOrderBy", order(totals, child));
        m.put("ClassTotalGradeAve", average(totals));
        m.put("List", rows);
        return m;
    }

    /** The child's exams, each with its subjects. */
    private static Map<String, Object> childExams(Call c) {
        long child = c.lng("ChildrenId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : examsOf(c, classOf(c, child))) {
            Map<Long, Double> totals = totals(c, e.get("ExamId"), 0);
            Map<String, Object> m = Call.pick(e, "ExamId", "ExamName", "Type", "ExamDate", "ClassId");
            m.put("CourseId", 0);
            m.put("CourseName", "总分");
            m.put("ClassAve", average(totals));
            m.put("PersonalGrade", totals.getOrDefault(child, 0.0).intValue());
            m.put("UserOrderBy", order(totals, child));
            m.put("Property", 1);
            List<Map<String, Object>> subjects = new ArrayList<>();
            for (Map<String, Object> g : childRows(c, e.get("ExamId"), child)) {
                Map<String, Object> s = new LinkedHashMap<>(g);
                s.put("ClassOrderR", 0);
                subjects.add(s);
            }
            m.put("List", subjects);
            rows.add(m);
        }
        return c.page(rows);
    }

    /** The child's grades of one subject over the exams (the chart image is not drawn). */
    private static Map<String, Object> childTrend(Call c) {
        long child = c.lng("ChildrenId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : examsOf(c, classOf(c, child))) {
            for (Map<String, Object> g : items(c, e.get("ExamId"), c.lng("CourseId"))) {
                if (!Store.same(g.get("StudentId"), child)) continue;
                Map<String, Object> r = gradeRow(c, g);
                r.put("ExamDate", e.get("ExamDate"));
                rows.add(r);
            }
        }
        Map<String, Object> m = Call.ok();
        m.put("ImageUrl", "");
        m.put("ExamReport", rows.isEmpty() ? "" : "共" + rows.size() + "次考试");
        m.put("List", rows);
        return m;
    }

    private static List<Long> courses(Call c, Object examId) {
        List<Long> out = new ArrayList<>();
        for (Map<String, Object> g : items(c, examId, 0)) {
            long id = Store.num(g.get("CourseId"));
            if (!out.contains(id)) out.add(id);
        }
        return out;
    }

    private static Map<String, Object> examsV5(Call c) {
        long child = Store.num(c.user().get("UserType")) == 60 ? Store.num(Store.list(c.user().get("ChildIds")).stream()
                .findFirst().orElse(0L)) : 0;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : examsOf(c, c.lng("ClassId"))) {
            Map<String, Object> m = Call.pick(e, "ExamId", "ExamName", "ExamDate");
            List<Map<String, Object>> grades = new ArrayList<>();
            for (Map<String, Object> g : childRows(c, e.get("ExamId"), child)) {
                grades.add(with(with(new LinkedHashMap<>(), "FieldTitle", g.get("CourseName")), "Grade", g.get("Grade")));
            }
            m.put("GradeList", grades);
            rows.add(m);
        }
        return c.page(rows);
    }

    /** The exam as a table: a title row, then a row of each student's grades and total. */
    private static Map<String, Object> examTable(Call c) {
        List<Long> courseIds = courses(c, c.lng("ExamId"));
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Object> title = new ArrayList<>(List.of("姓名"));
        for (long id : courseIds) title.add(name(c, "Courses", "CourseId", id));
        title.add("总分");
        rows.add(with(new LinkedHashMap<>(), "Columns", title));
        Map<Long, Double> totals = totals(c, c.lng("ExamId"), 0);
        for (Map.Entry<Long, Double> t : totals.entrySet()) {
            List<Object> cols = new ArrayList<>(List.of(user(c, t.getKey()).get("Name")));
            for (long id : courseIds) {
                cols.add(items(c, c.lng("ExamId"), id).stream().filter(g -> Store.same(g.get("StudentId"), t.getKey()))
                        .map(g -> String.valueOf(g.get("Grade"))).findFirst().orElse("--"));
            }
            cols.add(String.valueOf(t.getValue()));
            rows.add(with(new LinkedHashMap<>(), "Columns", cols));
        }
        return with(Call.ok(), "Rows", rows);
    }

    // ---- classroom attendance, performance, leave --------------------------------------------

    private static Map<String, Object> recordRow(Call c, Map<String, Object> r, String idKey) {
        Map<String, Object> m = Call.pick(r, idKey, "LessonTimeId", "UserId", "ClassId", "Status", "State",
                "ClassDate", "RecordTime", "Remark", "Description", "Permission");
        Map<String, Object> s = user(c, r.get("UserId"));
        Map<String, Object> rec = user(c, r.get("RecordUserId"));
        Map<String, Object> lesson = c.store.find("Curriculum", "LessonTimeId", r.get("LessonTimeId"));
        m.put("UserName", s.get("Name"));
        m.put("UserFace", s.get("UserFace"));
        m.put("ClassName", name(c, "Classes", "ClassId", r.get("ClassId")));
        m.put("CourceName", lesson == null ? "" : lesson.get("CourseName"));
        m.put("RecorderId", r.get("RecordUserId"));
        m.put("RecorderName", rec.get("Name"));
        m.put("RecorderFace", rec.get("UserFace"));
        return m;
    }

    /** Adds (id 0, one row per student of UserId) or changes a record. */
    private static Map<String, Object> saveRecord(Call c, String table, String idKey) {
        String[] keys = {"LessonTimeId", "ClassId", "ClassDate", "RecordTime", "RecordUserId", "AttendanceTime",
                "Remark", "Status", "State", "Description", "Permission"};
        List<Map<String, Object>> rows = new ArrayList<>();
        if (c.lng(idKey) != 0) {
            Map<String, Object> r = c.store.find(table, idKey, c.lng(idKey));
            if (r == null) return Call.success(false);
            rows.add(r);
        } else {
            for (long student : ids(c.str("UserId"))) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("UserId", student);
                c.store.insert(table, idKey, r);
                rows.add(r);
            }
        }
        for (Map<String, Object> r : rows) {
            for (String k : keys) if (c.has(k)) r.put(k, c.params.get(k));
            if (!c.has("RecordTime")) r.putIfAbsent("RecordTime", Call.now());
            if (!c.has("RecordUserId")) r.putIfAbsent("RecordUserId", c.userId());
            if (c.bool("IsSendMessage")) {
                long student = Store.num(r.get("UserId"));
                notify(c, table.equals("Attendances") ? "classAttendance" : "classPerformance", r.get(idKey),
                        table.equals("Attendances") ? "课堂考勤" : "课堂表现", c.str("Remark") + c.str("Description"),
                        Store.num(r.get("ClassId")), student, parentsOf(c, student));
            }
        }
        return Call.success(!rows.isEmpty());
    }

    /** Records by lesson (LessonTimeId, ClassDate, ClassId) or by time range and department. */
    private static Map<String, Object> records(Call c, String table, String idKey, boolean byLesson) {
        long lesson = c.has("LessonTimeId") ? c.lng("LessonTimeId") : c.lng("lessonTimeId");
        long student = c.lng("UserId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : c.store.table(table)) {
            if (byLesson) {
                if (lesson != 0 && !Store.same(r.get("LessonTimeId"), lesson)) continue;
                if (c.lng("ClassId") != 0 && !Store.same(r.get("ClassId"), c.lng("ClassId"))) continue;
            } else {
                if (c.lng("DepartmentId") != 0 && !Store.same(r.get("ClassId"), c.lng("DepartmentId"))) continue;
                if (!inRange(String.valueOf(r.get("RecordTime")), c, "StartTime", "EndTime")) continue;
            }
            if (student > 0 && !Store.same(r.get("UserId"), student)) continue;
            long type = c.has("State") ? c.lng("State") : c.lng("Type");
            if (type > 0 && !Store.same(r.get(table.equals("Attendances") ? "Status" : "State"), type)) continue;
            rows.add(recordRow(c, r, idKey));
        }
        rows.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("RecordTime"))).reversed());
        return c.page(rows);
    }

    private static Map<String, Object> record(Call c, String table, String idKey) {
        Map<String, Object> r = c.store.find(table, idKey, c.lng(idKey));
        if (r == null) return Call.refused("记录不存在");
        Map<String, Object> m = Call.ok();
        m.putAll(recordRow(c, r, idKey));
        return m;
    }

    private static Map<String, Object> delete(Call c, String table, String idKey) {
        return Call.success(c.store.table(table).removeIf(r -> Store.same(r.get(idKey), c.lng(idKey))));
    }

    /** The students of the lesson's class, with today's performance record if any. */
    private static Map<String, Object> lessonStudents(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : students(c, c.lng("ClassId"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("UserId", s.get("UserId"));
            m.put("UserName", s.get("Name"));
            m.put("UserFace", s.get("UserFace"));
            Map<String, Object> p = c.store.table("Performances").stream()
                    .filter(r -> Store.same(r.get("UserId"), s.get("UserId")) && Store.same(r.get("LessonTimeId"), c.lng("LessonTimeId"))
                            && Store.same(r.get("ClassDate"), c.str("ClassDate")))
                    .findFirst().orElse(null);
            m.put("PerformanceId", p == null ? 0 : p.get("PerformanceId"));
            m.put("PerformanceState", p == null ? 0 : p.get("State"));
            rows.add(m);
        }
        return with(Call.ok(), "List", rows);
    }

    private static Map<String, Object> saveLeave(Call c) {
        String[] keys = {"UserId", "ClassId", "StartTime", "EndTime", "ApplicantData", "Reason", "LeaveType",
                "CheckState", "Implementation", "RealEndTime"};
        Map<String, Object> r = c.lng("LeaveId") != 0 ? c.store.find("Leaves", "LeaveId", c.lng("LeaveId")) : null;
        if (r == null) {
            if (c.lng("LeaveId") != 0) return Call.success(false);
            r = c.store.insert("Leaves", "LeaveId", new LinkedHashMap<>());
            r.put("AdderId", c.userId());
            r.put("AddTime", Call.now());
        }
        for (String k : keys) if (c.has(k)) r.put(k, c.params.get(k));
        r.put("CheckUserId", c.userId());
        r.put("CheckTime", Call.now());
        return Call.success(true);
    }

    private static Map<String, Object> leaveRow(Call c, Map<String, Object> r) {
        Map<String, Object> m = Call.pick(r, "LeaveId", "UserId", "ClassId", "StartTime", "EndTime", "CheckState",
                "Implementation", "LeaveType", "AdderId", "AddTime", "ApplicantData", "Reason", "CheckUserId", "CheckTime");
        Map<String, Object> s = user(c, r.get("UserId"));
        Map<String, Object> adder = user(c, r.get("AdderId"));
        m.put("UserName", s.get("Name"));
        m.put("UserFace", s.get("UserFace"));
        m.put("AdderName", adder.get("Name"));
        m.put("AdderFace", adder.get("UserFace"));
        m.put("CheckUserName", user(c, r.get("CheckUserId")).get("Name"));
        for (String k : new String[] {"CheckState", "Implementation", "LeaveType", "AdderId", "CheckUserId"}) {
            m.put(k, Store.num(r.get(k)));
        }
        return m;
    }

    private static Map<String, Object> leaves(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : c.store.table("Leaves")) {
            if (c.lng("DepartmentId") != 0 && !Store.same(r.get("ClassId"), c.lng("DepartmentId"))) continue;
            if (c.lng("UserId") > 0 && !Store.same(r.get("UserId"), c.lng("UserId"))) continue;
            if (!inRange(String.valueOf(r.get("StartTime")), c, "StartTime", "EndTime")) continue;
            rows.add(leaveRow(c, r));
        }
        return c.page(rows);
    }

    private static Map<String, Object> leave(Call c) {
        Map<String, Object> r = c.store.find("Leaves", "LeaveId", c.lng("LeaveId"));
        if (r == null) return Call.refused("请假记录不存在");
        Map<String, Object> m = Call.ok();
        m.putAll(leaveRow(c, r));
        return m;
    }

    // ---- timetable --------------------------------------------------------------------------

    private static String date(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /** The lessons of one date (Curriculum rows repeat each week on their DayOfWeek, 1 = Monday). */
    private static List<Map<String, Object>> lessons(Call c, String date, long classId, long teacherId) throws Exception {
        Calendar day = Calendar.getInstance();
        day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date.substring(0, 10)));
        int dow = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : c.store.table("Curriculum")) {
            if (Store.num(l.get("DayOfWeek")) != dow) continue;
            if (classId != 0 && !Store.same(l.get("ClassId"), classId)) continue;
            if (teacherId != 0 && !Store.same(l.get("UserId"), teacherId)) continue;
            Map<String, Object> m = Call.pick(l, "LessonTimeId", "CurriculumId", "Type", "CourseName", "ClassId", "UserId",
                    "OrderBy", "LessonTimeName", "LessonTimeType");
            m.put("Date", date(day));
            m.put("ClassName", name(c, "Classes", "ClassId", l.get("ClassId")));
            m.put("UserName", user(c, l.get("UserId")).get("Name"));
            m.put("UserFace", user(c, l.get("UserId")).get("UserFace"));
            m.put("BeginTime", date(day) + " " + l.get("BeginTime") + ":00");
            m.put("EndTime", date(day) + " " + l.get("EndTime") + ":00");
            out.add(m);
        }
        out.sort(Comparator.comparingLong(m -> Store.num(m.get("OrderBy"))));
        return out;
    }

    /** The week BeginDate..EndDate of a class (ClassId) or a teacher (UserId), or one Date of a class. */
    private static Map<String, Object> week(Call c) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (c.has("Date")) {
            rows.addAll(lessons(c, c.str("Date"), c.lng("ClassId"), 0));
        } else {
            Calendar day = Calendar.getInstance();
            day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(c.str("BeginDate").substring(0, 10)));
            String end = c.str("EndDate").substring(0, 10);
            while (date(day).compareTo(end) <= 0) {
                rows.addAll(lessons(c, date(day), c.has("UserId") ? 0 : c.lng("ClassId"), c.lng("UserId")));
                day.add(Calendar.DATE, 1);
            }
        }
        return with(Call.ok(), "List", rows);
    }

    private static Map<String, Object> day(Call c) throws Exception {
        return with(Call.ok(), "List", lessons(c, c.str("Date"), 0, c.lng("UserId")));
    }

    // ---- swipe-card attendance --------------------------------------------------------------

    private static List<Map<String, Object>> swipesOf(Call c, Object userId) {
        List<Map<String, Object>> out = c.store.select("CardSwipes", s -> Store.same(s.get("UserId"), userId));
        out.sort(Comparator.comparing(s -> String.valueOf(s.get("SwingCardTime"))));
        return out;
    }

    private static Map<String, Object> swipeDay(Call c, Map<String, Object> student, String day) {
        Map<String, Object> m = new LinkedHashMap<>();
        List<Map<String, Object>> records = new ArrayList<>();
        boolean image = false;
        for (Map<String, Object> s : swipesOf(c, student.get("UserId"))) {
            if (!String.valueOf(s.get("SwingCardTime")).startsWith(day)) continue;
            records.add(Call.pick(s, "InOutType", "SwingCardTime"));
            image |= !String.valueOf(s.getOrDefault("ImageUrl", "")).isEmpty();
        }
        m.put("SwingCardDay", day);
        m.put("UserName", student.get("Name"));
        m.put("UserFaceUrl", student.get("UserFace"));
        m.put("UserId", student.get("UserId"));
        m.put("IsImage", image);
        m.put("IsVideo", false);
        m.put("SwingCardRecordsInDay", records);
        return m;
    }

    private static Map<String, Object> swipes(Call c) {
        long child = c.lng("UserId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : c.store.table("CardSwipes")) {
            Map<String, Object> u = user(c, s.get("UserId"));
            if (child != 0 ? !Store.same(s.get("UserId"), child) : !contains(u.get("ClassIds"), c.lng("ClassId"))) continue;
            if (c.has("UserName") && !String.valueOf(u.get("Name")).contains(c.str("UserName"))) continue;
            if (!inRange(String.valueOf(s.get("SwingCardTime")), c, "StartTime", "EndTime")) continue;
            Map<String, Object> m = Call.pick(s, "MessageId", "InOutType", "SwingCardType", "SwingCardTime");
            m.put("UserName", u.get("Name"));
            rows.add(m);
        }
        return c.page(rows);
    }

    /** The class's day: each student with that day's swipes. */
    private static Map<String, Object> classSwipeDays(Call c) {
        String day = c.str("SwingCardDate").length() >= 10 ? c.str("SwingCardDate").substring(0, 10) : c.str("SwingCardDate");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : students(c, c.lng("ClassId"))) rows.add(swipeDay(c, s, day));
        return c.page(rows);
    }

    /** The child's days between StartTime and EndTime that have swipes, newest first. */
    private static Map<String, Object> childSwipeDays(Call c) {
        Map<String, Object> student = user(c, c.lng("UserId"));
        List<String> days = new ArrayList<>();
        for (Map<String, Object> s : swipesOf(c, c.lng("UserId"))) {
            String day = String.valueOf(s.get("SwingCardTime")).substring(0, 10);
            if (inRange(String.valueOf(s.get("SwingCardTime")), c, "StartTime", "EndTime") && !days.contains(day)) {
                days.add(0, day);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String day : days) rows.add(swipeDay(c, student, day));
        return c.page(rows);
    }

    /** Absent (no swipe), late (first swipe after 08:00) and early leave (last before 16:00). */
    private static Map<String, Object> swipeStat(Call c) {
        String day = c.str("StartTime").length() >= 10 ? c.str("StartTime").substring(0, 10) : c.str("StartTime");
        int absent = 0, late = 0, early = 0;
        for (Map<String, Object> student : students(c, c.lng("ClassId"))) {
            List<String> times = new ArrayList<>();
            for (Map<String, Object> s : swipesOf(c, student.get("UserId"))) {
                String t = String.valueOf(s.get("SwingCardTime"));
                if (t.startsWith(day)) times.add(t.substring(11));
            }
            if (times.isEmpty()) absent++;
            else {
                if (times.get(0).compareTo("08:00:00") > 0) late++;
                if (times.get(times.size() - 1).compareTo("16:00:00") < 0) early++;
            }
        }
        Map<String, Object> m = Call.ok();
        m.put("Absent", absent);
        m.put("LateInSchool", late);
        m.put("EarlyOutSchool", early);
        return m;
    }

    private static Map<String, Object> swipeMessage(Call c) {
        String[] kinds = {"", "", "", "迟到", "早退", "", "", "缺勤"};
        long type = c.lng("AttendanceSmsType");
        String text = type > 0 && type < kinds.length && !kinds[(int) type].isEmpty() ? kinds[(int) type] : "考勤";
        List<Long> students = ids(c.str("UserIds"));
        for (long student : students) {
            notify(c, "card", 0, "考勤提醒", user(c, student).get("Name") + "今日" + text, classOf(c, student), student,
                    parentsOf(c, student));
        }
        return Call.success(!students.isEmpty());
    }

    private static Map<String, Object> swipeImages(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : swipesOf(c, c.lng("UserId"))) {
            if (!String.valueOf(s.get("SwingCardTime")).startsWith(c.str("SwingCardDate"))) continue;
            if (String.valueOf(s.getOrDefault("ImageUrl", "")).isEmpty()) continue;
            Map<String, Object> m = Call.pick(s, "MessageId", "InOutType", "SwingCardTime");
            m.put("ImageUrl", ShellCmds.url(c, s.get("ImageUrl")));
            m.put("ThumbnailUrl", m.get("ImageUrl"));
            m.put("RTSP", "");
            rows.add(m);
        }
        return with(Call.ok(), "List", rows);
    }

    /** The video of a swipe (VideoUrl of the row), for the app's own player (PlayerType 9). */
    private static Map<String, Object> swipeVideo(Call c) {
        Map<String, Object> s = c.store.find("CardSwipes", "MessageId", c.lng("MessageId"));
        if (s == null || s.get("VideoUrl") == null) return Call.refused("没有录像");
        Map<String, Object> m = Call.ok();
        m.put("Url", ShellCmds.url(c, s.get("VideoUrl")));
        m.put("PlayerType", 9);
        m.put("SwingCardTime", s.get("SwingCardTime"));
        return m;
    }

    // ---- dormitory --------------------------------------------------------------------------

    private static Map<String, Object> dormRow(Call c, Map<String, Object> bed) {
        Map<String, Object> m = Call.pick(bed, "UserId", "BuildingName", "RoomNo", "BedNo");
        Map<String, Object> u = user(c, bed.get("UserId"));
        m.put("UserName", u.get("Name"));
        m.put("UserFaceUrl", u.get("UserFace"));
        List<Object> classes = Store.list(u.get("ClassIds"));
        m.put("ClassName", classes.isEmpty() ? "" : name(c, "Classes", "ClassId", classes.get(0)));
        return m;
    }

    private static boolean inRoom(Call c, Map<String, Object> bed) {
        return (!c.has("FloorId") || c.lng("FloorId") == 0 || Store.same(bed.get("FloorId"), c.lng("FloorId")))
                && (!c.has("RoomId") || c.lng("RoomId") == 0 || Store.same(bed.get("RoomId"), c.lng("RoomId")));
    }

    /** The day's dorm records (AttendanceTime), by name, floor or room. */
    private static Map<String, Object> dormRecords(Call c) {
        String day = c.str("AttendanceTime").length() >= 10 ? c.str("AttendanceTime").substring(0, 10) : c.str("AttendanceTime");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : c.store.table("DormRecords")) {
            if (!String.valueOf(r.get("AttendanceTime")).startsWith(day)) continue;
            Map<String, Object> bed = c.store.find("DormBeds", "UserId", r.get("UserId"));
            if (bed == null || !inRoom(c, bed)) continue;
            Map<String, Object> m = dormRow(c, bed);
            if (c.has("Name") && !String.valueOf(m.get("UserName")).contains(c.str("Name"))) continue;
            m.put("AttendanceId", r.get("AttendanceId"));
            m.put("Type", r.get("Type"));
            m.put("AttendanceTime", r.get("AttendanceTime"));
            rows.add(m);
        }
        Map<String, Object> m = c.page(rows);
        m.put("IsSafeSchoolsDormManage", Store.num(c.user().get("UserType")) == 40);
        return m;
    }

    private static Map<String, Object> dormStudents(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> bed : c.store.table("DormBeds")) if (inRoom(c, bed)) rows.add(dormRow(c, bed));
        return c.page(rows);
    }

    private static Map<String, Object> addDormRecords(Call c) {
        List<Long> students = ids(c.str("UserIds"));
        for (long student : students) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("UserId", student);
            r.put("Type", "未归");
            r.put("AttendanceTime", c.has("RecordTime") ? c.str("RecordTime") : Call.now());
            c.store.insert("DormRecords", "AttendanceId", r);
        }
        return Call.success(!students.isEmpty());
    }

    // ---- meal plan --------------------------------------------------------------------------

    private static Map<String, Object> recipes(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : c.store.select("Recipes", r -> Store.same(r.get("OrganizationId"), c.lng("OrganizationId")))) {
            rows.add(Call.pick(r, "DayOfWeek", "Breakfast", "Lunch", "HightTea"));
        }
        rows.sort(Comparator.comparingLong(r -> Store.num(r.get("DayOfWeek"))));
        return with(Call.ok(), "Recipes", rows);
    }

    private static Map<String, Object> saveRecipe(Call c) {
        Map<String, Object> r = c.store.select("Recipes", x -> Store.same(x.get("OrganizationId"), c.lng("OrganizationId"))
                && Store.same(x.get("DayOfWeek"), c.lng("DayOfWeek"))).stream().findFirst().orElse(null);
        if (r == null) {
            r = new LinkedHashMap<>();
            r.put("OrganizationId", c.lng("OrganizationId"));
            r.put("DayOfWeek", c.lng("DayOfWeek"));
            c.store.table("Recipes").add(r);
        }
        r.put("Breakfast", c.str("Breakfast"));
        r.put("Lunch", c.str("Lunch"));
        r.put("HightTea", c.str("HighTea"));
        return Call.success(true);
    }

    private static Map<String, Object> deleteRecipe(Call c) {
        return Call.success(c.store.table("Recipes").removeIf(r -> Store.same(r.get("OrganizationId"), c.lng("OrganizationId"))
                && Store.same(r.get("DayOfWeek"), c.lng("DayOfWeek"))));
    }
}
