// Part of the stand-in server (see StandInServer): door access — applications, grants, their histories, door open.
package standin;

import com.google.gson.*;

import java.util.*;

import static standin.StandInServer.*;

class Door {
	static final long[] SPAN = {0, 0, 7 * 86400L, 86400L, 7200L, 365 * 86400L};

	static String call(Req r, String api, JsonObject me) {
		String uid = s(me, "uid");
		switch (api) {
			case "authorization/isgranted": {
				JsonArray cs = new JsonArray();
				for (JsonElement b : bids(me)) cs.add(community(b.getAsString()));
				return ok(cs.size() > 0 ? "有授权权限" : "没有授权权限", obj("isgranted", cs.size() > 0 ? "1" : "0", "community", cs));
			}
			case "authorization/getlist4topByToID":
				return ok("获取成功", records("toid", uid));
			case "authorization/getlist4top":
				return ok("获取成功", records("fromid", uid));
			case "apply/apply4mobile": {
				JsonObject a = Hongbao.employeeBy(Hongbao.digits(r.get("tel")));
				if (a == null) return env("1", "该手机号不是本公司员工", null);
				if (a == me) return env("1", "不能向自己申请", null);
				if (bids(a).size() == 0) return env("1", a.get("realname").getAsString() + "没有授权权限", null);
				JsonObject rec = record("1", a, me, s(a, "mobile"), "", r.get("memo"));
				history("apply", rec, "0");
				return ok("申请已发送", obj("id", s(rec, "id")));
			}
			case "apply/apply1": {
				String key = nz(r.get("fromid", "cid"));
				JsonObject rec = null;
				for (JsonElement e : arr("authorizations")) {
					JsonObject o = e.getAsJsonObject();
					if ("1".equals(s(o, "type")) && uid.equals(s(o, "toid")) && (s(o, "fromid").equals(key) || key.equals(s(o, "cid")))) rec = o;
				}
				if (rec == null) {
					JsonObject a = find("employees", "uid", key);
					for (JsonObject o : where("authorizations", "toid", uid)) if (key.equals(s(o, "cid"))) a = find("employees", "uid", s(o, "fromid"));
					if (a == null) return env("1", "找不到授权人", null);
					rec = record("1", a, me, s(a, "mobile"), "", r.get("memo"));
				}
				rec.addProperty("isdeleted", "0");
				rec.addProperty("creationtime", String.valueOf(now()));
				if (r.get("memo") != null) rec.addProperty("memo", r.get("memo"));
				history("apply", rec, "0");
				return ok("已重新申请", obj("id", s(rec, "id")));
			}
			case "apply/approve": {
				JsonObject rec = find("authorizations", "id", r.get("id"));
				if (rec == null || !uid.equals(s(rec, "fromid")) || !"1".equals(s(rec, "type"))) return env("1", "该申请不存在", null);
				if ("2".equals(r.get("approve"))) {
					rec.addProperty("isdeleted", "1");
					history("apply", rec, "2");
					return ok("已拒绝", obj("id", s(rec, "id")));
				}
				if (!bids(me).contains(new JsonPrimitive(nz(r.get("bid"))))) return env("1", "请选择小区", null);
				grant(rec, r);
				history("apply", rec, "1");
				return ok("已通过", obj("id", s(rec, "id")));
			}
			case "authorization/authorize4mobile":
			case "authorization/authorize": {
				JsonObject g = api.endsWith("4mobile") ? Hongbao.employeeBy(Hongbao.digits(r.get("tel"))) : find("employees", "uid", r.get("toid"));
				if (g == null) return env("1", "该手机号不是本公司员工", null);
				if (g == me) return env("1", "不能给自己授权", null);
				if (!bids(me).contains(new JsonPrimitive(nz(r.get("bid"))))) return env("1", "请选择小区", null);
				JsonObject rec = null;
				for (JsonElement e : arr("authorizations")) {
					JsonObject o = e.getAsJsonObject();
					if ("2".equals(s(o, "type")) && uid.equals(s(o, "fromid")) && s(g, "uid").equals(s(o, "toid")) && r.get("bid").equals(s(o, "bid"))) rec = o;
				}
				if (rec == null) rec = record("2", me, g, s(g, "mobile"), r.get("bid"), "");
				grant(rec, r);
				history("auth", rec, "");
				return ok("授权成功", obj("id", s(rec, "id")));
			}
			case "authorization/unauthorize": {
				JsonObject rec = find("authorizations", "id", r.get("id"));
				if (rec == null || !uid.equals(s(rec, "fromid")) || !"2".equals(s(rec, "type"))) return env("1", "该授权不存在", null);
				rec.addProperty("isdeleted", "1");
				JsonObject h = history("auth", rec, "");
				h.addProperty("usertype", "0");
				return ok("已取消授权", obj("id", s(rec, "id")));
			}
			case "apply/gethistorylist":
			case "authorization/gethistorylist": {
				List<JsonObject> l = new ArrayList<>();
				for (JsonElement e : arr("authHistory")) {
					JsonObject h = e.getAsJsonObject();
					boolean mine = uid.equals(s(h, "toid")) || uid.equals(s(h, "fromid"));
					if (api.startsWith("apply") ? mine && "apply".equals(s(h, "kind")) && s(h, "fromid").equals(r.get("fromid"))
							: mine && s(h, "fromid").equals(r.get("fromid")) && s(h, "toid").equals(r.get("toid")) && s(find("authorizations", "id", s(h, "rid")), "bid").equals(r.get("bid")))
						l.add(h);
				}
				Collections.reverse(l);
				JsonArray a = new JsonArray();
				for (JsonObject h : l) a.add(obj("modifiedtime", s(h, "modifiedtime"), "status", s(h, "status"), "usertype", s(h, "usertype")));
				return ok("获取成功", a);
			}
			case "door/get": {
				JsonObject d = find("doors", "qrcode", r.get("qrcode"));
				if (d == null) return env("2301", "无效的门禁二维码", null);
				return ok("获取成功", obj("name", s(d, "name"), "address", s(d, "address"), "bid", s(d, "bid")));
			}
			case "door/open": {
				JsonObject d = find("doors", "qrcode", r.get("qrcode"));
				if (d == null) return env("2301", "无效的门禁二维码", null);
				boolean may = bids(me).contains(new JsonPrimitive(s(d, "bid")));
				for (JsonObject o : where("authorizations", "toid", uid))
					if ("2".equals(s(o, "type")) && s(d, "bid").equals(s(o, "bid")) && "0".equals(s(expire(o), "isdeleted"))) may = true;
				arr("doorLog").add(obj("qrcode", s(d, "qrcode"), "uid", uid, "time", now(), "opened", may ? "1" : "0"));
				return may ? ok(s(d, "name") + "已开门", obj("name", s(d, "name"))) : env("2306", "您没有" + s(d, "name") + "的开门权限，请先申请授权", null);
			}
		}
		r.status = 404;
		return env("404", "未知接口：" + api, null);
	}

