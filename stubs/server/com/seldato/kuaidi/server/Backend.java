package com.seldato.kuaidi.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend: answers .../reqCode/NNNNNNN by path (also absolute URIs sent
 * through it as an HTTP proxy), keeps its state in memory, seeded from seed.json, and serves the
 * placeholder images, the small HTML pages and the uploaded files.
 */
public class Backend {
	static final int PAGE = 10;
	static final Gson GSON = new Gson();
	static final String CODES = "0000001 0000002 0000003 0000005 0000006 0000013 0000019 0000023 0000028 0000029 0000030 "
			+ "0000031 0000032 0000033 0000034 1000001 1000002 1000007 1000014 1000017 1000021 1000023 1000025 1000027 1000028 1000030";

	public static class User {
		public String userid, user_name, password, user_type, realname = "", sex = "", position;
		public int online_status;
		public List<Redpaper> redpapers = new ArrayList<>();
	}

	public static class Redpaper {
		public String title, code, time;
	}

	/** The fields of the app's PostBean, plus the courier's userid, the rating and the red envelope used. */
	public static class Order {
		public String order_id, userid, addtime, take_time = "", express_name, express_user = "", sender, tel,
				pickup_address, type, weight, price, destination, pickup_time, courier = "", courier_tel = "",
				extra_require, note, user_sound, lat, lng;
		public int status, redpaper;
		public String courier_id, grade, visit_tel, red_code;
	}

	static class Item {
		int id;
		String title;
	}

	static class Seed {
		String base, version, splash, about_us, kdxz;
		int reg_expire;
		List<User> users;
		List<Map<String, String>> companies, banners, news, notices, tiku;
		List<Item> types, weights;
		List<String> take_time;
		Map<String, String> pages;
	}

	record Code(String code, long until) {
	}

	final Seed seed;
	final File dir, uploads;
	final HttpServer server;
	final Map<String, User> users = new LinkedHashMap<>();
	final List<Order> orders = new ArrayList<>();
	final Map<String, Code> codes = new HashMap<>();
	final List<Map<String, String>> feedback = new ArrayList<>(), calls = new ArrayList<>();
	final Random random = new Random();
	int nextOrder = 1001, nextUser = 100, nextFile = 1;

