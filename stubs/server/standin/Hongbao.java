// Part of the stand-in server (see StandInServer): the red-packet API under /v1/hongbao/, one ledger per employee.
package standin;

import com.google.gson.*;

import java.util.*;

import static standin.StandInServer.*;

class Hongbao {
	static String call(Req r, String api, JsonObject me) {
		String uid = s(me, "uid");
		String id = api.contains("/") ? api.substring(api.indexOf('/') + 1) : null;
		if (id != null) api = api.substring(0, api.indexOf('/'));
		switch (api) {
			case "getBalance":
				return ok("获取成功", obj("balance", round(balance(uid)), "activityInfo", db.get("activityInfo")));
			case "getHBUserList": {
				double team = 0;
				for (JsonObject b : bonus(uid, "team")) team += sums(b)[0] - sums(b)[1];
				return ok("获取成功", obj("place", nz(s(me, "place")).isEmpty() ? s(me, "familyName") : s(me, "place"), "balance", round(balance(uid)), "fee", round(team)));
			}
			case "redPacketExpendTotal":
				return ok("获取成功", obj("balance", money(balance(uid))));
			case "getHBDetails":
			case "getHBJtDetails":
				return bonusCall(r, uid, api.equals("getHBJtDetails") ? "team" : "personal");
			case "redPacketReceive":
			case "redPacketExpend": {
				String dir = api.equals("redPacketReceive") ? "in" : "out";
				List<JsonObject> all = entries(uid, dir, null);
				double total = 0;
				for (JsonObject e : all) total += e.get("sum").getAsDouble();
				JsonArray a = new JsonArray();
				for (JsonObject e : page(all, r)) a.add(obj("id", s(e, "id"), "sn", s(e, "sn"), "create_time", s(e, "create_time"), "typeName", s(e, "typeName"),
						"sum", money(e.get("sum").getAsDouble()), "remark", s(e, "remark"), "to_type", s(e, "to_type"), "total", money(total)));
				return ok("获取成功", obj(dir.equals("in") ? "receive" : "expend", a));
			}
			case "redPacketReceiveOnOA":
			case "redPacketExpendOnOA": {
				boolean in = api.equals("redPacketReceiveOnOA");
				JsonArray a = new JsonArray();
				for (JsonObject e : page(entries(uid, in ? "in" : "out", "1"), r)) {
					JsonObject p = find("employees", "uid", s(e, "peer"));
					String pre = in ? "employee" : "receiver";
					a.add(obj("id", s(e, "id"), "sn", s(e, "sn"), "date", fmt(e.get("create_time").getAsLong(), "yyyy-MM-dd HH:mm"), "note", s(e, "remark"),
							"money", money(e.get("sum").getAsDouble()), pre + "Name", s(p, "realname"), in ? "employeeOA" : "receiverUserName", s(p, "username"), pre + "Mobile", s(p, "mobile")));
				}
				return ok("获取成功", obj(in ? "receive" : "expend", a));
			}
			case "carryList": {
				List<JsonObject> l = new ArrayList<>();
				Set<String> seen = new HashSet<>();
				for (JsonObject e : entries(uid, "out", "1")) {
					JsonObject p = find("employees", "uid", s(e, "peer"));
					if (p != null && seen.add(s(p, "uid"))) l.add(obj("receiverName", s(p, "realname"), "receiverOA", s(p, "username"), "receiver_id", s(p, "uid"), "receiverMobile", s(p, "mobile")));
				}
				return ok("获取成功", obj("CarryJsonList", jarr(page(l, r))));
			}
			case "tiXianOrderList": {
				JsonArray a = new JsonArray();
				for (JsonObject e : page(entries(uid, "out", "2"), r))
					a.add(obj("payTime", fmt(e.get("create_time").getAsLong(), "yyyy-MM-dd HH:mm:ss"), "orderSn", s(e, "sn"), "payAmount", money(e.get("sum").getAsDouble()),
							"statusName", now() - e.get("create_time").getAsLong() < 7200 ? "处理中" : "已到账", "bank_name", s(e, "bank_name"), "card_holder", s(e, "card_holder"),
							"card_num", s(e, "card_num"), "real_money", s(e, "real_money")));
				return ok("获取成功", obj("orderList", a));
			}
			case "getEmployeeInfo": {
				JsonObject p = employeeBy(r.get("username"));
				if (p == null) return ok("无法获取oa信息", obj("ok", 0));
				return ok("获取成功", obj("ok", 1, "employeeInfo", obj("name", s(p, "realname"), "username", s(p, "username"), "mobile", s(p, "mobile"), "id", s(p, "uid"))));
			}
			case "checkSendPacket": {
				JsonArray st = new JsonArray();
				for (JsonElement e : JsonParser.parseString(nz(r.get("phone")).isEmpty() ? "[]" : r.get("phone")).getAsJsonArray()) {
					JsonObject p = e.isJsonNull() ? null : employeeBy(e.getAsString());
					st.add(p != null && !uid.equals(s(p, "uid")) ? 1 : 0);
				}
				return ok("获取成功", obj("ok", "1", "sendStatus", st));
			}
			case "getCustomerInfo": {
				JsonObject c = find("customers", "mobile", digits(r.get("mobile")));
				if (c == null) return ok("未找到该手机号的彩之云用户", obj("ok", 0));
				return ok("获取成功", obj("ok", 1, "customerInfo", obj("name", s(c, "name"), "community", s(c, "community"), "id", s(c, "id"))));
			}
			case "bindColourLife": {
				JsonObject c = find("customers", "id", r.get("customer_id"));
				if (c == null || !s(c, "mobile").equals(digits(r.get("mobile")))) return ok("该彩之云用户不存在", obj("ok", "0"));
				for (JsonObject b : where("czyBindings", "uid", uid))
					if (s(c, "id").equals(s(b, "customer_id"))) return ok("已绑定", obj("ok", "1", "id", s(b, "id")));
				String bid = newId();
				arr("czyBindings").add(obj("id", bid, "uid", uid, "customer_id", s(c, "id"), "mobile", s(c, "mobile")));
				return ok("绑定成功", obj("ok", "1", "id", bid));
			}
			case "bindColourLifeDelete":
				return ok("解绑", obj("ok", remove("czyBindings", id, uid) ? "1" : "0"));
			case "bankList":
				return ok("获取成功", db.get("banks"));
			case "bindBankList": {
				JsonArray a = new JsonArray();
				for (JsonObject c : where("bankCards", "uid", uid))
					a.add(obj("id", c.get("id").getAsInt(), "bank_id", c.get("bank_id").getAsInt(), "bankName", s(find("banks", "id", s(c, "bank_id")), "name"), "card_num", s(c, "card_num"), "card_holder", s(c, "card_holder")));
				return ok("获取成功", obj("bankCardList", a));
			}
			case "bindBank": {
				String num = nz(r.get("card_num")).replace(" ", ""), holder = nz(r.get("card_holder"));
				if (find("banks", "id", r.get("bank_id")) == null || !num.matches("\\d{12,19}") || holder.isEmpty())
					return ok("请填写正确的银行卡信息", obj("Status", "no", "id", ""));
				String cid = newId();
				arr("bankCards").add(obj("id", Integer.parseInt(cid), "uid", uid, "bank_id", Integer.parseInt(r.get("bank_id")), "card_num", num, "card_holder", holder));
				return ok("绑定成功", obj("Status", "ok", "id", cid, "rate", s(db.getAsJsonObject("tax"), "description")));
			}
			case "bankDelete":
				return ok("删除", obj("ok", remove("bankCards", id, uid) ? "1" : "0"));
			case "getRealMoney": {
				Double amt = amount(r.get("amount"));
				if (amt == null) return env("1", "请输入正确的金额", null);
				return ok("获取成功", obj("realMoney", money(afterTax(amt))));
			}
			case "isSetPwd": {
				boolean set = !nz(s(me, "payPassword")).isEmpty();
				return ok(set ? "已设置支付密码" : "未设置支付密码", obj("state", set ? "ok" : "no", "isSet", set ? "1" : "0", "position", nz(r.get("position"))));
			}
			case "setPwd": {
				String p = nz(r.get("password"));
				if (!p.matches("\\d{6}")) return env("1", "支付密码须为6位数字", null);
				me.addProperty("payPassword", p);
				return ok("设置成功", obj("state", "ok"));
			}
			case "checkPayPwd":
				return ok("校验完成", obj("state", !nz(s(me, "payPassword")).isEmpty() && s(me, "payPassword").equals(r.get("password")) ? "ok" : "no"));
			case "carryOrderCreate":
			case "orderCreate":
				return order(r, me, api.equals("orderCreate"));
		}
		r.status = 404;
		return env("404", "未知接口：hongbao/" + api, null);
	}

