/*
 * Part of the backend stand-in (see Backend): chapters, knowledge points, papers, questions and answers (/study, /question).
 *
 * Seed (data-study.json): "units" (chapters, type "1", and papers, types "4" 历年真题, "7" 精选试卷,
 * "3" 模拟考试: {unitid, courseid, type, title, free, timing}), "knowpoints" ({kpid, unitid, title}),
 * "questions" ({qid, unitid, kpid, enginemode 1 single/2 multiple/3 judgement/4 subjective, struct 2 for
 * the head of a group, parentqid for the group's other sub-questions, quetypename, title, stem,
 * options, answer as letters "A,B", explanation, extent, score, video {vid, url}}), "freeStudySeconds".
 * Another area's seed may add its own units or questions under keys starting "units-" or "questions-".
 * An option's id is its question's qid and its 1-based index in two digits (510101 -> 51010101...).
 *
 * State (plain arrays in b.data; the learner is "uid", times are "yyyy-MM-dd HH:mm:ss"):
 *   papers:      {paperid, uid, courseid, unitid, kpid, type, title, qids [paper order, group heads before
 *                 their sub-questions], state "2" open / "1" handed in, created, wastetime (s), lastqid,
 *                 handintime, currentaccuracy "85%", rightnum, wrongnum, undonenum}
 *   answers:     {uid, paperid, qid, courseid, unitid, kpid, type, useranswer (option ids "a,b" or text),
 *                 isright 1 right / 2 wrong / 3 answered, not judged (subjective), wastetime, time}
 *                 one per paper and question; a learner's latest answer to a question is the last one listed
 *   collections: {uid, qid, courseid, unitid, type, time}
 *   notes:       {uid, qid, courseid, unitid, type, content, time}
 *   corrections: {uid, qid, type, range, content, time}
 *   studyTime:   {uid, courseid, remainder} seconds of free study left (freeStudySeconds at first)
 * Read only here: purchases {uid, courseid, ...}: a paid unit opens for a learner who has one for its course.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Study {

    static final String LOCKED = "该内容为付费内容，升级题库后即可学习";
    static final String TIME_OVER = "您的免费学习时长已用完，升级题库后可继续学习";

    static void register(Backend b) {
        b.endpoints.put("/study/getUnitlist", r -> {
            String uid = optionalUid(b, r);
            String type = r.get("type").isEmpty() ? "1" : r.get("type");
            JsonArray list = new JsonArray();
            for (JsonObject unit : all(b, "units")) {
                if (!unit.get("courseid").getAsString().equals(r.get("courseid")) || !unit.get("type").getAsString().equals(type)) continue;
                JsonObject item = stats(b, uid, unitQuestions(b, unit));
                item.addProperty("unitid", unit.get("unitid").getAsString());
                item.addProperty("title", unit.get("title").getAsString());
                item.addProperty("unitQuestionNum", item.remove("questionNum").getAsInt());
                item.addProperty("unitStudyNum", item.get("answerNum").getAsInt());
                item.addProperty("studyPeople", people(b, unitQuestions(b, unit)));
                item.addProperty("isbuy", uid != null && open(b, uid, unit) ? "1" : "0");
                list.add(item);
            }
            JsonObject o = Backend.ok();
            o.add("unitlist", list);
            o.addProperty("recordcount", String.valueOf(list.size()));
            o.addProperty("pagecount", "1");
            o.addProperty("isbuy", uid != null && bought(b, uid, r.get("courseid")) ? "1" : "0");
            return o;
        });
        b.endpoints.put("/study/getUserUnitShuatiAnalysis", r -> {
            String uid = optionalUid(b, r);
            JsonArray list = new JsonArray();
            for (String id : ids(r.get("unitids"))) {
                JsonObject unit = find(all(b, "units"), "unitid", id);
                JsonObject item = stats(b, uid, unit == null ? new ArrayList<>() : unitQuestions(b, unit));
                item.remove("questionNum");
                item.addProperty("unitid", id);
                list.add(item);
            }
            JsonObject o = Backend.ok();
            o.add("list", list);
            return o;
        });
        b.endpoints.put("/study/getKnowPointList", r -> {
            String uid = optionalUid(b, r);
            JsonArray list = new JsonArray();
            for (JsonElement e : b.array("knowpoints")) {
                JsonObject kp = e.getAsJsonObject();
                if (!kp.get("unitid").getAsString().equals(r.get("unitid"))) continue;
                JsonObject item = stats(b, uid, kpQuestions(b, kp.get("kpid").getAsString()));
                item.addProperty("knowPointId", kp.get("kpid").getAsString());
                item.addProperty("title", kp.get("title").getAsString());
                item.addProperty("knowPointQuestionNum", item.remove("questionNum").getAsInt());
                item.addProperty("knowPointStudyNum", String.valueOf(item.get("answerNum").getAsInt()));
                list.add(item);
            }
            JsonObject o = Backend.ok();
            o.add("knowPointList", list);
            return o;
        });
        b.endpoints.put("/study/getUserKnowpointShuatiAnalysis", r -> {
            String uid = optionalUid(b, r);
            JsonArray list = new JsonArray();
            for (String id : ids(r.get("kpids"))) {
                JsonObject item = stats(b, uid, kpQuestions(b, id));
                item.remove("questionNum");
                item.addProperty("knowPointId", id);
                list.add(item);
            }
            JsonObject o = Backend.ok();
            o.add("list", list);
            return o;
        });
        b.endpoints.put("/study/getLastPaper", r -> {
            String uid = learner(b, r);
            checkOpen(b, uid, r.get("courseid"), r.get("unitid"));
            Settings.checkSigned(b, uid, r.get("courseid"));
            JsonObject last = null;
            for (JsonElement e : b.array("papers")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("uid").getAsString().equals(uid) && p.get("courseid").getAsString().equals(r.get("courseid"))
                        && p.get("unitid").getAsString().equals(r.get("unitid")) && p.get("type").getAsString().equals(r.get("type"))
                        && p.get("kpid").getAsString().equals(r.get("kpid"))) last = p;
            }
            JsonObject o = Backend.ok();
            o.addProperty("paperid", last == null ? "0" : last.get("paperid").getAsString());
            if (last != null) o.addProperty("curState", last.get("state").getAsString());
            return o;
        });
        b.endpoints.put("/study/loadnewpaper", r -> {
            String uid = learner(b, r);
            String courseid = r.get("courseid");
            checkOpen(b, uid, courseid, r.get("unitid"));
            Settings.checkSigned(b, uid, courseid);
            JsonObject unit = find(all(b, "units"), "unitid", r.get("unitid"));
            List<JsonObject> questions = unit != null ? unitQuestions(b, unit) : courseQuestions(b, uid, courseid, r.get("type"));
            if (!r.get("kpid").isEmpty()) {
                List<JsonObject> kp = kpQuestions(b, r.get("kpid"));
                questions.retainAll(kp);
            }
            if (questions.isEmpty()) throw new Backend.Refused(40004, "暂无可练习的试题");
            JsonObject paper = new JsonObject();
            paper.addProperty("paperid", String.valueOf(700001 + b.array("papers").size()));
            paper.addProperty("uid", uid);
            paper.addProperty("courseid", courseid);
            paper.addProperty("unitid", r.get("unitid"));
            paper.addProperty("kpid", r.get("kpid"));
            paper.addProperty("type", r.get("type"));
            paper.addProperty("title", unit != null ? unit.get("title").getAsString() : courseTitle(b, courseid));
            JsonArray qids = new JsonArray();
            for (JsonObject q : questions) qids.add(q.get("qid").getAsString());
            paper.add("qids", qids);
            paper.addProperty("state", "2");
            paper.addProperty("created", now());
            paper.addProperty("wastetime", 0);
            paper.addProperty("lastqid", 0);
            b.array("papers").add(paper);
            return paperReply(b, paper);
        });
        b.endpoints.put("/study/loadrecordpaper", r -> {
            String uid = learner(b, r);
            JsonObject paper = paper(b, uid, r.get("paperid"));
            Settings.checkSigned(b, uid, paper.get("courseid").getAsString());
            return paperReply(b, paper);
        });
        b.endpoints.put("/study/saveanswerinfo", r -> {
            String uid = learner(b, r);
            JsonObject paper = paper(b, uid, r.get("paperid"));
            JsonObject q = find(all(b, "questions"), "qid", r.get("qid"));
            if (q == null || !paper.getAsJsonArray("qids").contains(q.get("qid"))) throw new Backend.Refused(40004, "试卷中没有这道题");
            String useranswer = r.get("useranswer").replace("%2c", ",").replace("%2C", ",");
            JsonObject answer = answer(b, paper.get("paperid").getAsString(), r.get("qid"));
            if (answer == null) {
                answer = new JsonObject();
                answer.addProperty("uid", uid);
                answer.addProperty("paperid", paper.get("paperid").getAsString());
                answer.addProperty("qid", r.get("qid"));
                answer.addProperty("courseid", paper.get("courseid").getAsString());
                answer.addProperty("unitid", q.get("unitid").getAsString());
                answer.addProperty("kpid", kpid(b, q));
                answer.addProperty("type", paper.get("type").getAsString());
            } else {
                b.array("answers").remove(answer);
            }
            answer.addProperty("useranswer", useranswer);
            answer.addProperty("isright", judge(q, useranswer));
            answer.addProperty("wastetime", number(r.get("wastetime")));
            answer.addProperty("time", now());
            if (!useranswer.isEmpty()) b.array("answers").add(answer);
            paper.addProperty("wastetime", number(r.get("totalwastetime")));
            paper.addProperty("lastqid", number(r.get("lastqid")));
            // A save may arrive after the hand-in it was sent just before (or while a handed-in
            // paper is practised again): the paper's result follows it.
            if (paper.get("state").getAsString().equals("1")) copyResult(b, paper);
            JsonObject o = Backend.ok();
            o.addProperty("isright", answer.get("isright").getAsInt());
            return o;
        });
        b.endpoints.put("/study/handinpaper", r -> {
            JsonObject paper = paper(b, learner(b, r), r.get("paperid"));
            if (paper.get("state").getAsString().equals("2")) {
                paper.addProperty("state", "1");
                paper.addProperty("handintime", now());
                paper.addProperty("wastetime", number(r.get("wastetime")));
                paper.addProperty("lastqid", number(r.get("lastqid")));
                copyResult(b, paper);
            }
            JsonObject o = Backend.ok();
            for (String key : new String[]{"paperid", "currentaccuracy", "rightnum", "wrongnum", "undonenum", "handintime"}) o.add(key, paper.get(key));
            return o;
        });
        b.endpoints.put("/study/collectQuestion", r -> {
            String uid = learner(b, r);
            JsonObject q = find(all(b, "questions"), "qid", r.get("qid"));
            if (q == null) throw new Backend.Refused(40004, "试题不存在");
            JsonObject old = mine(b, "collections", uid, r.get("qid"));
            if (old != null) b.array("collections").remove(old);
            if (r.get("state").equals("1")) {
                JsonObject c = new JsonObject();
                c.addProperty("uid", uid);
                c.addProperty("qid", r.get("qid"));
                c.addProperty("courseid", r.get("courseid"));
                c.addProperty("unitid", q.get("unitid").getAsString());
                c.addProperty("type", r.get("type"));
                c.addProperty("time", now());
                b.array("collections").add(c);
            }
            JsonObject o = Backend.ok();
            o.addProperty("errmsg", r.get("state").equals("1") ? "收藏成功" : "已取消收藏");
            return o;
        });
        b.endpoints.put("/study/savenote", r -> {
            String uid = learner(b, r);
            JsonObject q = find(all(b, "questions"), "qid", r.get("qid"));
            if (q == null) throw new Backend.Refused(40004, "试题不存在");
            if (r.get("content").length() > 500) throw new Backend.Refused(40002, "笔记最多500字");
            JsonObject old = mine(b, "notes", uid, r.get("qid"));
            if (old != null) b.array("notes").remove(old);
            if (!r.get("content").trim().isEmpty()) {
                JsonObject n = new JsonObject();
                n.addProperty("uid", uid);
                n.addProperty("qid", r.get("qid"));
                n.addProperty("courseid", r.get("courseId"));
                n.addProperty("unitid", q.get("unitid").getAsString());
                n.addProperty("type", r.get("type"));
                n.addProperty("content", r.get("content").trim());
                n.addProperty("time", now());
                b.array("notes").add(n);
            }
            return Backend.ok();
        });
        b.endpoints.put("/study/setremainder", r -> {
            String uid = learner(b, r);
            String courseid = r.get("courseid");
            JsonObject o = Backend.ok();
            if (bought(b, uid, courseid)) return o;
            JsonObject time = studyTime(b, uid, courseid);
            long left = Math.max(0, time.get("remainder").getAsLong() - number(r.get("times")));
            time.addProperty("remainder", left);
            if (left == 0) throw new Backend.Refused(10004, TIME_OVER);
            o.addProperty("remainder", left);
            return o;
        });
        b.endpoints.put("/question/loadQuestion", r -> {
            String uid = learner(b, r);
            JsonObject q = find(all(b, "questions"), "qid", r.get("qid"));
            if (q == null) throw new Backend.Refused(40004, "试题不存在");
            JsonObject unit = find(all(b, "units"), "unitid", q.get("unitid").getAsString());
            if (!open(b, uid, unit)) throw new Backend.Refused(10004, LOCKED);
            JsonArray main = new JsonArray();
            main.add(record(b, uid, q));
            JsonArray branch = new JsonArray();
            for (JsonObject sub : all(b, "questions")) {
                if (q.get("qid").getAsString().equals(str(sub, "parentqid"))) {
                    JsonObject ref = new JsonObject();
                    ref.addProperty("qid", sub.get("qid").getAsString());
                    branch.add(ref);
                }
            }
            JsonObject o = Backend.ok();
            o.add("mainque", main);
            o.add("branchque", branch);
            return o;
        });
        b.endpoints.put("/question/questioncorrection", r -> {
            String uid = learner(b, r);
            if (find(all(b, "questions"), "qid", r.get("qid")) == null) throw new Backend.Refused(40004, "试题不存在");
            if (r.get("type").isEmpty() || r.get("range").isEmpty() || r.get("content").trim().isEmpty()) {
                throw new Backend.Refused(40002, "请完善纠错类型、范围和描述");
            }
            JsonObject c = new JsonObject();
            c.addProperty("uid", uid);
            c.addProperty("qid", r.get("qid"));
            c.addProperty("type", r.get("type"));
            c.addProperty("range", r.get("range"));
            c.addProperty("content", r.get("content").trim());
            c.addProperty("time", now());
            b.array("corrections").add(c);
            JsonObject o = Backend.ok();
            o.addProperty("errmsg", "纠错已提交，感谢您的反馈！");
            return o;
        });
    }

    // ---- a test's own call ----

    /** A test's own call: records a purchase of the course for the user, as the shop does when an order is paid. */
    public static void grantCourse(Backend b, String uid, String courseid) {
        synchronized (b) {
            JsonObject p = new JsonObject();
            p.addProperty("uid", uid);
            p.addProperty("courseid", courseid);
            p.addProperty("time", now());
            b.array("purchases").add(p);
        }
    }

    // ---- rules ----

    /** Whether the learner bought the course (a purchases entry). */
    static boolean bought(Backend b, String uid, String courseid) {
        for (JsonElement e : b.array("purchases")) {
            JsonObject p = e.getAsJsonObject();
            if (uid.equals(str(p, "uid")) && courseid.equals(str(p, "courseid"))) return true;
        }
        return false;
    }

    /** A unit opens when it is free or its course is bought; no unit (course-wide practice) counts as free. */
    static boolean open(Backend b, String uid, JsonObject unit) {
        return unit == null || unit.get("free").getAsBoolean() || bought(b, uid, unit.get("courseid").getAsString());
    }

    /** Refuses a locked unit, and any study once the free study time of a course not bought is used up. */
    static void checkOpen(Backend b, String uid, String courseid, String unitid) {
        JsonObject unit = find(all(b, "units"), "unitid", unitid);
        if (!open(b, uid, unit)) throw new Backend.Refused(10004, LOCKED);
        if (!bought(b, uid, courseid) && studyTime(b, uid, courseid).get("remainder").getAsLong() <= 0) {
            throw new Backend.Refused(10004, TIME_OVER);
        }
    }

    /** The question's key as option ids ("51010101,51010103"); subjective questions have none. */
    static String key(JsonObject q) {
        if (!q.has("answer")) return "";
        List<String> ids = new ArrayList<>();
        for (String letter : q.get("answer").getAsString().split(",")) ids.add(optionId(q, letter.trim().charAt(0) - 'A'));
        return String.join(",", ids);
    }

    /** 1 right, 2 wrong (the same option ids in any order make a right answer), 3 a subjective answer, 0 none. */
    static int judge(JsonObject q, String useranswer) {
        if (useranswer.isEmpty()) return 0;
        if (q.get("enginemode").getAsInt() == 4 || key(q).isEmpty()) return 3;
        Set<String> given = new TreeSet<>(Arrays.asList(useranswer.split(",")));
        Set<String> wanted = new TreeSet<>(Arrays.asList(key(q).split(",")));
        return given.equals(wanted) ? 1 : 2;
    }

    /** Right, wrong and undone objective questions of a paper, and the score out of 100 by their points. */
    static JsonObject result(Backend b, JsonObject paper) {
        int right = 0, wrong = 0, undone = 0;
        double got = 0, total = 0;
        for (JsonElement id : paper.getAsJsonArray("qids")) {
            JsonObject q = find(all(b, "questions"), "qid", id.getAsString());
            if (q.get("enginemode").getAsInt() == 4) continue;
            JsonObject a = answer(b, paper.get("paperid").getAsString(), id.getAsString());
            int isright = a == null ? 0 : a.get("isright").getAsInt();
            double score = q.has("score") ? q.get("score").getAsDouble() : 1;
            total += score;
            if (isright == 1) {
                right++;
                got += score;
            } else if (isright == 2) {
                wrong++;
            } else {
                undone++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("currentaccuracy", (total == 0 ? 0 : Math.round(got * 100 / total)) + "%");
        o.addProperty("rightnum", right);
        o.addProperty("wrongnum", wrong);
        o.addProperty("undonenum", undone);
        return o;
    }

    static void copyResult(Backend b, JsonObject paper) {
        JsonObject result = result(b, paper);
        for (String key : new String[]{"currentaccuracy", "rightnum", "wrongnum", "undonenum"}) paper.add(key, result.get(key));
    }

    // ---- replies ----

    /** A paper as TestPaper.parse reads it: its questions with keys, the learner's answers and their marks. */
    static JsonObject paperReply(Backend b, JsonObject paper) {
        JsonObject o = Backend.ok();
        JsonObject unit = find(all(b, "units"), "unitid", paper.get("unitid").getAsString());
        long timing = unit != null && unit.has("timing") ? unit.get("timing").getAsLong() : 0;
        o.addProperty("paperid", paper.get("paperid").getAsString());
        o.addProperty("coursename", courseTitle(b, paper.get("courseid").getAsString()));
        o.addProperty("unitname", paper.get("title").getAsString());
        o.addProperty("tid", paper.get("courseid").getAsString());
        o.addProperty("timing", timing);
        o.addProperty("wastetime", paper.get("wastetime").getAsLong());
        o.addProperty("remainder", Math.max(0, timing - paper.get("wastetime").getAsLong()));
        o.addProperty("state", paper.get("state").getAsString());
        o.addProperty("handintime", str(paper, "handintime"));
        o.addProperty("lastqid", paper.get("lastqid").getAsInt());
        o.add("currentaccuracy", result(b, paper).get("currentaccuracy"));
        JsonArray list = new JsonArray();
        Map<Integer, int[]> engines = new LinkedHashMap<>();
        Map<Integer, String> names = new HashMap<>();
        for (JsonElement id : paper.getAsJsonArray("qids")) {
            JsonObject q = find(all(b, "questions"), "qid", id.getAsString());
            JsonObject a = answer(b, paper.get("paperid").getAsString(), id.getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("qid", id.getAsString());
            item.addProperty("parentqid", str(q, "parentqid"));
            item.addProperty("struct", q.has("struct") ? q.get("struct").getAsInt() : 1);
            item.addProperty("enginemode", q.get("enginemode").getAsInt());
            item.addProperty("quetypename", q.get("quetypename").getAsString());
            item.addProperty("answer", key(q));
            item.addProperty("useranswer", a == null ? "" : a.get("useranswer").getAsString());
            item.addProperty("isright", a == null ? 0 : a.get("isright").getAsInt());
            item.addProperty("score", q.has("score") ? q.get("score").getAsDouble() : 1);
            item.addProperty("wastetime", a == null ? "0" : a.get("wastetime").getAsString());
            list.add(item);
            int[] e = engines.computeIfAbsent(q.get("enginemode").getAsInt(), k -> new int[3]);
            e[0]++;
            if (a != null && a.get("isright").getAsInt() == 1) e[1]++;
            if (a != null) e[2] += a.get("wastetime").getAsInt();
            names.putIfAbsent(q.get("enginemode").getAsInt(), q.get("quetypename").getAsString());
        }
        o.add("list", list);
        JsonArray engineList = new JsonArray();
        for (Map.Entry<Integer, int[]> e : engines.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("enginemode", String.valueOf(e.getKey()));
            item.addProperty("quetypename", names.get(e.getKey()));
            item.addProperty("queNum", e.getValue()[0]);
            item.addProperty("rightNum", e.getValue()[1]);
            item.addProperty("wasteTime", e.getValue()[2]);
            engineList.add(item);
        }
        o.add("engineList", engineList);
        return o;
    }

    /** One question as /question/loadQuestion carries it: the learner's collect state and note, statistics and the XML content. */
    static JsonObject record(Backend b, String uid, JsonObject q) {
        JsonObject o = new JsonObject();
        String qid = q.get("qid").getAsString();
        o.addProperty("qid", qid);
        o.addProperty("parentqid", str(q, "parentqid"));
        o.addProperty("enginemode", q.get("enginemode").getAsInt());
        o.addProperty("struct", q.has("struct") ? q.get("struct").getAsInt() : 1);
        o.addProperty("fenzhi", q.has("score") ? q.get("score").getAsDouble() : 1);
        o.addProperty("quetypename", q.get("quetypename").getAsString());
        o.addProperty("collectstate", mine(b, "collections", uid, qid) != null ? "1" : "0");
        JsonObject note = mine(b, "notes", uid, qid);
        o.addProperty("notecontent", note == null ? "" : note.get("content").getAsString());
        o.addProperty("statistics", statistics(b, q));
        JsonArray points = new JsonArray();
        JsonObject kp = find(b.array("knowpoints"), "kpid", kpid(b, q));
        if (kp != null || q.has("video")) {
            JsonObject point = new JsonObject();
            point.addProperty("knowpoint", kp == null ? "" : kp.get("title").getAsString());
            point.addProperty("knowpointcode", kp == null ? "" : kp.get("kpid").getAsString());
            JsonObject video = q.has("video") ? q.getAsJsonObject("video") : new JsonObject();
            point.addProperty("vid", str(video, "vid"));
            point.addProperty("videocode", str(video, "url"));
            point.addProperty("lastposition", "");
            points.add(point);
        }
        o.add("zhishidian", points);
        List<String> options = new ArrayList<>(), ids = new ArrayList<>(), letters = new ArrayList<>();
        JsonArray opts = q.has("options") ? q.getAsJsonArray("options") : new JsonArray();
        for (int i = 0; i < opts.size(); i++) {
            options.add(opts.get(i).getAsString());
            ids.add(optionId(q, i));
            letters.add(String.valueOf((char) ('A' + i)));
        }
        o.addProperty("content", "<Question>"
                + xml("Title", str(q, "title")) + xml("UnitId", q.get("unitid").getAsString()) + xml("QGuid", qid)
                + xml("Stem", str(q, "stem")) + xml("Extent", q.has("extent") ? q.get("extent").getAsString() : "0")
                + xml("ThisType", q.get("quetypename").getAsString()) + xml("PageCode", "")
                + xml("Explanation", str(q, "explanation")) + xml("Option", String.join("|b#k*w|", options))
                + xml("OptionID", String.join("|", ids)) + xml("OptionList", String.join("|", letters)) + "</Question>");
        return o;
    }

    /** Every learner's answers to the question: how often, how often right, and the option most often picked wrongly. */
    static String statistics(Backend b, JsonObject q) {
        if (q.get("enginemode").getAsInt() == 4) return "";
        int n = 0, right = 0;
        Map<String, Integer> wrongPicks = new HashMap<>();
        for (JsonElement e : b.array("answers")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("qid").getAsString().equals(q.get("qid").getAsString())) continue;
            n++;
            if (a.get("isright").getAsInt() == 1) {
                right++;
                continue;
            }
            Set<String> wanted = new HashSet<>(Arrays.asList(key(q).split(",")));
            for (String id : a.get("useranswer").getAsString().split(",")) {
                if (!wanted.contains(id)) wrongPicks.merge(id, 1, Integer::sum);
            }
        }
        if (n == 0) return "暂无作答统计";
        String easy = "无";
        int most = 0;
        for (Map.Entry<String, Integer> e : wrongPicks.entrySet()) {
            int index = e.getKey().length() > 2 ? Integer.parseInt(e.getKey().substring(e.getKey().length() - 2)) - 1 : -1;
            if (index >= 0 && e.getValue() > most) {
                most = e.getValue();
                easy = String.valueOf((char) ('A' + index));
            }
        }
        return "本题共被作答" + n + "次，正确率" + Math.round(right * 100.0 / n) + "%，易错项为" + easy;
    }

    /** questionNum, and the learner's answerNum (questions answered) and accuracy (right of judged, a whole percent). */
    static JsonObject stats(Backend b, String uid, List<JsonObject> questions) {
        Map<String, Integer> latest = uid == null ? new HashMap<>() : latest(b, uid);
        int answered = 0, right = 0, judged = 0;
        for (JsonObject q : questions) {
            Integer isright = latest.get(q.get("qid").getAsString());
            if (isright == null) continue;
            answered++;
            if (isright == 1) right++;
            if (isright == 1 || isright == 2) judged++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("questionNum", questions.size());
        o.addProperty("answerNum", answered);
        o.addProperty("accuracy", String.valueOf(judged == 0 ? 0 : Math.round(right * 100.0 / judged)));
        return o;
    }

    /** The learner's latest mark on each question answered. */
    static Map<String, Integer> latest(Backend b, String uid) {
        Map<String, Integer> marks = new HashMap<>();
        for (JsonElement e : b.array("answers")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("uid").getAsString().equals(uid)) marks.put(a.get("qid").getAsString(), a.get("isright").getAsInt());
        }
        return marks;
    }

    /** How many learners answered any of the questions. */
    static int people(Backend b, List<JsonObject> questions) {
        Set<String> qids = new HashSet<>(), uids = new HashSet<>();
        for (JsonObject q : questions) qids.add(q.get("qid").getAsString());
        for (JsonElement e : b.array("answers")) {
            if (qids.contains(e.getAsJsonObject().get("qid").getAsString())) uids.add(e.getAsJsonObject().get("uid").getAsString());
        }
        return uids.size();
    }

    // ---- lookups ----

    static List<JsonObject> unitQuestions(Backend b, JsonObject unit) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : all(b, "questions")) {
            if (q.get("unitid").getAsString().equals(unit.get("unitid").getAsString())) list.add(q);
        }
        return list;
    }

    /** A knowledge point's questions; a group's sub-questions go with their head's point. */
    static List<JsonObject> kpQuestions(Backend b, String kpid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : all(b, "questions")) {
            if (kpid.equals(kpid(b, q))) list.add(q);
        }
        return list;
    }

    static String kpid(Backend b, JsonObject q) {
        if (!str(q, "parentqid").isEmpty()) {
            JsonObject head = find(all(b, "questions"), "qid", str(q, "parentqid"));
            if (head != null) return str(head, "kpid");
        }
        return str(q, "kpid");
    }

    /**
     * Practice over the whole course (no unit of that id, as 智能刷题 and 猜你会错 ask): the questions of the
     * chapters open to the learner; for 猜你会错 (type 30) only those groups and questions not yet all answered right.
     */
    static List<JsonObject> courseQuestions(Backend b, String uid, String courseid, String type) {
        Map<String, Integer> marks = latest(b, uid);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject unit : all(b, "units")) {
            if (!unit.get("courseid").getAsString().equals(courseid) || !unit.get("type").getAsString().equals("1") || !open(b, uid, unit)) continue;
            List<JsonObject> questions = unitQuestions(b, unit);
            for (JsonObject q : questions) {
                if (!str(q, "parentqid").isEmpty()) continue;
                List<JsonObject> item = new ArrayList<>();
                item.add(q);
                for (JsonObject sub : questions) if (q.get("qid").getAsString().equals(str(sub, "parentqid"))) item.add(sub);
                boolean allRight = true;
                for (JsonObject one : item) allRight &= Integer.valueOf(1).equals(marks.get(one.get("qid").getAsString()));
                if (!"30".equals(type) || !allRight) list.addAll(item);
            }
        }
        return list;
    }

    /** The learner's paper of that id; refuses another's or an unknown one. */
    static JsonObject paper(Backend b, String uid, String paperid) {
        for (JsonElement e : b.array("papers")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("paperid").getAsString().equals(paperid) && p.get("uid").getAsString().equals(uid)) return p;
        }
        throw new Backend.Refused(40004, "试卷不存在");
    }

    static JsonObject answer(Backend b, String paperid, String qid) {
        for (JsonElement e : b.array("answers")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("paperid").getAsString().equals(paperid) && a.get("qid").getAsString().equals(qid)) return a;
        }
        return null;
    }

    /** The learner's entry for the question in a per-question array (collections, notes). */
    static JsonObject mine(Backend b, String array, String uid, String qid) {
        for (JsonElement e : b.array(array)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uid").getAsString().equals(uid) && o.get("qid").getAsString().equals(qid)) return o;
        }
        return null;
    }

    static JsonObject studyTime(Backend b, String uid, String courseid) {
        for (JsonElement e : b.array("studyTime")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("uid").getAsString().equals(uid) && t.get("courseid").getAsString().equals(courseid)) return t;
        }
        JsonObject t = new JsonObject();
        t.addProperty("uid", uid);
        t.addProperty("courseid", courseid);
        t.addProperty("remainder", b.data.get("freeStudySeconds").getAsLong());
        b.array("studyTime").add(t);
        return t;
    }

    /** The seed's records under the key and every key "key-*" another area adds. */
    static List<JsonObject> all(Backend b, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : b.data.entrySet()) {
            if (e.getKey().equals(key) || e.getKey().startsWith(key + "-")) {
                for (JsonElement item : e.getValue().getAsJsonArray()) list.add(item.getAsJsonObject());
            }
        }
        return list;
    }

    static JsonObject find(Iterable<? extends JsonElement> items, String key, String value) {
        for (JsonElement e : items) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The uid of a logged-in request; no session at all (try mode) is asked to log in (20004). */
    static String learner(Backend b, Backend.Request r) {
        if (r.get("sessionid").isEmpty()) throw new Backend.Refused(20004, "请先登录");
        return b.uid(r);
    }

    /** The uid when a session is given, null in try mode. */
    static String optionalUid(Backend b, Backend.Request r) {
        return r.get("sessionid").isEmpty() ? null : b.uid(r);
    }

    static String optionId(JsonObject q, int index) {
        return q.get("qid").getAsString() + String.format("%02d", index + 1);
    }

    /** The title of the course of that id (Home's courses), or "" for an unknown one. */
    static String courseTitle(Backend b, String courseid) {
        for (JsonObject c : Home.courses(b)) {
            if (c.get("id").getAsString().equals(courseid)) return c.get("title").getAsString();
        }
        return "";
    }

    static List<String> ids(String commaList) {
        List<String> list = new ArrayList<>();
        for (String id : commaList.split(",")) if (!id.trim().isEmpty()) list.add(id.trim());
        return list;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String xml(String tag, String text) {
        return "<" + tag + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
