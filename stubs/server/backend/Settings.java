/*
 * Part of the backend stand-in (see Backend): personal information, settings, account removal, feedback and agreements (/setting, /userInfo).
 * Its records (data-settings.json): the logoff agreement, the course agreements with their exam days, the
 * codes "sent" by SMS or mail (each also written to the log), the signed agreements and the feedback. Goods
 * with an "agreement" (data-shop.json) hold their holder's study of its course (checkSigned, errcode 10003)
 * until that agreement is signed. On the user it keeps nickname, sex, icon, tel, the verified e-mails
 * ("emails") and the WeChat binding ("wechat": openid, unionid, nickname, headimg; and wx_openid, wx_unionid,
 * which the WeChat sign-in in Accounts reads).
 * Uploaded pictures are kept in Backend.files and served at their path.
 * Removing an account takes the user out of "users" and ends its sessions, so its phone no longer logs in.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

/**
 * Each handler registered here first resolves the caller through b.uid, then reads or edits that
 * user's JSON object and the shared arrays in place. Changing the phone and removing the account
 * share one three-step sequence: random opens a settingSmsCodes entry keyed by user and purpose,
 * with a fresh token. Send must bring that token back, and it adds the mobile and code to the
 * entry. Check must match both the mobile and the code, and then deletes the entry, so a later
 * send or check fails until random is called again. E-mail checking keeps at most one pending
 * settingEmailCodes entry per user. A checked address must be in the user's "emails" before
 * signAgreement accepts it, and checkSigned combines the purchases, bought and signedAgreements
 * lists to decide whether study is refused.
 */
class Settings {

    static final SecureRandom RANDOM = new SecureRandom();
    static final String PHONE = "1\\d{10}";
    static final String EMAIL = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
    static final String NICKNAME = "^[\\u4E00-\\u9FA5A-Za-z0-9]{1,12}$";

