/*
 * Part of the backend stand-in (see Backend): the client, session, login and ad endpoints.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Accounts {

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
            if (user == null || !user.get("pwd").getAsString().equals(r.get("pwd"))) {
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
    }
}