	static String order(Req r, JsonObject me, boolean bank) {
		String uid = s(me, "uid");
		Double amt = amount(r.get("withdrawAmount", "amount", "money", "sum"));
		String note = nz(r.get("transferNote", "note", "remark"));
		String pwd = r.get("password", "pwd", "payPassword");
		if (nz(s(me, "payPassword")).isEmpty()) return env("1", "请先设置支付密码", null);
		if (pwd != null && !pwd.equals(s(me, "payPassword"))) return env("1", "密码错误", null);
		if (amt == null || amt <= 0) return env("1", "请输入正确的金额", null);
		if (amt > balance(uid) + 1e-9) return env("1", "余额不足", null);
		String sn = "HB" + fmt(now(), "yyyyMMddHHmmss") + newId();
		String to = r.get("transferTo");
		if (bank) {
			JsonObject card = null;
			for (JsonObject c : where("bankCards", "uid", uid)) if (s(c, "id").equals(r.get("bankCardId", "card_id", "id"))) card = c;
			if (card == null) return env("1", "请选择银行卡", null);
			JsonObject e = entry(uid, "out", "2", "提现到银行卡", amt, note, null, sn);
			e.addProperty("bank_name", s(find("banks", "id", s(card, "bank_id")), "name"));
			e.addProperty("card_holder", s(card, "card_holder"));
			e.addProperty("card_num", s(card, "card_num"));
			e.addProperty("real_money", money(afterTax(amt)));
			return ok("提现申请已提交", obj("ok", "1", "sn", sn));
		}
		JsonObject colleague = employeeBy(r.get("oaId", "receiver_id", "to_id"));
		if (colleague == null && !"czy".equals(to)) colleague = employeeBy(r.get("mobile"));
		if (colleague != null && !"czy".equals(to)) {
			if (uid.equals(s(colleague, "uid"))) return env("1", "不能给自己发饭票", null);
			entry(uid, "out", "1", "发饭票给同事", amt, note, s(colleague, "uid"), sn);
			entry(s(colleague, "uid"), "in", "1", "收到同事饭票", amt, note, uid, sn);
			return ok("发送成功", obj("ok", "1", "sn", sn));
		}
		String cust = r.get("customer_id", "oaId");
		for (JsonObject b : where("czyBindings", "uid", uid)) {
			if (!s(b, "customer_id").equals(cust) && !s(b, "mobile").equals(digits(r.get("mobile")))) continue;
			JsonObject c = find("customers", "id", s(b, "customer_id"));
			entry(uid, "out", "3", "转到悦邻账户", amt, note, s(c, "id"), sn);
			c.addProperty("balance", round((c.has("balance") ? c.get("balance").getAsDouble() : 0) + amt));
			return ok("转账成功", obj("ok", "1", "sn", sn));
		}
		return env("1", "czy".equals(to) ? "请先绑定彩之云账户" : "无法获取oa信息", null);
	}

