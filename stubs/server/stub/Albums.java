// Stand-in server calls of class albums, photos and videos.
// Albums live in the shared table "userAlbums" (personid = owner: a student's 在园相册, a person's
// 个人相册; 0 for a class's 班级相册), photos in "albumPhotos"; both the newer calls (GetClassAlbumByTeacher,
// GetAlbumPhotos…) and the older ones (GetClassAlbum, GetAlbumPhotoList…) read them.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.StubServer.common;
import static stub.StubServer.fail;
import static stub.StubServer.now;
import static stub.StubServer.ok;
import static stub.StubServer.page;

class Albums {

    static final String CLASS = "班级相册", GARDEN = "在园相册", PERSONAL = "个人相册";
    /** Where stored photos are served from (any CDN host serves s.objects by path). */
    static final String CDN = "http://img-cloud.example";

    static void register(StubServer s) {
        // The seed's rows join the shared tables; its objects are the seeded photos' bytes.
        for (String[] t : new String[][] {{"seedAlbums", "userAlbums"}, {"seedAlbumPhotos", "albumPhotos"}}) {
            for (JsonElement e : s.table(t[0])) {
                s.table(t[1]).add(e);
            }
            s.db.remove(t[0]);
        }
        if (s.db.has("storedObjects")) {
            for (Map.Entry<String, JsonElement> e : s.db.remove("storedObjects").getAsJsonObject().entrySet()) {
                s.objects.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
            }
        }

        // ---- newer class-album calls (album/kinder) ----
        s.asmx.put("GetClassAlbumByTeacher", r -> {
            List<JsonObject> all = albums(s, r.s("classid"), CLASS);
            return ok("albums", page(all, r.i("page"), r.i("pagesize")), "albumCounts", all.size(),
                    "classVideoCounts", s.where("classVideos", "ClassID", r.s("classid")).size());
        });
        s.asmx.put("CreateAlbum", r -> {
            JsonObject person = s.first("accounts", "userid", r.s("personid"));
            if (person == null) {
                return fail(-1, "用户不存在");
            }
            if (r.s("strName").trim().isEmpty()) {
                return fail(-2, "相册名称不能为空");
            }
            JsonObject a = album(s, 0, person.get("classID").getAsInt(), CLASS, r.s("strName"), r.s("strDesc"));
            a.addProperty("CreatorID", r.i("personid"));
            a.addProperty("Cover", r.s("strCoverUrl"));
            return common(true, a.get("ID").getAsInt(), "");
        });
        s.asmx.put("UpdateAlbum", r -> {
            JsonObject a = s.first("userAlbums", "ID", r.s("albumid"));
            if (a == null) {
                return fail(-1, "相册不存在");
            }
            if (r.s("strName").trim().isEmpty()) {
                return fail(-2, "相册名称不能为空");
            }
            a.addProperty("Name", r.s("strName"));
            a.addProperty("Desc", r.s("strDesc"));
            a.addProperty("Cover", r.s("strCoverUrl"));
            a.addProperty("UpdateTime", now());
            return common(true, a.get("ID").getAsInt(), "");
        });
        s.asmx.put("GetAlbumPhotos", r -> {
            // Pages count days: page p of size n holds the newest days n*(p-1)+1 … n*p.
            Map<String, JsonArray> days = new LinkedHashMap<>();
            List<JsonObject> photos = photos(s, r.s("albumid"));
            for (JsonObject p : photos) {
                JsonObject row = new JsonObject();
                row.addProperty("filekey", p.get("Fuid").getAsString());
                row.addProperty("filename", p.get("Name").getAsString());
                row.addProperty("filepath", p.get("FullName").getAsString());
                row.addProperty("thumburl", p.get("FullName").getAsString() + "@200w_200h");
                days.computeIfAbsent(p.get("CreateTime").getAsString().substring(0, 10), k -> new JsonArray()).add(row);
            }
            List<JsonObject> groups = new ArrayList<>();
            for (Map.Entry<String, JsonArray> d : days.entrySet()) {
                JsonObject g = new JsonObject();
                g.addProperty("indate", d.getKey());
                g.add("datas", d.getValue());
                groups.add(g);
            }
            return ok("count", photos.size(), "datas", page(groups, r.i("page"), r.i("pagesize")));
        });
        // strFileInfos: the ImgInfo list of the files put on OSS (FileKey, FileName, FilePath, FileSize).
        s.asmx.put("UploadPhotos", r -> {
            JsonObject a = s.first("userAlbums", "ID", r.s("albumid"));
            if (a == null) {
                return fail(-1, "相册不存在");
            }
            JsonArray files;
            try {
                files = JsonParser.parseString(r.s("strFileInfos")).getAsJsonArray();
            } catch (RuntimeException e) {
                return fail(-2, "文件信息有误");
            }
            for (JsonElement e : files) {
                JsonObject f = e.getAsJsonObject();
                addPhoto(s, a, f.get("FileName").getAsString(), cdn(f.get("FilePath").getAsString()));
            }
            return common(true, files.size(), "");
        });
        s.asmx.put("DeleteAlbumPhotos", r -> {
            int n = 0;
            for (String fuid : r.s("photoids").split(",")) {
                n += remove(s, fuid.trim()) ? 1 : 0;
            }
            return n == 0 ? fail(-1, "照片不存在") : common(true, n, "");
        });
        s.asmx.put("MovePhotoToAblum", r -> {
            JsonObject to = s.first("userAlbums", "ID", r.s("toalbumid"));
            if (to == null) {
                return fail(-1, "相册不存在");
            }
            int n = 0;
            for (String fuid : r.s("fuids").split(",")) {
                JsonObject p = s.first("albumPhotos", "Fuid", fuid.trim());
                if (p != null) {
                    p.addProperty("AlbumID", to.get("ID").getAsInt());
                    n++;
                }
            }
            return common(n > 0, n, n > 0 ? "" : "照片不存在");
        });
        // Copies to one album (toalbumid), or hands out to each student's 在园相册 (stupersonids).
        s.asmx.put("MovePhotoToGardenAlbum", r -> {
            List<JsonObject> targets = new ArrayList<>();
            if (!r.s("toalbumid").isEmpty()) {
                JsonObject to = s.first("userAlbums", "ID", r.s("toalbumid"));
                if (to != null) {
                    targets.add(to);
                }
            }
            for (String id : r.s("stupersonids").split(",")) {
                JsonObject child = s.first("children", "PersonID", id.trim());
                if (child != null) {
                    targets.add(gardenAlbum(s, child));
                }
            }
            if (targets.isEmpty()) {
                return common(false, 0, "请选择相册或学生");
            }
            int n = 0;
            for (String fuid : r.s("fuids").split(",")) {
                JsonObject p = s.first("albumPhotos", "Fuid", fuid.trim());
                for (JsonObject to : p == null ? new ArrayList<JsonObject>() : targets) {
                    addPhoto(s, to, p.get("Name").getAsString(), p.get("FullName").getAsString());
                    n++;
                }
            }
            return common(n > 0, n, n > 0 ? "" : "照片不存在");
        });
        s.asmx.putIfAbsent("GetStudentList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : s.where("children", "ClassID", r.s("classid"))) {
                JsonObject row = c.deepCopy();
                row.remove("parents");
                out.add(row);
            }
            return ok("mobileitemstudents", out);
        });
        s.asmx.put("GetUserAlbumByTeacher", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject a : s.where("userAlbums", "personid", r.s("personid"))) {
                all.add(kinder(s, a));
            }
            return ok("totalcounts", all.size(), "albums", page(all, r.i("page"), r.i("pagesize")));
        });

        // ---- class videos ----
        s.asmx.put("GetClassVideoList", r -> {
            List<JsonObject> videos = s.where("classVideos", "ClassID", r.s("classid"));
            videos.sort((x, y) -> y.get("CreateTime").getAsString().compareTo(x.get("CreateTime").getAsString()));
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject v : page(videos, r.i("page"), r.i("pagesize"))) {
                JsonObject row = new JsonObject();
                row.addProperty("filename", v.get("filename").getAsString());
                row.addProperty("filepath", v.get("filepath").getAsString());
                days.computeIfAbsent(v.get("CreateTime").getAsString().substring(0, 10), k -> new JsonArray()).add(row);
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> d : days.entrySet()) {
                JsonObject g = new JsonObject();
                g.addProperty("indatel", d.getKey());
                g.add("datas", d.getValue());
                out.add(g);
            }
            return ok("datas", out);
        });
        // strFileInfo: the ImgInfo list of the uploaded video; it joins the class's videos.
        s.asmx.put("UploadVideo", r -> {
            if (s.first("accounts", "userid", r.s("personid")) == null) {
                return fail(-1, "用户不存在");
            }
            JsonArray files;
            try {
                files = JsonParser.parseString(r.s("strFileInfo")).getAsJsonArray();
            } catch (RuntimeException e) {
                return fail(-2, "文件信息有误");
            }
            for (JsonElement e : files) {
                JsonObject f = e.getAsJsonObject();
                JsonObject v = new JsonObject();
                v.addProperty("ClassID", r.i("classid"));
                v.addProperty("personid", r.i("personid"));
                v.addProperty("filename", f.get("FileName").getAsString());
                v.addProperty("filepath", f.get("FilePath").getAsString());
                v.addProperty("CreateTime", now());
                s.table("classVideos").add(v);
            }
            return common(true, files.size(), "");
        });
        // A post of the friend feed: a video (wechat_value) with its thumbnail in ImageList.
        s.asmx.put("AddWeChat", r -> {
            if (s.first("accounts", "userid", r.s("login_id")) == null) {
                return fail(-1, "用户不存在");
            }
            if (r.s("wechat_value").isEmpty()) {
                return common(false, 0, "内容不能为空");
            }
            JsonObject w = new JsonObject();
            w.addProperty("ID", s.nextId("weChats"));
            for (String k : new String[] {"login_id", "ugid", "uclassid", "studentid", "wechat_type", "wechat_value",
                    "content", "tag"}) {
                w.addProperty(k, r.s(k));
            }
            w.add("ImageList", JsonParser.parseString(r.s("ImageList").isEmpty() ? "[]" : r.s("ImageList")));
            w.addProperty("CreateTime", now());
            s.table("weChats").add(w);
            return common(true, w.get("ID").getAsInt(), "");
        });

        // ---- older class-album calls (ui/teacher, ui/student) ----
        s.asmx.put("GetClassAlbum", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : page(albums(s, r.s("classid"), CLASS), r.i("page"), r.i("pagesize"))) {
                out.add(a);
            }
            return ok("classalbumlist", out);
        });
        s.asmx.putIfAbsent("GetAlbumPhotoList", r -> {
            List<JsonObject> all = photos(s, r.s("albumID"));
            return ok("totalcount", all.size(), "photofileinfos", page(all, r.i("Page"), r.i("Pagesize")));
        });
        // A person's own albums (个人相册, and a student's 在园相册) with their files.
        s.asmx.putIfAbsent("GetUserAlbum", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : s.where("userAlbums", "personid", r.s("personid"))) {
                JsonObject g = new JsonObject();
                g.add("album", a);
                JsonArray files = new JsonArray();
                for (JsonObject p : photos(s, a.get("ID").getAsString())) {
                    files.add(p);
                }
                g.add("files", files);
                out.add(g);
            }
            return ok("gplist", out);
        });
        s.asmx.put("AddClassAlbum", r -> {
            JsonObject person = s.first("accounts", "userid", r.s("personid"));
            if (person == null || r.s("sname").trim().isEmpty()) {
                return fail(-1, person == null ? "用户不存在" : "相册名称不能为空");
            }
            JsonObject a = album(s, 0, person.get("classID").getAsInt(), CLASS, r.s("sname"), r.s("sdesc"));
            a.addProperty("CreatorID", r.i("personid"));
            return ok("album", a);
        });
        s.asmx.put("AddUserAlbum", r -> {
            JsonObject person = s.first("accounts", "userid", r.s("personid"));
            if (person == null || r.s("sname").trim().isEmpty()) {
                return fail(-1, person == null ? "用户不存在" : "相册名称不能为空");
            }
            return ok("album", album(s, r.i("personid"), person.get("classID").getAsInt(), PERSONAL, r.s("sname"),
                    r.s("sdesc")));
        });
        s.asmx.put("DeletePhoto", r -> remove(s, r.s("fuid")) ? common(true, 1, "") : fail(-1, "照片不存在"));
        s.asmx.put("TransferSavePhoto", r -> {
            JsonObject to = s.first("userAlbums", "ID", r.s("toalbumid"));
            if (to == null) {
                return fail(-1, "相册不存在");
            }
            int n = 0;
            for (String fuid : r.s("fuids").split(",")) {
                JsonObject p = s.first("albumPhotos", "Fuid", fuid.trim());
                if (p != null) {
                    addPhoto(s, to, p.get("Name").getAsString(), p.get("FullName").getAsString());
                    n++;
                }
            }
            return n == 0 ? fail(-2, "照片不存在") : common(true, n, "");
        });
        // Comments on a photo, named by its album and its FullName; ForumCount counts them.
        s.asmx.put("GetPhotoAlbumForum", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : s.where("photoComments", "AlbumID", r.s("albumID"))) {
                if (c.get("Photoname").getAsString().equals(r.s("Photoname"))) {
                    out.add(c);
                }
            }
            return ok("photoforuminfos", out);
        });
        s.asmx.put("SendPhotoAlbumForum", r -> {
            JsonObject person = s.first("accounts", "userid", r.s("frompersonid"));
            if (person == null || r.s("content").trim().isEmpty()) {
                return fail(-1, person == null ? "用户不存在" : "内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("AlbumID", r.i("albumID"));
            c.addProperty("Photoname", r.s("photoname"));
            c.addProperty("PersonID", r.i("frompersonid"));
            c.addProperty("Cname", person.get("cname").getAsString());
            c.addProperty("Content", r.s("content"));
            c.addProperty("CreateTime", now());
            s.table("photoComments").add(c);
            for (JsonObject p : s.where("albumPhotos", "AlbumID", r.s("albumID"))) {
                if (p.get("FullName").getAsString().equals(r.s("photoname"))) {
                    p.addProperty("ForumCount", p.get("ForumCount").getAsInt() + 1);
                }
            }
            return ok("photoforuminfo", c);
        });
        // Multipart: the photo itself in resume_file; it is stored and served from the CDN host.
        s.asmx.put("UploadAlbumPhotos", r -> {
            JsonObject a = s.first("userAlbums", "ID", r.s("albumID"));
            byte[] bytes = r.files.get("resume_file");
            if (a == null || bytes == null || bytes.length == 0) {
                return fail(-1, a == null ? "相册不存在" : "没有照片");
            }
            String fuid = "f" + s.nextId("albumPhotos");
            String path = "/album/" + a.get("ID").getAsString() + "/" + fuid + ".jpg";
            s.objects.put(URI.create(CDN).getHost() + path, bytes);
            return ok("photofileinfo", addPhoto(s, a, fuid + ".jpg", CDN + path, fuid));
        });
    }

    /** The class's albums of the type, newest first, as the album beans read them. */
    static List<JsonObject> albums(StubServer s, String classid, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : s.where("userAlbums", "ClassID", classid)) {
            if (type.equals(a.get("AlbumType").getAsString())) {
                out.add(kinder(s, a));
            }
        }
        out.sort((x, y) -> y.get("ID").getAsInt() - x.get("ID").getAsInt());
        return out;
    }

    /** An album row with its photo count and owner as KinderAlbumBean names them. */
    static JsonObject kinder(StubServer s, JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("PhotoCount", s.where("albumPhotos", "AlbumID", a.get("ID").getAsInt()).size());
        o.addProperty("PersonID", a.get("personid").getAsInt());
        return o;
    }

    /** The album's photos, newest first. */
    static List<JsonObject> photos(StubServer s, String albumId) {
        List<JsonObject> out = s.where("albumPhotos", "AlbumID", albumId);
        out.sort((x, y) -> y.get("CreateTime").getAsString().compareTo(x.get("CreateTime").getAsString()));
        return out;
    }

    static JsonObject album(StubServer s, int personid, int classid, String type, String name, String desc) {
        JsonObject a = new JsonObject();
        a.addProperty("ID", s.nextId("userAlbums"));
        a.addProperty("personid", personid);
        a.addProperty("ClassID", classid);
        a.addProperty("AlbumType", type);
        a.addProperty("Name", name);
        a.addProperty("Desc", desc);
        a.addProperty("Cover", "");
        a.addProperty("Fuid", "");
        a.addProperty("CreateTime", now());
        a.addProperty("UpdateTime", now());
        s.table("userAlbums").add(a);
        return a;
    }

    /** The student's 在园相册, made on the first hand-out. */
    static JsonObject gardenAlbum(StubServer s, JsonObject child) {
        for (JsonObject a : s.where("userAlbums", "personid", child.get("PersonID").getAsInt())) {
            if (GARDEN.equals(a.get("AlbumType").getAsString())) {
                return a;
            }
        }
        return album(s, child.get("PersonID").getAsInt(), child.get("ClassID").getAsInt(), GARDEN,
                child.get("SName").getAsString() + "的在园相册", "");
    }

    static JsonObject addPhoto(StubServer s, JsonObject album, String name, String url) {
        return addPhoto(s, album, name, url, "f" + s.nextId("albumPhotos"));
    }

    static JsonObject addPhoto(StubServer s, JsonObject album, String name, String url, String fuid) {
        JsonObject p = new JsonObject();
        p.addProperty("AlbumID", album.get("ID").getAsInt());
        p.addProperty("Fuid", fuid);
        p.addProperty("Name", name);
        p.addProperty("FullName", url);
        p.addProperty("ThumbnailWebUrl", url + "@200w_200h");
        p.addProperty("ForumCount", 0);
        p.addProperty("CreateTime", now());
        s.table("albumPhotos").add(p);
        album.addProperty("UpdateTime", now());
        if (!album.has("Cover") || album.get("Cover").getAsString().isEmpty()) {
            album.addProperty("Cover", url);
        }
        return p;
    }

    static boolean remove(StubServer s, String fuid) {
        JsonObject p = s.first("albumPhotos", "Fuid", fuid);
        return p != null && s.table("albumPhotos").remove(p);
    }

    /** An OSS object's URL as the CDN serves it: http://<bucket>.<oss host>/<key> → CDN/<key>. */
    static String cdn(String url) {
        URI u = URI.create(url);
        return u.getHost() != null && u.getHost().contains(".oss-") ? CDN + u.getRawPath() : url;
    }

    /** Page p (from 1) of size n; a size of 0 or less means all. */
}