	public Backend(int port, File dir) throws IOException {
		this.dir = dir;
		seed = GSON.fromJson(Files.readString(new File(dir, "seed.json").toPath()), Seed.class);
		for (User u : seed.users)
			users.put(u.userid, u);
		uploads = Files.createTempDirectory("kuaidi-uploads").toFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Seeded from stubs/server, relative to the project folder that Maven runs in. */
	public static Backend start(int port) throws IOException {
		return new Backend(port, new File("stubs/server"));
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend listening on port " + b.port());
	}

	// Accessors for tests and the start example.

	/** The last verification code sent to this phone (printed on stdout), or null. */
	public synchronized String codeFor(String phone) {
		Code c = codes.get(phone);
		return c == null ? null : c.code();
	}

	public synchronized User user(String userName) {
		return byName(userName);
	}

	public synchronized List<Order> orders() {
		return new ArrayList<>(orders);
	}

	public synchronized List<Map<String, String>> feedback() {
		return new ArrayList<>(feedback);
	}

	/** The uploaded call recordings: the posted fields, user_sound being the file's URL. */
	public synchronized List<Map<String, String>> calls() {
		return new ArrayList<>(calls);
	}

	/** The stored file behind an uploads URL such as an order's user_sound. */
	public File uploaded(String url) {
		return new File(uploads, url.substring(url.lastIndexOf('/') + 1));
	}

	// HTTP

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			int i = path.indexOf("/reqCode/");
			if (i >= 0) {
				Map<String, String> p = params(ex);
				String code = path.substring(i + 9).split("/")[0];
				String json;
				synchronized (this) {
					json = GSON.toJson(answer(code, p));
				}
				System.out.println("reqCode " + code + " " + p + " -> " + json);
				send(ex, 200, "application/json; charset=utf-8", json.getBytes(UTF_8));
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			File f = path.contains("/images/") ? new File(dir, "images/" + name)
					: path.contains("/uploads/") ? new File(uploads, name) : null;
			if (f != null && f.isFile())
				send(ex, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f.toPath()));
			else if (path.contains("/pages/") && seed.pages.containsKey(name))
				send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
						+ "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + seed.pages.get(name)
						+ "</body></html>").getBytes(UTF_8));
			else
				send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/"))
			multipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), p);
		else
			form(new String(body, UTF_8), p);
		return p;
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	void multipart(byte[] b, String boundary, Map<String, String> p) throws IOException {
		byte[] delim = ("--" + boundary).getBytes(ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0 && pos + delim.length + 2 <= b.length && b[pos + delim.length] != '-') {
			int start = pos + delim.length + 2, next = indexOf(b, delim, start);
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), start);
			if (next < 0 || headEnd < 0)
				break;
			String head = new String(b, start, headEnd - start, UTF_8);
			int from = headEnd + 4, to = next - 2;
			String name = attr(head, "name"), file = attr(head, "filename");
			if (name != null && file == null)
				p.put(name, new String(b, from, to - from, UTF_8));
			else if (name != null && to > from) {
				String stored = (nextFile++) + "-" + file.replaceAll("[^A-Za-z0-9._-]", "_");
				Files.write(new File(uploads, stored).toPath(), Arrays.copyOfRange(b, from, to));
				p.put(name, seed.base + "uploads/" + stored);
			}
			pos = next;
		}
	}

	static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] b, byte[] what, int from) {
		outer: for (int i = from; i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (b[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// Answers

	static Map<String, Object> env(int status, Object info, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		m.put("info", info == null ? "" : info);
		m.put("msg", msg);
		m.put("redpaper", 0);
		return m;
	}

	static Map<String, Object> ok(Object info, String msg) {
		return env(1, info, msg);
	}

	static Map<String, Object> fail(String msg) {
		return env(0, "", msg);
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	String url(String s) {
		return s.startsWith("http") ? s : seed.base + s;
	}

	User byName(String name) {
		for (User u : users.values())
			if (u.user_name.equals(name))
				return u;
		return null;
	}

	Order order(String id) {
		for (Order o : orders)
			if (o.order_id.equals(id))
				return o;
		return null;
	}

	Map<String, Object> login(User u) {
		return map("userid", u.userid, "user_name", u.user_name, "sex", u.sex, "realname", u.realname,
				"msg_num", String.valueOf(seed.notices.size()), "user_type", u.user_type, "online_status", u.online_status);
	}

	Map<String, Object> sendCode(String phone) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		codes.put(phone, new Code(code, System.currentTimeMillis() + seed.reg_expire * 1000L));
		System.out.println("SMS code for " + phone + ": " + code);
		return ok(map("reg_expire", String.valueOf(seed.reg_expire)), "验证码已发送");
	}

	/** null when the code is right and still valid, else the message. */
	String checkCode(String phone, String code) {
		Code c = codes.get(phone);
		if (c == null || !c.code().equals(code))
			return "验证码错误";
		return System.currentTimeMillis() > c.until() ? "验证码已过期，请重新获取" : null;
	}

	static String title(List<Item> items, String id) {
		for (Item i : items)
			if (String.valueOf(i.id).equals(id))
				return i.title;
		return id == null ? "" : id;
	}

	static Map<String, Object> page(List<?> all, Map<String, String> p) {
		int n = empty(p.get("page")) ? 1 : Math.max(1, Integer.parseInt(p.get("page").trim()));
		int from = Math.min(all.size(), (n - 1) * PAGE), to = Math.min(all.size(), from + PAGE);
		return map("list", new ArrayList<>(all.subList(from, to)), "next", to < all.size() ? 1 : 0);
	}

	/** Sets the order's redpaper: 1 while it has used none and its customer holds an unused one. */
	Order withRedpaper(Order o) {
		User c = users.get(o.userid);
		o.redpaper = o.red_code == null && c != null && !c.redpapers.isEmpty() ? 1 : 0;
		return o;
	}

	Map<String, Object> answer(String code, Map<String, String> p) throws IOException {
		if (!CODES.contains(code) || code.length() != 7)
			return fail("未知的请求：" + code);
		User u = users.get(p.get("userid"));
		switch (code) {
		case "0000001": { // login
			User x = byName(p.get("user_name"));
			if (x == null)
				return fail("用户不存在");
			return x.password.equals(p.get("password")) ? ok(login(x), "登录成功") : fail("密码错误");
		}
		case "0000002": // registration code
			if (empty(p.get("user_name")))
				return fail("手机号码不能为空");
			return byName(p.get("user_name")) != null ? fail("该手机号已注册") : sendCode(p.get("user_name"));
		case "0000003": { // register
			String name = p.get("user_name"), err = checkCode(name, p.get("code"));
			if (byName(name) != null)
				return fail("该手机号已注册");
			if (err != null)
				return fail(err);
			if (empty(p.get("password")))
				return fail("密码不能为空");
			User x = new User();
			x.userid = String.valueOf(nextUser++);
			x.user_name = name;
			x.password = p.get("password");
			x.user_type = "0";
			users.put(x.userid, x);
			codes.remove(name);
			return ok("", "注册成功");
		}
		case "1000023": // code for a forgotten password
			return byName(p.get("username")) == null ? fail("该用户不存在") : sendCode(p.get("username"));
		case "1000027": { // reset the password with the code
			User x = byName(p.get("username"));
			String err = checkCode(p.get("username"), p.get("code"));
			if (x == null)
				return fail("该用户不存在");
			if (err != null)
				return fail(err);
			if (empty(p.get("newpwd")))
				return fail("新密码不能为空");
			x.password = p.get("newpwd");
			codes.remove(x.user_name);
			return ok("", "找回密码成功");
		}
		case "1000028":
			return ok(map("version", seed.version), "");
		case "0000023":
			return ok(map("src", url(seed.splash)), "");
		case "0000005": { // home banners (MainBean)
			List<Object> banners = new ArrayList<>(), news = new ArrayList<>();
			for (Map<String, String> b : seed.banners)
				banners.add(map("src", url(b.get("src")), "url", url(b.get("url"))));
			for (Map<String, String> n : seed.news)
				news.add(map("title", n.get("title"), "url", url(n.get("url"))));
			return ok(map("banner", banners, "news", news, "about_us_url", url(seed.about_us)), "");
		}
		case "0000006":
			return ok(seed.companies, "");
		case "1000001": { // the order form's choices (PostDataBean)
			List<Object> kdy = new ArrayList<>();
			for (User x : users.values())
				if ("1".equals(x.user_type))
					kdy.add(map("id", Integer.parseInt(x.userid), "title", empty(x.realname) ? x.user_name : x.realname));
			return ok(map("kdxz", url(seed.kdxz), "kuaidi", seed.companies, "products_type", seed.types,
					"products_weight", seed.weights, "select_kdy", kdy, "take_time", seed.take_time), "");
		}
		case "0000013": { // open orders for couriers
			List<Order> open = new ArrayList<>();
			for (Order o : orders)
				if (o.status == 1)
					open.add(withRedpaper(o));
			return ok(open, "获取成功");
		}
		case "0000034": { // question bank: the whole body is CommonResult
			Map<String, Object> pg = page(seed.tiku, p), m = ok(pg.get("list"), "");
			m.put("next", pg.get("next"));
			return m;
		}
		case "0000019":
			return ok(page(seed.notices, p), "");
		}
		if (u == null)
			return fail("用户不存在，请重新登录");
		switch (code) {
		case "1000025": // change the password
			if (!u.password.equals(p.get("password")))
				return fail("原密码错误");
			if (empty(p.get("newpwd")))
				return fail("新密码不能为空");
			u.password = p.get("newpwd");
			return ok("", "修改密码成功");
		case "1000030": // real name and/or sex
			if (!empty(p.get("realname")))
				u.realname = p.get("realname");
			if (!empty(p.get("sex")))
				u.sex = p.get("sex");
			return ok(login(u), "修改成功");
		case "1000002": { // new order
			if (empty(p.get("tel")) || empty(p.get("pickup_address")))
				return fail("联系电话和取件地址不能为空");
			Order o = new Order();
			o.order_id = String.valueOf(nextOrder++);
			o.userid = u.userid;
			o.addtime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			List<String> names = new ArrayList<>();
			for (String id : p.getOrDefault("express_id", "").split(","))
				for (Map<String, String> c : seed.companies)
					if (c.get("id").equals(id.trim()))
						names.add(c.get("name"));
			o.express_name = String.join("、", names);
			o.sender = p.getOrDefault("sender", u.realname);
			o.tel = p.get("tel");
			o.pickup_address = p.get("pickup_address");
			o.type = title(seed.types, p.get("type"));
			o.weight = title(seed.weights, p.get("weight"));
			o.price = p.getOrDefault("price", "");
			o.destination = p.getOrDefault("destination", "");
			o.pickup_time = p.getOrDefault("pickup_time", "");
			o.extra_require = p.getOrDefault("extra_require", "");
			o.note = p.getOrDefault("note", "");
			o.user_sound = p.getOrDefault("user_sound", "");
			o.lat = p.getOrDefault("lat", "0");
			o.lng = p.getOrDefault("lng", "0");
			o.status = 1;
			orders.add(o);
			return ok(map("order_id", o.order_id), "叫件成功，请等待快递员接单");
		}
		case "1000007": { // the customer's own orders, or the orders the courier accepted; newest first
			boolean courier = "1".equals(u.user_type);
			List<Order> mine = new ArrayList<>();
			for (Order o : orders)
				if (u.userid.equals(courier ? o.courier_id : o.userid))
					mine.add(0, withRedpaper(o));
			Map<String, Object> pg = page(mine, p), m = ok(pg, "获取成功");
			for (Object o : (List<?>) pg.get("list"))
				if (((Order) o).redpaper == 1)
					m.put("redpaper", 1);
			return m;
		}
		case "0000031":
			return ok(page(u.redpapers, p), "");
		case "1000017":
			if (empty(p.get("content")))
				return fail("反馈内容不能为空");
			feedback.add(Map.of("userid", u.userid, "content", p.get("content")));
			return ok("", "提交成功，感谢您的反馈");
		case "0000030":
			u.position = p.get("position");
			return ok("", "位置已更新");
		case "0000028": {
			int s = empty(p.get("status")) ? 0 : Integer.parseInt(p.get("status").trim());
			if (s < 1 || s > 3)
				return fail("状态不正确");
			u.online_status = s;
			return ok("", "修改状态成功");
		}
		case "0000033":
			if (empty(p.get("user_sound")))
				return fail("没有收到录音文件");
			calls.add(new HashMap<>(p));
			return ok("", "上传成功");
		}
		Order o = order(p.get("order_id"));
		if (o == null)
			return fail("订单不存在");
		boolean isCourier = u.userid.equals(o.courier_id), isCustomer = u.userid.equals(o.userid);
		switch (code) {
		case "1000021": { // status: 2 grab, 3 reserved, 4 picked up, 1 its courier gives it back (open again)
			String s = String.valueOf(p.get("status")), err;
			if (s.equals("2"))
				err = !"1".equals(u.user_type) ? "只有快递员可以抢单" : o.status != 1 ? "该订单已被抢" : null;
			else if (s.equals("3") || s.equals("4"))
				err = !isCourier ? "这不是您接的订单" : o.status != Integer.parseInt(s) - 1 ? "订单当前状态不能进行此操作" : null;
			else if (s.equals("1"))
				err = isCourier && o.status == 2 ? null : "订单当前状态不能取消";
			else
				err = "不支持的订单状态";
			if (err != null)
				return fail(err);
			o.status = Integer.parseInt(s);
			if (s.equals("2")) {
				o.courier_id = u.userid;
				o.courier = o.express_user = empty(u.realname) ? u.user_name : u.realname;
				o.courier_tel = u.user_name;
			}
			if (s.equals("1"))
				o.courier_id = o.courier = o.express_user = o.courier_tel = "";
			if (s.equals("4"))
				o.take_time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			return ok("", Map.of("1", "已取消预约", "2", "抢单成功", "3", "预约成功", "4", "取件成功").get(s));
		}
		case "1000014": // rating by the customer after pickup
			if (!isCustomer)
				return fail("这不是您的订单");
			if (o.status != 4)
				return fail(o.status == 5 ? "该订单已评价" : "订单还未取件，不能评价");
			o.status = 5;
			o.grade = p.get("grade");
			o.visit_tel = p.get("visit_tel");
			return ok("", "评价成功");
		case "0000032":
			if (!isCourier && !isCustomer)
				return fail("这不是您的订单");
			orders.remove(o);
			return ok("", "删除成功");
		case "0000029": { // the courier enters the customer's red-envelope code
			User c = users.get(o.userid);
			if (!String.valueOf(p.get("exp_userid")).equals(o.courier_id))
				return fail("这不是您接的订单");
			if (o.red_code != null)
				return fail("该订单已使用过红包");
			for (Redpaper r : c.redpapers)
				if (r.code.equalsIgnoreCase(String.valueOf(p.get("code")).trim())) {
					c.redpapers.remove(r);
					o.red_code = r.code;
					return ok("", "红包使用成功：" + r.title);
				}
			return fail("红包码错误");
		}
		}
		return fail("未知的请求：" + code);
	}
}
