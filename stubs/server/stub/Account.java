// Stand-in server calls of the start: log-in, the garden's settings, grades and classes, versions.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import static stub.StubServer.bbc;
import static stub.StubServer.common;
import static stub.StubServer.fail;
import static stub.StubServer.ok;

class Account {

    static void register(StubServer s) {
        s.asmx.put("CheckLogin", r -> login(s, r.s("uname"), r.s("pass")));
        // The other app's direct log-in by name alone; an account the garden doesn't hold has no service.
        s.paths.put("/bhyf-api/api", r -> {
            JsonObject param = com.google.gson.JsonParser.parseString(r.s("param")).getAsJsonObject();
            String name = param.getAsJsonObject("body").getAsJsonObject("businessParam").get("loginName").getAsString();
            JsonObject a = s.first("accounts", "userName", name);
            if (a == null) {
                return fail(-6, "该账号未开通服务");
            }
            JsonObject info = a.deepCopy();
            info.remove("pwd");
            return ok("LoginInfo", info);
        });
        s.asmx.put("GetIsShowGardenExpandInfo", r -> {
            JsonObject g = s.first("gardens", "GardenID", r.s("gid"));
            String url = g == null ? "" : g.get("ShareUrl").getAsString();
            return common(!url.isEmpty(), 0, url);
        });
        s.asmx.put("GetProvinceByGid", r -> {
            JsonObject g = s.first("gardens", "GardenID", r.s("gid"));
            return g == null ? fail(-1, "没有该园所") : common(true, g.get("ProvinceID").getAsInt(), "");
        });
        s.asmx.put("GetGradeStruct", r -> ok("GradeStructs", s.table("grades")));
        s.asmx.put("GetClassListByGid", r -> ok("classlist", classes(s, r.s("gid"))));
        s.asmx.put("GetAppVersion", r -> ok("data", s.db.get("appVersion")));
        s.bbc.put("BBC.User.GetToken", r -> {
            JsonObject a = s.first("accounts", "userName", r.s("Uname"));
            if (a == null) {
                return bbc(r, false, "用户不存在", null);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            a.addProperty("Token", token);
            JsonObject data = new JsonObject();
            data.addProperty("Token", token);
            return bbc(r, true, "", data);
        });
    }

    static JsonObject login(StubServer s, String name, String pass) {
        JsonObject a = s.first("accounts", "userName", name);
        if (a == null || !a.get("pwd").getAsString().equals(pass)) {
            return fail(-1, "用户名或密码错误");
        }
        JsonObject info = a.deepCopy();
        info.remove("pwd");
        return ok("LoginInfo", info);
    }

    static JsonArray classes(StubServer s, String gid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("classes")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("gid").getAsString().equals(gid)) {
                JsonObject row = c.deepCopy();
                row.addProperty("c_scount", s.where("children", "ClassID", c.get("classid").getAsInt()).size());
                out.add(row);
            }
        }
        return out;
    }
}