    static void register(Backend b) {
        // ---- personal information ----
        b.endpoints.put("/userInfo/findUserInfo", r -> {
            JsonObject user = b.user(b.uid(r));
            JsonObject info = new JsonObject();
            info.addProperty("nickName", str(user, "nickname"));
            info.addProperty("icon", str(user, "icon"));
            info.addProperty("sex", str(user, "sex"));
            JsonObject o = Backend.ok();
            o.add("userInfo", info);
            return o;
        });
        b.endpoints.put("/userInfo/updateSex", r -> {
            JsonObject user = b.user(b.uid(r));
            if (!r.get("sex").equals("0") && !r.get("sex").equals("1")) throw new Backend.Refused(40002, "请选择性别");
            user.addProperty("sex", r.get("sex"));
            return Backend.ok();
        });
        b.endpoints.put("/userInfo/updateNickName", r -> {
            JsonObject user = b.user(b.uid(r));
            String name = r.get("nickName").trim();
            if (name.isEmpty()) throw new Backend.Refused(40002, "昵称不能为空");
            if (name.length() > 12) throw new Backend.Refused(40002, "昵称最长12个字");
            if (!name.matches(NICKNAME)) throw new Backend.Refused(40002, "昵称只支持汉字、英文、数字");
            user.addProperty("nickname", name);
            return Backend.ok();
        });
        b.endpoints.put("/userInfo/uploadHeadImg", r -> {
            String uid = b.uid(r);
            String url = keep(b, r, "head", uid);
            b.user(uid).addProperty("icon", url);
            JsonObject o = Backend.ok();
            o.addProperty("headImg", url);
            return o;
        });

        // ---- e-mail ----
        b.endpoints.put("/userInfo/sendEmail", r -> {
            String uid = b.uid(r);
            String email = r.get("email").trim();
            if (!email.matches(EMAIL)) throw new Backend.Refused(40002, "请输入正确的邮箱地址");
            String code = code();
            remove(b.array("settingEmailCodes"), uid, null);
            JsonObject e = new JsonObject();
            e.addProperty("uid", uid);
            e.addProperty("email", email);
            e.addProperty("code", code);
            b.array("settingEmailCodes").add(e);
            b.log("mail to " + email + ": 您的邮箱验证码是 " + code);
            return Backend.ok();
        });
        b.endpoints.put("/userInfo/checkEmailCode", r -> {
            String uid = b.uid(r);
            String email = r.get("email").trim();
            JsonObject sent = find(b.array("settingEmailCodes"), uid, null);
            JsonObject o = Backend.ok();
            if (sent != null && sent.get("email").getAsString().equals(email)
                    && sent.get("code").getAsString().equals(r.get("emailCode").trim())) {
                remove(b.array("settingEmailCodes"), uid, null);
                JsonObject user = b.user(uid);
                if (!user.has("emails")) user.add("emails", new JsonArray());
                if (!verified(user, email)) user.getAsJsonArray("emails").add(email);
                o.addProperty("state", "0");
            } else {
                o.addProperty("state", "1");
            }
            return o;
        });
        b.endpoints.put("/setting/checkemail", r -> {
            JsonObject user = b.user(b.uid(r));
            String email = r.get("email").trim();
            if (email.isEmpty()) throw new Backend.Refused(40002, "请输入邮箱");
            JsonObject o = Backend.ok();
            o.addProperty("isvalid", verified(user, email) ? "1" : "0");
            return o;
        });

        // ---- settings ----
        b.endpoints.put("/setting/getSettingInfo", r -> {
            JsonObject user = b.user(b.uid(r));
            JsonObject wx = user.has("wechat") ? user.getAsJsonObject("wechat") : null;
            JsonObject info = new JsonObject();
            info.addProperty("telNum", str(user, "tel"));
            info.addProperty("bind", wx != null || !str(user, "wx_openid").isEmpty());
            info.addProperty("nickName", wx == null ? "" : wx.get("nickname").getAsString());
            JsonObject o = Backend.ok();
            o.add("info", info);
            return o;
        });
        b.endpoints.put("/bindThird/bindingWXnuser", r -> {
            String uid = b.uid(r);
            if (r.get("openid").isEmpty()) throw new Backend.Refused(40002, "微信授权信息不完整");
            for (JsonElement u : b.array("users")) {
                JsonObject other = u.getAsJsonObject();
                if (!other.get("uid").getAsString().equals(uid) && str(other, "wx_openid").equals(r.get("openid"))) {
                    throw new Backend.Refused(40004, "该微信已绑定其他账号");
                }
            }
            String nickname;
            try {
                nickname = new String(Base64.getDecoder().decode(r.get("wx_nickname")), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new Backend.Refused(40002, "微信昵称有误");
            }
            JsonObject wx = new JsonObject();
            wx.addProperty("openid", r.get("openid"));
            wx.addProperty("unionid", r.get("unionid"));
            wx.addProperty("nickname", nickname);
            wx.addProperty("headimg", r.get("headimage"));
            b.user(uid).add("wechat", wx);
            b.user(uid).addProperty("wx_openid", r.get("openid")); // what the WeChat sign-in (Accounts) looks up
            b.user(uid).addProperty("wx_unionid", r.get("unionid"));
            return Backend.ok();
        });
        b.endpoints.put("/setting/unBinding", r -> {
            JsonObject user = b.user(b.uid(r));
            if (!"1".equals(r.get("source")) || str(user, "wx_openid").isEmpty()) throw new Backend.Refused(40002, "未绑定微信");
            user.remove("wechat");
            user.remove("wx_openid");
            user.remove("wx_unionid");
            return Backend.ok();
        });

        // ---- change or bind the phone number ----
        b.endpoints.put("/setting/getRandom", r -> random(b, b.uid(r), "phone"));
        b.endpoints.put("/setting/sendsms", r -> {
            String uid = b.uid(r);
            String mobile = r.get("mobile");
            if (!mobile.matches(PHONE)) throw new Backend.Refused(40002, "请输入11位有效手机号");
            if (mobile.equals(str(b.user(uid), "tel"))) throw new Backend.Refused(40002, "新手机号与当前手机号相同，请更换手机号");
            if (b.userByPhone(mobile) != null) throw new Backend.Refused(40004, "该手机号已被其他账号绑定，请更换手机号");
            return send(b, r, uid, "phone");
        });
        b.endpoints.put("/setting/checksms", r -> {
            String uid = b.uid(r);
            check(b, r, uid, "phone");
            if (b.userByPhone(r.get("mobile")) != null) throw new Backend.Refused(40004, "该手机号已被其他账号绑定，请更换手机号");
            JsonObject user = b.user(uid);
            if (str(user, "username").equals(str(user, "tel"))) user.addProperty("username", r.get("mobile"));
            user.addProperty("tel", r.get("mobile"));
            return Backend.ok();
        });

        // ---- remove the account ----
        b.endpoints.put("/setting/getLogoffAgreement", r -> {
            b.uid(r);
            JsonObject o = Backend.ok();
            o.add("agreement", b.data.get("logoffAgreement"));
            return o;
        });
        b.endpoints.put("/setting/isBindingMobile", r -> {
            JsonObject o = Backend.ok();
            o.addProperty("mobile", str(b.user(b.uid(r)), "tel"));
            return o;
        });
        b.endpoints.put("/setting/logoffGetRandom", r -> random(b, b.uid(r), "logoff"));
        b.endpoints.put("/setting/logoffSendsms", r -> {
            String uid = b.uid(r);
            if (!r.get("mobile").equals(str(b.user(uid), "tel"))) throw new Backend.Refused(40002, "手机号与账号绑定的手机号不一致");
            return send(b, r, uid, "logoff");
        });
        b.endpoints.put("/setting/logoffChecksms", r -> {
            String uid = b.uid(r);
            check(b, r, uid, "logoff");
            b.array("users").remove(b.user(uid));
            b.sessions.values().removeIf(uid::equals);
            b.log("account " + uid + " removed");
            return Backend.ok();
        });

        // ---- feedback ----
        b.endpoints.put("/study/uploadImg", r -> {
            String url = keep(b, r, "feedback", b.uid(r));
            JsonObject o = Backend.ok();
            o.addProperty("error", 0);
            o.addProperty("url", url);
            return o;
        });
        b.endpoints.put("/setting/addAdvise", r -> {
            String uid = b.uid(r);
            if (r.get("content").trim().isEmpty()) throw new Backend.Refused(40002, "请填写您的意见或建议");
            JsonArray pictures = new JsonArray();
            for (String url : r.get("attachment").split(",")) {
                if (url.isEmpty()) continue;
                if (!url.startsWith(b.url()) || !b.files.containsKey(url.substring(b.url().length()))) {
                    throw new Backend.Refused(40002, "图片不存在，请重新上传");
                }
                pictures.add(url);
            }
            JsonObject advice = new JsonObject();
            advice.addProperty("uid", uid);
            advice.addProperty("mobile", r.get("mobile"));
            advice.addProperty("content", r.get("content"));
            advice.add("pictures", pictures);
            advice.addProperty("addTime", now());
            b.array("advices").add(advice);
            b.log("advice from " + uid + ": " + r.get("content") + " (" + pictures.size() + " pictures)");
            return Backend.ok();
        });

        // ---- course agreements ----
        b.endpoints.put("/setting/getExamDay", r -> {
            String uid = b.uid(r);
            JsonObject user = b.user(uid);
            JsonObject last = null;
            for (JsonElement e : b.array("signedAgreements")) {
                if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) last = e.getAsJsonObject();
            }
            JsonObject info = new JsonObject();
            info.addProperty("linkman", last == null ? "" : str(last, "linkman"));
            info.addProperty("idcard", last == null ? "" : str(last, "idcard"));
            info.addProperty("mobile", last == null ? str(user, "tel") : str(last, "mobile"));
            info.addProperty("email", last == null ? "" : str(last, "email"));
            info.addProperty("province", "");
            info.addProperty("city", "");
            info.addProperty("county", "");
            info.addProperty("detailAddress", last == null ? "" : str(last, "address"));
            info.addProperty("zip", last == null ? "" : str(last, "zip"));
            JsonObject o = Backend.ok();
            o.add("userInfo", info);
            o.add("list", examDays(b, r.get("courseId")).deepCopy());
            return o;
        });
        b.endpoints.put("/setting/findAgreement", r -> {
            String uid = b.uid(r);
            JsonObject agreement = agreement(b, r.get("supplementid"));
            JsonObject signed = signing(b, uid, r.get("supplementid"));
            String content = agreement.get("content").getAsString();
            if (signed != null) {
                content = content.replace("{LinkMan}", str(signed, "linkman")).replace("{IDCard}", str(signed, "idcard"))
                        .replace("{Tel}", str(signed, "mobile")).replace("{Email}", str(signed, "email"))
                        + "<p><b>本协议已签署</b>（签署时间：" + str(signed, "signTime") + "）</p>";
            }
            JsonObject o = Backend.ok();
            o.add("title", agreement.get("title"));
            o.addProperty("content", content);
            o.add("courseList", agreement.get("courseList").deepCopy());
            o.addProperty("signed", signed == null ? "0" : "1");
            return o;
        });
        b.endpoints.put("/setting/signAgreement", r -> {
            String uid = b.uid(r);
            String supplementid = r.get("supplementid");
            JsonObject agreement = agreement(b, supplementid);
            if (signing(b, uid, supplementid) != null) {
                JsonObject o = Backend.ok();
                o.addProperty("errmsg", "协议已签署");
                return o;
            }
            for (String key : new String[]{"linkman", "idcard", "mobile", "email", "address", "zip"}) {
                if (r.get(key).trim().isEmpty()) throw new Backend.Refused(40002, "请填写完整的签署信息");
            }
            boolean examDay = false;
            for (JsonElement e : examDays(b, agreement.get("courseid").getAsString())) {
                examDay |= e.getAsJsonObject().get("id").getAsString().equals(r.get("kaoqi"));
            }
            if (!examDay) throw new Backend.Refused(40002, "请选择参考时间");
            if (!verified(b.user(uid), r.get("email").trim())) throw new Backend.Refused(40002, "邮箱未认证，请重新认证邮箱");
            JsonObject s = new JsonObject();
            s.addProperty("uid", uid);
            s.addProperty("supplementid", supplementid);
            s.addProperty("courseid", agreement.get("courseid").getAsString());
            for (String key : new String[]{"linkman", "idcard", "mobile", "email", "address", "zip", "kaoqi", "from"}) {
                s.addProperty(key, r.get(key));
            }
            s.addProperty("signTime", now());
            b.array("signedAgreements").add(s);
            return Backend.ok();
        });
    }

