/*
 * Part of the backend stand-in (see Backend): wrong questions, collections and the learning report (/myStudyCenter).
 *
 * Nothing of its own is stored: everything is computed from Study's state (see Study): the learner's
 * answers (the latest answer to a question counts), collections, and the course content (units,
 * knowledge points, questions); the courses and exam titles are Home's.
 *   wrong question:     one whose latest answer is wrong (isright 2); answered right later, it is no longer one.
 *   collected question: one with a collections entry of the learner.
 * A unit (chapter or paper) is a course's when its courseid is the course's id.
 * Read through package access: Study.all/find/str/ids/latest/unitQuestions/kpQuestions/learner/optionalUid/
 * paperReply, the arrays "knowpoints", "collections", "papers", "exams", and Home.courses/course.
 *
 * Review of a unit's wrong (type 7) or collected (type 12) questions: /study/loadnewpaper is Study's; for
 * these two types it is wrapped here so that the paper holds only the unit's wrong or collected
 * questions, each with its whole group (head and sub-questions), which the app needs to show a group.
 *
 * The learning report, per knowledge point of the course (its questions as Study.kpQuestions gives them),
 * from the learner's latest answers; accuracy is right of judged (subjective answers are not judged):
 *   mastered:     every question answered and accuracy at least MASTERED percent;
 *   weak:         some answered and accuracy at least WEAK percent, not mastered;
 *   not mastered: the rest (none answered, or accuracy under WEAK percent).
 * The three percents are the shares of the course's points, whole numbers that add up to 100 (all "0%"
 * when the course has none). The estimated score (out of 100) is the score of the questions of the
 * course's points answered right, of the score of all of them that have a key.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Review {

    static final int MASTERED = 80;
    static final int WEAK = 50;
    static final String WRONG_TIP = "答错的题目会自动加入错题本，再次答对后自动移出";
    static final String COLLECT_TIP = "做题时点击收藏，题目即加入收藏";

    static void register(Backend b) {
        b.endpoints.put("/myStudyCenter/findWrongQuestionList", r -> courseList(b, r, "wrongList", WRONG_TIP, true));
        b.endpoints.put("/myStudyCenter/findCollectList", r -> courseList(b, r, "collectList", COLLECT_TIP, false));
        b.endpoints.put("/myStudyCenter/findWrongUnitList", r -> unitList(b, r, true));
        b.endpoints.put("/myStudyCenter/findCollectUnitList", r -> unitList(b, r, false));
        b.endpoints.put("/myStudyCenter/findLearningReport", r -> report(b, r));

        Backend.Endpoint load = b.endpoints.get("/study/loadnewpaper");
        b.endpoints.put("/study/loadnewpaper", r -> {
            boolean wrong = r.get("type").equals("7");
            if (!wrong && !r.get("type").equals("12")) return load.handle(r);
            String uid = Study.learner(b, r);
            JsonObject reply = load.handle(r);
            JsonArray papers = b.array("papers");
            JsonObject paper = papers.get(papers.size() - 1).getAsJsonObject();
            Set<String> mine = wrong ? wrong(b, uid) : collected(b, uid);
            Set<String> groups = new HashSet<>();
            for (JsonElement id : paper.getAsJsonArray("qids")) {
                if (mine.contains(id.getAsString())) groups.add(group(Study.find(Study.all(b, "questions"), "qid", id.getAsString())));
            }
            if (groups.isEmpty()) {
                papers.remove(papers.size() - 1);
                throw new Backend.Refused(40004, wrong ? "本章暂无错题" : "本章暂无收藏的试题");
            }
            JsonArray qids = new JsonArray();
            for (JsonElement id : paper.getAsJsonArray("qids")) {
                if (groups.contains(group(Study.find(Study.all(b, "questions"), "qid", id.getAsString())))) qids.add(id);
            }
            paper.add("qids", qids);
            return Study.paperReply(b, paper);
        });
    }

    /** The courses asked for (courseIds, else the exam's) with the learner's count of wrong or collected questions. */
    static JsonObject courseList(Backend b, Backend.Request r, String key, String tip, boolean wrong) {
        String uid = Study.optionalUid(b, r);
        Set<String> mine = uid == null ? new HashSet<>() : wrong ? wrong(b, uid) : collected(b, uid);
        List<String> ids = Study.ids(r.get("courseIds"));
        JsonArray list = new JsonArray();
        for (JsonObject course : Home.courses(b)) {
            String id = course.get("id").getAsString();
            if (ids.isEmpty() ? !Study.str(course, "categoryid").equals(r.get("categoryId")) : !ids.contains(id)) continue;
            int num = 0;
            for (String qid : mine) {
                if (id.equals(courseOf(b, qid))) num++;
            }
            JsonObject row = new JsonObject();
            row.addProperty("num", num);
            row.addProperty("title", course.get("title").getAsString());
            row.addProperty("courseId", id);
            list.add(row);
        }
        JsonObject o = Backend.ok();
        JsonObject exam = Study.find(b.array("exams"), "id", r.get("categoryId"));
        o.addProperty("examTitle", exam == null ? "" : exam.get("title").getAsString());
        o.addProperty("tip", tip);
        o.add(key, list);
        return o;
    }

    /** The units of the course (chapters and papers, in their order) that hold wrong or collected questions. */
    static JsonObject unitList(Backend b, Backend.Request r, boolean wrong) {
        String uid = Study.learner(b, r);
        Set<String> mine = wrong ? wrong(b, uid) : collected(b, uid);
        JsonArray list = new JsonArray();
        for (JsonObject unit : Study.all(b, "units")) {
            if (!unit.get("courseid").getAsString().equals(r.get("courseId"))) continue;
            int num = 0;
            for (JsonObject q : Study.unitQuestions(b, unit)) {
                if (mine.contains(q.get("qid").getAsString())) num++;
            }
            if (num == 0) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", unit.get("unitid").getAsString());
            row.addProperty("title", unit.get("title").getAsString());
            row.addProperty("quecount", String.valueOf(num));
            list.add(row);
        }
        JsonObject o = Backend.ok();
        o.add("list", list);
        return o;
    }

    static JsonObject report(Backend b, Backend.Request r) {
        String uid = Study.optionalUid(b, r);
        String courseid = Home.course(b, r.get("courseId")).get("id").getAsString();
        Map<String, Integer> marks = uid == null ? new LinkedHashMap<>() : Study.latest(b, uid);
        // chapter id -> its group in each of the three lists (not mastered, weak, mastered)
        Map<String, JsonObject[]> chapters = new LinkedHashMap<>();
        int[] counts = new int[3];
        double got = 0, total = 0;
        for (JsonElement e : b.array("knowpoints")) {
            JsonObject kp = e.getAsJsonObject();
            JsonObject unit = Study.find(Study.all(b, "units"), "unitid", kp.get("unitid").getAsString());
            if (unit == null || !unit.get("courseid").getAsString().equals(courseid)) continue;
            int answered = 0, right = 0, judged = 0;
            List<JsonObject> questions = Study.kpQuestions(b, kp.get("kpid").getAsString());
            for (JsonObject q : questions) {
                Integer mark = marks.get(q.get("qid").getAsString());
                double score = q.has("score") ? q.get("score").getAsDouble() : 1;
                if (q.has("answer")) total += score;
                if (mark == null) continue;
                answered++;
                if (mark == 1) {
                    right++;
                    got += score;
                }
                if (mark == 1 || mark == 2) judged++;
            }
            long accuracy = judged == 0 ? 0 : Math.round(right * 100.0 / judged);
            int level = answered == questions.size() && answered > 0 && accuracy >= MASTERED ? 2
                    : answered > 0 && accuracy >= WEAK ? 1 : 0;
            counts[level]++;
            JsonObject[] groups = chapters.computeIfAbsent(unit.get("unitid").getAsString(), k -> new JsonObject[3]);
            if (groups[level] == null) {
                groups[level] = new JsonObject();
                groups[level].addProperty("id", unit.get("unitid").getAsInt());
                groups[level].addProperty("title", unit.get("title").getAsString());
                groups[level].add("knowPointList", new JsonArray());
            }
            JsonObject point = new JsonObject();
            point.addProperty("unitId", unit.get("unitid").getAsInt());
            point.addProperty("id", kp.get("kpid").getAsString());
            point.addProperty("title", kp.get("title").getAsString());
            groups[level].getAsJsonArray("knowPointList").add(point);
        }
        JsonArray[] lists = {new JsonArray(), new JsonArray(), new JsonArray()};
        for (JsonObject[] groups : chapters.values()) {
            for (int i = 0; i < 3; i++) if (groups[i] != null) lists[i].add(groups[i]);
        }
        int points = counts[0] + counts[1] + counts[2];
        int[] percents = new int[3];
        if (points > 0) {
            percents[2] = Math.round(counts[2] * 100f / points);
            percents[1] = Math.min(Math.round(counts[1] * 100f / points), 100 - percents[2]);
            percents[0] = 100 - percents[1] - percents[2];
        }
        JsonObject o = Backend.ok();
        o.addProperty("preScore", total == 0 ? 0 : Math.round(got * 100 / total));
        o.addProperty("totalKnowPointCount", points);
        o.addProperty("unMasteredPercent", percents[0] + "%");
        o.addProperty("weakPecent", percents[1] + "%");
        o.addProperty("masteredPecent", percents[2] + "%");
        o.add("unMasterList", lists[0]);
        o.add("weakList", lists[1]);
        o.add("masterList", lists[2]);
        return o;
    }

    /** The learner's wrong questions: those whose latest answer is wrong. */
    static Set<String> wrong(Backend b, String uid) {
        Set<String> qids = new HashSet<>();
        for (Map.Entry<String, Integer> e : Study.latest(b, uid).entrySet()) {
            if (e.getValue() == 2) qids.add(e.getKey());
        }
        return qids;
    }

    static Set<String> collected(Backend b, String uid) {
        Set<String> qids = new HashSet<>();
        for (JsonElement e : b.array("collections")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) qids.add(e.getAsJsonObject().get("qid").getAsString());
        }
        return qids;
    }

    /** The course of the question's unit. */
    static String courseOf(Backend b, String qid) {
        JsonObject q = Study.find(Study.all(b, "questions"), "qid", qid);
        JsonObject unit = q == null ? null : Study.find(Study.all(b, "units"), "unitid", q.get("unitid").getAsString());
        return unit == null ? "" : unit.get("courseid").getAsString();
    }

    /** The group a question belongs to: its head's qid, or its own. */
    static String group(JsonObject q) {
        return Study.str(q, "parentqid").isEmpty() ? q.get("qid").getAsString() : Study.str(q, "parentqid");
    }
}