	static JsonObject entry(String uid, String dir, String toType, String typeName, double amt, String remark, String peer, String sn) {
		JsonObject e = obj("id", newId(), "sn", sn, "uid", uid, "dir", dir, "to_type", toType, "typeName", typeName, "sum", round(amt), "remark", remark, "create_time", now(), "peer", peer);
		arr("ledger").add(e);
		return e;
	}

	static boolean remove(String table, String id, String uid) {
		for (Iterator<JsonElement> it = arr(table).iterator(); it.hasNext(); ) {
			JsonObject o = it.next().getAsJsonObject();
			if (s(o, "id").equals(id) && uid.equals(s(o, "uid"))) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	static String bonusCall(Req r, String uid, String kind) {
		String y = r.get("year"), m = r.get("month");
		boolean team = kind.equals("team");
		if (y != null || m != null) {
			for (JsonObject b : bonus(uid, kind)) {
				if (!s(b, "year").equals(y) || Integer.parseInt(s(b, "month")) != Integer.parseInt(nz(m).isEmpty() ? "0" : m)) continue;
				if (b.getAsJsonArray("items").size() == 0) break;
				return ok("获取成功", obj("flag", "1", "msg", "", "list", b.getAsJsonArray("items")));
			}
			return ok("获取成功", obj("flag", "0", "msg", y + "年" + m + "月暂无" + (team ? "团队" : "个人") + "红包明细", "list", new JsonArray()));
		}
		JsonArray a = new JsonArray();
		for (JsonObject b : bonus(uid, kind)) {
			double[] t = sums(b);
			a.add(team ? obj("year", s(b, "year"), "month", s(b, "month"), "jthbfee", money(t[0] - t[1]), "jthbactfee", money(t[0]), "jtkk", money(t[1]))
					: obj("year", s(b, "year"), "month", s(b, "month"), "hbfee", money(t[0] - t[1])));
		}
		return ok("获取成功", obj("list", a));
	}

	static List<JsonObject> bonus(String uid, String kind) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject b : where("bonus", "uid", uid)) if (kind.equals(s(b, "kind"))) l.add(b);
		l.sort((a, b) -> Integer.compare(b.get("year").getAsInt() * 100 + b.get("month").getAsInt(), a.get("year").getAsInt() * 100 + a.get("month").getAsInt()));
		return l;
	}

