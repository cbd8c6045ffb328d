/*
 * Part of the backend stand-in (see Backend): goods, orders, payment, wallet and coupons
 * (/commodity, /order, /coupon, /wxpay, /userInfo/myBalance, /fanli/getCommodityList,
 * /fanli/getCommodityDetail).
 *
 * State (seeded from data-shop.json, all plain JSON in Backend.data):
 *   goods[]          {id, categoryid, courseid, coursename, longTitle, coverUrl, price (number), costPrice,
 *                     expirationMonth, moduleId, upgrade (a whole-course upgrade), isJoinExtension,
 *                     commissionProportion, activityTag, salesVolume (sold before the stand-in's records),
 *                     description, courseDetail (HTML),
 *                     members[] {courseid, module, title}: what the good opens,
 *                     agreement (optional): the supplementid of the course agreement its holder signs
 *                     before studying (Settings.checkSigned)}
 *   orders[]         {orderid, orderguid, uid, commodityId, categoryid, courseid, coursename, title, cover, module,
 *                     totalprice, couponId, couponprice, realprice, state ("0" unpaid, "1" paid), paymethod,
 *                     createtime, paytime, validTime, seq}
 *   bought[]         what a user has bought, one entry a paid order and course:
 *                     {uid, commodityId, orderid, courseid, modules: ["3", "20", ...], validTime}
 *   purchases[]      the courses a user has opened whole, shared with Study (whose chapter lock reads it and
 *                     whose grantCourse writes it): {uid, courseid, time}; a paid whole-course good
 *                     (upgrade) adds one with its commodityId, orderid and validTime.
 *                     Shop.hasBought(b, uid, courseid, module) reads both: a module is open to the user
 *                     when a purchase of its course or an unexpired bought entry holding it is there.
 *   coupons[]        {couponId, id, uid, title, couponType ("2" amount off, "1" rate), discountMoney, needMoney,
 *                     commodityScope ("all" or "notAll" with goods[] ids), starttime, endtime, rulesOfUse,
 *                     usedOrderid (the paid order that used it, "" if none)}; unused, used and expired
 *                     are computed from usedOrderid and the dates.
 *   wallets[]        {uid, balance}; no entry is a balance of 0.
 *   recharges[]      {id, uid, rechargeid, title, amount, state ("0" waiting for payment, "1" paid), gateway,
 *                     addtime, seq}
 *   rechargeAmounts[] {id, title, price}: what the wallet offers to recharge.
 *   payGateways[]    {type, gateway, parameter}: the pay parameters /order/getrechargeinfo hands out, DES
 *                     encrypted with the app's key.
 *
 * Money: only a test's own call (grantBalance) gives a wallet a balance; buying with the balance
 * takes the price less the coupon, marks the order paid and opens the good's members. Alipay and
 * WeChat Pay have no server here: their orders and recharges stay waiting for a payment that
 * never comes.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Shop {

    /** The key PayUtils decrypts the pay parameters with. */
    static final String DES_KEY = "DES_KEY_PLACEHOLDER";

    /** A test's own call: gives the user's wallet that much balance, recorded as a paid recharge. */
    public static void grantBalance(Backend b, String uid, double amount) {
        synchronized (b) {
            JsonObject wallet = wallet(b, uid);
            wallet.addProperty("balance", money(wallet.get("balance").getAsDouble() + amount));
            JsonObject recharge = new JsonObject();
            recharge.addProperty("id", "R" + stamp() + next(b));
            recharge.addProperty("uid", uid);
            recharge.addProperty("rechargeid", "");
            recharge.addProperty("title", "账户充值");
            recharge.addProperty("amount", money(amount));
            recharge.addProperty("state", "1");
            recharge.addProperty("gateway", "");
            recharge.addProperty("addtime", now());
            recharge.addProperty("seq", b.data.get("shopSeq").getAsInt());
            b.array("recharges").add(recharge);
            b.log("wallet of " + uid + " given " + amount);
        }
    }

    /**
     * Whether the user holds, unexpired, a good that opens that module of that course (module
     * null: any module of the course).
     */
    static boolean hasBought(Backend b, String uid, String courseid, String module) {
        for (JsonElement e : b.array("purchases")) {
            JsonObject it = e.getAsJsonObject();
            if (s(it, "uid").equals(uid) && s(it, "courseid").equals(courseid)) return true;
        }
        String now = now();
        for (JsonElement e : b.array("bought")) {
            JsonObject it = e.getAsJsonObject();
            if (!s(it, "uid").equals(uid) || !s(it, "courseid").equals(courseid)) continue;
            if (s(it, "validTime").compareTo(now) < 0) continue;
            if (module == null) return true;
            for (JsonElement m : it.getAsJsonArray("modules")) {
                if (m.getAsString().equals(module)) return true;
            }
        }
        return false;
    }

    static void register(Backend b) {
        // ---- goods ----
        b.endpoints.put("/fanli/getCommodityList", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : b.array("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (!s(g, "categoryid").equals(r.get("categoryId"))) continue;
                if (!r.get("courseId").isEmpty() && !s(g, "courseid").equals(r.get("courseId"))) continue;
                if ("1".equals(r.get("isRecommend")) && !"1".equals(s(g, "isJoinExtension"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", s(g, "id"));
                item.addProperty("coverUrl", s(g, "coverUrl"));
                item.addProperty("longTitle", s(g, "longTitle"));
                item.addProperty("salesVolume", String.valueOf(sales(b, g)));
                item.addProperty("price", fmt(price(g)));
                item.addProperty("goodsPrice", fmt(price(g)));
                item.addProperty("costPrice", s(g, "costPrice"));
                item.addProperty("activityTag", s(g, "activityTag"));
                item.addProperty("isActivity", 0);
                item.addProperty("state", "1");
                item.addProperty("commissionProportion", s(g, "commissionProportion"));
                found.add(item);
            }
            JsonObject o = page(found, r.get("pageIndex"), r.get("pageSize"), "commodityList");
            o.addProperty("pageCount", pages(found.size(), r.get("pageSize")));
            return o;
        });
        b.endpoints.put("/fanli/getCommodityDetail", r -> {
            String uid = r.get("sessionid").isEmpty() ? "" : b.uid(r);
            JsonObject g = good(b, r.get("id"));
            JsonObject d = new JsonObject();
            d.addProperty("id", s(g, "id"));
            d.addProperty("longTitle", s(g, "longTitle"));
            d.addProperty("description", s(g, "description"));
            d.addProperty("expirationMonth", s(g, "expirationMonth"));
            d.addProperty("price", price(g));
            d.addProperty("costPrice", s(g, "costPrice"));
            d.addProperty("salesVolume", String.valueOf(sales(b, g)));
            d.addProperty("isBuy", ownsAll(b, uid, g) ? 1 : 0);
            d.addProperty("moduleId", s(g, "moduleId"));
            d.addProperty("isJoinExtension", s(g, "isJoinExtension"));
            d.addProperty("courseDetail", s(g, "courseDetail"));
            d.addProperty("commissionProportion", s(g, "commissionProportion"));
            JsonObject o = Backend.ok();
            o.add("commodityDetail", d);
            return o;
        });
        b.endpoints.put("/commodity/getUpgradeMembersByCourse", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.array("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("upgrade").getAsBoolean() && s(g, "courseid").equals(r.get("courseid"))) list.add(member(g));
            }
            return members(b, r.get("courseid"), list);
        });
        b.endpoints.put("/commodity/getMembersByModule", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.array("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (opens(g, r.get("courseid"), r.get("module"))) list.add(member(g));
            }
            return members(b, r.get("courseid"), list);
        });
        b.endpoints.put("/commodity/getCommodityList", r -> {
            JsonObject coupon = coupon(b, b.uid(r), r.get("couponId"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : b.array("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (!covers(coupon, g)) continue;
                if (!r.get("courseId").isEmpty() && !s(g, "courseid").equals(r.get("courseId"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", s(g, "id"));
                item.addProperty("cover", s(g, "coverUrl"));
                item.addProperty("title", s(g, "longTitle"));
                item.addProperty("price", fmt(price(g)));
                found.add(item);
            }
            return page(found, r.get("pageIndex"), r.get("pageSize"), "commodityList");
        });
        b.endpoints.put("/coupon/useableGoods", r -> {
            JsonObject coupon = coupon(b, b.uid(r), r.get("couponId"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : b.array("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (!covers(coupon, g)) continue;
                if (!r.get("categoryId").isEmpty() && !s(g, "categoryid").equals(r.get("categoryId"))) continue;
                if (!r.get("courseId").isEmpty() && !s(g, "courseid").equals(r.get("courseId"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", s(g, "id"));
                item.addProperty("coverUrl", s(g, "coverUrl"));
                item.addProperty("longTitle", s(g, "longTitle"));
                item.addProperty("goodsPrice", fmt(price(g)));
                found.add(item);
            }
            return page(found, r.get("pageIndex"), r.get("pageSize"), "goodsList");
        });

        // ---- coupons ----
        b.endpoints.put("/coupon/myCoupon", r -> {
            String uid = b.uid(r);
            int[] counts = new int[3];
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : b.array("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (!s(c, "uid").equals(uid)) continue;
                int state = couponState(b, c);
                counts[state]++;
                if (String.valueOf(state).equals(r.get("state"))) found.add(myCoupon(c));
            }
            JsonObject o = page(found, r.get("pageIndex"), r.get("pageSize"), "couponList");
            o.addProperty("unUseCount", counts[0]);
            o.addProperty("useCount", counts[1]);
            o.addProperty("expireCount", counts[2]);
            return o;
        });
        b.endpoints.put("/coupon/useableCoupon", r -> {
            String uid = b.uid(r);
            JsonObject g = good(b, r.get("id"));
            JsonArray list = new JsonArray();
            for (JsonElement e : b.array("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (s(c, "uid").equals(uid) && couponState(b, c) == 0 && started(c) && covers(c, g)) list.add(myCoupon(c));
            }
            JsonObject o = Backend.ok();
            o.add("couponList", list);
            return o;
        });
        b.endpoints.put("/coupon/getBKWCouponList", r -> {
            String uid = b.uid(r);
            JsonObject order = r.get("orderguid").isEmpty() ? null : order(b, uid, r.get("orderguid"));
            JsonObject g = order == null ? null : good(b, s(order, "commodityId"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : b.array("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (!s(c, "uid").equals(uid) || !String.valueOf(couponState(b, c)).equals(r.get("isexpired"))) continue;
                if (g != null && !(started(c) && covers(c, g))) continue;
                JsonObject item = new JsonObject();
                boolean all = "all".equals(s(c, "commodityScope"));
                boolean rate = "1".equals(s(c, "couponType"));
                item.addProperty("couponid", s(c, "couponId"));
                item.addProperty("title", s(c, "title"));
                item.addProperty("courseid", "");
                item.addProperty("banxing", "");
                item.addProperty("coupontype", (all ? "allcategory" : "course") + (rate ? "discount" : "rebate"));
                item.addProperty("needamount", s(c, "needMoney"));
                item.addProperty("price", s(c, "discountMoney"));
                item.addProperty("starttime", s(c, "starttime"));
                item.addProperty("validtime", s(c, "endtime"));
                item.addProperty("state", "1");
                found.add(item);
            }
            return page(found, r.get("pageIndex"), r.get("pageSize"), "list");
        });

        // ---- orders and payment ----
        b.endpoints.put("/order/getrechargeinfo", r -> {
            b.uid(r);
            Set<String> types = new HashSet<>();
            for (String t : r.get("type").split("\\|")) types.add(t);
            JsonArray list = new JsonArray();
            for (JsonElement e : b.array("payGateways")) {
                JsonObject p = e.getAsJsonObject();
                if (!types.contains(s(p, "type"))) continue;
                JsonObject parameter = Backend.copy(p.get("parameter"));
                for (String key : new String[]{"android_notifyurl", "unifiedorderurl"}) {
                    if (parameter.has(key)) parameter.addProperty(key, b.url() + s(parameter, key));
                }
                JsonObject item = new JsonObject();
                item.addProperty("type", s(p, "type"));
                item.addProperty("gateway", s(p, "gateway"));
                item.addProperty("parameter", des(parameter.toString()));
                list.add(item);
            }
            JsonObject o = Backend.ok();
            o.add("list", list);
            return o;
        });
        b.endpoints.put("/order/buymember", r -> {
            String uid = b.uid(r);
            JsonObject g = good(b, r.get("memberSystemid"));
            if (ownsAll(b, uid, g)) throw new Backend.Refused(40062, "您已开通该商品，无需重复购买");
            JsonObject order = new JsonObject();
            order.addProperty("orderid", stamp() + next(b));
            order.addProperty("orderguid", UUID.randomUUID().toString().replace("-", ""));
            order.addProperty("uid", uid);
            order.addProperty("commodityId", s(g, "id"));
            order.addProperty("categoryid", s(g, "categoryid"));
            order.addProperty("courseid", s(g, "courseid"));
            order.addProperty("coursename", s(g, "coursename"));
            order.addProperty("title", s(g, "longTitle"));
            order.addProperty("cover", s(g, "coverUrl"));
            order.addProperty("module", s(g, "moduleId"));
            order.addProperty("totalprice", price(g));
            order.addProperty("couponId", "");
            order.addProperty("couponprice", 0.0);
            order.addProperty("realprice", price(g));
            order.addProperty("state", "0");
            order.addProperty("paymethod", "");
            order.addProperty("createtime", now());
            order.addProperty("paytime", "");
            order.addProperty("validTime", "");
            order.addProperty("seq", b.data.get("shopSeq").getAsInt());
            b.array("orders").add(order);
            JsonObject o = Backend.ok();
            o.addProperty("orderguid", s(order, "orderguid"));
            o.addProperty("orderid", s(order, "orderid"));
            o.addProperty("orderprice", price(g));
            return o;
        });
        b.endpoints.put("/order/getOrderDetail", r -> {
            JsonObject order = order(b, b.uid(r), r.get("orderguid"));
            JsonObject g = good(b, s(order, "commodityId"));
            JsonObject o = Backend.ok();
            o.addProperty("state", s(order, "state"));
            o.addProperty("orderguid", s(order, "orderguid"));
            o.addProperty("orderid", s(order, "orderid"));
            o.addProperty("createtime", s(order, "createtime"));
            o.addProperty("totalprice", fmt(order.get("totalprice").getAsDouble()));
            o.addProperty("realprice", fmt(order.get("realprice").getAsDouble()));
            o.addProperty("amountdue", fmt("1".equals(s(order, "state")) ? 0 : order.get("realprice").getAsDouble()));
            o.addProperty("couponprice", fmt(order.get("couponprice").getAsDouble()));
            o.addProperty("bkgold", "0");
            o.addProperty("costprice", s(g, "costPrice"));
            JsonObject item = new JsonObject();
            item.addProperty("type", "member");
            item.addProperty("courseid", s(g, "courseid"));
            item.addProperty("coursename", s(g, "coursename"));
            item.addProperty("price", fmt(price(g)));
            item.addProperty("memberSystemTitle", s(g, "longTitle"));
            item.addProperty("memberSystemPrice", fmt(price(g)));
            item.addProperty("memberSystemValidity", s(g, "expirationMonth"));
            item.addProperty("memberSystemCover", s(g, "coverUrl"));
            JsonArray courselist = new JsonArray();
            courselist.add(item);
            o.add("courselist", courselist);
            return o;
        });
        b.endpoints.put("/order/checkorder", r -> {
            String uid = b.uid(r);
            JsonObject order = order(b, uid, r.get("orderguid"));
            if (!"0".equals(s(order, "state"))) throw new Backend.Refused(40063, "该订单已支付");
            JsonObject g = good(b, s(order, "commodityId"));
            double total = order.get("totalprice").getAsDouble();
            double off = 0;
            String couponId = r.get("couponId");
            if (!couponId.isEmpty()) {
                JsonObject c = coupon(b, uid, couponId);
                if (couponState(b, c) != 0 || !started(c) || !covers(c, g) || Double.parseDouble(s(c, "needMoney")) > total) {
                    throw new Backend.Refused(40064, "该优惠券不能用于此订单");
                }
                off = "1".equals(s(c, "couponType")) ? total - total * Double.parseDouble(s(c, "discountMoney"))
                        : Math.min(total, Double.parseDouble(s(c, "discountMoney")));
            }
            double due = money(total - off);
            double fromBalance = number(r.get("balance"));
            double fromGateway = number(r.get("amountdue"));
            if (Math.abs(fromBalance + fromGateway - due) > 0.005) throw new Backend.Refused(40065, "支付金额与订单不符");
            order.addProperty("couponId", couponId);
            order.addProperty("couponprice", money(off));
            order.addProperty("realprice", due);
            JsonObject o = Backend.ok();
            if (fromGateway > 0) {
                o.addProperty("step", "zhifu");
                return o;
            }
            double balance = balance(b, uid);
            if (balance < due) throw new Backend.Refused(40066, "余额不足，请先充值");
            wallet(b, uid).addProperty("balance", money(balance - due));
            pay(b, order, g, "balance");
            o.addProperty("step", "donothing");
            return o;
        });
        b.endpoints.put("/order/createpayorder", r -> {
            JsonObject order = order(b, b.uid(r), r.get("orderguid"));
            if (!"0".equals(s(order, "state"))) throw new Backend.Refused(40063, "该订单已支付");
            order.addProperty("paymethod", gateway(b, r.get("gateway")));
            return payment(r.get("gateway"), s(order, "orderid"), order.get("realprice").getAsDouble(), s(order, "title"));
        });
        b.endpoints.put("/order/accountRecharge", r -> {
            String uid = b.uid(r);
            String gateway = gateway(b, r.get("gateway"));
            JsonObject amount = null;
            for (JsonElement e : b.array("rechargeAmounts")) {
                if (s(e.getAsJsonObject(), "id").equals(r.get("rechargeid"))) amount = e.getAsJsonObject();
            }
            if (amount == null || Math.abs(amount.get("price").getAsDouble() - number(r.get("orderprice"))) > 0.005) {
                throw new Backend.Refused(40067, "充值金额有误");
            }
            JsonObject recharge = new JsonObject();
            recharge.addProperty("id", "R" + stamp() + next(b));
            recharge.addProperty("uid", uid);
            recharge.addProperty("rechargeid", s(amount, "id"));
            recharge.addProperty("title", "账户充值");
            recharge.addProperty("amount", amount.get("price").getAsDouble());
            recharge.addProperty("state", "0");
            recharge.addProperty("gateway", gateway);
            recharge.addProperty("addtime", now());
            recharge.addProperty("seq", b.data.get("shopSeq").getAsInt());
            b.array("recharges").add(recharge);
            return payment(gateway, s(recharge, "id"), amount.get("price").getAsDouble(), s(amount, "title"));
        });
        // WeChat Pay's unified order needs WeChat Pay's server, which is not here: no prepay id can be had.
        b.endpoints.put("/wxpay/unifiedOrder", r -> {
            String uid = b.uid(r);
            if (!waiting(b, uid, r.get("orderid"))) throw new Backend.Refused(40068, "订单不存在或已支付");
            throw new Backend.Refused(40056, "微信支付服务不可用，请选择其他支付方式");
        });

        // ---- wallet and records ----
        b.endpoints.put("/order/rechargeNumList", r -> {
            JsonObject o = Backend.ok();
            o.add("list", b.array("rechargeAmounts").deepCopy());
            return o;
        });
        b.endpoints.put("/userInfo/myBalance", r -> {
            JsonObject o = Backend.ok();
            o.addProperty("balance", balance(b, b.uid(r)));
            return o;
        });
        b.endpoints.put("/order/buyAndRechargeList", r -> {
            String uid = b.uid(r);
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement e : b.array("orders")) {
                JsonObject order = e.getAsJsonObject();
                if (!s(order, "uid").equals(uid) || !"1".equals(s(order, "state"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("title", s(order, "title"));
                item.addProperty("orderid", s(order, "orderid"));
                item.addProperty("addtime", s(order, "paytime"));
                item.addProperty("amount", -order.get("realprice").getAsDouble());
                item.addProperty("seq", order.has("seq") ? order.get("seq").getAsInt() : 0);
                records.add(item);
            }
            for (JsonElement e : b.array("recharges")) {
                JsonObject recharge = e.getAsJsonObject();
                if (!s(recharge, "uid").equals(uid) || !"1".equals(s(recharge, "state"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("title", s(recharge, "title"));
                item.addProperty("orderid", s(recharge, "id"));
                item.addProperty("addtime", s(recharge, "addtime"));
                item.addProperty("amount", recharge.get("amount").getAsDouble());
                item.addProperty("seq", recharge.has("seq") ? recharge.get("seq").getAsInt() : 0);
                records.add(item);
            }
            newestFirst(records, "addtime");
            JsonObject o = page(records, r.get("pagecurrent"), r.get("pagesize"), "list");
            o.addProperty("pagecount", pages(records.size(), r.get("pagesize")));
            return o;
        });
        b.endpoints.put("/order/myOrderList", r -> {
            String uid = b.uid(r);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : b.array("orders")) {
                JsonObject order = e.getAsJsonObject();
                if (!s(order, "uid").equals(uid)) continue;
                if (!r.get("state").isEmpty() && !s(order, "state").equals(r.get("state"))) continue;
                if (!r.get("categoryid").isEmpty() && !s(order, "categoryid").equals(r.get("categoryid"))) continue;
                boolean paid = "1".equals(s(order, "state"));
                JsonObject item = new JsonObject();
                item.addProperty("orderid", s(order, "orderid"));
                item.addProperty("orderguid", s(order, "orderguid"));
                item.addProperty("price", fmt(order.get("totalprice").getAsDouble()));
                item.addProperty("realPrice", fmt(order.get("realprice").getAsDouble()));
                item.addProperty("createtime", s(order, "createtime"));
                item.addProperty("orderdate", s(order, "createtime").split(" ")[0]);
                item.addProperty("finishtime", s(order, "paytime"));
                item.addProperty("state", s(order, "state"));
                item.addProperty("statename", paid ? "已支付" : "待支付");
                item.addProperty("expirationtime", s(order, "validTime"));
                item.addProperty("expirationDate", s(order, "validTime"));
                item.addProperty("validTime", paid ? "有效期至：" + s(order, "validTime").split(" ")[0] : "");
                item.addProperty("CommodityTitle", s(order, "title"));
                item.addProperty("CommodityId", s(order, "commodityId"));
                item.addProperty("cover", s(order, "cover"));
                item.addProperty("coursename", s(order, "coursename"));
                item.addProperty("module", s(order, "module"));
                item.addProperty("cModule", s(order, "module"));
                item.addProperty("orderType", "member");
                item.addProperty("sort", paid ? s(order, "paytime") : s(order, "createtime"));
                item.addProperty("seq", order.has("seq") ? order.get("seq").getAsInt() : 0);
                found.add(item);
            }
            newestFirst(found, "sort");
            JsonObject o = page(found, r.get("pagecurrent"), r.get("pagesize"), "data");
            o.addProperty("total", String.valueOf(found.size()));
            o.addProperty("pagecount", String.valueOf(pages(found.size(), r.get("pagesize"))));
            return o;
        });
    }

    // ---- the work behind the endpoints ----

    /** Marks the order paid and opens its good's members for the buyer. */
    private static void pay(Backend b, JsonObject order, JsonObject g, String paymethod) {
        String now = now();
        String validTime = plusMonths(now, Integer.parseInt(s(g, "expirationMonth")));
        order.addProperty("state", "1");
        order.addProperty("paymethod", paymethod);
        order.addProperty("paytime", now);
        order.addProperty("validTime", validTime);
        order.addProperty("seq", next(b));
        List<String> courses = new ArrayList<>();
        for (JsonElement m : g.getAsJsonArray("members")) {
            String course = s(m.getAsJsonObject(), "courseid");
            if (!courses.contains(course)) courses.add(course);
        }
        for (String course : courses) {
            JsonArray modules = new JsonArray();
            for (JsonElement m : g.getAsJsonArray("members")) {
                if (s(m.getAsJsonObject(), "courseid").equals(course)) modules.add(s(m.getAsJsonObject(), "module"));
            }
            JsonObject bought = new JsonObject();
            bought.addProperty("uid", s(order, "uid"));
            bought.addProperty("commodityId", s(g, "id"));
            bought.addProperty("orderid", s(order, "orderid"));
            bought.addProperty("courseid", course);
            bought.add("modules", modules);
            bought.addProperty("validTime", validTime);
            b.array("bought").add(bought);
            if (g.get("upgrade").getAsBoolean()) {
                JsonObject purchase = new JsonObject();
                purchase.addProperty("uid", s(order, "uid"));
                purchase.addProperty("courseid", course);
                purchase.addProperty("time", now);
                purchase.addProperty("commodityId", s(g, "id"));
                purchase.addProperty("orderid", s(order, "orderid"));
                purchase.addProperty("validTime", validTime);
                b.array("purchases").add(purchase);
            }
        }
        String couponId = s(order, "couponId");
        if (!couponId.isEmpty()) coupon(b, s(order, "uid"), couponId).addProperty("usedOrderid", s(order, "orderid"));
        b.log("order " + s(order, "orderid") + " paid by " + paymethod + ": " + s(order, "realprice"));
    }

    /** What the app hands to Alipay's PayTask or WeChat's unified order for a payment of that much. */
    private static JsonObject payment(String gateway, String tradeNo, double amount, String subject) {
        JsonObject o = Backend.ok();
        if ("alipay".equals(gateway)) {
            // Alipay's app-pay order string that PayTask takes is signed and names the app
            // (app_id, method, biz_content, sign, among others); this one carries only a few
            // business fields and no signature, so the Alipay SDK cannot complete a payment with
            // it, and such orders stay unpaid.
            o.addProperty("alipay_orderinfo", "out_trade_no=" + tradeNo + "&total_amount=" + fmt(amount)
                    + "&subject=" + subject + "&product_code=QUICK_MSECURITY_PAY");
        } else {
            o.addProperty("out_trade_no", tradeNo);
        }
        return o;
    }

    /** Whether the user has an order or recharge of that number waiting for its payment. */
    private static boolean waiting(Backend b, String uid, String tradeNo) {
        for (String list : new String[]{"orders", "recharges"}) {
            for (JsonElement e : b.array(list)) {
                JsonObject it = e.getAsJsonObject();
                String no = it.has("orderid") ? s(it, "orderid") : s(it, "id");
                if (no.equals(tradeNo) && s(it, "uid").equals(uid) && "0".equals(s(it, "state"))) return true;
            }
        }
        return false;
    }

    private static String gateway(Backend b, String gateway) {
        for (JsonElement e : b.array("payGateways")) {
            if (s(e.getAsJsonObject(), "gateway").equals(gateway)) return gateway;
        }
        throw new Backend.Refused(40069, "不支持的支付方式");
    }

    /** The good of that id, null if none. */
    static JsonObject goods(Backend b, String id) {
        for (JsonElement e : b.array("goods")) {
            if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject good(Backend b, String id) {
        JsonObject g = goods(b, id);
        if (g == null) throw new Backend.Refused(40060, "商品不存在或已下架");
        return g;
    }

    private static JsonObject order(Backend b, String uid, String orderguid) {
        for (JsonElement e : b.array("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (s(order, "orderguid").equals(orderguid) && s(order, "uid").equals(uid)) return order;
        }
        throw new Backend.Refused(40068, "订单不存在");
    }

    private static JsonObject coupon(Backend b, String uid, String couponId) {
        for (JsonElement e : b.array("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "couponId").equals(couponId) && s(c, "uid").equals(uid)) return c;
        }
        throw new Backend.Refused(40070, "优惠券不存在");
    }

    private static double balance(Backend b, String uid) {
        for (JsonElement e : b.array("wallets")) {
            if (s(e.getAsJsonObject(), "uid").equals(uid)) return e.getAsJsonObject().get("balance").getAsDouble();
        }
        return 0;
    }

    private static JsonObject wallet(Backend b, String uid) {
        for (JsonElement e : b.array("wallets")) {
            if (s(e.getAsJsonObject(), "uid").equals(uid)) return e.getAsJsonObject();
        }
        JsonObject wallet = new JsonObject();
        wallet.addProperty("uid", uid);
        wallet.addProperty("balance", 0.0);
        b.array("wallets").add(wallet);
        return wallet;
    }

    /** 0 unused, 1 used (a paid order used it), 2 expired. */
    private static int couponState(Backend b, JsonObject c) {
        String used = s(c, "usedOrderid");
        if (!used.isEmpty()) {
            for (JsonElement e : b.array("orders")) {
                JsonObject order = e.getAsJsonObject();
                if (s(order, "orderid").equals(used) && "1".equals(s(order, "state"))) return 1;
            }
        }
        return s(c, "endtime").compareTo(now()) < 0 ? 2 : 0;
    }

    private static boolean started(JsonObject c) {
        return s(c, "starttime").compareTo(now()) <= 0;
    }

    /** Whether the coupon's scope takes in the good. */
    private static boolean covers(JsonObject c, JsonObject g) {
        if (!"notAll".equals(s(c, "commodityScope"))) return true;
        for (JsonElement id : c.getAsJsonArray("goods")) {
            if (id.getAsString().equals(s(g, "id"))) return true;
        }
        return false;
    }

    private static JsonObject myCoupon(JsonObject c) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "couponId", "title", "couponType", "discountMoney", "needMoney",
                "commodityScope", "starttime", "endtime", "rulesOfUse"}) {
            item.addProperty(key, s(c, key));
        }
        item.addProperty("totalNum", "1");
        item.addProperty("limitPerPerson", "1");
        item.addProperty("status", "1");
        return item;
    }

    private static boolean opens(JsonObject g, String courseid, String module) {
        for (JsonElement m : g.getAsJsonArray("members")) {
            JsonObject it = m.getAsJsonObject();
            if (s(it, "courseid").equals(courseid) && s(it, "module").equals(module)) return true;
        }
        return false;
    }

    /** Whether the user holds every member of the good. */
    private static boolean ownsAll(Backend b, String uid, JsonObject g) {
        if (uid.isEmpty()) return false;
        for (JsonElement m : g.getAsJsonArray("members")) {
            JsonObject it = m.getAsJsonObject();
            if (!hasBought(b, uid, s(it, "courseid"), s(it, "module"))) return false;
        }
        return true;
    }

    private static int sales(Backend b, JsonObject g) {
        int n = g.get("salesVolume").getAsInt();
        for (JsonElement e : b.array("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (s(order, "commodityId").equals(s(g, "id")) && "1".equals(s(order, "state"))) n++;
        }
        return n;
    }

    /** A good as SelectServices.ListBean carries it. */
    private static JsonObject member(JsonObject g) {
        JsonObject item = new JsonObject();
        int months = Integer.parseInt(s(g, "expirationMonth"));
        item.addProperty("memberSystemid", s(g, "id"));
        item.addProperty("Title", s(g, "longTitle"));
        item.addProperty("Price", fmt(price(g)));
        item.addProperty("CostPrice", s(g, "costPrice"));
        item.addProperty("dayPrice", fmt(price(g) / (months * 30)));
        item.addProperty("ExpirationDate", s(g, "expirationMonth"));
        item.addProperty("CoverUrl", s(g, "coverUrl"));
        item.addProperty("isJoinExtension", s(g, "isJoinExtension"));
        item.addProperty("commissionProportion", s(g, "commissionProportion"));
        item.addProperty("isActivity", "0");
        item.addProperty("isShowFree", "0");
        JsonArray modules = new JsonArray();
        for (JsonElement m : g.getAsJsonArray("members")) {
            JsonObject module = new JsonObject();
            module.addProperty("module", s(m.getAsJsonObject(), "module"));
            module.addProperty("title", s(m.getAsJsonObject(), "title"));
            modules.add(module);
        }
        item.add("moduleList", modules);
        return item;
    }

    private static JsonObject members(Backend b, String courseid, JsonArray list) {
        JsonObject o = Backend.ok();
        String name = "";
        for (JsonElement e : b.array("goods")) {
            if (s(e.getAsJsonObject(), "courseid").equals(courseid)) name = s(e.getAsJsonObject(), "coursename");
        }
        o.addProperty("courseName", name);
        o.add("list", list);
        return o;
    }

    /** One page (1-based, default the first) of the items under the key, with their count. */
    private static JsonObject page(List<JsonObject> items, String index, String size, String key) {
        int i = Math.max(1, (int) number(index.isEmpty() ? "1" : index));
        int n = size.isEmpty() ? Math.max(1, items.size()) : Math.max(1, (int) number(size));
        JsonArray list = new JsonArray();
        for (int k = (i - 1) * n; k < Math.min(items.size(), i * n); k++) {
            JsonObject item = items.get(k);
            item.remove("seq");
            item.remove("sort");
            list.add(item);
        }
        JsonObject o = Backend.ok();
        o.addProperty("count", items.size());
        o.add(key, list);
        return o;
    }

    private static int pages(int count, String size) {
        int n = size.isEmpty() ? Math.max(1, count) : Math.max(1, (int) number(size));
        return (count + n - 1) / n;
    }

    private static void newestFirst(List<JsonObject> items, String timeKey) {
        items.sort(Comparator.comparing((JsonObject it) -> s(it, timeKey)).thenComparing(it -> it.get("seq").getAsInt()).reversed());
    }

    /** The next number of the stand-in's own records (order ids and their order in time). */
    private static int next(Backend b) {
        int n = b.data.has("shopSeq") ? b.data.get("shopSeq").getAsInt() + 1 : 1;
        b.data.addProperty("shopSeq", n);
        return n;
    }

    static String des(String plain) {
        try {
            byte[] key = DES_KEY.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(key, 0, 8));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static String now() {
        return new SimpleDateFormat(TIME, Locale.ROOT).format(new Date());
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date());
    }

    private static String plusMonths(String time, int months) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat(TIME, Locale.ROOT).parse(time));
            c.add(Calendar.MONTH, months);
            return new SimpleDateFormat(TIME, Locale.ROOT).format(c.getTime());
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double price(JsonObject g) {
        return g.get("price").getAsDouble();
    }

    private static double number(String text) {
        try {
            return text.isEmpty() ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Backend.Refused(40002, "参数有误");
        }
    }

    private static double money(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static String fmt(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
