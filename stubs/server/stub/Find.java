// Stand-in server calls of the Home and Find tabs: dashboard, articles, comments, votes, design service.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stub.StubServer.common;
import static stub.StubServer.fail;
import static stub.StubServer.now;
import static stub.StubServer.ok;
import static stub.StubServer.page;

class Find {

    /** The key the app signs its design-service forms with (service/RequestNamevaluePairList). */
    static final String APP_KEY = "YOUR_APP_KEY";

    static void register(StubServer s) {
        // ---- the home dashboard ----
        s.asmx.put("GetVideoRecordTime", r -> s.first("accounts", "userid", r.i("personid")) == null
                ? fail(-1, "没有该用户") : common(true, s.db.get("videoRecordSeconds").getAsInt(), ""));
        s.asmx.put("GetClientGardenLoginList", r -> {
            JsonObject out = usage(s, Account.classes(s, r.s("gid")));
            out.addProperty("gardenId", r.i("gid"));
            return out;
        });
        s.asmx.put("GetClientClassLoginList", r -> {
            JsonObject c = s.first("classes", "classid", r.i("classid"));
            if (c == null) {
                return fail(-1, "没有该班级");
            }
            JsonArray one = new JsonArray();
            one.add(c);
            return usage(s, one).getAsJsonArray("clist").get(0);
        });
        // A parent's log-in counts as that family using the app (the app itself then refuses it).
        StubServer.Handler login = s.asmx.get("CheckLogin");
        s.asmx.put("CheckLogin", r -> {
            JsonObject reply = (JsonObject) login.handle(r);
            JsonObject info = reply.getAsJsonObject("LoginInfo");
            if (info != null && "parents".equals(info.get("job").getAsString())) {
                JsonObject row = new JsonObject();
                row.addProperty("userid", info.get("userid").getAsInt());
                row.addProperty("time", now());
                s.table("parentLogins").add(row);
            }
            return reply;
        });

        // ---- the discover feed ----
        s.asmx.put("GetNewPlatFormList", r -> ok("data", s.table("newsPlatforms")));
        s.asmx.put("GetIndexNewsList", r -> {
            JsonObject p = s.first("newsPlatforms", "PlatFormKey", r.s("PlatFormKey"));
            if (p == null) {
                return fail(-1, "没有该平台");
            }
            JsonArray out = new JsonArray();
            for (JsonObject c : s.where("newsCategories", "PlatFormId", p.get("PlatFormId").getAsInt())) {
                if (c.get("IsIndex").getAsInt() == 1) {
                    JsonObject block = new JsonObject();
                    block.add("cate", c);
                    block.add("data", rows(s, r, news(s, c.get("PlatCateId").getAsInt(), r.i("provinceid")), 1, 5));
                    out.add(block);
                }
            }
            return ok("data", out);
        });
        s.asmx.put("GetNewListByCate", r -> ok("data",
                rows(s, r, news(s, r.i("PlatCateId"), r.i("provinceid")), r.i("Page"), r.i("PageSize"))));
        s.paths.put("/v1/advertisements", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : s.where("advertisements", "PlatFormId", r.i("PlatFormId"))) {
                int province = a.get("provinceId").getAsInt();
                if (province == 0 || province == r.i("provinceId")) {
                    out.add(a);
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", out);
            return o;
        });

        // ---- reading an article: collect, like, vote, comment ----
        s.asmx.put("IsCollectNews", r -> common(mine(s, "newsCollects", r.i("newId"), r) != null, 0, ""));
        s.asmx.put("CollectNew", r -> {
            if (s.first("news", "Id", r.i("newId")) == null) {
                return fail(-1, "没有该资讯");
            }
            if (mine(s, "newsCollects", r.i("newId"), r) != null) {
                return common(false, 0, "已收藏过");
            }
            s.table("newsCollects").add(mark(r.i("newId"), r.i("uId"), r.i("uType")));
            return common(true, s.where("newsCollects", "NewId", r.i("newId")).size(), "收藏成功");
        });
        s.asmx.put("CancelCollectNew", r -> {
            JsonObject c = mine(s, "newsCollects", r.i("newId"), r);
            if (c == null) {
                return common(false, 0, "未收藏");
            }
            s.table("newsCollects").remove(c);
            return common(true, s.where("newsCollects", "NewId", r.i("newId")).size(), "取消收藏");
        });
        s.paths.put("/v1/news/invoke/togglelike", r -> {
            int id = r.i("Id");
            if (s.first("news", "Id", id) == null) {
                return fail(-1, "没有该资讯");
            }
            JsonObject like = null;
            for (JsonObject l : s.where("newsLikes", "NewId", id)) {
                if (l.get("uId").getAsInt() == r.i("PersonId") && l.get("uType").getAsInt() == r.i("usertype")) {
                    like = l;
                }
            }
            if (like == null) {
                s.table("newsLikes").add(mark(id, r.i("PersonId"), r.i("usertype")));
            } else {
                s.table("newsLikes").remove(like);
            }
            JsonObject data = new JsonObject();
            data.addProperty("isLiked", like == null);
            data.addProperty("LikeCount", s.where("newsLikes", "NewId", id).size());
            JsonObject o = new JsonObject();
            o.add("data", data);
            return o;
        });
        s.asmx.put("GetNewVoteList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : s.where("newsVotes", "NewId", r.i("newId"))) {
                JsonObject o = v.deepCopy();
                o.addProperty("VoteCount", s.where("newsVoteCasts", "VoteId", v.get("Id").getAsInt()).size());
                out.add(o);
            }
            return ok("data", out);
        });
        s.asmx.put("AddNewVote", r -> {
            JsonObject v = s.first("newsVotes", "Id", r.i("voteId"));
            if (v == null || v.get("NewId").getAsInt() != r.i("newId")) {
                return common(false, 0, "没有该投票项");
            }
            if (mine(s, "newsVoteCasts", r.i("newId"), r) != null) {
                return common(false, 0, "您已投过票");
            }
            JsonObject cast = mark(r.i("newId"), r.i("uId"), r.i("uType"));
            cast.addProperty("VoteId", r.i("voteId"));
            s.table("newsVoteCasts").add(cast);
            return common(true, s.where("newsVoteCasts", "VoteId", r.i("voteId")).size(), "投票成功");
        });
        s.asmx.put("GetNewCommentList", r -> {
            List<JsonObject> all = s.where("newsComments", "NewId", r.i("newId"));
            JsonArray out = new JsonArray();
            for (JsonObject c : latestFirst(all)) {
                JsonObject o = c.deepCopy();
                JsonObject a = s.first("accounts", "userid", c.get("PersonId").getAsInt());
                o.addProperty("UName", a == null ? "" : a.get("cname").getAsString());
                o.addProperty("Logo", a == null ? "" : a.get("logo").getAsString());
                o.addProperty("isMy", c.get("PersonId").getAsInt() == r.i("uId")
                        && c.get("UserType").getAsInt() == r.i("uType"));
                out.add(o);
            }
            return ok("data", page(out.asList(), r.i("Page"), r.i("PageSize")));
        });
        s.asmx.put("AddNewComment", r -> {
            JsonObject n = s.first("news", "Id", r.i("newId"));
            if (n == null || n.get("IsComment").getAsInt() != 1) {
                return common(false, 0, "该资讯不能评论");
            }
            if (r.s("content").trim().isEmpty()) {
                return common(false, 0, "评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            int id = s.nextId("newsComments");
            c.addProperty("CommentId", id);
            c.addProperty("NewId", r.i("newId"));
            c.addProperty("PersonId", r.i("uId"));
            c.addProperty("UserType", r.i("utype"));
            c.addProperty("Content", r.s("content").trim());
            c.addProperty("CreateTime", now());
            c.addProperty("isMask", false);
            s.table("newsComments").add(c);
            return common(true, id, "评论成功");
        });
        s.asmx.put("CancelComment", r -> {
            JsonObject c = s.first("newsComments", "CommentId", r.i("commentId"));
            if (c == null || c.get("NewId").getAsInt() != r.i("newId") || c.get("PersonId").getAsInt() != r.i("uId")
                    || c.get("UserType").getAsInt() != r.i("uType")) {
                return common(false, 0, "删除失败");
            }
            s.table("newsComments").remove(c);
            return common(true, 0, "删除成功");
        });
        s.asmx.put("GetCollectNewList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : latestFirst(s.where("newsCollects", "uId", r.i("uId")))) {
                if (c.get("uType").getAsInt() == r.i("usertype")) {
                    JsonObject o = row(s, s.first("news", "Id", c.get("NewId").getAsInt()), r.i("uId"), r.i("usertype"));
                    o.addProperty("CollectTime", c.get("Time").getAsString());
                    out.add(o);
                }
            }
            return ok("data", page(out.asList(), r.i("Page"), r.i("PageSize")));
        });

        // ---- photos a web page asks for, and template images ----
        s.paths.put("/v1/activities/invoke/uploadimages", r -> {
            List<String> urls = new ArrayList<>();
            for (Map.Entry<String, byte[]> f : new TreeMap<>(r.files).entrySet()) {
                String path = "/activityphotos/" + s.nextId("activityPhotos") + ".jpg";
                s.objects.put(r.host.replaceAll(":\\d+$", "") + path, f.getValue());
                urls.add("http://" + r.host.replaceAll(":\\d+$", "") + path);
            }
            if (urls.isEmpty()) {
                return fail(-1, "没有照片");
            }
            JsonObject o = new JsonObject();
            o.addProperty("data", String.join(",", urls));
            return o;
        });
        s.paths.put("/v1/parentshapes/invoke/updateresource", r -> {
            if (r.s("id").isEmpty() || "null".equals(r.s("id")) || r.s("resource").isEmpty()) {
                return fail(-1, "缺少模板或图片");
            }
            JsonObject shape = s.first("parentShapes", "id", r.s("id"));
            if (shape == null) {
                shape = new JsonObject();
                shape.addProperty("id", r.s("id"));
                s.table("parentShapes").add(shape);
            }
            shape.addProperty("resource", r.s("resource"));
            JsonObject o = new JsonObject();
            o.add("data", shape);
            return o;
        });

        // ---- the design service: signed forms ----
        s.asmx.put("GetDesignApply", r -> {
            Map<String, String> f = form(r);
            if (!signed(f)) {
                return fail(-2, "签名错误");
            }
            List<JsonObject> mine = s.where("designApplies", "loginUid", f.get("loginUid"));
            return mine.isEmpty() ? new JsonObject() : mine.get(mine.size() - 1);
        });
        s.asmx.put("UploadDesignApply", r -> {
            Map<String, String> f = form(r);
            if (!signed(f)) {
                return fail(-2, "签名错误");
            }
            if (s.first("accounts", "userid", f.get("loginUid")) == null) {
                return fail(-1, "没有该用户");
            }
            JsonObject a = new JsonObject();
            for (String k : new String[] {"identity", "name", "gname", "phone", "address", "nature", "budget", "time", "loginUid"}) {
                a.addProperty(k, f.getOrDefault(k, ""));
            }
            a.addProperty("source", f.get("source"));
            a.addProperty("createtime", now());
            s.table("designApplies").add(a);
            return common(true, s.table("designApplies").size(), "提交成功");
        });
    }

    /** Per class: children whose parents have logged in (ever, today, this week, this month), and the totals. */
    static JsonObject usage(StubServer s, JsonArray classes) {
        long now = System.currentTimeMillis(), day = 24L * 3600 * 1000;
        String today = now().substring(0, 10);
        JsonArray clist = new JsonArray();
        int students = 0, used = 0, todayCount = 0;
        for (JsonElement e : classes) {
            JsonObject c = e.getAsJsonObject();
            List<String> all = new ArrayList<>(), use = new ArrayList<>(), unuse = new ArrayList<>(),
                    on = new ArrayList<>(), off = new ArrayList<>(), week = new ArrayList<>(), month = new ArrayList<>();
            for (JsonObject child : s.where("children", "ClassID", c.get("classid").getAsInt())) {
                String name = child.get("SName").getAsString();
                all.add(name);
                String last = null;
                for (JsonElement p : child.getAsJsonArray("parents")) {
                    for (JsonObject l : s.where("parentLogins", "userid", p.getAsInt())) {
                        String t = l.get("time").getAsString();
                        last = last == null || t.compareTo(last) > 0 ? t : last;
                    }
                }
                (last == null ? unuse : use).add(name);
                (last != null && last.startsWith(today) ? on : off).add(name);
                if (last != null && now - parse(last) < 7 * day) {
                    week.add(name);
                }
                if (last != null && now - parse(last) < 30 * day) {
                    month.add(name);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("classId", c.get("classid").getAsInt());
            o.addProperty("className", c.get("classname").getAsString());
            o.addProperty("TotalStudentCount", all.size());
            names(o, "TodayLogin", on);
            names(o, "TodayUnLogin", off);
            names(o, "TotalUse", use);
            names(o, "TotalUnUse", unuse);
            names(o, "WeekLogin", week);
            names(o, "MonthLogin", month);
            clist.add(o);
            students += all.size();
            used += use.size();
            todayCount += on.size();
        }
        JsonObject out = new JsonObject();
        out.addProperty("TodayLoginCount", todayCount);
        out.addProperty("TotalUseCount", used);
        out.addProperty("TotalStudentCount", students);
        out.addProperty("TotalUnUseCount", students - used);
        out.add("clist", clist);
        return out;
    }

    static void names(JsonObject o, String key, List<String> names) {
        o.addProperty(key + "Count", names.size());
        o.addProperty(key + "Names", String.join(",", names));
    }

    /** The articles of a category for a province (0 in a row: every province), newest first. */
    static List<JsonObject> news(StubServer s, int cate, int province) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : newestFirst(s.where("news", "PlatCateId", cate), "SendAt")) {
            int p = n.get("ProvinceID").getAsInt();
            if (p == 0 || p == province) {
                out.add(n);
            }
        }
        return out;
    }

    static JsonArray rows(StubServer s, StubServer.Req r, List<JsonObject> news, int page, int size) {
        JsonArray out = new JsonArray();
        for (JsonObject n : page(news, page, size)) {
            out.add(row(s, n, r.i("uId"), r.i("usertype")));
        }
        return out;
    }

    /** An article as the lists show it, with the counts and whether this person likes it. */
    static JsonObject row(StubServer s, JsonObject n, int uid, int utype) {
        JsonObject o = n.deepCopy();
        int id = n.get("Id").getAsInt();
        boolean liked = false;
        for (JsonObject l : s.where("newsLikes", "NewId", id)) {
            liked |= l.get("uId").getAsInt() == uid && l.get("uType").getAsInt() == utype;
        }
        o.addProperty("isLiked", liked);
        o.addProperty("LikeCount", s.where("newsLikes", "NewId", id).size());
        o.addProperty("CollectCount", s.where("newsCollects", "NewId", id).size());
        o.addProperty("CommentCount", s.where("newsComments", "NewId", id).size());
        JsonArray cats = new JsonArray();
        for (JsonElement c : n.getAsJsonArray("Categorys")) {
            JsonObject cat = new JsonObject();
            cat.add("CategoryName", c);
            cats.add(cat);
        }
        o.add("Categorys", cats);
        return o;
    }

    /** The row of the table that this person (uId, uType) made on the article, or null. */
    static JsonObject mine(StubServer s, String table, int newId, StubServer.Req r) {
        for (JsonObject o : s.where(table, "NewId", newId)) {
            if (o.get("uId").getAsInt() == r.i("uId") && o.get("uType").getAsInt() == r.i("uType")) {
                return o;
            }
        }
        return null;
    }

    static JsonObject mark(int newId, int uid, int utype) {
        JsonObject o = new JsonObject();
        o.addProperty("NewId", newId);
        o.addProperty("uId", uid);
        o.addProperty("uType", utype);
        o.addProperty("Time", now());
        return o;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows, String key) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort((a, b) -> b.get(key).getAsString().compareTo(a.get(key).getAsString()));
        return out;
    }

    /** Rows in the order they were added, last first. */
    static List<JsonObject> latestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        java.util.Collections.reverse(out);
        return out;
    }

    /** Page (from 1) of a list; a missing page or size gives the first ten. */

    /** The form fields as sent (a '+' in a form body is a space). */
    static Map<String, String> form(StubServer.Req r) throws Exception {
        Map<String, String> f = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String pair : new String(r.body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return f;
    }

    /** The app's signature: MD5 (upper case) of key, each name and value in name order (case ignored), key. */
    static boolean signed(Map<String, String> f) throws Exception {
        StringBuilder text = new StringBuilder(APP_KEY);
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (!e.getKey().equals("Signature")) {
                text.append(e.getKey()).append(e.getValue());
            }
        }
        text.append(APP_KEY);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString().equals(f.get("Signature"));
    }

    static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }
}
