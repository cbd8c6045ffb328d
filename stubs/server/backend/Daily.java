/*
 * Part of the backend stand-in (see Backend): daily practice, the pre-exam bank and video positions (/dayExam, /video).
 *
 * Seed (data-daily.json):
 *   dayExams:     {paperid, courseid, day (days from the stand-in's today: 0 today, -1 yesterday, 1 tomorrow),
 *                  qids (questions of Study's seed or of questions-daily, in paper order)}
 *   yaTiModules:  {courseid, moduleId, open, endTimeId}: the pre-exam module's switch per course
 *   units-daily, questions-daily: units and questions added to Study's (see Study): the high-frequency
 *                  units (type "20" 高频考点, "21" 高频易错), the pre-exam papers (type "6") and their questions,
 *                  and a daily question with a video explanation.
 * State:
 *   Study's papers: a learner's attempt at a day's paper is one of Study's papers {paperid "<day paperid>-<uid>",
 *                  unitid = the day's paperid, type "133", ...}; its answers and hand-in go through Study's
 *                  /study/saveanswerinfo and /study/handinpaper.
 *   videoPositions: {uid, code, courseid, type, lastposition (ms), time}, one per learner and video.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Daily {

    static final String DAILY = "133";
    static final String CLOSED = "考前押题暂未开放，敬请期待";

    static void register(Backend b) {
        b.endpoints.put("/dayExam/getDayExamList", r -> {
            String uid = Study.optionalUid(b, r);
            LocalDate until = date(r.get("startdate"));
            List<JsonObject> days = new ArrayList<>();
            for (JsonElement e : b.array("dayExams")) {
                JsonObject day = e.getAsJsonObject();
                if (day.get("courseid").getAsString().equals(r.get("courseid")) && !date(day).isAfter(until)) days.add(day);
            }
            days.sort((x, y) -> date(x).compareTo(date(y)));
            JsonArray list = new JsonArray();
            for (JsonObject day : days) {
                JsonObject item = new JsonObject();
                item.addProperty("paperid", day.get("paperid").getAsString());
                item.addProperty("courseTitle", Study.courseTitle(b, day.get("courseid").getAsString()));
                item.addProperty("studyNum", String.valueOf(doneBy(b, day)));
                item.addProperty("date", date(day).toString());
                item.addProperty("isStudy", uid != null && attempt(b, uid, day) != null ? 1 : 0);
                list.add(item);
            }
            JsonObject o = Backend.ok();
            o.add("list", list);
            return o;
        });
        b.endpoints.put("/dayExam/getDayExamPaper", r -> {
            String uid = Study.learner(b, r);
            JsonObject day = dayExam(b, uid, r.get("paperid"));
            if (day == null || !day.get("courseid").getAsString().equals(r.get("courseid"))) {
                throw new Backend.Refused(40004, "试卷不存在");
            }
            Settings.checkSigned(b, uid, day.get("courseid").getAsString());
            if (date(day).isAfter(LocalDate.now())) throw new Backend.Refused(40004, "该试卷尚未发布");
            JsonObject paper = attempt(b, uid, day);
            if (paper == null) {
                paper = new JsonObject();
                paper.addProperty("paperid", day.get("paperid").getAsString() + "-" + uid);
                paper.addProperty("uid", uid);
                paper.addProperty("courseid", day.get("courseid").getAsString());
                paper.addProperty("unitid", day.get("paperid").getAsString());
                paper.addProperty("kpid", "");
                paper.addProperty("type", DAILY);
                paper.addProperty("title", "每日一练 " + date(day));
                paper.add("qids", day.getAsJsonArray("qids").deepCopy());
                paper.addProperty("state", "2");
                paper.addProperty("created", Study.now());
                paper.addProperty("wastetime", 0);
                paper.addProperty("lastqid", 0);
                b.array("papers").add(paper);
            }
            JsonObject o = Study.paperReply(b, paper);
            // A daily paper is "0" until handed in and "1" after.
            o.addProperty("state", paper.get("state").getAsString().equals("1") ? "1" : "0");
            return o;
        });
        b.endpoints.put("/index/yaTiIsOpen", r -> {
            String uid = Study.optionalUid(b, r);
            JsonObject module = preexam(b, r.get("courseId"), r.get("moduleId"));
            int state;
            if (module == null) state = 0;
            else if (!module.get("open").getAsBoolean()) state = 3;
            else if (uid != null && Shop.hasBought(b, uid, r.get("courseId"), r.get("moduleId"))) state = 1;
            else state = 2;
            JsonObject o = Backend.ok();
            o.addProperty("state", state);
            o.addProperty("endTimeId", module == null ? 0 : module.get("endTimeId").getAsInt());
            return o;
        });
        b.endpoints.put("/video/setLastPlayPosition", r -> {
            String uid = Study.learner(b, r);
            if (r.get("code").isEmpty()) throw new Backend.Refused(40002, "缺少视频编号");
            JsonObject position = null;
            for (JsonElement e : b.array("videoPositions")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("uid").getAsString().equals(uid) && p.get("code").getAsString().equals(r.get("code"))) position = p;
            }
            if (position == null) {
                position = new JsonObject();
                position.addProperty("uid", uid);
                position.addProperty("code", r.get("code"));
                b.array("videoPositions").add(position);
            }
            position.addProperty("courseid", r.get("courseid"));
            position.addProperty("type", r.get("type"));
            position.addProperty("lastposition", Study.number(r.get("lastposition")));
            position.addProperty("time", Study.now());
            return Backend.ok();
        });

        // The high-frequency bank (type "5") asks for both of its lists at once: Study's units of
        // type "20" (高频考点) and "21" (高频易错), with the counts under the names its items read.
        // The pre-exam papers (type "6") are out only while the course's pre-exam module is open.
        Backend.Endpoint units = b.endpoints.get("/study/getUnitlist");
        b.endpoints.put("/study/getUnitlist", r -> {
            if ("5".equals(r.get("type"))) return highFrequency(b, units, r);
            JsonObject o = units.handle(r);
            JsonObject module = "6".equals(r.get("type")) ? preexam(b, r.get("courseid"), "293") : null;
            if (module != null && !module.get("open").getAsBoolean()) {
                o.add("unitlist", new JsonArray());
                o.addProperty("recordcount", "0");
                o.addProperty("errmsg", CLOSED);
            }
            return o;
        });
    }

    static JsonObject highFrequency(Backend b, Backend.Endpoint units, Backend.Request r) {
        JsonObject know = units.handle(as(r, "20"));
        JsonObject err = units.handle(as(r, "21"));
        String uid = Study.optionalUid(b, r);
        String validity = uid == null ? "" : validity(b, uid, r.get("courseid"));
        JsonObject o = Backend.ok();
        o.add("KnowPointList", counted(know.getAsJsonArray("unitlist")));
        o.add("errList", counted(err.getAsJsonArray("unitlist")));
        o.add("isbuyKnowPointList", know.get("isbuy"));
        o.add("isbuyErrList", err.get("isbuy"));
        o.addProperty("KnowPointListValidity", validity);
        o.addProperty("errListValidity", validity);
        return o;
    }

    // ---- a test's own call ----

    /** A test's own call: switches the course's pre-exam module (293) open or closed, as its operators do. */
    public static void setPreexamOpen(Backend b, String courseid, boolean open) {
        synchronized (b) {
            for (JsonElement e : b.array("yaTiModules")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("courseid").getAsString().equals(courseid)) m.addProperty("open", open);
            }
        }
    }

    // ---- lookups ----

    /** The course's pre-exam module switch, or null when the course has none. */
    static JsonObject preexam(Backend b, String courseid, String moduleId) {
        for (JsonElement e : b.array("yaTiModules")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("courseid").getAsString().equals(courseid) && m.get("moduleId").getAsString().equals(moduleId)) return m;
        }
        return null;
    }

    /** The day's date: the stand-in's today moved by the seed's day. */
    static LocalDate date(JsonObject day) {
        return LocalDate.now().plusDays(day.get("day").getAsLong());
    }

    /** The app's "yyyy-M-d" (no zero padding). */
    static LocalDate date(String text) {
        String[] parts = text.split("-");
        try {
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            throw new Backend.Refused(40002, "日期格式错误");
        }
    }

    /** The day's paper asked for by its own id or by the id of the learner's attempt at it. */
    static JsonObject dayExam(Backend b, String uid, String paperid) {
        for (JsonElement e : b.array("dayExams")) {
            JsonObject day = e.getAsJsonObject();
            String id = day.get("paperid").getAsString();
            if (id.equals(paperid) || (id + "-" + uid).equals(paperid)) return day;
        }
        return null;
    }

    /** The learner's attempt at the day's paper (one of Study's papers), or null. */
    static JsonObject attempt(Backend b, String uid, JsonObject day) {
        for (JsonElement e : b.array("papers")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("uid").getAsString().equals(uid) && p.get("type").getAsString().equals(DAILY)
                    && p.get("unitid").getAsString().equals(day.get("paperid").getAsString())) return p;
        }
        return null;
    }

    /** How many learners handed the day's paper in. */
    static int doneBy(Backend b, JsonObject day) {
        int n = 0;
        for (JsonElement e : b.array("papers")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("type").getAsString().equals(DAILY) && p.get("unitid").getAsString().equals(day.get("paperid").getAsString())
                    && p.get("state").getAsString().equals("1")) n++;
        }
        return n;
    }

    /** The request as asking for units of another type. */
    static Backend.Request as(Backend.Request r, String type) {
        Map<String, String> params = new HashMap<>(r.params);
        params.put("type", type);
        return new Backend.Request(r.path, params, r.remote);
    }

    /** Study's unit items with the studied and question counts also as studyNum and questionNum. */
    static JsonArray counted(JsonArray items) {
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.add("studyNum", item.get("unitStudyNum"));
            item.add("questionNum", item.get("unitQuestionNum"));
            list.add(item);
        }
        return list;
    }

    /** Until when the learner's whole-course purchase runs ("" for none or no end). */
    static String validity(Backend b, String uid, String courseid) {
        String until = "";
        for (JsonElement e : b.array("purchases")) {
            JsonObject p = e.getAsJsonObject();
            if (uid.equals(Study.str(p, "uid")) && courseid.equals(Study.str(p, "courseid"))) {
                String time = Study.str(p, "validTime");
                until = time.length() >= 10 ? time.substring(0, 10) : time;
            }
        }
        return until;
    }
}
