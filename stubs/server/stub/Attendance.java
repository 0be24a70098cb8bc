// Stand-in server calls of attendance, sign-out and leave.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static stub.StubServer.common;
import static stub.StubServer.fail;
import static stub.StubServer.ok;

class Attendance {

    static void register(StubServer s) {
        // The seed counts days back from today ("daysAgo"); they become dates once, at start.
        for (String t : new String[] {"cardRecords", "staffRecords"}) {
            for (JsonElement e : s.table(t)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("daysAgo")) {
                    o.addProperty("Date", day(o.remove("daysAgo").getAsInt(), false));
                }
            }
        }
        for (JsonElement e : s.table("leaves")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("daysAgo")) {
                o.addProperty("Leave_Date", day(o.remove("daysAgo").getAsInt(), true) + " 09:00:00");
                o.addProperty("Leave_StartDate", day(o.remove("startDaysAgo").getAsInt(), true) + " 08:00:00");
                o.addProperty("Leave_EndDate", day(o.remove("endDaysAgo").getAsInt(), true) + " 17:00:00");
                o.addProperty("Leave_ReadStatus", 0);
            }
        }

        // GetChildGardenByGid (the branch gardens) is served by Trends, for recipes and attendance alike.
        s.asmx.put("GetDepartmentList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : s.where("departments", "gid", r.s("gid"))) {
                JsonObject row = new JsonObject();
                row.addProperty("did", d.get("DepartmentID").getAsString());
                row.addProperty("dname", d.get("DepartmentName").getAsString());
                row.addProperty("gid", d.get("gid").getAsInt());
                out.add(row);
            }
            return ok("departmentinfos", out);
        });
        // Per day from sdate to edate, oldest first: the garden's children with no arrival that day.
        s.asmx.put("GetStudentNoRecordsByDate", r -> {
            Date from = parse(r.s("sdate")), to = parse(r.s("edate"));
            if (from == null || to == null) {
                return fail(-1, "日期格式不对");
            }
            JsonArray rds = new JsonArray();
            for (Calendar c = calendar(from); !c.getTime().after(to); c.add(Calendar.DATE, 1)) {
                String date = format(c.getTime());
                JsonArray norecords = new JsonArray();
                for (JsonElement k : Account.classes(s, r.s("gid"))) {
                    JsonObject clazz = k.getAsJsonObject();
                    for (JsonObject child : s.where("children", "ClassID", clazz.get("classid").getAsInt())) {
                        JsonObject rec = record(s, child.get("PersonID").getAsInt(), date);
                        if (rec == null || !rec.get("IsRecord").getAsBoolean()) {
                            JsonObject no = new JsonObject();
                            no.addProperty("classid", clazz.get("classid").getAsInt());
                            no.addProperty("classname", clazz.get("classname").getAsString());
                            no.addProperty("studentname", child.get("SName").getAsString());
                            norecords.add(no);
                        }
                    }
                }
                JsonObject rd = new JsonObject();
                rd.addProperty("date", date);
                rd.add("norecords", norecords);
                rds.add(rd);
            }
            return ok("rds", rds);
        });
        s.asmx.put("GetTeacherRecordsByGarden", r -> {
            JsonArray records = new JsonArray();
            for (JsonObject rec : s.where("staffRecords", "Date", r.s("date"))) {
                JsonObject a = s.first("accounts", "userid", rec.get("userid").getAsInt());
                if (a != null && a.get("gardenID").getAsString().equals(r.s("gid"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("DepartmentID", a.get("departmentID").getAsInt());
                    row.addProperty("TeacherName", a.get("cname").getAsString());
                    row.addProperty("RecordTime", rec.get("RecordTime").getAsString());
                    records.add(row);
                }
            }
            JsonObject reply = ok("records", records);
            reply.addProperty("date", r.s("date"));
            return reply;
        });
        // Today's arrivals and departures of every child of the class.
        s.asmx.put("GetStudentCardRecords", r -> {
            JsonArray out = new JsonArray();
            String today = day(0, false);
            for (JsonObject child : s.where("children", "ClassID", r.s("classid"))) {
                JsonObject rec = record(s, child.get("PersonID").getAsInt(), today);
                JsonObject row = new JsonObject();
                row.addProperty("Persoid", child.get("PersonID").getAsInt());
                row.addProperty("SName", child.get("SName").getAsString());
                row.addProperty("InTime", rec == null ? "" : rec.get("InTime").getAsString());
                row.addProperty("LeaveTime", rec == null ? "" : rec.get("LeaveTime").getAsString());
                row.addProperty("IsRecord", rec != null && rec.get("IsRecord").getAsBoolean());
                row.addProperty("IsLeave", rec != null && rec.get("IsLeave").getAsBoolean());
                out.add(row);
            }
            return ok("cardrecords", out);
        });
        // Roll-call: the teacher marks a child as arrived.
        s.asmx.put("UpdateStudentCardRecord", r -> {
            JsonObject rec = today(s, r.i("userid"));
            if (rec == null) {
                return fail(-1, "没有该幼儿");
            }
            rec.addProperty("IsRecord", true);
            rec.addProperty("InTime", new SimpleDateFormat("HH:mm").format(new Date()));
            return common(true, 0, "");
        });
        // Hand sign-out (actiontype 3) of a child who arrived today and has not left.
        s.asmx.put("UpdateStudentCardRecordNew", r -> {
            JsonObject rec = today(s, r.i("userid"));
            if (rec == null || r.i("actiontype") != 3) {
                return fail(-1, "签退失败");
            }
            if (!rec.get("IsRecord").getAsBoolean()) {
                return fail(-2, "该幼儿今天还没有入园");
            }
            if (rec.get("IsLeave").getAsBoolean()) {
                return fail(-3, "该幼儿已经离园");
            }
            rec.addProperty("IsLeave", true);
            rec.addProperty("LeaveTime", new SimpleDateFormat("HH:mm").format(new Date()));
            return ok();
        });
        // A teacher's remark on a child: kept on today's record; for a child not arrived it is listed as a leave.
        s.asmx.put("UpdateStuRecordRemark", r -> {
            JsonObject rec = today(s, r.i("personid"));
            if (rec == null) {
                return fail(-1, "没有该幼儿");
            }
            if (r.s("remark").trim().isEmpty()) {
                return fail(-2, "备注不能为空");
            }
            rec.addProperty("Remark", r.s("remark"));
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            if (rec.get("IsRecord").getAsBoolean()) {
                return ok("record", shown(rec), "systime", now);
            }
            JsonObject child = s.first("children", "PersonID", r.i("personid"));
            JsonObject leave = new JsonObject();
            leave.addProperty("Leave_Id", s.nextId("leaves"));
            leave.addProperty("Leave_Uid", r.i("personid"));
            leave.addProperty("ClassID", child.get("ClassID").getAsInt());
            leave.addProperty("Leave_Name", child.get("SName").getAsString());
            leave.addProperty("Leave_Type", "老师登记");
            leave.addProperty("Leave_Desc", r.s("remark"));
            leave.addProperty("Leave_StartDate", now);
            leave.addProperty("Leave_EndDate", now);
            leave.addProperty("Leave_Date", now);
            leave.addProperty("Leave_ReadStatus", 0);
            s.table("leaves").add(leave);
            return ok("record", shown(rec), "systime", now);
        });
        // A parent's child (personid is the parent's user id, or the child's own id) on one day.
        s.asmx.put("GetTodayUserRecord", r -> {
            JsonObject child = s.first("children", "PersonID", r.i("personid"));
            for (JsonElement e : s.table("children")) {
                for (JsonElement parent : e.getAsJsonObject().getAsJsonArray("parents")) {
                    if (child == null && parent.getAsInt() == r.i("personid")) {
                        child = e.getAsJsonObject();
                    }
                }
            }
            Date day = parse(r.s("checktime"));
            if (child == null || day == null) {
                return fail(-1, "没有该幼儿的记录");
            }
            JsonObject rec = record(s, child.get("PersonID").getAsInt(), format(day));
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            return ok("record", rec == null ? shown(new JsonObject()) : shown(rec), "systime", now);
        });
        s.asmx.put("GetLeaveListByClassID", r -> {
            Date from, to;
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy/M/d");
                from = f.parse(r.s("startDate"));
                to = f.parse(r.s("endDate"));
            } catch (ParseException e) {
                return fail(-1, "日期格式不对");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : s.where("leaves", "ClassID", r.s("ClassID"))) {
                Date at = parse(l.get("Leave_Date").getAsString().substring(0, 10));
                if (!at.before(from) && !at.after(to)) {
                    JsonObject row = l.deepCopy();
                    row.remove("ClassID");
                    out.add(row);
                }
            }
            return ok("data", out);
        });
    }

    /** The child's record of the date, or null. */
    static JsonObject record(StubServer s, int personId, String date) {
        for (JsonObject o : s.where("cardRecords", "PersonID", personId)) {
            if (date.equals(o.get("Date").getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** Today's record of a known child, made empty if the child has none yet; null for an unknown child. */
    static JsonObject today(StubServer s, int personId) {
        if (s.first("children", "PersonID", personId) == null) {
            return null;
        }
        String date = day(0, false);
        JsonObject rec = record(s, personId, date);
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("PersonID", personId);
            rec.addProperty("Date", date);
            rec.addProperty("InTime", "");
            rec.addProperty("LeaveTime", "");
            rec.addProperty("IsRecord", false);
            rec.addProperty("IsLeave", false);
            rec.addProperty("Mood", 0);
            rec.addProperty("temps", 0);
            s.table("cardRecords").add(rec);
        }
        return rec;
    }

    /** A record as the app reads it. */
    static JsonObject shown(JsonObject rec) {
        JsonObject o = new JsonObject();
        o.addProperty("IsRecord", rec.has("IsRecord") && rec.get("IsRecord").getAsBoolean());
        o.addProperty("IsLeave", rec.has("IsLeave") && rec.get("IsLeave").getAsBoolean());
        o.addProperty("InTime", rec.has("InTime") ? rec.get("InTime").getAsString() : "");
        o.addProperty("LeaveTime", rec.has("LeaveTime") ? rec.get("LeaveTime").getAsString() : "");
        o.addProperty("Mood", rec.has("Mood") ? rec.get("Mood").getAsInt() : 0);
        o.addProperty("temps", rec.has("temps") ? rec.get("temps").getAsDouble() : 0);
        return o;
    }

    /** Today less n days; within this year if asked (a leave list covers this year only). */
    static String day(int n, boolean thisYear) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.add(Calendar.DATE, -n);
        if (thisYear && c.get(Calendar.YEAR) != year) {
            c = Calendar.getInstance();
        }
        return format(c.getTime());
    }

    static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    static Date parse(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    static Calendar calendar(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }
}
