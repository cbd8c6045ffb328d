/*
 * Part of the backend stand-in (see Backend): the client, session, login and registration
 * endpoints (/userInfo), password recovery (/findPwd) and the WeChat sign-in and binding
 * (/bindThird). No SMS gateway is here: a code it "sends" is written to the log
 * ("短信 -> <phone> 验证码 <code>"); a code is good for CODE_TTL_MS from its sending.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

public class Accounts {

    /** How long an SMS code stays good: 5 minutes. */
    static final long CODE_TTL_MS = 5 * 60 * 1000L;
    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        b.endpoints.put("/userInfo/getClientInfo", r -> {
            JsonObject o = Backend.ok();
            o.addProperty("clientip", r.remote);
            o.addProperty("useapigateway", false);
            o.addProperty("isuploadlog", false);
            o.addProperty("uploadlog_timespan_second", 0);
            o.addProperty("uploadlogurl", "");
            return o;
        });
        b.endpoints.put("/userInfo/applogin", r -> {
            JsonObject user = b.userByPhone(r.get("user"));
            // An account made by SMS or as a guest has no password and can't log in with one.
            if (user == null || user.get("pwd").getAsString().isEmpty()
                    || !user.get("pwd").getAsString().equals(r.get("pwd"))) {
                throw new Backend.Refused(40001, "用户名或密码错误");
            }
            return b.login(user, r.get("uuid"));
        });
        b.endpoints.put("/userInfo/refreshSession", r -> {
            String sessionid = r.get("sessionid");
            if (!b.sessions.containsKey(sessionid)) throw new Backend.Refused(40051, "登录已过期，请重新登录");
            JsonObject o = b.account(b.user(b.sessions.get(sessionid)));
            o.addProperty("sessionid", sessionid);
            return o;
        });
        b.endpoints.put("/userInfo/checkUserOnline", r -> {
            JsonObject user = b.user(b.uid(r));
            if (user.has("uuid") && !user.get("uuid").getAsString().equals(r.get("uuid"))) {
                throw new Backend.Refused(10005, "您的账号已在其他设备登录");
            }
            return Backend.ok();
        });
        b.endpoints.put("/setting/logout", r -> {
            b.uid(r);
            b.sessions.remove(r.get("sessionid"));
            return Backend.ok();
        });

        // ---- agreements ----
        b.endpoints.put("/userInfo/getYTKRegistrationAgreement", r -> agreement(b, r.get("type"), "registration"));
        b.endpoints.put("/userInfo/getYTKPrivacyAgreement", r -> agreement(b, r.get("type"), "privacy"));

        // ---- SMS registration and login ----
        b.endpoints.put("/userInfo/getrandom", r -> {
            JsonObject token = new JsonObject();
            token.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            token.addProperty("random", String.format("%04d", RANDOM.nextInt(10000)));
            token.addProperty("ip", r.get("ip"));
            b.array("accountSmsTokens").add(token);
            JsonObject o = Backend.ok();
            o.addProperty("random", token.get("random").getAsString());
            o.addProperty("sendsms_token", token.get("token").getAsString());
            return o;
        });
        b.endpoints.put("/userInfo/sendsms", r -> {
            if (find(b.array("accountSmsTokens"), "token", r.get("sendsms_token")) == null) {
                throw new Backend.Refused(40002, "请求无效，请重新获取验证码");
            }
            sendCode(b, phone(r.get("mobile")), "login");
            return Backend.ok();
        });
        b.endpoints.put("/userInfo/checksms", r -> {
            String mobile = phone(r.get("mobile"));
            checkCode(b, mobile, "login", r.get("yzm"));
            JsonObject user = b.userByPhone(mobile);
            if (user == null) {
                user = newUser(b, mobile, "");
                b.log("注册 " + mobile + " uid " + user.get("uid").getAsString());
            }
            return b.login(user, r.get("uuid"));
        });
        b.endpoints.put("/userInfo/uuidlogin", r -> {
            String uuid = r.get("uuid");
            if (uuid.isEmpty()) throw new Backend.Refused(40002, "设备标识为空");
            JsonObject guest = find(b.array("users"), "guestOf", uuid);
            if (guest == null) {
                guest = newUser(b, "", "游客");
                guest.addProperty("guestOf", uuid);
            }
            return b.login(guest, uuid);
        });

        // ---- password recovery ----
        b.endpoints.put("/findPwd/finduser", r -> {
            JsonObject o = Backend.ok();
            o.addProperty("infoid", registered(b, r.get("username")).get("infoid").getAsString());
            return o;
        });
        b.endpoints.put("/findPwd/sendinfo", r -> {
            JsonObject user = byInfoid(b, r.get("infoid"));
            if (!"1".equals(r.get("type"))) throw new Backend.Refused(40002, "不支持的找回方式");
            sendCode(b, user.get("tel").getAsString(), "findpwd");
            return Backend.ok();
        });
        b.endpoints.put("/findPwd/checkcode", r -> {
            JsonObject user = byInfoid(b, r.get("infoid"));
            checkCode(b, user.get("tel").getAsString(), "findpwd", r.get("code"));
            JsonObject grant = new JsonObject();
            grant.addProperty("infoid", user.get("infoid").getAsString());
            grant.addProperty("time", System.currentTimeMillis());
            b.array("accountPwdResets").add(grant);
            JsonObject o = Backend.ok();
            o.addProperty("infoid", user.get("infoid").getAsString());
            return o;
        });
        b.endpoints.put("/findPwd/resetpwd", r -> {
            JsonObject user = byInfoid(b, r.get("infoid"));
            JsonObject grant = find(b.array("accountPwdResets"), "infoid", r.get("infoid"));
            if (grant == null || System.currentTimeMillis() - grant.get("time").getAsLong() > CODE_TTL_MS) {
                throw new Backend.Refused(40005, "请先验证短信验证码");
            }
            if (r.get("newpwd").length() < 6) throw new Backend.Refused(40002, "密码至少6位");
            b.array("accountPwdResets").remove(grant);
            user.addProperty("pwd", r.get("newpwd"));
            return Backend.ok();
        });

        // ---- WeChat sign-in and binding ----
        b.endpoints.put("/bindThird/thirdauth", r -> {
            if (r.get("openid").isEmpty()) throw new Backend.Refused(40002, "微信授权信息为空");
            JsonObject user = find(b.array("users"), "wx_openid", r.get("openid"));
            if (user == null && !r.get("unionid").isEmpty()) user = find(b.array("users"), "wx_unionid", r.get("unionid"));
            if (user != null) {
                JsonObject o = b.login(user, r.get("uuid"));
                o.addProperty("errmsg", "ok"); // WxLoginActivity takes errmsg "ok" as signed in
                return o;
            }
            JsonObject bind = new JsonObject();
            bind.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            for (String key : new String[]{"openid", "unionid", "headimage", "nickname", "uuid"}) {
                bind.addProperty(key, r.get(key));
            }
            b.array("accountBindTokens").add(bind);
            JsonObject o = Backend.error(-1, "微信未绑定手机号");
            o.addProperty("token", bind.get("token").getAsString());
            return o;
        });
        b.endpoints.put("/bindThird/bindinguser_step2", r -> {
            JsonObject bind = bindToken(b, r.get("token"));
            String mobile = phone(r.get("mobile"));
            bind.addProperty("mobile", mobile);
            sendCode(b, mobile, "bind");
            JsonObject o = Backend.ok();
            o.addProperty("token", r.get("token"));
            o.addProperty("isregister", b.userByPhone(mobile) != null ? "1" : "0");
            return o;
        });
        b.endpoints.put("/bindThird/bindinguser_step3", r -> {
            JsonObject bind = bindToken(b, r.get("token"));
            if (!bind.has("mobile")) throw new Backend.Refused(40002, "请先获取验证码");
            String mobile = bind.get("mobile").getAsString();
            checkCode(b, mobile, "bind", r.get("yzm"));
            JsonObject user = b.userByPhone(mobile);
            if (user == null) {
                user = newUser(b, mobile, bind.get("nickname").getAsString());
                user.addProperty("icon", bind.get("headimage").getAsString());
            }
            user.addProperty("wx_openid", bind.get("openid").getAsString());
            user.addProperty("wx_unionid", bind.get("unionid").getAsString());
            b.array("accountBindTokens").remove(bind);
            return b.login(user, bind.get("uuid").getAsString());
        });
    }

    /** A test's own call: makes every SMS code sent so far the given time older. */
    public static void ageCodes(Backend b, long ms) {
        synchronized (b) {
            for (JsonElement e : b.array("accountSmsCodes")) {
                JsonObject code = e.getAsJsonObject();
                code.addProperty("sent", code.get("sent").getAsLong() - ms);
            }
        }
    }

    static JsonObject agreement(Backend b, String type, String which) {
        JsonObject agreements = b.data.getAsJsonObject("accountAgreements");
        if (agreements == null || !agreements.has(type)) throw new Backend.Refused(40002, "协议类型不存在");
        JsonObject o = Backend.ok();
        o.add("content", agreements.getAsJsonObject(type).get(which));
        return o;
    }

    /** The phone number of a request, 11 digits starting with 1, or refuses. */
    static String phone(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new Backend.Refused(40002, "手机号格式不正确");
        return mobile;
    }

    /** "Sends" a new code for that purpose to the phone: stores it and writes it to the log. */
    static void sendCode(Backend b, String phone, String purpose) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject sms = new JsonObject();
        sms.addProperty("to", phone);
        sms.addProperty("purpose", purpose);
        sms.addProperty("code", code);
        sms.addProperty("sent", System.currentTimeMillis());
        b.array("accountSmsCodes").add(sms);
        b.log("短信 -> " + phone + " 验证码 " + code + " (" + purpose + ", " + CODE_TTL_MS / 60000 + "分钟内有效)");
    }

    /** Checks the code against the last one sent to the phone for that purpose; a good code is used up. */
    static void checkCode(Backend b, String phone, String purpose, String code) {
        JsonObject sent = null;
        for (JsonElement e : b.array("accountSmsCodes")) {
            JsonObject sms = e.getAsJsonObject();
            if (sms.get("to").getAsString().equals(phone) && sms.get("purpose").getAsString().equals(purpose)) sent = sms;
        }
        if (sent == null) throw new Backend.Refused(40013, "请先获取验证码");
        if (!sent.get("code").getAsString().equals(code)) throw new Backend.Refused(40013, "验证码错误");
        if (System.currentTimeMillis() - sent.get("sent").getAsLong() > CODE_TTL_MS) {
            throw new Backend.Refused(40014, "验证码已过期，请重新获取");
        }
        b.array("accountSmsCodes").remove(sent);
    }

    static JsonObject newUser(Backend b, String tel, String nickname) {
        long uid = 1000, infoid = 5000;
        for (JsonElement e : b.array("users")) {
            uid = Math.max(uid, e.getAsJsonObject().get("uid").getAsLong());
            infoid = Math.max(infoid, e.getAsJsonObject().get("infoid").getAsLong());
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(uid + 1));
        user.addProperty("infoid", String.valueOf(infoid + 1));
        user.addProperty("tel", tel);
        user.addProperty("pwd", "");
        user.addProperty("username", tel);
        user.addProperty("nickname", nickname);
        user.addProperty("icon", "");
        user.addProperty("sex", "0");
        b.array("users").add(user);
        return user;
    }

    static JsonObject registered(Backend b, String phone) {
        JsonObject user = phone.isEmpty() ? null : b.userByPhone(phone);
        if (user == null) throw new Backend.Refused(40007, "用户不存在");
        return user;
    }

    static JsonObject byInfoid(Backend b, String infoid) {
        JsonObject user = find(b.array("users"), "infoid", infoid);
        if (user == null || user.get("tel").getAsString().isEmpty()) throw new Backend.Refused(40007, "用户不存在");
        return user;
    }

    static JsonObject bindToken(Backend b, String token) {
        JsonObject bind = find(b.array("accountBindTokens"), "token", token);
        if (bind == null) throw new Backend.Refused(40002, "绑定已失效，请重新授权");
        return bind;
    }

    /** The first object of the array whose key holds that value, or null. */
    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }
}
