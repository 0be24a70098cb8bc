// Stand-in server calls of growth-record topics, statistics, archive and footprints (the footprint
// theme albums are the shared "userAlbums" and "albumPhotos" that Albums serves).
// Garden topics ("gardenTopics") are set by the school head for a grade and an editor (2 teacher,
// 1 parent) and reach the classes once distributed; each child's answer is a row of "topicRecords".
// Token API calls name their account by the token BBC.User.GetToken stored on it; a token that is
// no account's current one, or older than TOKEN_LIFE, has expired.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stub.StubServer.bbc;
import static stub.StubServer.now;
import static stub.StubServer.ok;
import static stub.StubServer.page;

class Growth {

    static final long TOKEN_LIFE = 30 * 60 * 1000L;
    static final String EXPIRED = "Token已过期";

    interface Call {
        Object handle(StubServer.Req r, JsonObject account) throws Exception;
    }

    static void register(StubServer s) {
        // The seeded records' pictures.
        if (s.db.has("growthObjects")) {
            for (Map.Entry<String, JsonElement> e : s.db.remove("growthObjects").getAsJsonObject().entrySet()) {
                s.objects.put(e.getKey(), java.util.Base64.getDecoder().decode(e.getValue().getAsString()));
            }
        }

        // ---- topic lists ----
        token(s, "BBC.Class.GetClasses", (r, a) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : Account.classes(s, a.get("gardenID").getAsString())) {
                JsonObject c = e.getAsJsonObject();
                if (r.s("Grade").isEmpty() || r.s("Grade").equals(c.get("gradenum").getAsString())) {
                    JsonObject row = new JsonObject();
                    row.add("ClassID", c.get("classid"));
                    row.add("ClassName", c.get("classname"));
                    row.add("GradeNum", c.get("gradenum"));
                    out.add(row);
                }
            }
            return bbc(r, true, "", out);
        });
        token(s, "BBC.Mobile.Garden.getClassTopicList", (r, a) -> {
            JsonObject c = s.first("classes", "classid", r.s("ClassId"));
            if (c == null) {
                return bbc(r, false, "没有该班级", null);
            }
            List<JsonObject> kids = s.where("children", "ClassID", c.get("classid").getAsInt());
            List<JsonObject> topics = new ArrayList<>();
            for (JsonObject t : topics(s, c.get("gid").getAsString(), c.get("gradenum").getAsString(), r.s("UserType"))) {
                if (t.get("IsDistribution").getAsBoolean()) {
                    topics.add(listInfo(s, t, kids, ""));
                }
            }
            return bbc(r, true, "", months(topics, r));
        });
        token(s, "BBC.Mobile.Garden.getGardenTopicList", (r, a) -> {
            String gid = a.get("gardenID").getAsString();
            List<JsonObject> kids = new ArrayList<>();
            for (JsonElement e : Account.classes(s, gid)) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("gradenum").getAsString().equals(r.s("Grade"))) {
                    kids.addAll(s.where("children", "ClassID", c.get("classid").getAsInt()));
                }
            }
            List<JsonObject> topics = new ArrayList<>();
            for (JsonObject t : topics(s, gid, r.s("Grade"), r.s("UserType"))) {
                topics.add(listInfo(s, t, kids, ""));
            }
            return bbc(r, true, "", months(topics, r));
        });
        // A parent's list: the parent-edited topics of the child's grade, done or not yet done.
        token(s, "BBC.Mobile.Parent.getStudentTopicList", (r, a) -> {
            JsonObject kid = child(s, a);
            boolean done = "true".equals(r.s("hasData"));
            List<JsonObject> topics = new ArrayList<>();
            for (JsonObject t : topicsOf(s, kid, "1")) {
                if ((record(s, t, kid) != null) == done) {
                    topics.add(listInfo(s, t, List.of(kid), kid.get("PersonID").getAsString()));
                }
            }
            return bbc(r, true, "", months(topics, r));
        });
        // The topics the child's teacher asked the parents to fill, not yet filled.
        token(s, "BBC.Mobile.Parent.getTeacherAlertStudentTopicList", (r, a) -> {
            JsonObject kid = child(s, a);
            List<JsonObject> topics = new ArrayList<>();
            for (JsonObject t : alerted(s, kid)) {
                topics.add(listInfo(s, t, List.of(kid), kid.get("PersonID").getAsString()));
            }
            return bbc(r, true, "", months(topics, r));
        });
        token(s, "BBC.Mobile.ClassTopic.GetTeacherAlert", (r, a) -> {
            JsonObject data = new JsonObject();
            data.addProperty("Total", alerted(s, child(s, a)).size());
            return bbc(r, true, "", data);
        });
        token(s, "BBC.Mobile.ClassTopic.AddTeacherAlert", (r, a) -> {
            JsonObject t = s.first("gardenTopics", "TopicID", r.s("TopicID"));
            if (t == null || a.get("classID").getAsInt() == 0) {
                return bbc(r, false, "没有该主题", false);
            }
            JsonObject alert = new JsonObject();
            alert.addProperty("TopicID", r.s("TopicID"));
            alert.addProperty("ClassID", a.get("classID").getAsInt());
            alert.addProperty("Time", now());
            s.table("topicAlerts").add(alert);
            return bbc(r, true, "", true);
        });

        // ---- children's records ----
        token(s, "BBC.Mobile.Teacher.getTopicContentList", (r, a) -> {
            JsonObject t = s.first("gardenTopics", "TopicID", r.s("TopicID"));
            if (t == null) {
                return bbc(r, false, "没有该主题", null);
            }
            boolean done = "true".equals(r.s("hasData"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject kid : s.where("children", "ClassID", r.i("ClassID"))) {
                JsonObject rec = record(s, t, kid);
                if ((rec != null) == done) {
                    rows.add(topicInfo(t, kid, rec));
                }
            }
            return bbc(r, true, "", page(rows, r.i("pageIndex"), r.i("pageSize")));
        });
        token(s, "BBC.Mobile.Parent.getStudentTopicContentList", (r, a) -> {
            JsonObject kid = child(s, a);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rec : s.where("topicRecords", "PersonID", kid.get("PersonID").getAsInt())) {
                rows.add(topicInfo(s.first("gardenTopics", "TopicID", rec.get("TopicID").getAsString()), kid, rec));
            }
            return bbc(r, true, "", page(rows, r.i("pageIndex"), r.i("pageSize")));
        });
        token(s, "BBC.Mobile.ClassTopic.GetOneTopicContent", (r, a) -> {
            JsonObject t = s.first("gardenTopics", "TopicID", r.s("TopicID"));
            JsonObject kid = s.first("children", "PersonID", r.s("StudentID"));
            JsonObject rec = t == null || kid == null ? null : record(s, t, kid);
            JsonArray out = new JsonArray();
            if (rec != null) {
                out.add(topicInfo(t, kid, rec));
            }
            return bbc(r, true, "", out);
        });
        token(s, "BBC.Student.GetStudents", (r, a) -> {
            JsonArray out = new JsonArray();
            for (JsonObject kid : s.where("children", "ClassID", r.i("ClassID"))) {
                JsonObject row = new JsonObject();
                row.add("StudentID", kid.get("PersonID"));
                row.add("StudentName", kid.get("SName"));
                row.add("Logo", kid.get("Logo"));
                out.add(row);
            }
            return bbc(r, true, "", out);
        });
        token(s, "BBC.ClassTopic.FillTopicText", (r, a) -> fill(s, r, a, r.s("Studentids"), rec -> {
            rec.add("ContentList", contents("TEXT", List.of(r.s("Text"))));
            rec.addProperty("AideoUrl", r.s("Aideo"));
        }));
        token(s, "BBC.ClassTopic.FillTopicAideo", (r, a) -> fill(s, r, a, r.s("Studentids"), rec -> {
            JsonObject c = new JsonObject();
            c.addProperty("AIDEO_URL", r.s("Aideo"));
            c.addProperty("TIMELENGTH", r.i("TimeLength") + "");
            JsonArray list = new JsonArray();
            list.add(c);
            rec.add("ContentList", list);
            rec.addProperty("AideoUrl", r.s("Aideo"));
            rec.addProperty("AideoTimelength", r.i("TimeLength"));
        }));
        for (String method : new String[] {"BBC.Mobile.ClassTopic.FillTopicImage", "BBC.Mobile.ClassTopic.MultiModifyTopicImage"}) {
            token(s, method, (r, a) -> fill(s, r, a, r.s("StudentIDs"), rec -> {
                if ("true".equals(r.s("isUpdateImage")) || !rec.has("ContentList")) {
                    String urls = r.p.containsKey("ImageUrls") ? r.s("ImageUrls") : r.s("ImageUrl");
                    rec.add("ContentList", contents("IMAGE_URL", split(urls)));
                }
                if ("true".equals(r.s("isUpdateRowContent"))) {
                    rec.addProperty("Datadesc", r.s("RowContent"));
                }
                if ("true".equals(r.s("isUpdateAideo"))) {
                    rec.addProperty("AideoUrl", r.s("Aideo"));
                    rec.addProperty("AideoTimelength", r.i("AideoTimeLength"));
                }
            }));
        }
        token(s, "BBC.Mobile.ClassTopic.FillTopicVideo", (r, a) -> fill(s, r, a, r.s("Studentids"), rec -> {
            if ("true".equals(r.s("isUpdateVideo")) || !rec.has("ContentList")) {
                JsonObject c = new JsonObject();
                c.addProperty("VIDEO_URL", r.s("Video"));
                c.addProperty("IMAGE_URL", r.s("VideoImageUrl"));
                c.addProperty("TIMELENGTH", r.i("TimeLength") + "");
                JsonArray list = new JsonArray();
                list.add(c);
                rec.add("ContentList", list);
            }
            if ("true".equals(r.s("isUpdateRowContent"))) {
                rec.addProperty("Datadesc", r.s("RowContent"));
            }
            if ("true".equals(r.s("isUpdateAideo"))) {
                rec.addProperty("AideoUrl", r.s("Aideo"));
                rec.addProperty("AideoTimelength", r.i("AideoTimelength"));
            }
        }));
        token(s, "BBC.Mobile.Public.createTableTopic", (r, a) -> {
            JsonArray rows = JsonParser.parseString(r.s("TableObject").isEmpty() ? "[]" : r.s("TableObject")).getAsJsonArray();
            return fill(s, r, a, r.s("StudentIDs"), rec -> {
                rec.add("ContentList", rows.deepCopy());
                rec.addProperty("Datadesc", r.s("TopicDesc"));
                rec.addProperty("AideoUrl", r.s("TopicSoundUrl"));
                rec.addProperty("AideoTimelength", r.i("AideoTimelength"));
            });
        });
        token(s, "BBC.Mobile.ClassTopic.DelecteTopicContent", (r, a) -> {
            JsonObject t = s.first("gardenTopics", "TopicID", r.s("TopicID"));
            JsonObject kid = s.first("children", "PersonID", r.s("StudentID"));
            JsonObject rec = t == null || kid == null ? null : record(s, t, kid);
            if (rec == null) {
                return bbc(r, false, "该内容不存在", false);
            }
            s.table("topicRecords").remove(rec);
            return bbc(r, true, "", true);
        });

        // ---- the head's garden topics ----
        token(s, "BBC.GardenTopic.AddGardenTopic", (r, a) -> {
            JsonObject t = newTopic(s, r, a, r.s("TopictypeCode"));
            t.addProperty("LIMITX", r.i("Limitx"));
            t.addProperty("LIMITZ", r.i("Limitz"));
            s.table("gardenTopics").add(t);
            return bbc(r, true, "", t.get("TopicID").getAsString());
        });
        token(s, "BBC.Mobile.Garden.AddGardenTableTopic", (r, a) -> {
            JsonObject t = newTopic(s, r, a, r.s("TopictypeCode"));
            t.addProperty("LIMITX", r.i("MaxLength"));
            t.add("Rows", rows(r.s("TableRowObject"), r.i("TotalScore")));
            s.table("gardenTopics").add(t);
            return bbc(r, true, "", true);
        });
        token(s, "BBC.Mobile.Garden.editTopic", (r, a) -> {
            JsonObject t = s.first("gardenTopics", "TopicID", r.s("TopicID"));
            if (t == null) {
                return bbc(r, false, "没有该主题", false);
            }
            if (t.get("IsDistribution").getAsBoolean()) {
                return bbc(r, false, "主题已发布，不能修改", false);
            }
            t.addProperty("Title", r.s("Title"));
            t.addProperty("Summary", r.s("Summary"));
            t.addProperty("LIMITX", r.i("MaxLength"));
            if (!r.s("TableRowObject").isEmpty()) {
                t.add("Rows", rows(r.s("TableRowObject"), r.i("TotalScore")));
            }
            return bbc(r, true, "", true);
        });
        token(s, "BBC.Mobile.Garden.getGardenTableTopicDetail", (r, a) -> {
            JsonObject t = s.first("gardenTopics", "TopicID", r.s("TopicID"));
            if (t == null) {
                return bbc(r, false, "没有该主题", null);
            }
            return bbc(r, true, "", t.has("Rows") ? t.get("Rows") : new JsonArray());
        });
        token(s, "BBC.GardenTopic.distributeClassTopic", (r, a) -> distribute(s, r, true));
        token(s, "BBC.GardenTopic.withdrawClassTopic", (r, a) -> distribute(s, r, false));
        token(s, "BBC.GardenTopic.DeleteBaseTopic", (r, a) -> {
            JsonObject t = s.first("gardenTopics", "TopicID", r.s("TopicID"));
            if (t == null || t.get("IsDistribution").getAsBoolean()) {
                return bbc(r, false, t == null ? "没有该主题" : "主题已发布，不能删除", false);
            }
            s.table("gardenTopics").remove(t);
            return bbc(r, true, "", true);
        });

        // ---- archive, statistics, footprints ----
        // The archive templates a garden has published per grade; no token, an app key instead.
        s.bbc.put("BBC.GardenTemplate.GetPublishedTemplates", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject tpl : s.where("gardenTemplates", "GardenID", r.s("GardenID"))) {
                if (tpl.get("Grade").getAsString().equals(r.s("Grade"))) {
                    out.add(tpl);
                }
            }
            return bbc(r, true, "", out);
        });
        // The archive page of one child under a template: the child's records, newest first.
        s.paths.put("/produce/preview.html", r -> {
            JsonObject tpl = s.first("gardenTemplates", "ID", r.s("templateId").toLowerCase());
            JsonObject kid = s.first("children", "PersonID", r.s("studentId"));
            StringBuilder html = new StringBuilder("<html><body>");
            if (tpl == null || kid == null) {
                return html.append("<p>没有该档案</p></body></html>").toString();
            }
            html.append("<h1>").append(kid.get("SName").getAsString()).append("的成长档案</h1>");
            for (JsonObject rec : s.where("topicRecords", "PersonID", kid.get("PersonID").getAsInt())) {
                JsonObject t = s.first("gardenTopics", "TopicID", rec.get("TopicID").getAsString());
                html.append("<h2>").append(t.get("Title").getAsString()).append("</h2>");
                for (JsonElement e : rec.getAsJsonArray("ContentList")) {
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                        html.append("<p>").append(f.getValue().getAsString()).append("</p>");
                    }
                }
            }
            return html.append("</body></html>").toString();
        });
        // Per class of the garden, in the dates given: records finished, and topics they answer.
        s.asmx.put("GetGardenBBCRecordByTeacher", r -> {
            JsonArray out = new JsonArray();
            String from = r.s("Begintime"), to = r.s("Endtime") + " 23:59:59";
            for (JsonElement e : Account.classes(s, r.s("gid"))) {
                JsonObject c = e.getAsJsonObject();
                int done = 0;
                List<String> topics = new ArrayList<>();
                for (JsonObject kid : s.where("children", "ClassID", c.get("classid").getAsInt())) {
                    for (JsonObject rec : s.where("topicRecords", "PersonID", kid.get("PersonID").getAsInt())) {
                        String day = rec.get("LastUpdatedDate").getAsString();
                        if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                            done++;
                            if (!topics.contains(rec.get("TopicID").getAsString())) {
                                topics.add(rec.get("TopicID").getAsString());
                            }
                        }
                    }
                }
                if (done > 0) {
                    JsonObject row = new JsonObject();
                    row.add("classname", c.get("classname"));
                    row.addProperty("completecounts", done);
                    row.addProperty("editcount", topics.size());
                    out.add(row);
                }
            }
            return ok("gardenbbcrecords", out);
        });
        // The growth-record pages of a child: each record that holds a picture.
        s.asmx.put("GetMoldFootPrintByUserID", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject rec : s.where("topicRecords", "PersonID", r.s("memberid"))) {
                JsonObject t = s.first("gardenTopics", "TopicID", rec.get("TopicID").getAsString());
                for (JsonElement e : rec.getAsJsonArray("ContentList")) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.has("IMAGE_URL")) {
                        JsonObject row = new JsonObject();
                        row.add("Title", t.get("Title"));
                        row.add("ImageUrl", c.get("IMAGE_URL"));
                        row.add("CreateTime", rec.get("LastUpdatedDate"));
                        out.add(row);
                    }
                }
            }
            return ok("footprints", out);
        });
    }

    // ---- helpers ----

    /** A token API call: the account of the token, or the expired-token reply. */
    static void token(StubServer s, String method, Call call) {
        s.bbc.put(method, r -> {
            JsonObject a = s.first("accounts", "Token", r.s("Token"));
            if (a == null || r.s("Token").isEmpty() || expired(a)) {
                // The keyed client (Auth/AppKey) reads Result only on success; the plain one
                // looks for Success false.
                return bbc(r, r.p.containsKey("AppKey"), EXPIRED, null);
            }
            return call.handle(r, a);
        });
    }

    /** A token's age runs from the first call made with it. */
    static boolean expired(JsonObject a) {
        String t = a.get("Token").getAsString();
        if (!a.has("TokenSince") || !t.equals(a.get("TokenSince").getAsJsonObject().get("Token").getAsString())) {
            JsonObject since = new JsonObject();
            since.addProperty("Token", t);
            since.addProperty("Time", System.currentTimeMillis());
            a.add("TokenSince", since);
        }
        return System.currentTimeMillis() - a.getAsJsonObject("TokenSince").get("Time").getAsLong() > TOKEN_LIFE;
    }

    /** The garden's topics for a grade and an editor. */
    static List<JsonObject> topics(StubServer s, String gid, String grade, String userType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.where("gardenTopics", "gid", gid)) {
            if (t.get("Grade").getAsString().equals(grade) && t.get("UserType").getAsString().equals(userType)) {
                out.add(t);
            }
        }
        return out;
    }

    /** The distributed topics of the child's grade that the given editor fills. */
    static List<JsonObject> topicsOf(StubServer s, JsonObject kid, String userType) {
        JsonObject c = s.first("classes", "classid", kid.get("ClassID").getAsInt());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : topics(s, c.get("gid").getAsString(), c.get("gradenum").getAsString(), userType)) {
            if (t.get("IsDistribution").getAsBoolean()) {
                out.add(t);
            }
        }
        return out;
    }

    static List<JsonObject> alerted(StubServer s, JsonObject kid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : topicsOf(s, kid, "1")) {
            boolean asked = false;
            for (JsonObject alert : s.where("topicAlerts", "TopicID", t.get("TopicID").getAsString())) {
                asked |= alert.get("ClassID").getAsInt() == kid.get("ClassID").getAsInt();
            }
            if (asked && record(s, t, kid) == null) {
                out.add(t);
            }
        }
        return out;
    }

    /** The child of a parent account. */
    static JsonObject child(StubServer s, JsonObject a) {
        for (JsonElement e : s.table("children")) {
            JsonObject kid = e.getAsJsonObject();
            if (kid.getAsJsonArray("parents").contains(a.get("userid"))) {
                return kid;
            }
        }
        return s.first("children", "PersonID", a.get("memberid").getAsString());
    }

    static JsonObject record(StubServer s, JsonObject topic, JsonObject kid) {
        for (JsonObject rec : s.where("topicRecords", "TopicID", topic.get("TopicID").getAsString())) {
            if (rec.get("PersonID").getAsInt() == kid.get("PersonID").getAsInt()) {
                return rec;
            }
        }
        return null;
    }

    /** A topic as a list row: done and total count over the given children. */
    static JsonObject listInfo(StubServer s, JsonObject t, List<JsonObject> kids, String personId) {
        int done = 0;
        for (JsonObject kid : kids) {
            done += record(s, t, kid) == null ? 0 : 1;
        }
        JsonObject o = new JsonObject();
        for (String k : new String[] {"TopicID", "Title", "Summary", "TopicType", "TopicYear", "TopicMonth", "LIMITX", "LIMITZ", "IsDistribution"}) {
            o.add(k, t.get(k));
        }
        o.addProperty("PersonID", personId);
        o.addProperty("DoneCount", done + "");
        o.addProperty("TotalCount", kids.size() + "");
        return o;
    }

    /** Groups list rows by month, newest first, Num months a page from Year/Month ("0": the newest). */
    static JsonObject months(List<JsonObject> topics, StubServer.Req r) {
        TreeMap<String, JsonArray> byMonth = new TreeMap<>(java.util.Collections.reverseOrder());
        for (JsonObject t : topics) {
            String month = String.format("%s-%02d", t.get("TopicYear").getAsString(), t.get("TopicMonth").getAsInt());
            byMonth.computeIfAbsent(month, k -> new JsonArray()).add(t);
        }
        String start = r.i("Year") == 0 ? "9999-99" : String.format("%d-%02d", r.i("Year"), r.i("Month"));
        int num = r.i("Num") > 0 ? r.i("Num") : 12;
        JsonArray list = new JsonArray();
        String next = "";
        for (Map.Entry<String, JsonArray> e : byMonth.tailMap(start, true).entrySet()) {
            if (list.size() == num) {
                next = e.getKey();
                break;
            }
            JsonObject m = new JsonObject();
            m.addProperty("DateTime", e.getKey());
            m.add("List", e.getValue());
            list.add(m);
        }
        JsonObject data = new JsonObject();
        data.add("List", list);
        data.addProperty("IsNext", !next.isEmpty());
        data.addProperty("NextMonth", next);
        return data;
    }

    /** One child's record of a topic as the app shows it (no record: the child alone). */
    static JsonObject topicInfo(JsonObject t, JsonObject kid, JsonObject rec) {
        JsonObject o = new JsonObject();
        o.add("TopicID", t.get("TopicID"));
        o.add("PersonID", kid.get("PersonID"));
        o.add("StudentName", kid.get("SName"));
        o.add("Logo", kid.get("Logo"));
        o.add("TopicType", t.get("TopicType"));
        o.add("Title", t.get("Title"));
        o.add("LIMITX", t.get("LIMITX"));
        o.add("LIMITZ", t.get("LIMITZ"));
        o.add("UserType", t.get("UserType"));
        if (rec != null) {
            for (String k : new String[] {"LastUpdatedDate", "Datadesc", "AideoUrl", "AideoTimelength", "ContentList"}) {
                if (rec.has(k)) {
                    o.add(k, rec.get(k));
                }
            }
        }
        return o;
    }

    interface Edit {
        void apply(JsonObject rec);
    }

    /** Saves an answer for each child named: a teacher's for the class, a parent's for the own child. */
    static JsonObject fill(StubServer s, StubServer.Req r, JsonObject a, String studentIds, Edit edit) {
        JsonObject t = s.first("gardenTopics", "TopicID", r.s("TopicID"));
        List<String> ids = split(studentIds);
        if (t == null || ids.isEmpty()) {
            return bbc(r, false, t == null ? "没有该主题" : "请选择学生", null);
        }
        boolean parent = "parents".equals(a.get("job").getAsString());
        for (String id : ids) {
            JsonObject kid = s.first("children", "PersonID", id);
            boolean mine = kid != null && (parent ? kid == child(s, a)
                    : kid.get("ClassID").getAsString().equals(a.get("classID").getAsString()));
            if (!mine) {
                return bbc(r, false, "没有该学生", null);
            }
        }
        for (String id : ids) {
            JsonObject kid = s.first("children", "PersonID", id);
            JsonObject rec = record(s, t, kid);
            if (rec == null) {
                rec = new JsonObject();
                rec.add("TopicID", t.get("TopicID"));
                rec.add("PersonID", kid.get("PersonID"));
                rec.addProperty("Datadesc", "");
                rec.addProperty("AideoUrl", "");
                rec.addProperty("AideoTimelength", 0);
                s.table("topicRecords").add(rec);
            }
            rec.addProperty("UserType", parent ? 1 : 2);
            rec.addProperty("LastUpdatedDate", now());
            edit.apply(rec);
        }
        return bbc(r, true, "", "");
    }

    static JsonObject newTopic(StubServer s, StubServer.Req r, JsonObject a, String type) {
        JsonObject t = new JsonObject();
        t.addProperty("TopicID", "T" + s.nextId("gardenTopics"));
        t.addProperty("gid", a.get("gardenID").getAsInt());
        t.addProperty("Grade", r.i("Grade"));
        t.addProperty("Title", r.s("Title"));
        t.addProperty("Summary", r.s("Summary"));
        t.addProperty("TopicType", type);
        t.addProperty("TopicYear", r.s("TopicYear"));
        t.addProperty("TopicMonth", r.s("TopicMonth"));
        t.addProperty("UserType", r.i("Usertype"));
        t.addProperty("IsDistribution", false);
        t.addProperty("LIMITX", 0);
        t.addProperty("LIMITZ", 0);
        return t;
    }

    static JsonArray rows(String json, int totalScore) {
        JsonArray rows = JsonParser.parseString(json.isEmpty() ? "[]" : json).getAsJsonArray();
        for (JsonElement e : rows) {
            e.getAsJsonObject().addProperty("TOTAL_SCORE", totalScore);
        }
        return rows;
    }

    static JsonObject distribute(StubServer s, StubServer.Req r, boolean on) {
        List<String> ids = split(r.s("TopicIDs"));
        for (String id : ids) {
            if (s.first("gardenTopics", "TopicID", id) == null) {
                return bbc(r, false, "没有该主题", false);
            }
        }
        for (String id : ids) {
            s.first("gardenTopics", "TopicID", id).addProperty("IsDistribution", on);
        }
        return bbc(r, true, "", true);
    }

    static JsonArray contents(String key, List<String> values) {
        JsonArray list = new JsonArray();
        for (String v : values) {
            JsonObject c = new JsonObject();
            c.addProperty(key, v);
            list.add(c);
        }
        return list;
    }

    static List<String> split(String ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }
}
