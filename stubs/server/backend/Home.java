/*
 * Part of the backend stand-in (see Backend): the home page's data and the ads.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Home {

    static void register(Backend b) {
        b.endpoints.put("/userInfo/getAdList", r -> {
            JsonObject o = Backend.ok();
            JsonArray list = new JsonArray();
            for (JsonElement ad : b.array("ads")) {
                if (ad.getAsJsonObject().get("type").getAsString().equals(r.get("type"))) list.add(ad);
            }
            o.add("list", list);
            o.addProperty("isShowTryLogin", "1");
            return o;
        });
        b.endpoints.put("/userInfo/addAdRecord", r -> {
            JsonObject record = new JsonObject();
            record.addProperty("adid", r.get("adid"));
            record.addProperty("uid", r.get("uid"));
            b.array("adRecords").add(record);
            return Backend.ok();
        });
        b.endpoints.put("/index/getIndexData", r -> {
            if (!r.get("sessionid").isEmpty()) b.uid(r);
            JsonObject o = Backend.ok();
            JsonArray ads = new JsonArray();
            for (JsonElement ad : b.array("ads")) {
                if (ad.getAsJsonObject().get("position").getAsString().equals("topBanner")) ads.add(ad);
            }
            o.add("adList", ads);
            o.add("moduleList", b.data.getAsJsonObject("course").get("modules"));
            return o;
        });
    }
}