	static double[] sums(JsonObject b) {
		double[] t = new double[2];
		for (JsonElement e : b.getAsJsonArray("items")) t["0".equals(s(e.getAsJsonObject(), "flag")) ? 1 : 0] += e.getAsJsonObject().get("money").getAsDouble();
		return t;
	}

	static List<JsonObject> entries(String uid, String dir, String toType) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject e : where("ledger", "uid", uid)) if (dir.equals(s(e, "dir")) && (toType == null || toType.equals(s(e, "to_type")))) l.add(e);
		l.sort((a, b) -> a.get("create_time").getAsLong() != b.get("create_time").getAsLong() ? Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong())
				: Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
		return l;
	}

	static double balance(String uid) {
		double b = 0;
		for (JsonObject e : where("ledger", "uid", uid)) b += ("in".equals(s(e, "dir")) ? 1 : -1) * e.get("sum").getAsDouble();
		return b;
	}

	static <T> List<T> page(List<T> l, Req r) {
		int page = Math.max(1, Integer.parseInt(nz(r.get("page")).isEmpty() ? "1" : r.get("page")));
		int size = Integer.parseInt(nz(r.get("pagesize")).isEmpty() ? "10" : r.get("pagesize"));
		int from = Math.min(l.size(), (page - 1) * size);
		return l.subList(from, Math.min(l.size(), from + size));
	}

	static JsonObject employeeBy(String key) {
		if (key == null || key.trim().isEmpty()) return null;
		JsonObject p = find("employees", "uid", key.trim());
		if (p == null) p = find("employees", "username", key.trim());
		if (p == null) p = find("employees", "mobile", digits(key));
		return p;
	}

	static String digits(String v) {
		String d = nz(v).replaceAll("\\D", "");
		return d.length() > 11 ? d.substring(d.length() - 11) : d;
	}

	static Double amount(String v) {
		try {
			double d = Double.parseDouble(nz(v).trim());
			return d > 0 && Math.abs(Math.round(d * 100) - d * 100) < 1e-6 ? d : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static double afterTax(double amt) {
		JsonObject t = db.getAsJsonObject("tax");
		return amt - Math.max(0, amt - t.get("threshold").getAsDouble()) * t.get("rate").getAsDouble();
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}
}
