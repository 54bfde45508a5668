/*
 * Stand-in: the pay servers. Newer cashier (PayApi): the order service (api.orderservice.example: installations,
 * products, channels, app pages, coupons, orders), the charge service (money.payservice.example /api/v1/charge) and
 * the price service (zxcs.payservice.example /api/v1/orders/adjustprice), and their sandbox hosts; every call must
 * carry PayApi's HMAC-SHA1 Authorization signed with the app's key pair, else 401. Older cashier (PayApiUrls on
 * payment.example): product info, order add, prize list and consume, WeChat order check; the order content comes
 * ContentCodec-encoded (Base64). The stand-in holds no signing key: the order data it returns carries no valid sign.
 * Besides the naming pay points (PRODUCTS), the newer cashier prices the master-consultation services' pay points
 * ("dashi-<master>-<i>", one pay point though it holds the "-" that joins several) as the ask stand-in
 * (DaShiRoutes.payPoint) lists them.
 * Orders are created unpaid and stay unpaid (never free); only a test's own call marks one paid:
 * POST /standin/pay/orders/{id}/paid (newer) or POST /standin/pay/v1/orders/{id}/paid (older), on the same host.
 * Test-only GET /standin/pay/orders and /standin/pay/v1/orders list the orders.
 */
package local.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class PayRoutes {
    private PayRoutes() {
    }

    /** The app's HMAC key pair as NameApplication gives it to PayManager.init (username to secret). */
    private static final Map<String, String> HMAC_KEYS = new ConcurrentHashMap<>();

    static {
        HMAC_KEYS.put("YOUR_PAY_APP_ID", "YOUR_PAY_APP_KEY");
    }

    /** Pay points of the naming app: id, name, price, original price. */
    private static final Map<String, Object[]> PRODUCTS = new LinkedHashMap<>();

    static {
        PRODUCTS.put("100600001", new Object[]{"自选名字解锁", 25f, 85f});
        PRODUCTS.put("100600002", new Object[]{"推荐名字解锁", 30f, 98f});
        PRODUCTS.put("100600003", new Object[]{"吉祥名字解锁", 60f, 120f});
    }

    /** Coupons every signed-in user holds, soonest expiry first: code, name, type, save, max save, minimum spend, expiry. */
    private static final Object[][] COUPONS = {
            {"C5", "新人红包", "save", 5f, 5f, 0f, "2099-06-30 23:59:59"},
            {"C10", "满20减10", "save", 10f, 10f, 20f, "2099-12-31 23:59:59"},
            {"C50", "满100减50", "save", 50f, 50f, 100f, "2099-12-31 23:59:59"},
    };

    private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> V1_ORDERS = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, String> USED_PRIZES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger(1000);

    static void add() {
        for (String host : new String[]{"api.orderservice.example", "sandbox-api.payservice.example"}) {
            StandInServer.route(host, "/standin/pay/", PayRoutes::testOnly);
            StandInServer.route(host, "/order_app/", signed(PayRoutes::orderService));
        }
        for (String host : new String[]{"money.payservice.example", "sandbox.money.payservice.example"}) {
            StandInServer.route(host, "/api/v1/charge", signed(PayRoutes::charge));
        }
        for (String host : new String[]{"zxcs.payservice.example", "sandbox-zxcs.payservice.example"}) {
            StandInServer.route(host, "/api/v1/orders/adjustprice", signed(PayRoutes::adjustPrice));
        }
        StandInServer.route("payment.example", "/standin/pay/v1/", PayRoutes::testOnlyV1);
        StandInServer.route("payment.example", "/pay/", PayRoutes::v1);
    }

    // ---- newer cashier ----

    private static StandInServer.Route signed(StandInServer.Route route) {
        return call -> {
            if (!signatureValid(call)) {
                return StandInServer.Answer.status(401, "{\"message\":\"HMAC signature cannot be verified\"}");
            }
            return route.answer(call);
        };
    }

    /** Checks PayApi.signAuthorization: HMAC-SHA1 of "date: {Date}\n{METHOD} {path} HTTP/1.1" with the user's secret. */
    static boolean signatureValid(StandInServer.Call call) {
        String auth = call.exchange.getRequestHeaders().getFirst("Authorization");
        String date = call.exchange.getRequestHeaders().getFirst("Date");
        if (auth == null || date == null) {
            return false;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : auth.replaceFirst("^hmac\\s+", "").split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                fields.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replaceAll("^\"|\"$", ""));
            }
        }
        String secret = HMAC_KEYS.get(fields.get("username"));
        if (secret == null || !"hmac-sha1".equals(fields.get("algorithm"))) {
            return false;
        }
        try {
            String data = "date: " + date + "\n" + call.method + " " + call.path + " HTTP/1.1";
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
            return expected.equals(fields.get("signature"));
        } catch (Exception e) {
            return false;
        }
    }

    private static StandInServer.Answer orderService(StandInServer.Call call) {
        String path = call.path.substring("/order_app/".length());
        if (path.equals("installations") && call.method.equals("POST")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", "inst-" + NEXT.incrementAndGet());
            return json(o);
        }
        if (path.startsWith("products/") && call.method.equals("GET")) {
            return payPoint(path.substring("products/".length()));
        }
        if (path.startsWith("apps/") && path.endsWith("/channels")) {
            return channels();
        }
        if (path.equals("apppages")) {
            JsonObject o = new JsonObject();
            o.add("list", new JsonArray());
            return json(o);
        }
        if (path.equals("coupons")) {
            return coupons(call.param("user_id"));
        }
        if (path.equals("orders") && call.method.equals("POST")) {
            return createOrder(call);
        }
        if (path.startsWith("orders/") && call.method.equals("GET")) {
            JsonObject order = ORDERS.get(path.substring("orders/".length()));
            return order == null ? StandInServer.Answer.status(404, "{\"message\":\"order not found\"}") : json(order);
        }
        return null;
    }

    /** The pay points of an order's or a product request's ids: a DaShi pay point is one, else they are joined by "-". */
    private static String[] split(String ids) {
        return DaShiRoutes.payPoint(ids) != null ? new String[]{ids} : ids.split("-");
    }

    /** A pay point: name, price, original price; null if unknown. */
    private static Object[] product(String id) {
        Object[] p = PRODUCTS.get(id);
        return p != null ? p : DaShiRoutes.payPoint(id);
    }

    private static float[] prices(String ids) {
        float amount = 0;
        float original = 0;
        for (String id : split(ids)) {
            Object[] p = product(id);
            if (p == null) {
                return null;
            }
            amount += (Float) p[1];
            original += (Float) p[2];
        }
        return new float[]{amount, original};
    }

    private static StandInServer.Answer payPoint(String ids) {
        float[] prices = prices(ids);
        if (prices == null) {
            return StandInServer.Answer.status(404, "{\"message\":\"product not found\"}");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", ids);
        StringBuilder name = new StringBuilder();
        for (String id : split(ids)) {
            name.append(name.length() == 0 ? "" : "+").append(product(id)[0]);
        }
        o.addProperty("name", name.toString());
        o.addProperty("amount", prices[0]);
        o.addProperty("original_amount", prices[1]);
        o.addProperty("currency", "CNY");
        // a price below the original is a price adjustment, which holds until the end of the day
        o.addProperty("price_adjustment", prices[0] < prices[1]);
        o.addProperty("price_adjustment_end", java.time.LocalDate.now() + " 23:59:59");
        return json(o);
    }

    private static StandInServer.Answer channels() {
        JsonArray list = new JsonArray();
        list.add(channel("1", "alipay_app", "支付宝支付", "推荐有支付宝账号的用户使用"));
        list.add(channel("2", "wechat_app", "微信支付", "推荐安装微信的用户使用"));
        list.add(channel("3", "alipay_wap", "支付宝网页支付", "在网页中完成支付"));
        JsonObject o = new JsonObject();
        o.add("list", list);
        return json(o);
    }

    private static JsonObject channel(String id, String mark, String name, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("mark", mark);
        o.addProperty("name", name);
        o.addProperty("description", description);
        return o;
    }

    private static JsonObject coupon(Object[] c) {
        JsonObject o = new JsonObject();
        o.addProperty("code", (String) c[0]);
        o.addProperty("name", (String) c[1]);
        o.addProperty("type", (String) c[2]);
        o.addProperty("save", (Float) c[3]);
        o.addProperty("max_save", (Float) c[4]);
        o.addProperty("expired_at", (String) c[6]);
        JsonObject scope = new JsonObject();
        scope.addProperty("amount", (Float) c[5]);
        scope.addProperty("coupon_id", "cp-" + c[0]);
        o.add("scope", scope);
        JsonArray modules = new JsonArray();
        JsonObject module = new JsonObject();
        module.addProperty("module_code", "qiming");
        modules.add(module);
        o.add("module_scopes", modules);
        return o;
    }

    private static StandInServer.Answer coupons(String userId) {
        JsonArray list = new JsonArray();
        if (userId != null && !userId.isEmpty()) {
            for (Object[] c : COUPONS) {
                list.add(coupon(c));
            }
        }
        return json(list);
    }

    private static Object[] couponById(String couponId, String code) {
        for (Object[] c : COUPONS) {
            if (("cp-" + c[0]).equals(couponId) || c[0].equals(code)) {
                return c;
            }
        }
        return null;
    }

    private static StandInServer.Answer createOrder(StandInServer.Call call) {
        String products = call.param("products");
        if (products == null || call.param("installation_id") == null) {
            return StandInServer.Answer.status(422, "{\"message\":\"products and installation_id are required\"}");
        }
        StringBuilder ids = new StringBuilder();
        for (JsonElement e : new JsonParser().parse(products).getAsJsonArray()) {
            ids.append(ids.length() == 0 ? "" : "-").append(e.getAsJsonObject().get("id").getAsString());
        }
        float[] prices = prices(ids.toString());
        if (prices == null) {
            return StandInServer.Answer.status(404, "{\"message\":\"product not found\"}");
        }
        float amount = call.param("custom_amount") != null ? Float.parseFloat(call.param("custom_amount")) : prices[0];
        amount = applyCoupon(amount, couponById(call.param("coupon_id"), null));
        JsonObject order = new JsonObject();
        String id = "ord-" + NEXT.incrementAndGet();
        order.addProperty("order_id", id);
        order.addProperty("subject", call.param("subject") != null ? call.param("subject") : ids.toString());
        order.addProperty("currency", "CNY");
        order.addProperty("amount", amount);
        order.addProperty("original_amount", prices[1]);
        order.addProperty("is_pay", false);
        JsonObject module = new JsonObject();
        module.addProperty("title", call.param("module"));
        order.add("pay_module", module);
        order.addProperty("record_id", call.param("record_id"));
        order.addProperty("products", ids.toString());
        ORDERS.put(id, order);
        return json(order);
    }

    /** The paid orders of a naming record, one {order id, product id} per product (the record list of NamingRoutes reads them). */
    static java.util.List<String[]> paidProducts(String recordId) {
        java.util.List<String[]> paid = new java.util.ArrayList<>();
        for (JsonObject order : ORDERS.values()) {
            JsonElement record = order.get("record_id");
            if (order.get("is_pay").getAsBoolean() && record != null && !record.isJsonNull()
                    && record.getAsString().equals(recordId) && order.has("products")) {
                for (String product : split(order.get("products").getAsString())) {
                    paid.add(new String[]{order.get("order_id").getAsString(), product});
                }
            }
        }
        return paid;
    }

    /** Whether the newer cashier's order is paid, and for that one pay point (the ask stand-in accepts an ask only so). */
    static boolean paid(String orderId, String payPoint) {
        JsonObject order = orderId == null ? null : ORDERS.get(orderId);
        return order != null && order.get("is_pay").getAsBoolean() && order.get("products").getAsString().equals(payPoint);
    }

    /** A coupon lowers the amount only when the amount reaches its minimum spend. */
    private static float applyCoupon(float amount, Object[] coupon) {
        if (coupon == null || amount < (Float) coupon[5]) {
            return amount;
        }
        return Math.max(amount - (Float) coupon[3], amount - (Float) coupon[4]);
    }

    private static StandInServer.Answer charge(StandInServer.Call call) {
        JsonObject order = ORDERS.get(String.valueOf(call.param("order_id")));
        if (order == null) {
            return StandInServer.Answer.status(404, "{\"message\":\"order not found\"}");
        }
        String id = order.get("order_id").getAsString();
        String amount = order.get("amount").getAsString();
        JsonObject charge = new JsonObject();
        charge.addProperty("order_id", id);
        charge.addProperty("channel_id", call.param("channel_id"));
        JsonObject parameters = new JsonObject();
        switch (String.valueOf(call.param("channel_id"))) {
            case "1":
                // A real Alipay app-payment order string is signed by the merchant side and
                // carries the app's id and parameters. This one holds only the trade number,
                // amount and subject, unsigned, so it cannot complete a real Alipay payment.
                parameters.addProperty("string", "out_trade_no=" + id + "&total_amount=" + amount + "&subject="
                        + order.get("subject").getAsString());
                break;
            case "2":
                // WeChat Pay checks the appid, partnerid and the merchant-computed sign of an app
                // payment. Here the ids are fixed values and the sign is empty, unlike a real
                // charge, so these parameters cannot complete a real WeChat payment.
                parameters.addProperty("appid", "wx-standin");
                parameters.addProperty("partnerid", "standin");
                parameters.addProperty("prepayid", "prepay-" + id);
                parameters.addProperty("noncestr", Integer.toHexString(NEXT.incrementAndGet()));
                parameters.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                parameters.addProperty("package", "Sign=WXPay");
                parameters.addProperty("sign", "");
                break;
            default:
                charge.addProperty("charge_url", "https://payment.example/standin/cashier?order_id=" + id);
                break;
        }
        charge.addProperty("parameters", parameters.toString());
        return json(charge);
    }

    private static StandInServer.Answer adjustPrice(StandInServer.Call call) {
        JsonObject order = ORDERS.get(String.valueOf(call.param("order_id")));
        Object[] coupon = couponById(null, call.param("coupon_code"));
        JsonObject o = new JsonObject();
        if (order == null || coupon == null || order.get("amount").getAsFloat() < (Float) coupon[5]) {
            o.addProperty("code", 422);
            return json(o);
        }
        order.addProperty("amount", applyCoupon(order.get("amount").getAsFloat(), coupon));
        o.addProperty("code", 200);
        return json(o);
    }

    private static StandInServer.Answer testOnly(StandInServer.Call call) {
        String rest = call.path.substring("/standin/pay/".length());
        if (call.method.equals("POST") && rest.startsWith("orders/") && rest.endsWith("/paid")) {
            JsonObject order = ORDERS.get(rest.substring("orders/".length(), rest.length() - "/paid".length()));
            if (order == null) {
                return StandInServer.Answer.status(404, "{}");
            }
            order.addProperty("is_pay", true);
            return json(order);
        }
        if (call.method.equals("GET") && rest.equals("orders")) {
            JsonArray list = new JsonArray();
            for (JsonObject order : ORDERS.values()) {
                list.add(order);
            }
            return json(list);
        }
        return null;
    }

    // ---- older cashier (PayApiUrls) ----

    private static JsonObject content(StandInServer.Call call) {
        String content = call.param("content");
        if (content == null) {
            return null;
        }
        String text = new String(Base64.getMimeDecoder().decode(content), StandardCharsets.UTF_8);
        return new JsonParser().parse(text).getAsJsonObject();
    }

    private static StandInServer.Answer status(int status, JsonElement content) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (content != null) {
            o.add("content", content);
        }
        return json(o);
    }

    /** Prize value (yuan off) by prize id. */
    private static final Map<String, Float> PRIZES = new LinkedHashMap<>();

    static {
        PRIZES.put("prize-5", 5f);
        PRIZES.put("prize-10", 10f);
    }

    private static StandInServer.Answer v1(StandInServer.Call call) {
        String path = call.path;
        JsonObject content = content(call);
        if (path.equals("/pay/goods/info") || path.equals("/pay/order/info") || path.equals("/pay/online/order/info")) {
            if (content == null) {
                return status(0, null);
            }
            String serverId = content.has("server_ids") ? content.getAsJsonArray("server_ids").get(0).getAsString()
                    : content.has("pay_point") ? content.getAsJsonArray("pay_point").get(0).getAsString() : "";
            Object[] product = PRODUCTS.get(serverId);
            if (product == null) {
                return status(0, null);
            }
            JsonObject info = new JsonObject();
            info.addProperty("product_name", (String) product[0]);
            info.addProperty("product_content", (String) product[0]);
            info.addProperty("product_num", "1");
            info.addProperty("price_original", fmt((Float) product[1]));
            info.addProperty("server_id", serverId);
            String prizeId = content.has("prize_id") ? content.get("prize_id").getAsString() : null;
            if (prizeId != null) {
                Float off = PRIZES.get(prizeId);
                if (off != null && !USED_PRIZES.containsKey(prizeId)) {
                    info.addProperty("price_discount", fmt(Math.max(0.01f, (Float) product[1] - off)));
                }
            }
            return status(1, info);
        }
        if (path.equals("/pay/order/add")) {
            if (content == null) {
                return status(0, null);
            }
            String id = "v1-" + NEXT.incrementAndGet();
            JsonObject order = new JsonObject();
            order.addProperty("orderid", id);
            order.addProperty("serverid", content.has("serverid") ? content.get("serverid").getAsString() : "");
            order.addProperty("paymodeid", content.has("paymodeid") ? content.get("paymodeid").getAsString() : "");
            order.addProperty("paid", false);
            // what an online order carries for its recovery (OnlineRecoverHelper)
            if (content.has("servicecontent") && !content.get("servicecontent").isJsonNull()) {
                order.addProperty("servicecontent", content.get("servicecontent").getAsString());
            }
            if (content.has("appid") && !content.get("appid").isJsonNull()) {
                order.addProperty("appid", content.get("appid").getAsString());
            }
            V1_ORDERS.put(id, order);
            JsonObject data = new JsonObject();
            data.addProperty("orderid", id);
            data.addProperty("alipaycontent", "out_trade_no=" + id);
            data.addProperty("tn", "tn-" + id);
            data.addProperty("mode", "01");
            data.addProperty("orderId", id);
            JsonObject signed = new JsonObject();
            signed.addProperty("content", Base64.getEncoder().encodeToString(
                    data.toString().getBytes(StandardCharsets.UTF_8)));
            // the stand-in holds no signing key, so the sign it gives cannot be verified
            signed.addProperty("sign", "");
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            o.addProperty("paystatus", 1);
            o.addProperty("content", signed.toString());
            return json(o);
        }
        if (path.equals("/pay/prize/list")) {
            JsonObject page = new JsonObject();
            page.addProperty("current_page", 1);
            page.addProperty("total_page", 1);
            JsonArray lists = new JsonArray();
            for (Map.Entry<String, Float> e : PRIZES.entrySet()) {
                JsonObject p = new JsonObject();
                p.addProperty("prizeid", e.getKey());
                p.addProperty("prizename", "抵用券");
                p.addProperty("price_type", "1");
                p.addProperty("num", e.getValue().longValue());
                p.addProperty("prizestatus", USED_PRIZES.containsKey(e.getKey()) ? 1 : 0);
                p.addProperty("overtime", "4102415999");
                lists.add(p);
            }
            page.add("lists", lists);
            return status(1, page);
        }
        if (path.equals("/pay/prize/consume")) {
            String prize = call.param("prizeid");
            if (prize == null || !PRIZES.containsKey(prize) || USED_PRIZES.putIfAbsent(prize, "used") != null) {
                return status(0, null);
            }
            return status(1, null);
        }
        if (path.equals("/pay/wxpay/check") || path.equals("/pay/wxpay/v3/check")) {
            JsonObject order = V1_ORDERS.get(String.valueOf(call.param("ordersn")));
            return status(order != null && order.get("paid").getAsBoolean() ? 1 : 0, null);
        }
        if (path.equals("/pay/order/recover")) {
            // the app's paid orders that carry a service content, as online orders to recover
            String appId = content != null && content.has("appid") && !content.get("appid").isJsonNull()
                    ? content.get("appid").getAsString() : null;
            JsonArray list = new JsonArray();
            synchronized (V1_ORDERS) {
                for (JsonObject order : V1_ORDERS.values()) {
                    if (order.get("paid").getAsBoolean() && order.has("servicecontent")
                            && (appId == null || (order.has("appid") && appId.equals(order.get("appid").getAsString())))) {
                        JsonObject item = new JsonObject();
                        item.addProperty("importtype", "online");
                        item.addProperty("servicecontent", order.get("servicecontent").getAsString());
                        list.add(item);
                    }
                }
            }
            return list.size() == 0 ? status(0, null) : status(1, list);
        }
        if (path.equals("/pay/gmpay/order")) {
            return status(0, null);
        }
        return null;
    }

    private static StandInServer.Answer testOnlyV1(StandInServer.Call call) {
        String rest = call.path.substring("/standin/pay/v1/".length());
        if (call.method.equals("POST") && rest.startsWith("orders/") && rest.endsWith("/paid")) {
            JsonObject order = V1_ORDERS.get(rest.substring("orders/".length(), rest.length() - "/paid".length()));
            if (order == null) {
                return StandInServer.Answer.status(404, "{}");
            }
            order.addProperty("paid", true);
            return json(order);
        }
        if (rest.equals("orders")) {
            JsonArray list = new JsonArray();
            synchronized (V1_ORDERS) {
                for (JsonObject order : V1_ORDERS.values()) {
                    list.add(order);
                }
            }
            return json(list);
        }
        return null;
    }

    private static String fmt(float f) {
        return f == (long) f ? String.valueOf((long) f) : String.valueOf(f);
    }

    private static StandInServer.Answer json(JsonElement e) {
        return StandInServer.Answer.json(e.toString());
    }
}
