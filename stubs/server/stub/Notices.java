// Stand-in server calls of notices: sending with photos already PUT to the storage bucket (after the
// server time, AES-encrypted, comes back), the received and sent lists, who has read one, the
// garden's class notices, deleting, the new-notice count and the push queue.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static stub.StubServer.common;
import static stub.StubServer.fail;
import static stub.StubServer.now;
import static stub.StubServer.ok;
import static stub.StubServer.page;
import static stub.Trends.refuse;

class Notices {

    /** Receiver types of SendObjects: the garden's teachers, a class's parents and teachers, its parents, its teachers. */
    static final int GARDEN_TEACHERS = 4, CLASS_ALL = 5, CLASS_PARENTS = 6, CLASS_TEACHERS = 7;
    /** How long a server time handed out stays good for a send. */
    static final long TIME_WINDOW = 5 * 60 * 1000L;

    static void register(StubServer s) {
        if (s.db.has("noticeObjects")) {
            for (Map.Entry<String, JsonElement> e : s.db.remove("noticeObjects").getAsJsonObject().entrySet()) {
                s.objects.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
            }
        }
        // "/Date(<ms>)", of which the app keeps the digits and sends them back AES-encrypted
        s.asmx.put("GetSysTime", r -> {
            long now = System.currentTimeMillis();
            s.table("sysTimes").add(now);
            return "/Date(" + now + ")";
        });
        s.asmx.put("SendImagesNoticeWithTime", r -> {
            JsonObject a = s.first("accounts", "userid", r.i("SendId"));
            if (a == null || !a.get("gardenID").getAsString().equals(r.s("GardenId"))) {
                return refuse(-1, "用户不存在");
            }
            if (!issued(s, r.s("Times"))) {
                return refuse(-4, "请求已过期");
            }
            if (r.s("Title").trim().isEmpty() || r.s("Content").trim().isEmpty()) {
                return refuse(-2, "标题和内容不能为空");
            }
            JsonArray objects = Trends.list(r.s("SendObjects"));
            if (objects.size() == 0) {
                return refuse(-2, "发布范围不能为空");
            }
            int classId = 0;
            List<Integer> receivers = new ArrayList<>();
            for (JsonElement e : objects) {
                int type = e.getAsJsonObject().get("TypeID").getAsInt();
                String value = e.getAsJsonObject().get("TypeValue").getAsString();
                JsonObject c = s.first("classes", "classid", value);
                boolean ours = type == GARDEN_TEACHERS ? value.equals(r.s("GardenId"))
                        : c != null && c.get("gid").getAsString().equals(r.s("GardenId"));
                if (!ours) {
                    return refuse(-3, "发布范围不属于本园");
                }
                if (type != GARDEN_TEACHERS) {
                    classId = c.get("classid").getAsInt();
                }
                for (JsonObject p : receivers(s, type, value)) {
                    int id = p.get("userid").getAsInt();
                    if (id != r.i("SendId") && !receivers.contains(id)) {
                        receivers.add(id);
                    }
                }
            }
            JsonArray imgs = Trends.list(r.s("ImageList"));
            for (JsonElement e : imgs) {
                if (!Trends.uploaded(s, e.getAsJsonObject().get("ImgUrl").getAsString())) {
                    return refuse(-3, "照片未上传: " + e.getAsJsonObject().get("ImgUrl").getAsString());
                }
            }
            int id = s.nextId("notices");
            JsonObject n = new JsonObject();
            n.addProperty("NoticeId", id);
            n.addProperty("SendId", r.i("SendId"));
            n.addProperty("GardenId", r.i("GardenId"));
            n.addProperty("ClassId", classId);
            n.addProperty("Title", r.s("Title"));
            n.addProperty("Content", r.s("Content"));
            n.addProperty("SendSign", r.s("SendSign"));
            n.addProperty("Range", r.s("Range"));
            n.add("SendObjects", objects);
            n.add("ImgList", imgs);
            n.addProperty("CreateTime", now());
            n.add("Receivers", StubServer.GSON.toJsonTree(receivers));
            n.add("Readers", new JsonArray());
            s.table("notices").add(n);
            return common(true, id, "");
        });
        s.asmx.put("AddPushQueue", r -> {
            JsonObject row = new JsonObject();
            for (String k : new String[] {"tags", "sendid", "title", "content", "type", "jpush", "appkey"}) {
                row.addProperty(k, r.s(k));
            }
            s.table("pushQueue").add(row);
            return common(true, 0, "");
        });

        // Received notices, newest first; those delivered count as read by the receiver.
        s.asmx.put("GetNoticeListByReceiver", r -> {
            List<JsonObject> rows = received(s, r.i("personid"));
            JsonArray data = new JsonArray();
            for (JsonObject n : page(rows, r.i("pageindex"), r.i("pagesize"))) {
                JsonArray readers = n.getAsJsonArray("Readers");
                if (!readers.contains(new JsonPrimitive(r.i("personid")))) {
                    readers.add(r.i("personid"));
                }
                data.add(info(n));
            }
            return ok("totalcount", rows.size(), "data", data);
        });
        s.asmx.put("GetNoticeListBySend", r -> {
            List<JsonObject> rows = s.where("notices", "SendId", r.i("personid"));
            rows.sort((x, y) -> y.get("NoticeId").getAsInt() - x.get("NoticeId").getAsInt());
            JsonArray data = new JsonArray();
            for (JsonObject n : page(rows, r.i("pageindex"), r.i("pagesize"))) {
                data.add(info(n));
            }
            return ok("totalcount", rows.size(), "data", data);
        });
        // status 1: who has read the notice, 0: who hasn't
        s.asmx.put("GetNoticeReadList", r -> {
            JsonObject n = s.first("notices", "NoticeId", r.i("noticeid"));
            if (n == null) {
                return fail(-1, "该通知不存在");
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : n.getAsJsonArray("Receivers")) {
                if (n.getAsJsonArray("Readers").contains(e) == (r.i("status") == 1)) {
                    out.add(reader(s, s.first("accounts", "userid", e.getAsInt())));
                }
            }
            return ok("noticereceivers", out);
        });
        // The garden's teachers' notices to their classes, of one class or (classId 0) all.
        s.asmx.put("GetTeacherNoticesByGardenIDNew", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : s.where("notices", "GardenId", r.i("gardenID"))) {
                JsonObject sender = s.first("accounts", "userid", n.get("SendId").getAsInt());
                int c = n.get("ClassId").getAsInt();
                if (sender != null && sender.get("job").getAsString().equals("member")
                        && (r.i("classId") == 0 || c == r.i("classId"))) {
                    rows.add(n);
                }
            }
            rows.sort((x, y) -> y.get("NoticeId").getAsInt() - x.get("NoticeId").getAsInt());
            JsonArray data = new JsonArray();
            for (JsonObject n : page(rows, r.i("pageindex"), r.i("pagesize"))) {
                JsonObject o = new JsonObject();
                o.add("NoticeId", n.get("NoticeId"));
                o.add("Title", n.get("Title"));
                o.add("SendSign", n.get("SendSign"));
                o.add("DateTime", n.get("CreateTime"));
                o.add("Range", n.get("Range"));
                o.add("Content", n.get("Content"));
                o.add("Notice_ImgList", n.get("ImgList"));
                o.add("SendId", n.get("SendId"));
                o.addProperty("ReadCount", n.getAsJsonArray("Readers").size());
                o.addProperty("UnReadCount", unread(n));
                data.add(o);
            }
            return ok("totalcount", rows.size(), "data", data);
        });
        // The sender may delete a notice; so may the garden's head or leader (iskindergarten 1).
        s.asmx.put("DeleteNotice", r -> {
            JsonObject n = s.first("notices", "NoticeId", r.i("notice_id"));
            if (n == null) {
                return refuse(-1, "该通知不存在");
            }
            JsonObject a = s.first("accounts", "userid", r.i("personid"));
            String job = a == null ? "" : a.get("job").getAsString();
            boolean head = r.i("iskindergarten") == 1 && (job.equals("kindergarten") || job.equals("teacherleader"))
                    && a.get("gardenID").getAsString().equals(r.s("gid")) && n.get("GardenId").getAsString().equals(r.s("gid"));
            if (n.get("SendId").getAsInt() != r.i("personid") && !head) {
                return refuse(-2, "没有权限删除该通知");
            }
            s.table("notices").remove(n);
            return common(true, 0, "删除成功");
        });
        // Notices the person received after stime (the red dots of home and messages).
        s.asmx.put("GetTopNewNoticeByPersonID", r -> {
            int count = 0;
            for (JsonObject n : received(s, r.i("personid"))) {
                if (n.get("CreateTime").getAsString().compareTo(r.s("stime")) >= 0) {
                    count++;
                }
            }
            return ok("count", count);
        });
    }

    /** The accounts a receiver type reaches, as the push tags g<gid>_j4, c<cid>_j2 and c<cid>_j4 name them. */
    static List<JsonObject> receivers(StubServer s, int type, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("accounts")) {
            JsonObject a = e.getAsJsonObject();
            String job = a.get("job").getAsString();
            boolean teacher = job.equals("member") || job.equals("healthcare");
            boolean inClass = a.get("classID").getAsString().equals(value);
            if (type == GARDEN_TEACHERS ? teacher && a.get("gardenID").getAsString().equals(value)
                    : inClass && (type != CLASS_TEACHERS && job.equals("parents") || type != CLASS_PARENTS && teacher)) {
                out.add(a);
            }
        }
        return out;
    }

    static List<JsonObject> received(StubServer s, int person) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("notices")) {
            JsonObject n = e.getAsJsonObject();
            for (JsonElement id : n.getAsJsonArray("Receivers")) {
                if (id.getAsInt() == person) {
                    rows.add(n);
                }
            }
        }
        rows.sort((x, y) -> y.get("NoticeId").getAsInt() - x.get("NoticeId").getAsInt());
        return rows;
    }

    static int unread(JsonObject n) {
        return n.getAsJsonArray("Receivers").size() - n.getAsJsonArray("Readers").size();
    }

    /** A notice as the lists give it (NoticeInfo). */
    static JsonObject info(JsonObject n) {
        JsonObject o = new JsonObject();
        o.add("Notice_ID", n.get("NoticeId"));
        o.add("Notice_Title", n.get("Title"));
        o.add("Notice_SendSign", n.get("SendSign"));
        o.add("Notice_CreateTime", n.get("CreateTime"));
        o.add("Notice_Range", n.get("Range"));
        o.add("Notice_Content", n.get("Content"));
        o.add("Notice_ImgList", n.get("ImgList"));
        o.add("Notice_SendPersonID", n.get("SendId"));
        o.addProperty("Notice_ReadCount", n.getAsJsonArray("Readers").size());
        o.addProperty("Notice_UnReadCount", unread(n));
        return o;
    }

    /** A receiver in the read list: heads by job, teachers by department, parents by class. */
    static JsonObject reader(StubServer s, JsonObject a) {
        String job = a.get("job").getAsString();
        JsonObject d = s.first("departments", "DepartmentID", a.get("departmentID").getAsInt());
        JsonObject c = s.first("classes", "classid", a.get("classID").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("Job", job.equals("kindergarten") ? "园长" : job.equals("healthcare") ? "保健老师"
                : job.equals("parents") ? "学生" : "老师");
        o.addProperty("Departmentid", d == null ? 0 : d.get("DepartmentID").getAsInt());
        o.addProperty("Departmentname", d == null ? "" : d.get("DepartmentName").getAsString());
        o.addProperty("Classid", c == null ? 0 : c.get("classid").getAsInt());
        o.addProperty("Classname", c == null ? "" : c.get("classname").getAsString());
        o.add("Cname", a.get("cname"));
        return o;
    }

    /** Whether Times decrypts (AES, all-zero key) to a server time handed out within the window; each is good once. */
    static boolean issued(StubServer s, String times) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new byte[16], "AES"));
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(times)), StandardCharsets.UTF_8);
            long t = Long.parseLong(plain);
            JsonArray handed = s.table("sysTimes");
            return System.currentTimeMillis() - t < TIME_WINDOW
                    && handed.remove(new JsonPrimitive(t));
        } catch (Exception e) {
            return false;
        }
    }
}
