/*
 * Part of the backend stand-in (see Backend): the promotion centre, invitations, withdrawals and redeem codes (/fanli).
 * Its records (data-promotion.json): each learner's invitation code, the customers who registered with
 * one, their orders (the learner earns realPrice x commissionProportion on each), the withdrawals, the
 * real-name certifications given with a withdrawal, and the redeem codes, which only issueRedeemCode
 * (a test's own call) makes. WeChat itself is not here: the binding a withdrawal needs is the one
 * /bindThird/bindingWXnuser (Settings) keeps on the user.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class Promotion {

    /** Days a customer stays the learner's from registering with the learner's invitation code. */
    static final int CUSTOMER_DAYS = 365;
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(Backend b) {
        b.endpoints.put("/fanli/getCommonProblem", r -> {
            JsonObject o = Backend.ok();
            o.add("list", b.array("fanliProblems").deepCopy());
            return o;
        });
        b.endpoints.put("/fanli/datacount", r -> {
            String uid = b.uid(r);
            JsonObject o = Backend.ok();
            o.addProperty("all_income", money(income(b, uid)));
            o.addProperty("withdrawalsamount", money(balance(b, uid)));
            o.addProperty("recommendNum", String.valueOf(customers(b, uid).size()));
            o.addProperty("orderNum", String.valueOf(orders(b, uid).size()));
            return o;
        });
        b.endpoints.put("/fanli/recommendUser", r -> {
            String uid = b.uid(r);
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> orders = orders(b, uid);
            for (JsonObject c : customers(b, uid)) {
                BigDecimal deal = BigDecimal.ZERO;
                for (JsonObject order : orders) {
                    if (order.get("buyer").getAsString().equals(c.get("uid").getAsString())) {
                        deal = deal.add(new BigDecimal(order.get("realPrice").getAsString()));
                    }
                }
                long since = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - time(c.get("regTime").getAsString()));
                JsonObject row = new JsonObject();
                row.add("icon", c.get("icon"));
                row.add("nickname", c.get("nickname"));
                row.addProperty("dealPrice", money(deal));
                row.addProperty("day", String.valueOf(Math.max(0, CUSTOMER_DAYS - since)));
                row.add("regTime", c.get("regTime"));
                rows.add(row);
            }
            rows.sort((x, y) -> y.get("regTime").getAsString().compareTo(x.get("regTime").getAsString()));
            JsonObject o = Backend.ok();
            o.addProperty("count", rows.size());
            o.add("jsonArray", page(rows, r));
            return o;
        });
        b.endpoints.put("/fanli/recommendOrder", r -> {
            String uid = b.uid(r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : orders(b, uid)) {
                JsonObject row = new JsonObject();
                row.add("nickname", customer(b, order.get("buyer").getAsString()).get("nickname"));
                row.add("realPrice", order.get("realPrice"));
                row.addProperty("fanli", money(fanli(order)));
                row.add("title", order.get("title"));
                row.add("addTime", order.get("addTime"));
                rows.add(row);
            }
            rows.sort((x, y) -> y.get("addTime").getAsString().compareTo(x.get("addTime").getAsString()));
            JsonObject o = Backend.ok();
            o.addProperty("pageCount", pageCount(rows.size(), r));
            o.add("jsonArray", page(rows, r));
            return o;
        });
        b.endpoints.put("/fanli/getMyPoster", r -> {
            String code = invitationCode(b, b.uid(r));
            JsonArray list = new JsonArray();
            for (int style = 0; style < 2; style++) {
                String path = "/fanli/poster/" + code + "-" + r.get("id") + "-" + style + ".png";
                b.files.put(path, poster(code, style));
                list.add(b.url() + path);
            }
            JsonObject o = Backend.ok();
            o.add("list", list);
            return o;
        });
        b.endpoints.put("/fanli/getCertificationInfo", r -> {
            String uid = b.uid(r);
            JsonObject wx = wechat(b.user(uid));
            JsonObject cert = certification(b, uid);
            JsonObject o = Backend.ok();
            o.addProperty("isBind", wx == null ? "0" : "1");
            o.addProperty("nickName", wx == null ? "" : wx.get("nickname").getAsString());
            o.addProperty("headImg", wx == null ? "" : wx.get("headimg").getAsString());
            o.addProperty("withdrawalsamount", money(balance(b, uid)));
            o.addProperty("idCardNo", cert == null ? "" : cert.get("idCardNo").getAsString());
            o.addProperty("userName", cert == null ? "" : cert.get("trueName").getAsString());
            return o;
        });
        b.endpoints.put("/fanli/withdrawals", r -> {
            String uid = b.uid(r);
            JsonObject wx = wechat(b.user(uid));
            if (wx == null) throw new Backend.Refused(40002, "绑定微信号才可提现");
            boolean certified = certification(b, uid) != null;
            if (!certified && (r.get("trueName").isEmpty() || r.get("idCardNo").length() != 18)) {
                throw new Backend.Refused(40002, "请输入正确的身份信息");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.get("amount"));
            } catch (NumberFormatException e) {
                throw new Backend.Refused(40002, "提现金额有误");
            }
            if (amount.signum() <= 0 || amount.compareTo(balance(b, uid)) > 0) {
                throw new Backend.Refused(40002, "提现金额超出可提现金额");
            }
            if (!certified) {
                JsonObject cert = new JsonObject();
                cert.addProperty("trueName", r.get("trueName"));
                cert.addProperty("idCardNo", r.get("idCardNo"));
                b.data.getAsJsonObject("fanliCertifications").add(uid, cert);
            }
            JsonObject w = new JsonObject();
            w.addProperty("id", String.valueOf(80001 + b.array("fanliWithdrawals").size()));
            w.addProperty("uid", uid);
            w.addProperty("amount", money(amount));
            w.addProperty("status", "10");
            w.addProperty("wxnickname", wx.get("nickname").getAsString());
            w.addProperty("reason", "");
            w.addProperty("addTime", now());
            b.array("fanliWithdrawals").add(w);
            JsonObject o = Backend.ok();
            o.add("addTime", w.get("addTime"));
            return o;
        });
        b.endpoints.put("/fanli/myBillRecord", r -> {
            String uid = b.uid(r);
            List<JsonObject> rows = new ArrayList<>();
            if (!r.get("type").equals("2")) {
                for (JsonObject order : orders(b, uid)) {
                    String fanli = money(fanli(order));
                    rows.add(bill("推广佣金(" + order.get("title").getAsString() + ")", order.get("addTime").getAsString(),
                            fanli, "1", "20", fanli, ""));
                }
            }
            for (JsonObject w : withdrawals(b, uid)) {
                rows.add(bill("提现(" + w.get("wxnickname").getAsString() + ")", w.get("addTime").getAsString(),
                        "-" + w.get("amount").getAsString(), "2", w.get("status").getAsString(),
                        w.get("amount").getAsString(), w.get("reason").getAsString()));
            }
            rows.sort((x, y) -> y.get("addTime").getAsString().compareTo(x.get("addTime").getAsString()));
            JsonObject o = Backend.ok();
            o.addProperty("pageCount", String.valueOf(pageCount(rows.size(), r)));
            o.add("list", page(rows, r));
            return o;
        });
        b.endpoints.put("/fanli/useInvitationCode", r -> {
            String uid = b.uid(r);
            JsonObject code = null;
            for (JsonElement e : b.array("fanliRedeemCodes")) {
                if (e.getAsJsonObject().get("code").getAsString().equals(r.get("invitationCode"))) code = e.getAsJsonObject();
            }
            if (code == null) throw new Backend.Refused(40002, "无效兑换码");
            if (!code.get("usedBy").getAsString().isEmpty()) throw new Backend.Refused(40002, "兑换码已被使用");
            code.addProperty("usedBy", uid);
            code.addProperty("useTime", now());
            grant(b, uid, code);
            return Backend.ok();
        });
        b.endpoints.put("/fanli/getInviteCodeRecord", r -> {
            String uid = b.uid(r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : b.array("fanliRedeemCodes")) {
                JsonObject code = e.getAsJsonObject();
                if (!code.get("usedBy").getAsString().equals(uid)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("type", 1);
                row.add("id", code.get("code"));
                row.add("mid", code.get("commodityId"));
                for (String key : new String[]{"title", "costPrice", "price", "cover"}) row.add(key, code.get(key));
                row.add("addTime", code.get("useTime"));
                row.add("useTime", code.get("useTime"));
                rows.add(row);
            }
            rows.sort((x, y) -> y.get("addTime").getAsString().compareTo(x.get("addTime").getAsString()));
            JsonObject o = Backend.ok();
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            o.add("list", list);
            return o;
        });
    }

    /**
     * A test's own call: issues a redeem code for the goods of that id (Shop's goods), unused, and
     * answers it. Only this makes redeem codes.
     */
    public static String issueRedeemCode(Backend b, String commodityId) {
        synchronized (b) {
            JsonObject goods = Shop.goods(b, commodityId);
            if (goods == null) throw new IllegalArgumentException("no goods " + commodityId);
            StringBuilder code = new StringBuilder("EX");
            Random random = new SecureRandom();
            for (int i = 0; i < 8; i++) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
            JsonObject c = new JsonObject();
            c.addProperty("code", code.toString());
            c.addProperty("commodityId", commodityId);
            c.add("title", goods.get("longTitle"));
            c.addProperty("costPrice", goods.get("costPrice").getAsString());
            c.addProperty("price", money(goods.get("price").getAsBigDecimal()));
            c.add("cover", goods.get("coverUrl"));
            c.addProperty("addTime", now());
            c.addProperty("usedBy", "");
            c.addProperty("useTime", "");
            b.array("fanliRedeemCodes").add(c);
            b.log("redeem code " + code + " issued for goods " + commodityId);
            return code.toString();
        }
    }

    /**
     * Records the goods a redeemed code names among the user's purchases, in Shop's state: a paid
     * order of 0 (paymethod "redeem") and, per course, what it opens ("bought"), valid for the goods'
     * months.
     */
    static void grant(Backend b, String uid, JsonObject code) {
        JsonObject g = Shop.goods(b, code.get("commodityId").getAsString());
        String now = now();
        Calendar valid = Calendar.getInstance();
        valid.setTimeInMillis(time(now));
        valid.add(Calendar.MONTH, Integer.parseInt(g.get("expirationMonth").getAsString()));
        String validTime = new SimpleDateFormat(TIME).format(valid.getTime());
        String orderid = "R" + code.get("code").getAsString();
        JsonObject order = new JsonObject();
        order.addProperty("orderid", orderid);
        order.addProperty("orderguid", UUID.randomUUID().toString().replace("-", ""));
        order.addProperty("uid", uid);
        order.addProperty("commodityId", g.get("id").getAsString());
        for (String key : new String[]{"categoryid", "courseid", "coursename"}) order.add(key, g.get(key));
        order.add("title", g.get("longTitle"));
        order.add("cover", g.get("coverUrl"));
        order.add("module", g.get("moduleId"));
        order.addProperty("totalprice", 0.0);
        order.addProperty("couponId", "");
        order.addProperty("couponprice", 0.0);
        order.addProperty("realprice", 0.0);
        order.addProperty("state", "1");
        order.addProperty("paymethod", "redeem");
        order.addProperty("createtime", now);
        order.addProperty("paytime", now);
        order.addProperty("validTime", validTime);
        b.array("orders").add(order);
        Map<String, JsonArray> courses = new LinkedHashMap<>();
        for (JsonElement e : g.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            courses.computeIfAbsent(m.get("courseid").getAsString(), k -> new JsonArray()).add(m.get("module").getAsString());
        }
        for (Map.Entry<String, JsonArray> course : courses.entrySet()) {
            JsonObject bought = new JsonObject();
            bought.addProperty("uid", uid);
            bought.addProperty("commodityId", g.get("id").getAsString());
            bought.addProperty("orderid", orderid);
            bought.addProperty("courseid", course.getKey());
            bought.add("modules", course.getValue());
            bought.addProperty("validTime", validTime);
            b.array("bought").add(bought);
        }
        b.log("redeem code " + code.get("code").getAsString() + " opened goods " + g.get("id").getAsString() + " for " + uid);
    }

    /** The learner's invitation code; a learner without one is given one at first need. */
    static String invitationCode(Backend b, String uid) {
        JsonObject codes = b.data.getAsJsonObject("fanliInvitations");
        if (!codes.has(uid)) codes.addProperty(uid, "GV" + uid + "XK");
        return codes.get(uid).getAsString();
    }

    /** The customers who registered with the learner's invitation code. */
    static List<JsonObject> customers(Backend b, String uid) {
        String code = invitationCode(b, uid);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : b.array("fanliCustomers")) {
            if (e.getAsJsonObject().get("invitationCode").getAsString().equals(code)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject customer(Backend b, String uid) {
        for (JsonElement e : b.array("fanliCustomers")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The orders the learner's customers placed within CUSTOMER_DAYS of registering. */
    static List<JsonObject> orders(Backend b, String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : customers(b, uid)) {
            long from = time(c.get("regTime").getAsString());
            for (JsonElement e : b.array("fanliOrders")) {
                JsonObject order = e.getAsJsonObject();
                long at = time(order.get("addTime").getAsString());
                if (order.get("buyer").getAsString().equals(c.get("uid").getAsString())
                        && at >= from && at - from < TimeUnit.DAYS.toMillis(CUSTOMER_DAYS)) list.add(order);
            }
        }
        return list;
    }

    static List<JsonObject> withdrawals(Backend b, String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : b.array("fanliWithdrawals")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    static BigDecimal fanli(JsonObject order) {
        return new BigDecimal(order.get("realPrice").getAsString())
                .multiply(new BigDecimal(order.get("commissionProportion").getAsString()))
                .setScale(2, RoundingMode.HALF_UP);
    }

    /** All the learner has earned. */
    static BigDecimal income(Backend b, String uid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject order : orders(b, uid)) sum = sum.add(fanli(order));
        return sum;
    }

    /** What the learner can withdraw: the income less every withdrawal not refused (status 30). */
    static BigDecimal balance(Backend b, String uid) {
        BigDecimal sum = income(b, uid);
        for (JsonObject w : withdrawals(b, uid)) {
            if (!w.get("status").getAsString().equals("30")) sum = sum.subtract(new BigDecimal(w.get("amount").getAsString()));
        }
        return sum;
    }

    static JsonObject certification(Backend b, String uid) {
        JsonObject certs = b.data.getAsJsonObject("fanliCertifications");
        return certs.has(uid) ? certs.getAsJsonObject(uid) : null;
    }

    /** The user's WeChat binding as /bindThird/bindingWXnuser keeps it (nickname, headimg), or null. */
    static JsonObject wechat(JsonObject user) {
        return user.has("wechat") ? user.getAsJsonObject("wechat") : null;
    }

    static JsonObject bill(String title, String addTime, String money, String type, String status, String applicationAmount, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("addTime", addTime);
        o.addProperty("money", money);
        o.addProperty("type", type);
        o.addProperty("status", status);
        o.addProperty("applicationAmount", applicationAmount);
        o.addProperty("reason", reason);
        return o;
    }

    static int size(Backend.Request r) {
        try {
            return Math.max(1, Integer.parseInt(r.get("pageSize")));
        } catch (NumberFormatException e) {
            return 10;
        }
    }

    static int pageCount(int rows, Backend.Request r) {
        return (rows + size(r) - 1) / size(r);
    }

    /** The rows of the request's page (pageIndex from 1, pageSize rows). */
    static JsonArray page(List<JsonObject> rows, Backend.Request r) {
        int index;
        try {
            index = Math.max(1, Integer.parseInt(r.get("pageIndex")));
        } catch (NumberFormatException e) {
            index = 1;
        }
        JsonArray out = new JsonArray();
        for (int i = (index - 1) * size(r); i < Math.min(rows.size(), index * size(r)); i++) out.add(rows.get(i));
        return out;
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    static long time(String text) {
        try {
            return new SimpleDateFormat(TIME).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A poster for the invitation code: a coloured card (two styles) with the code's characters
     * drawn as a block pattern, 8 bits a row, in a framed square, as a PNG.
     */
    static byte[] poster(String code, int style) {
        int w = 300, h = 480;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(style == 0 ? new Color(0xFF4C7AF3) : new Color(0xFFF3A24C));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillRoundRect(30, 40, 240, 120, 16, 16);
        g.fillRect(60, 220, 180, 180);
        g.setColor(Color.BLACK);
        int cell = 160 / Math.max(8, code.length());
        for (int row = 0; row < code.length(); row++) {
            for (int bit = 0; bit < 8; bit++) {
                if ((code.charAt(row) >> (7 - bit) & 1) == 1) g.fillRect(70 + bit * 20, 230 + row * cell, 20, cell);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
