// Stand-in server calls of the self-service shop and orders, campaigns and feeds.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import static stub.StubServer.page;

class Shop {

    static final String SUCCESS = "success", FAILURE = "failure";

    static void register(StubServer s) {
        // The seeded products' and posts' pictures, served from their hosts.
        for (String[] t : new String[][] {{"products", "origPicture"}, {"campaigns", "cover"}, {"recommendations", "cover"}}) {
            for (JsonElement e : s.table(t[0])) {
                picture(s, e.getAsJsonObject().get(t[1]));
            }
        }
        for (JsonElement e : s.table("notifications")) {
            for (JsonElement post : e.getAsJsonObject().getAsJsonArray("posts")) {
                picture(s, post.getAsJsonObject().get("cover"));
            }
        }

        // ---- the order API: {"head":{apiName…}, "body":{"businessParam":{…}}} ----
        s.paths.put("/api/product", r -> {
            JsonObject p = param(r);
            JsonObject data = new JsonObject();
            data.add("productinfos", StubServer.GSON.toJsonTree(page(s.table("products").asList(), p.get("pageNo").getAsInt(), p.get("pageSize").getAsInt())));
            return wrap(data);
        });
        s.paths.put("/api/orders/get", r -> {
            JsonObject p = param(r);
            JsonObject data = new JsonObject();
            if (!p.has("personId") || s.first("accounts", "userid", p.get("personId").getAsInt()) == null) {
                data.addProperty("result", FAILURE);
                data.addProperty("message", "没有该用户");
                return wrap(data);
            }
            // newest first
            List<JsonObject> mine = s.where("shopOrders", "personId", p.get("personId").getAsInt());
            JsonArray all = new JsonArray();
            for (int k = mine.size() - 1; k >= 0; k--) {
                all.add(mine.get(k));
            }
            data.addProperty("result", SUCCESS);
            data.addProperty("total", all.size());
            data.add("orderList", StubServer.GSON.toJsonTree(page(all.asList(), p.get("pageNo").getAsInt(), p.get("pageSize").getAsInt())));
            return wrap(data);
        });
        s.paths.put("/api/orders/create", r -> create(s, param(r)));
        s.paths.put("/api/orders/cancel", r -> {
            JsonObject p = param(r);
            JsonObject order = s.first("shopOrders", "orderNo", p.get("orderNo").getAsString());
            JsonObject data = new JsonObject();
            if (order == null || order.get("personId").getAsInt() != p.get("personId").getAsInt()
                    || order.get("orderStatus").getAsInt() != 0) {
                data.addProperty("result", FAILURE);
                data.addProperty("message", "该订单不能取消");
            } else {
                order.addProperty("orderStatus", 2);
                data.addProperty("result", SUCCESS);
                data.addProperty("message", "");
            }
            return wrap(data);
        });

        // ---- the publisher's feeds: sent rows for the reader's user type ("all" for every one) ----
        s.paths.put("/v1/campaigns", r -> feed(s.table("campaigns"), r, r.i("page"), r.i("limit")));
        s.paths.put("/v1/notifications", r -> feed(s.table("notifications"), r, r.i("page"), r.i("limit")));
        s.paths.put("/v1/recommendations", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : s.where("recommendations", "target", r.s("target"))) {
                if (forUser(o, r.s("usertype"))) {
                    out.add(o);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("data", out);
            return reply;
        });
    }

    /** An order of the listed products: each must be on sale, in stock, and the total must add up. */
    static JsonObject create(StubServer s, JsonObject p) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", FAILURE);
        if (!p.has("personId") || s.first("accounts", "userid", p.get("personId").getAsInt()) == null) {
            reply.addProperty("message", "没有该用户");
            return reply;
        }
        JsonArray prods = p.has("prodList") ? p.getAsJsonArray("prodList") : new JsonArray();
        if (prods.size() == 0) {
            reply.addProperty("message", "请选择商品");
            return reply;
        }
        BigDecimal total = BigDecimal.ZERO;
        int num = 0;
        List<String> names = new ArrayList<>();
        for (JsonElement e : prods) {
            JsonObject item = e.getAsJsonObject();
            JsonObject prod = s.first("products", "proId", item.get("prodId").getAsInt());
            int quantity = item.get("prodQuantity").getAsInt();
            if (prod == null) {
                reply.addProperty("message", "商品已下架");
                return reply;
            }
            if (quantity < 1 || quantity > prod.get("prodNum").getAsInt()) {
                reply.addProperty("message", "库存不足，" + prod.get("prodName").getAsString() + "仅剩"
                        + prod.get("prodNum").getAsString() + "件");
                return reply;
            }
            total = total.add(prod.get("cashPrice").getAsBigDecimal().multiply(BigDecimal.valueOf(quantity)));
            num += quantity;
            names.add(prod.get("prodName").getAsString());
        }
        if (total.compareTo(new BigDecimal(p.get("totalPay").getAsString())) != 0) {
            reply.addProperty("message", "订单金额有误");
            return reply;
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "D" + s.nextId("shopOrders"));
        order.addProperty("personId", p.get("personId").getAsInt());
        order.addProperty("proName", String.join("、", names));
        order.addProperty("proNum", num);
        order.addProperty("totalPay", total.setScale(2).toPlainString());
        // 0 unpaid, 1 paid, 2 cancelled: only the payment service's notice would mark it paid
        order.addProperty("orderStatus", 0);
        order.add("remark", p.get("remark"));
        order.add("gardenId", p.get("gardenId"));
        order.add("gardenName", p.get("gardenName"));
        order.add("prodList", prods);
        order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        s.table("shopOrders").add(order);
        reply.addProperty("result", SUCCESS);
        reply.addProperty("message", "");
        reply.addProperty("orderNo", order.get("orderNo").getAsString());
        reply.addProperty("proName", order.get("proName").getAsString());
        reply.addProperty("cashPrice", order.get("totalPay").getAsString());
        return reply;
    }

    /** A small picture of one colour at the URL (none for a null cover). */
    static void picture(StubServer s, JsonElement url) {
        if (url.isJsonNull()) {
            return;
        }
        String u = url.getAsString();
        BufferedImage img = new BufferedImage(48, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x3DB0E8 ^ (u.hashCode() & 0x7F7F7F)));
        g.fillRect(0, 0, 48, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.objects.put(u.replaceFirst("^https?://", ""), png.toByteArray());
    }

    static JsonObject param(StubServer.Req r) {
        return r.json().getAsJsonObject("body").getAsJsonObject("businessParam");
    }

    static JsonObject wrap(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    static JsonObject feed(JsonArray rows, StubServer.Req r, int page, int limit) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("sent").getAsBoolean() == Boolean.parseBoolean(r.s("sent")) && forUser(o, r.s("usertype"))) {
                mine.add(o);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", StubServer.GSON.toJsonTree(page(mine.asList(), page, limit)));
        return reply;
    }

    static boolean forUser(JsonObject o, String usertype) {
        String to = o.get("usertype").getAsString();
        return to.equals("all") || to.equals(usertype);
    }

    /** Page `page` (from 1) of `size` rows. */
}
