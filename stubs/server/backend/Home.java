/*
 * Part of the backend stand-in (see Backend): the home page's data, the courses of an exam, the ads
 * and the limited-time offers (/index, /exam/findCourceByExamId, /userInfo/getAdList,
 * /userInfo/addAdRecord).
 * Its records: data.json's course and ads, and data-home.json's "courses" (more courses; an entry
 * with the id of data.json's course adds its keys to that course), "exams" (their titles),
 * "homeAds" (more ads; one with a courseId is that course's only) and "flashSales" (the
 * limited-time offers: one of Shop's goods at a sale price until its endtime; the app lists those
 * of memberType "1"). The course whose home page a learner last opened is the learner's course
 * ("learnerCourses", uid to course id): the exam's course list names it first, and the app takes
 * the first course of that list when it starts.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Home {

    static void register(Backend b) {
        b.endpoints.put("/userInfo/getAdList", r -> {
            JsonObject o = Backend.ok();
            JsonArray list = new JsonArray();
            for (JsonObject ad : ads(b)) {
                if (ad.get("type").getAsString().equals(r.get("type"))) list.add(ad);
            }
            o.add("list", list);
            o.addProperty("isShowTryLogin", "1");
            return o;
        });
        b.endpoints.put("/userInfo/addAdRecord", r -> {
            if (ad(b, r.get("id")) == null) throw new Backend.Refused(40002, "广告不存在");
            JsonObject record = new JsonObject();
            for (String key : new String[]{"id", "uid", "event", "pageType"}) record.addProperty(key, r.get(key));
            b.array("adRecords").add(record);
            b.log("ad " + r.get("id") + " event " + r.get("event") + " by uid " + r.get("uid"));
            return Backend.ok();
        });
        b.endpoints.put("/index/getIndexData", r -> {
            String uid = r.get("sessionid").isEmpty() ? null : b.uid(r);
            JsonObject course = course(b, r.get("courseId"));
            // The home screens send their templateId; the splash screen's session check does not.
            if (uid != null && r.params.containsKey("templateId")) {
                learnerCourses(b).addProperty(uid, course.get("id").getAsString());
            }
            JsonObject o = Backend.ok();
            JsonArray ads = new JsonArray();
            for (JsonObject ad : ads(b)) {
                if (ad.get("position").getAsString().equals("topBanner") && ofCourse(ad, course)) ads.add(ad);
            }
            o.add("adList", ads);
            o.add("moduleList", course.has("modules") ? course.get("modules").deepCopy() : new JsonArray());
            return o;
        });
        b.endpoints.put("/exam/findCourceByExamId", r -> {
            String uid = r.get("sessionid").isEmpty() ? null : b.uid(r);
            String exam = r.get("examId");
            String current = uid != null && learnerCourses(b).has(uid) ? learnerCourses(b).get(uid).getAsString() : "";
            JsonArray list = new JsonArray();
            for (JsonObject c : courses(b)) {
                if (!c.get("categoryid").getAsString().equals(exam)) continue;
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "title", "shortTitle"}) row.add(key, c.get(key));
                if (c.get("id").getAsString().equals(current)) {
                    JsonArray first = new JsonArray();
                    first.add(row);
                    first.addAll(list);
                    list = first;
                } else {
                    list.add(row);
                }
            }
            if (list.size() == 0) throw new Backend.Refused(40002, "该考试下暂无课程");
            JsonObject o = Backend.ok();
            o.add("courseList", list);
            for (JsonElement e : b.array("exams")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(exam)) o.add("examTitle", e.getAsJsonObject().get("title"));
            }
            return o;
        });
        b.endpoints.put("/index/getIndexDataTwo", r -> {
            if (!r.get("sessionid").isEmpty()) b.uid(r);
            JsonObject course = course(b, r.get("courseId"));
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonArray list = new JsonArray();
            for (JsonElement e : b.array("flashSales")) {
                JsonObject sale = e.getAsJsonObject();
                JsonObject goods = Shop.goods(b, sale.get("commodityId").getAsString());
                // Offers of the course's goods that have not ended.
                if (goods == null || !goods.get("courseid").getAsString().equals(course.get("id").getAsString())
                        || sale.get("endtime").getAsString().compareTo(now) < 0) continue;
                JsonObject row = new JsonObject();
                row.add("id", goods.get("id"));
                row.add("courseId", goods.get("courseid"));
                row.add("title", goods.get("longTitle"));
                row.add("longTitle", goods.get("longTitle"));
                row.add("coverUrl", goods.get("coverUrl"));
                // The goods' own price is the one struck through.
                row.addProperty("costPrice", new BigDecimal(goods.get("price").getAsString()).stripTrailingZeros().toPlainString());
                for (Map.Entry<String, JsonElement> k : sale.entrySet()) {
                    if (!k.getKey().equals("commodityId")) row.add(k.getKey(), k.getValue().deepCopy());
                }
                list.add(row);
            }
            JsonObject o = Backend.ok();
            o.add("commodityList", list);
            return o;
        });
    }

    /** The courses: data.json's course with the keys data-home.json gives it, then the other courses. */
    static List<JsonObject> courses(Backend b) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject main = b.data.getAsJsonObject("course").deepCopy();
        out.add(main);
        for (JsonElement e : b.array("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsString().equals(main.get("id").getAsString())) {
                for (Map.Entry<String, JsonElement> k : c.entrySet()) main.add(k.getKey(), k.getValue().deepCopy());
            } else {
                out.add(c.deepCopy());
            }
        }
        return out;
    }

    /** The course of that id; refuses an empty or unknown id. */
    static JsonObject course(Backend b, String id) {
        if (id.isEmpty()) throw new Backend.Refused(40009, "courseId为空");
        for (JsonObject c : courses(b)) {
            if (c.get("id").getAsString().equals(id)) return c;
        }
        throw new Backend.Refused(40009, "课程不存在");
    }

    /** An ad or offer that names a course is only that course's. */
    static boolean ofCourse(JsonObject o, JsonObject course) {
        return !o.has("courseId") || o.get("courseId").getAsString().equals(course.get("id").getAsString());
    }

    static List<JsonObject> ads(Backend b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.array("ads")) out.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : b.array("homeAds")) out.add(e.getAsJsonObject().deepCopy());
        return out;
    }

    static JsonObject ad(Backend b, String id) {
        for (JsonObject ad : ads(b)) {
            if (ad.get("id").getAsString().equals(id)) return ad;
        }
        return null;
    }

    static JsonObject learnerCourses(Backend b) {
        if (!b.data.has("learnerCourses")) b.data.add("learnerCourses", new JsonObject());
        return b.data.getAsJsonObject("learnerCourses");
    }
}