	static JsonArray bids(JsonObject e) {
		return e.has("grantBids") ? e.getAsJsonArray("grantBids") : new JsonArray();
	}

	static JsonObject community(String bid) {
		return obj("bid", bid, "name", s(find("communities", "bid", bid), "name"));
	}

	static JsonArray records(String key, String uid) {
		List<JsonObject> l = where("authorizations", key, uid);
		l.sort((a, b) -> Long.compare(Long.parseLong(s(b, "creationtime")), Long.parseLong(s(a, "creationtime"))));
		JsonArray a = new JsonArray();
		for (JsonObject o : l) {
			JsonObject c = expire(o).deepCopy();
			c.remove("expires");
			a.add(c);
		}
		return a;
	}

	static JsonObject expire(JsonObject o) {
		if ("2".equals(s(o, "type")) && "0".equals(s(o, "isdeleted")) && o.has("expires") && o.get("expires").getAsLong() > 0 && o.get("expires").getAsLong() < now())
			o.addProperty("isdeleted", "1");
		return o;
	}

	static JsonObject record(String type, JsonObject from, JsonObject to, String mobile, String bid, String memo) {
		JsonObject o = obj("id", newId(), "type", type, "fromid", s(from, "uid"), "fromname", s(from, "realname"), "toid", s(to, "uid"), "toname", s(to, "realname"),
				"mobile", mobile, "bid", bid, "cid", bid.isEmpty() ? "0" : bid, "name", s(find("communities", "bid", bid), "name"), "memo", nz(memo), "usertype", "0",
				"granttype", "", "autype", "", "starttime", "", "stoptime", "", "isdeleted", "0", "creationtime", String.valueOf(now()), "expires", 0);
		arr("authorizations").add(o);
		return o;
	}

	static void grant(JsonObject rec, Req r) {
		String ut = nz(r.get("usertype"));
		int u = ut.matches("[1-5]") ? Integer.parseInt(ut) : 1;
		rec.addProperty("type", "2");
		rec.addProperty("bid", r.get("bid"));
		rec.addProperty("cid", r.get("bid"));
		rec.addProperty("name", s(find("communities", "bid", r.get("bid")), "name"));
		rec.addProperty("usertype", String.valueOf(u));
		for (String k : new String[]{"granttype", "autype", "starttime", "stoptime"}) rec.addProperty(k, nz(r.get(k)));
		rec.addProperty("isdeleted", "0");
		rec.addProperty("creationtime", String.valueOf(now()));
		rec.addProperty("expires", u == 1 ? 0 : now() + SPAN[u]);
	}

	static JsonObject history(String kind, JsonObject rec, String status) {
		JsonObject h = obj("kind", kind, "rid", s(rec, "id"), "fromid", s(rec, "fromid"), "toid", s(rec, "toid"), "bid", s(rec, "bid"),
				"modifiedtime", String.valueOf(now()), "status", status, "usertype", s(rec, "usertype"));
		arr("authHistory").add(h);
		return h;
	}
}