    /**
     * For the areas that ask for a signed agreement: refuses (10003) that course's study while the user holds
     * goods whose agreement ("agreement", a supplementid) is of that course and not signed yet.
     */
    static void checkSigned(Backend b, String uid, String courseid) {
        for (JsonElement e : b.array("goods")) {
            String supplementid = str(e.getAsJsonObject(), "agreement");
            if (supplementid.isEmpty() || !holds(b, uid, str(e.getAsJsonObject(), "id"))) continue;
            if (agreement(b, supplementid).get("courseid").getAsString().equals(courseid) && signing(b, uid, supplementid) == null) {
                throw new Backend.Refused(10003, "您还未签署相关协议，请签署后再来学习");
            }
        }
    }

    /** Whether the user holds that goods: a whole-course purchase of it, or an unexpired bought entry (Shop's state). */
    static boolean holds(Backend b, String uid, String commodityId) {
        for (String list : new String[]{"purchases", "bought"}) {
            for (JsonElement e : b.array(list)) {
                JsonObject it = e.getAsJsonObject();
                if (str(it, "uid").equals(uid) && str(it, "commodityId").equals(commodityId)
                        && (str(it, "validTime").isEmpty() || str(it, "validTime").compareTo(now()) >= 0)) return true;
            }
        }
        return false;
    }

