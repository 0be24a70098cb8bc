// Stand-in server calls of trends and recipes: the garden's feed and recipe lists, posting with
// photos already PUT to the storage bucket, editing and deleting, and the child gardens.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stub.StubServer.common;
import static stub.StubServer.now;
import static stub.StubServer.ok;
import static stub.StubServer.page;

/**
 * Registers the photo.asmx methods for trends, recipes and child gardens on the shared server.
 * Each method reads the tables in db and changes them in place, so a later call sees what an
 * earlier one added. A new trend or recipe photo is accepted only when its URL's path ends some
 * key among the server's stored bucket objects, so the upload must come before the post.
 */
class Trends {

    static void register(StubServer s) {
        s.asmx.put("GetTrendList", r -> ok("totalcount", s.where("trends", "GardenId", r.i("gid")).size(),
                "datas", page(newest(s, "trends", "GardenId", r.i("gid"), "TrendId"), r.i("page"), r.i("pagesize"))));
        s.asmx.put("AddTrend", r -> {
            JsonObject a = s.first("accounts", "userid", r.i("operId"));
            if (s.first("gardens", "GardenID", r.i("gid")) == null || a == null) {
                return refuse(-1, "没有该园所或用户");
            }
            List<String> urls = new ArrayList<>();
            for (String url : r.s("strImgList").split(",")) {
                if (!url.trim().isEmpty()) {
                    urls.add(url.trim());
                }
            }
            if (r.s("trendDesc").trim().isEmpty() && urls.isEmpty()) {
                return refuse(-2, "描述和照片不能都为空");
            }
            for (String url : urls) {
                if (!uploaded(s, url)) {
                    return refuse(-3, "照片未上传: " + url);
                }
            }
            int id = s.nextId("trends");
            String now = now();
            JsonObject t = new JsonObject();
            t.addProperty("TrendId", id);
            t.addProperty("GardenId", r.i("gid"));
            t.addProperty("ClassId", 0);
            t.addProperty("TrendTitle", r.s("trendTitle"));
            t.addProperty("TrendDesc", r.s("trendDesc"));
            t.addProperty("Summary", "");
            t.addProperty("CreateTime", now);
            t.addProperty("UpdateTime", now);
            t.addProperty("OperId", r.i("operId"));
            t.addProperty("OperType", 1);
            t.addProperty("OperLogo", a.get("logo").getAsString());
            t.addProperty("OperName", a.get("cname").getAsString());
            t.addProperty("Status", 1);
            t.addProperty("ImgCount", urls.size());
            JsonArray imgs = new JsonArray();
            for (String url : urls) {
                JsonObject img = new JsonObject();
                int imgId = s.nextId("trendImages");
                img.addProperty("TrendId", id);
                img.addProperty("TrendImgId", imgId);
                img.addProperty("AttchmentId", imgId);
                img.addProperty("ImgUrl", url);
                img.addProperty("CreateTime", now);
                img.addProperty("OperId", r.i("operId"));
                img.addProperty("OperType", 1);
                img.addProperty("Summary", fileKey(url));
                imgs.add(img);
            }
            t.add("ImgList", imgs);
            s.table("trends").add(t);
            return common(true, id, "");
        });
        s.asmx.put("DeleteTrend", r -> {
            JsonObject t = s.first("trends", "TrendId", r.i("trendId"));
            if (t == null || t.get("GardenId").getAsInt() != r.i("gid")) {
                return refuse(-1, "该动态不存在");
            }
            s.table("trends").remove(t);
            return common(true, 0, "删除成功");
        });

        s.asmx.put("GetRecipeListNew", r -> ok("rinfos",
                page(newest(s, "recipes", "GardenId", r.i("gardenid"), "RecipeId"), r.i("pageindex"), r.i("pagesize"))));
        s.asmx.put("AddOrEditRecipe", r -> {
            JsonObject a = s.first("accounts", "userid", r.i("personid"));
            if (s.first("gardens", "GardenID", r.i("gardenId")) == null) {
                return refuse(-1, "没有该园所");
            }
            JsonArray add = list(r.s("imgAddList")), del = list(r.s("imgDelList"));
            for (JsonElement e : add) {
                if (!uploaded(s, e.getAsJsonObject().get("ImgUrl").getAsString())) {
                    return refuse(-3, "照片未上传: " + e.getAsJsonObject().get("ImgUrl").getAsString());
                }
            }
            JsonObject recipe;
            if (r.i("recipeId") == 0) {
                if (a == null) {
                    return refuse(-1, "用户不存在");
                }
                if (r.s("summary").trim().isEmpty() && add.size() == 0) {
                    return refuse(-2, "描述和照片不能都为空");
                }
                recipe = new JsonObject();
                recipe.addProperty("RecipeId", s.nextId("recipes"));
                recipe.addProperty("GardenId", r.i("gardenId"));
                recipe.addProperty("Creator", r.i("personid"));
                recipe.addProperty("CName", a.get("cname").getAsString());
                recipe.addProperty("Logo", a.get("logo").getAsString());
                recipe.addProperty("createtime", now());
                recipe.add("ImgList", new JsonArray());
                s.table("recipes").add(recipe);
            } else {
                recipe = s.first("recipes", "RecipeId", r.i("recipeId"));
                if (recipe == null || recipe.get("GardenId").getAsInt() != r.i("gardenId")) {
                    return refuse(-1, "该食谱不存在");
                }
            }
            recipe.addProperty("Summary", r.s("summary"));
            // removed photos first, by attachment id, then the new ones
            Set<String> gone = new HashSet<>();
            for (JsonElement e : del) {
                gone.add(e.getAsJsonObject().get("ImgId").getAsString());
            }
            JsonArray imgs = new JsonArray();
            for (JsonElement e : recipe.getAsJsonArray("ImgList")) {
                if (!gone.contains(e.getAsJsonObject().get("AttchmentId").getAsString())) {
                    imgs.add(e);
                }
            }
            for (JsonElement e : add) {
                JsonObject info = e.getAsJsonObject();
                JsonObject img = new JsonObject();
                img.addProperty("AttchmentId", s.nextId("recipeImages"));
                img.addProperty("Picurl", info.get("ImgUrl").getAsString());
                img.addProperty("PicThumbUrl", info.get("ImgUrl").getAsString() + "@150w_150h_100q.jpg");
                img.add("Summary", info.get("ImgFileKey"));
                img.addProperty("createtime", now());
                imgs.add(img);
            }
            recipe.add("ImgList", imgs);
            return common(true, recipe.get("RecipeId").getAsInt(), "");
        });
        s.asmx.put("DeleteRecipe", r -> {
            JsonObject recipe = s.first("recipes", "RecipeId", r.i("recipeid"));
            if (recipe == null) {
                return refuse(-1, "该食谱不存在");
            }
            s.table("recipes").remove(recipe);
            return common(true, 0, "删除成功");
        });

        s.asmx.put("GetChildGardenByGid", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : s.where("gardens", "Parent", r.i("gid"))) {
                JsonObject row = new JsonObject();
                row.add("gid", g.get("GardenID"));
                row.add("gname", g.get("GardenName"));
                out.add(row);
            }
            return ok("gardeninfos", out);
        });
    }

    /** A write refused: ErrorCode and commonreturn.boolvalue false, with the reason. */
    static JsonObject refuse(int code, String info) {
        JsonObject o = common(false, 0, info);
        o.addProperty("ErrorCode", code);
        o.addProperty("ErrorInfo", info);
        return o;
    }

    /** A garden's rows, newest first. */
    static List<JsonObject> newest(StubServer s, String table, String field, int gid, String idField) {
        List<JsonObject> rows = s.where(table, field, gid);
        rows.sort((x, y) -> y.get(idField).getAsInt() - x.get(idField).getAsInt());
        return rows;
    }

    /** Whether a photo URL (any CDN host) names an object PUT to a bucket. */
    static boolean uploaded(StubServer s, String url) {
        String path = url.replaceFirst("^\\w+://[^/]+", "");
        for (String key : s.objects.keySet()) {
            if (!path.isEmpty() && key.endsWith(path)) {
                return true;
            }
        }
        return false;
    }

    /** The object key without its extension, as the app names it. */
    static String fileKey(String url) {
        String path = url.replaceFirst("^\\w+://[^/]+/", "");
        return path.contains(".") ? path.substring(0, path.lastIndexOf('.')) : path;
    }

    static JsonArray list(String json) {
        return json.trim().isEmpty() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }
}
