// Stand-in server calls of messages, contacts, group chats.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stub.StubServer.common;
import static stub.StubServer.fail;
import static stub.StubServer.now;
import static stub.StubServer.ok;

class Messages {

    static void register(StubServer s) {
        // ---- private messages: table pms, one row per message and receiver ----
        s.asmx.put("SendMessage", r -> {
            if (r.s("content").trim().isEmpty()) {
                return fail(-1, "消息内容不能为空");
            }
            JsonArray pmss = new JsonArray();
            pmss.add(send(s, r, r.i("toId"), r.s("toName"), r.s("mestype")));
            return ok("pmss", pmss);
        });
        // The same body once per call; the receivers are the ToList entries [{rId, rName, rType}].
        s.asmx.put("SendMassMessageWithAppKey", r -> {
            JsonArray to = JsonParser.parseString(r.s("ToList").isEmpty() ? "[]" : r.s("ToList")).getAsJsonArray();
            if (to.size() == 0 || r.s("content").trim().isEmpty()) {
                return fail(-1, "请选择收件人并填写内容");
            }
            JsonArray pmss = new JsonArray();
            for (JsonElement e : to) {
                JsonObject t = e.getAsJsonObject();
                pmss.add(send(s, r, t.get("rId").getAsInt(), t.get("rName").getAsString(), r.s("sendertype")));
            }
            return ok("pmss", pmss);
        });
        // Messages received by userid since stime, newest first.
        s.asmx.put("GetNewMessageList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : s.where("pms", "ReceiverID", r.i("userid"))) {
                if (m.get("SendTime").getAsString().compareTo(r.s("stime")) >= 0) {
                    rows.add(m);
                }
            }
            rows.sort(Comparator.comparingInt((JsonObject m) -> m.get("PID").getAsInt()).reversed());
            return ok("pmss", rows);
        });
        s.asmx.put("AddPushRecordKey", r -> {
            JsonObject row = new JsonObject();
            for (String k : new String[] {"gardenid", "classid", "personid", "job", "type", "sendid", "appkey"}) {
                row.addProperty(k, r.s(k));
            }
            s.table("pushRecords").add(row);
            return common(true, 0, "");
        });
        s.asmx.put("GetPersonAvatar", r -> {
            JsonObject a = s.first("accounts", "userid", r.i("personid"));
            JsonObject c = s.first("children", "PersonID", r.i("personid"));
            if (a == null && c == null) {
                return fail(-1, "没有该用户");
            }
            JsonObject p = new JsonObject();
            p.addProperty("Logo", (a != null ? a.get("logo") : c.get("Logo")).getAsString());
            return ok("personinfo", p);
        });

        // ---- contacts ----
        s.asmx.put("GetContactByGarden", r -> contacts(s, r.i("gid"), 0));
        s.asmx.put("GetContactByTeacher", r -> contacts(s, r.i("gid"), r.i("Classid")));

        // ---- class group chats: tables mutiPms, mutiPmsOpen (per garden), mutiPmsBad (muted) ----
        s.asmx.put("GetMutiPmsStatus", r -> {
            JsonObject o = s.first("mutiPmsOpen", "gid", r.i("gid"));
            return common(true, o == null ? 0 : o.get("isopen").getAsInt(), "");
        });
        s.asmx.put("SetMutiPms", r -> {
            JsonObject o = s.first("mutiPmsOpen", "gid", r.i("gid"));
            if (o == null) {
                o = new JsonObject();
                o.addProperty("gid", r.i("gid"));
                s.table("mutiPmsOpen").add(o);
            }
            o.addProperty("isopen", r.i("isopen"));
            return common(true, r.i("isopen"), "");
        });
        // Newest first: page 1 holds the latest PageSize messages.
        s.asmx.put("GetMutiPmsListByPage", r -> {
            List<JsonObject> rows = groupMessages(s, r.i("gardenid"), r.i("classid"), "");
            int size = Math.max(r.i("PageSize"), 1), from = (Math.max(r.i("Page"), 1) - 1) * size;
            return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
        });
        s.asmx.put("GetMutiPmsListByUpdateTime", r -> groupMessages(s, r.i("GardenId"), r.i("ClassId"), r.s("updatetime")));
        s.asmx.put("AddMutiPms", r -> {
            if (r.s("MsContent").trim().isEmpty()) {
                return common(false, 0, "请输入消息内容");
            }
            if (bad(s, r.i("ClassId"), r.i("UserId")) != null) {
                return common(false, 0, "您已被禁言，无法发送消息");
            }
            JsonObject m = new JsonObject();
            m.addProperty("Id", s.nextId("mutiPms"));
            m.addProperty("UserId", r.i("UserId"));
            m.addProperty("UserType", r.i("UserType"));
            m.addProperty("GardenId", r.i("GardenId"));
            m.addProperty("ClassId", r.i("ClassId"));
            m.addProperty("Status", 0);
            m.addProperty("UserName", r.s("UserName"));
            m.addProperty("Content", r.s("MsContent"));
            m.addProperty("CreateTime", now());
            m.addProperty("UserLogo", r.s("UserLogo"));
            s.table("mutiPms").add(m);
            return common(true, m.get("Id").getAsInt(), "发送成功");
        });
        // A masked message stays stored but leaves every list.
        s.asmx.put("MaskMutiPms", r -> {
            JsonObject m = s.first("mutiPms", "Id", r.i("Mid"));
            if (m == null) {
                return common(false, 0, "没有该消息");
            }
            m.addProperty("Status", 1);
            return common(true, 0, "屏蔽成功");
        });
        // The class's members who may be muted: the parents of its children.
        s.asmx.put("GetMutiPmsPersonList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject child : s.where("children", "ClassID", r.i("classid"))) {
                for (JsonElement pid : child.getAsJsonArray("parents")) {
                    JsonObject a = s.first("accounts", "userid", pid.getAsInt());
                    JsonObject p = new JsonObject();
                    p.addProperty("ClassId", r.i("classid"));
                    p.addProperty("GardenId", r.i("gardenid"));
                    p.addProperty("UserId", pid.getAsInt());
                    p.addProperty("UserLogo", a.get("logo").getAsString());
                    p.addProperty("UserName", a.get("cname").getAsString());
                    p.addProperty("BadStatus", bad(s, r.i("classid"), pid.getAsInt()) != null);
                    p.addProperty("UserType", 1);
                    out.add(p);
                }
            }
            return out;
        });
        s.asmx.put("SetBadPerson", r -> {
            JsonObject b = bad(s, r.i("ClassId"), r.i("UserId"));
            if (r.i("IsBad") == 1 && b == null) {
                b = new JsonObject();
                b.addProperty("GardenId", r.i("GardenId"));
                b.addProperty("ClassId", r.i("ClassId"));
                b.addProperty("UserId", r.i("UserId"));
                b.addProperty("UserType", r.i("UserType"));
                b.addProperty("OperId", r.i("OperId"));
                s.table("mutiPmsBad").add(b);
            } else if (r.i("IsBad") == 0 && b != null) {
                s.table("mutiPmsBad").remove(b);
            }
            return common(true, 0, "设置成功");
        });
    }

    /** Stores one message from the request's sender and returns it. */
    static JsonObject send(StubServer s, StubServer.Req r, int toId, String toName, String type) {
        JsonObject from = s.first("accounts", "userid", r.i("fromId"));
        JsonObject m = new JsonObject();
        m.addProperty("PID", String.valueOf(s.nextId("pms")));
        m.addProperty("SendID", r.i("fromId"));
        m.addProperty("SendName", r.s("fromName"));
        m.addProperty("ReceiverID", toId);
        m.addProperty("ReceiverName", toName);
        m.addProperty("Content", r.s("content"));
        m.addProperty("SendTime", now());
        m.addProperty("Logo", r.s("fromLogo"));
        m.addProperty("JobName", from == null ? "" : jobName(from.get("job").getAsString()));
        m.addProperty("ClassName", from == null ? "" : from.get("className").getAsString());
        m.addProperty("mestype", type);
        s.table("pms").add(m);
        return m;
    }

    static String jobName(String job) {
        switch (job) {
            case "kindergarten":
                return "园长";
            case "teacherleader":
                return "主管老师";
            case "member":
                return "老师";
            case "healthcare":
                return "保健老师";
            default:
                return "家长";
        }
    }

    /** A class's shown group messages created at or after `since` ("" for all), newest first. */
    static List<JsonObject> groupMessages(StubServer s, int gid, int classid, String since) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : s.where("mutiPms", "ClassId", classid)) {
            if (m.get("GardenId").getAsInt() == gid && m.get("Status").getAsInt() == 0
                    && m.get("CreateTime").getAsString().compareTo(since) >= 0) {
                rows.add(m);
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject m) -> m.get("Id").getAsInt()).reversed());
        return rows;
    }

    static JsonObject bad(StubServer s, int classid, int userid) {
        for (JsonObject b : s.where("mutiPmsBad", "ClassId", classid)) {
            if (b.get("UserId").getAsInt() == userid) {
                return b;
            }
        }
        return null;
    }

    /** The garden's staff by department (principals first), its classes' children (one class for a teacher), and its sub-gardens' staff. */
    static JsonObject contacts(StubServer s, int gid, int classid) {
        JsonObject self = new JsonObject();
        self.add("ginfo", staff(s, gid));
        JsonArray classes = new JsonArray();
        for (JsonObject c : s.where("classes", "gid", gid)) {
            int id = c.get("classid").getAsInt();
            if (classid != 0 && id != classid) {
                continue;
            }
            JsonArray students = new JsonArray();
            for (JsonObject k : s.where("children", "ClassID", id)) {
                JsonObject st = new JsonObject();
                st.addProperty("PersonID", k.get("PersonID").getAsInt());
                st.addProperty("SName", k.get("SName").getAsString());
                st.addProperty("Logo", k.get("Logo").getAsString());
                st.addProperty("Memberid", k.get("Memberid").getAsString());
                students.add(st);
            }
            JsonObject cl = new JsonObject();
            cl.addProperty("ClassID", id);
            cl.addProperty("ClassName", c.get("classname").getAsString());
            cl.addProperty("SCount", students.size());
            cl.add("Students", students);
            classes.add(cl);
        }
        self.add("classes", classes);
        JsonArray children = new JsonArray();
        if (classid == 0) {
            for (JsonObject g : s.where("gardens", "Parent", gid)) {
                children.add(staff(s, g.get("GardenID").getAsInt()));
            }
        }
        return ok("selfginfo", self, "childginfo", children);
    }

    static JsonObject staff(StubServer s, int gid) {
        JsonObject g = s.first("gardens", "GardenID", gid);
        JsonObject out = new JsonObject();
        out.addProperty("GardenID", gid);
        out.addProperty("GardenName", g.get("GardenName").getAsString());
        out.addProperty("Parent", g.get("Parent").getAsInt());
        JsonArray departs = new JsonArray();
        departs.add(depart(s, gid, 0, "园长"));
        for (JsonObject d : s.where("departments", "gid", gid)) {
            departs.add(depart(s, gid, d.get("DepartmentID").getAsInt(), d.get("DepartmentName").getAsString()));
        }
        out.add("ChildDepart", departs);
        return out;
    }

    /** Department 0 holds the principals; the others hold the rest of the staff by departmentID. */
    static JsonObject depart(StubServer s, int gid, int id, String name) {
        JsonArray teachers = new JsonArray();
        for (JsonObject a : s.where("accounts", "gardenID", gid)) {
            String job = a.get("job").getAsString();
            boolean head = job.equals("kindergarten");
            if (job.equals("parents") || (id == 0) != head || (!head && a.get("departmentID").getAsInt() != id)) {
                continue;
            }
            JsonObject t = new JsonObject();
            t.addProperty("Userid", a.get("userid").getAsInt());
            t.addProperty("TName", a.get("cname").getAsString());
            t.addProperty("TPos", jobName(job));
            t.addProperty("TMobile", a.get("phone").getAsString());
            t.addProperty("ClassName", a.get("className").getAsString());
            t.addProperty("Logo", a.get("logo").getAsString());
            teachers.add(t);
        }
        JsonObject d = new JsonObject();
        d.addProperty("DepartmentID", id);
        d.addProperty("DepartmentName", name);
        d.addProperty("TCount", teachers.size());
        d.add("Teachers", teachers);
        return d;
    }
}