    static JsonObject signing(Backend b, String uid, String supplementid) {
        for (JsonElement e : b.array("signedAgreements")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("uid").getAsString().equals(uid) && s.get("supplementid").getAsString().equals(supplementid)) return s;
        }
        return null;
    }

    static JsonObject agreement(Backend b, String supplementid) {
        for (JsonElement e : b.array("courseAgreements")) {
            if (e.getAsJsonObject().get("supplementid").getAsString().equals(supplementid)) return e.getAsJsonObject();
        }
        throw new Backend.Refused(40009, "未找到该协议");
    }

    static JsonArray examDays(Backend b, String courseid) {
        JsonObject days = b.data.getAsJsonObject("examDays");
        return days.has(courseid) ? days.getAsJsonArray(courseid) : new JsonArray();
    }

    /** Opens an SMS step for the user: a random and a sendsms_token that the send step must bring back. */
    static JsonObject random(Backend b, String uid, String purpose) {
        remove(b.array("settingSmsCodes"), uid, purpose);
        JsonObject e = new JsonObject();
        e.addProperty("uid", uid);
        e.addProperty("purpose", purpose);
        e.addProperty("random", UUID.randomUUID().toString().substring(0, 8));
        e.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        b.array("settingSmsCodes").add(e);
        JsonObject o = Backend.ok();
        o.addProperty("random", e.get("random").getAsString());
        o.addProperty("sendsms_token", e.get("token").getAsString());
        o.addProperty("validatecodeimg", "");
        return o;
    }

    /** "Sends" a code to the mobile of the request: the step's token must match; the code goes to the log. */
    static JsonObject send(Backend b, Backend.Request r, String uid, String purpose) {
        JsonObject e = find(b.array("settingSmsCodes"), uid, purpose);
        if (e == null || !e.get("token").getAsString().equals(r.get("sendsms_token"))) {
            throw new Backend.Refused(40003, "验证已失效，请重新获取验证码");
        }
        String code = code();
        e.addProperty("mobile", r.get("mobile"));
        e.addProperty("code", code);
        b.log("sms to " + r.get("mobile") + ": 您的验证码是 " + code);
        return Backend.ok();
    }

    /** Checks the code the user typed (spaces between its digits allowed) against the one sent to that mobile. */
    static void check(Backend b, Backend.Request r, String uid, String purpose) {
        JsonObject e = find(b.array("settingSmsCodes"), uid, purpose);
        if (e == null || !e.has("code") || !e.get("mobile").getAsString().equals(r.get("mobile"))
                || !e.get("code").getAsString().equals(r.get("yzm").replace(" ", ""))) {
            throw new Backend.Refused(40013, "验证码有误，请重新输入");
        }
        remove(b.array("settingSmsCodes"), uid, purpose);
    }

    /** Keeps the uploaded "file" of the request and answers the address it is served at. */
    static String keep(Backend b, Backend.Request r, String folder, String uid) {
        byte[] file = r.uploads.get("file");
        if (file == null || file.length == 0) throw new Backend.Refused(40002, "请选择图片");
        String path = "/upload/" + folder + "/" + uid + "-" + (b.files.size() + 1) + ".jpg";
        b.files.put(path, file);
        return b.url() + path;
    }

    static boolean verified(JsonObject user, String email) {
        if (!user.has("emails")) return false;
        for (JsonElement e : user.getAsJsonArray("emails")) {
            if (e.getAsString().equalsIgnoreCase(email)) return true;
        }
        return false;
    }

    static JsonObject find(JsonArray list, String uid, String purpose) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uid").getAsString().equals(uid) && (purpose == null || o.get("purpose").getAsString().equals(purpose))) return o;
        }
        return null;
    }

    static void remove(JsonArray list, String uid, String purpose) {
        for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
            JsonObject o = it.next().getAsJsonObject();
            if (o.get("uid").getAsString().equals(uid) && (purpose == null || o.get("purpose").getAsString().equals(purpose))) it.remove();
        }
    }

    static String code() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
