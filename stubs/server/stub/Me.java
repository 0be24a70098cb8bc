// Stand-in server calls of the Me tab: profile, points, coupons, settings, shared files, transfers.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stub.StubServer.common;
import static stub.StubServer.fail;
import static stub.StubServer.now;
import static stub.StubServer.ok;
import static stub.StubServer.page;

class Me {

    static final String MALL = "http://api.kindercloud.example/mall/";

    static void register(StubServer s) {
        // ---- profile: own avatar and mobile, a student's parents ----
        s.asmx.put("UpdatePersonInfo", r -> {
            JsonObject a = s.first("accounts", "userid", r.i("pid"));
            if (a == null) {
                return fail(-1, "用户不存在");
            }
            if (!r.s("newphone").isEmpty()) {
                a.addProperty("phone", r.s("newphone"));
            }
            byte[] photo = r.files.get("resume_file");
            if (photo != null && photo.length > 0) {
                a.addProperty("logo", avatar(s, a.get("gardenID").getAsString(), r.i("pid"), photo));
            }
            return common(true, 0, a.get("logo").getAsString());
        });
        s.asmx.put("UpdateParentAvatar", r -> {
            JsonObject a = s.first("accounts", "userid", r.i("pid"));
            byte[] photo = r.files.get("resume_file");
            if (a == null || photo == null || photo.length == 0) {
                return fail(-1, "更新失败");
            }
            a.addProperty("logo", avatar(s, a.get("gardenID").getAsString(), r.i("pid"), photo));
            return common(true, 0, a.get("logo").getAsString());
        });
        s.asmx.put("UpdateParentPhone", r -> {
            JsonObject a = s.first("accounts", "userid", r.i("id"));
            if (a == null || !r.s("newtel").matches("1\\d{10}")) {
                return fail(-1, "修改失败");
            }
            a.addProperty("phone", r.s("newtel"));
            return common(true, 0, "");
        });
        s.asmx.put("GetParentList", r -> {
            JsonArray out = new JsonArray();
            JsonObject child = s.first("children", "Memberid", r.s("childid"));
            if (child != null) {
                for (JsonElement id : child.getAsJsonArray("parents")) {
                    JsonObject a = s.first("accounts", "userid", id.getAsInt());
                    JsonObject rel = s.first("parentRelations", "parentid", id.getAsInt());
                    JsonObject p = new JsonObject();
                    p.addProperty("id", a.get("userid").getAsInt());
                    p.addProperty("name", a.get("cname").getAsString());
                    p.addProperty("relation", rel == null ? "家长" : rel.get("relation").getAsString());
                    p.addProperty("avatar", a.get("logo").getAsString());
                    p.addProperty("tel", a.get("phone").getAsString());
                    out.add(p);
                }
            }
            return ok("parents", out);
        });
        s.asmx.put("ReSetPassWord", r -> {
            JsonObject a = s.first("accounts", "userName", r.s("name"));
            if (a == null || !a.get("pwd").getAsString().equals(r.s("OldPassword"))) {
                return fail(-1, "原密码错误");
            }
            if (r.s("NewPassword").length() < 6) {
                return fail(-1, "新密码不能少于6位");
            }
            a.addProperty("pwd", r.s("NewPassword"));
            return common(true, 0, "");
        });

        // ---- points: the balance is the sum of the account's point records ----
        s.asmx.put("GetUserMemberPoint", r -> ok("data", balance(s, r.i("userid"))));
        s.asmx.put("OperPoint", r -> {
            JsonObject rule = s.first("pointRules", "actionType", r.i("actionType"));
            if (rule == null) {
                return fail(-1, "没有该积分规则");
            }
            int person = r.i("personid");
            String today = now().substring(0, 10);
            int times = 0;
            for (JsonObject rec : s.where("pointRecords", "userid", person)) {
                if (rec.get("actionType").getAsInt() == r.i("actionType")
                        && rec.get("CreateTime").getAsString().startsWith(today)) {
                    times++;
                }
            }
            if (times >= rule.get("perDay").getAsInt()) {
                return fail(-2, r.i("actionType") == 1 ? "今天已经签到过了，明天再来吧" : "今日该项积分已达上限");
            }
            int point = rule.get("point").getAsInt();
            addRecord(s, person, r.i("actionType"), rule.get("desc").getAsString(), point);
            JsonObject data = new JsonObject();
            data.addProperty("PersonID", person);
            data.addProperty("UserType", r.i("usertype"));
            data.addProperty("GardenID", r.i("gardenid"));
            data.addProperty("ThisPoint", point);
            data.addProperty("ValidPoint", balance(s, person));
            data.addProperty("Integral", String.valueOf(balance(s, person)));
            data.addProperty("Name", rule.get("desc").getAsString());
            data.addProperty("UserName", r.s("uname"));
            data.addProperty("CreateTime", now());
            data.addProperty("from", r.i("from"));
            return ok("data", data);
        });
        s.asmx.put("GetRecordHistoryList", r -> {
            List<JsonObject> rows = s.where("pointRecords", "userid", r.i("userid"));
            rows.sort(Comparator.comparing((JsonObject o) -> o.get("CreateTime").getAsString()).reversed());
            return ok("data", page(rows, r.i("page"), r.i("pageSize")));
        });
        s.asmx.put("GetExchangeGoodsList", r -> {
            List<JsonObject> rows = s.where("exchanges", "userid", r.i("userid"));
            rows.sort(Comparator.comparing((JsonObject o) -> o.get("LastUpdateTime").getAsString()).reversed());
            return ok("data", page(rows, r.i("page"), r.i("pageSize")));
        });
        // The points mall: a log-in link per account, a page of goods, and an exchange link per good.
        s.asmx.put("GetDuiLoginUrl", r -> s.first("accounts", "userid", r.i("userID")) == null
                ? fail(-1, "用户不存在") : common(true, 0, MALL + "index?uid=" + r.i("userID")));
        s.paths.put("/mall/index", r -> {
            StringBuilder page = new StringBuilder("<html><body><p>我的积分：" + balance(s, r.i("uid")) + "</p>");
            for (JsonElement e : s.table("mallGoods")) {
                JsonObject g = e.getAsJsonObject();
                page.append("<p><a href=\"").append(MALL).append("exchange?uid=").append(r.i("uid"))
                        .append("&goods=").append(g.get("id").getAsInt()).append("\">").append(g.get("name").getAsString())
                        .append(" ").append(g.get("point").getAsInt()).append("积分</a></p>");
            }
            return page.append("</body></html>").toString();
        });
        s.paths.put("/mall/exchange", r -> {
            JsonObject g = s.first("mallGoods", "id", r.i("goods"));
            int user = r.i("uid");
            if (g == null || s.first("accounts", "userid", user) == null) {
                return "<html><body><p>商品不存在</p></body></html>";
            }
            if (balance(s, user) < g.get("point").getAsInt()) {
                return "<html><body><p>积分不足</p></body></html>";
            }
            String name = g.get("name").getAsString();
            addRecord(s, user, 0, "兑换商品：" + name, -g.get("point").getAsInt());
            JsonObject x = new JsonObject();
            x.addProperty("userid", user);
            x.addProperty("GoodName", name);
            x.addProperty("Status", 0);
            x.addProperty("LastUpdateTime", now());
            s.table("exchanges").add(x);
            return "<html><body><p>兑换成功：" + name + "</p></body></html>";
        });

        // ---- coupons: each account's own, by userID ----
        s.asmx.put("GetTickets", r -> {
            List<JsonObject> rows = s.where("coupons", "userID", r.i("userID"));
            rows.sort(Comparator.comparing((JsonObject o) -> o.get("ID").getAsInt()));
            return ok("data", page(rows, r.i("page"), r.i("pagesize")));
        });
        s.asmx.put("UpdateTicketsStatus", r -> {
            JsonObject c = s.first("coupons", "ID", r.i("id"));
            if (c == null) {
                return ticket(fail(-1, ""), "该券不存在");
            }
            if (c.get("Status").getAsInt() == 1) {
                return ticket(fail(-1, ""), "该券已使用");
            }
            c.addProperty("Status", 1);
            return ticket(ok(), "已确认使用");
        });
        s.asmx.put("DeleteTickets", r -> {
            JsonObject c = s.first("coupons", "ID", r.i("id"));
            if (c == null) {
                return ticket(fail(-1, ""), "该券不存在");
            }
            s.table("coupons").remove(c);
            return ticket(ok(), "删除成功");
        });

        // ---- the garden's shared files, the school's transfers, the app's download ----
        s.asmx.put("GetDirectoryFiles", r -> {
            JsonArray dirs = new JsonArray();
            for (JsonObject d : s.where("shareDirs", "parent", r.i("did"))) {
                if (d.get("gid").getAsString().equals(r.s("gid"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("did", d.get("did").getAsInt());
                    o.addProperty("foldname", d.get("foldname").getAsString());
                    dirs.add(o);
                }
            }
            JsonArray files = new JsonArray();
            for (JsonObject f : s.where("shareFiles", "did", r.i("did"))) {
                if (f.get("gid").getAsString().equals(r.s("gid"))) {
                    JsonObject o = f.deepCopy();
                    o.remove("content");
                    files.add(o);
                }
            }
            JsonObject info = new JsonObject();
            info.add("childdir", dirs);
            info.add("upfileinfos", files);
            return ok("fileInfo", info);
        });
        for (JsonElement e : s.table("shareFiles")) {
            JsonObject f = e.getAsJsonObject();
            s.objects.put(f.get("filepath").getAsString().replaceFirst("^https?://", ""),
                    f.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        s.asmx.put("GetAPRecordList", r -> ok("data", s.where("apRecords", "APUserId", r.i("uId"))));
        s.paths.put(".apk", r -> {
            JsonObject v = s.db.getAsJsonObject("appVersion");
            if (!URI.create(v.get("url").getAsString()).getPath().equals(r.path)) {
                return null;
            }
            // A package of the offered version: the version's code and name in one entry.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((v.get("code").getAsInt() + " " + v.get("name").getAsString()).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        });
    }

    static int balance(StubServer s, int userid) {
        int sum = 0;
        for (JsonObject rec : s.where("pointRecords", "userid", userid)) {
            sum += rec.get("Point").getAsInt();
        }
        return sum;
    }

    static void addRecord(StubServer s, int userid, int actionType, String desc, int point) {
        JsonObject rec = new JsonObject();
        rec.addProperty("userid", userid);
        rec.addProperty("actionType", actionType);
        rec.addProperty("ActionDesc", desc);
        rec.addProperty("Point", point);
        rec.addProperty("CreateTime", now());
        s.table("pointRecords").add(rec);
    }

    /** Stores the photo where the CDN host serves it and returns its URL. */
    static String avatar(StubServer s, String gid, int pid, byte[] photo) {
        String path = "/GardenFile/" + gid + "/Avatar/" + pid + "/" + s.nextId("avatars") + ".jpg";
        s.objects.put("img-cloud.example" + path, photo);
        return "http://img-cloud.example" + path;
    }

    /** The replies of UpdateTicketsStatus and DeleteTickets carry their message in data. */
    static JsonObject ticket(JsonObject reply, String message) {
        reply.addProperty("ErrorInfo", message);
        reply.addProperty("data", message);
        return reply;
    }

    /** Page `page` (from 1) of `size` rows. */
}
