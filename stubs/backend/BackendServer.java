// Stand-in for the app's backend (the AjaxVisitor/* and AjaxTran/* services on port 20005, which
// can't be reached here): accounts, translations, exchange rates and a small dictionary, kept in
// memory and computed from the data files beside this class (phrases.txt, rates.txt, dict.txt).
// stubs/hosts maps the app's host names to 127.0.0.1; the service prefix in the path is ignored.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

	public static final int PORT = 20005;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final int FIRST_TRAN_ID = 1001;
	/** Languages of the phrase table's columns; langType 101/102/103 pairs zh with 1/2/3. */
	private static final int ZH = 0, EN = 1, JP = 2, KO = 3;
	private static final String ZH_PUNCT = "，。？！：；", EN_PUNCT = ",.?!:;";
	private static final int LONGEST = 12;

	private static HttpServer server;
	private static final List<Visitor> visitors = new ArrayList<>();
	private static final List<Tran> trans = new ArrayList<>();
	/** Phrase table: language index + normalised text -> row (per language, its alternatives). */
	private static final Map<String, String[][]> phrases = new HashMap<>();
	private static final List<String[]> rates = new ArrayList<>();
	private static final Map<String, Map<String, Object>> dict = new HashMap<>();

	/** UserBean's keys. Pwd is always sent empty; the password itself is not serialised. */
	static class Visitor {
		int Id;
		String LoginName, NickName, Email, Pwd = "", Sex = "0", HeadIcon = "", Signature = "";
		int AccountType = 0;
		transient String password;
	}

	/** DataStrId's keys. Status: 0 waiting, 1 answered, 2 nothing to translate (voice). */
	static class Tran {
		String Id, Source, Result = "", Answer = "", Type, InputDate, ReplyDate = "", Media = "", Path = "";
		int VisitorId, Status;
		transient int other;
		transient boolean collected;
	}

	public static void main(String[] args) {
		start();
		System.out.println(server != null ? "Backend stand-in listening on 127.0.0.1:" + PORT
				: "Port " + PORT + " is already in use; is the backend already running?");
	}

	/** Starts the server once; returns quietly when the port is already bound (by another class loader or process). */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			if (phrases.isEmpty()) {
				load();
			}
			s.createContext("/", BackendServer::handle);
			s.start();
			server = s;
		} catch (BindException e) {
			// already served
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void load() throws IOException {
		for (String line : lines("phrases.txt")) {
			String[] cols = line.split("\t");
			String[][] row = new String[4][];
			for (int l = 0; l < 4; l++) {
				row[l] = cols[l].split("\\|");
			}
			for (int l = 0; l < 4; l++) {
				for (String alt : row[l]) {
					if (!norm(alt, l).isEmpty()) {
						phrases.putIfAbsent(l + norm(alt, l), row);
					}
				}
			}
		}
		for (String line : lines("rates.txt")) {
			rates.add(line.split("\t"));
		}
		List<Map<String, Object>> entries = GSON.fromJson(String.join("\n", lines("dict.txt")),
				new TypeToken<List<Map<String, Object>>>() {}.getType());
		for (Map<String, Object> e : entries) {
			dict.put(((String) e.get("title")).toLowerCase(), e);
		}
	}

	private static List<String> lines(String name) throws IOException {
		List<String> list = new ArrayList<>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				BackendServer.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null; ) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					list.add(line);
				}
			}
		}
		return list;
	}

	private static void handle(HttpExchange ex) throws IOException {
		// With stubs.backend.down set, every call fails (503), as when the service can't be reached.
		if (Boolean.getBoolean("stubs.backend.down")) {
			ex.sendResponseHeaders(503, -1);
			ex.close();
			return;
		}
		// With stubs.backend.page set, every call is answered (200) with that text, as by a proxy's error page.
		String page = System.getProperty("stubs.backend.page");
		if (page != null) {
			byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
			return;
		}
		String[] seg = ex.getRequestURI().getPath().split("/");
		String method = seg.length > 0 ? seg[seg.length - 1] : "";
		String call = (seg.length > 1 ? seg[seg.length - 2] : "") + "/" + method;
		Object body;
		int code = 200;
		try {
			Map<String, String> p = params(ex);
			synchronized (BackendServer.class) {
				body = answer(call, method, p);
			}
			if (body == null) {
				code = 404;
				body = result(404, "unknown call " + call);
			}
		} catch (RuntimeException e) { // a missing or malformed parameter or body
			body = envelope(method, result(1, String.valueOf(e.getMessage())));
		}
		byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** Query string and body (a JSON object, titled or flat, or a form), keys lower-cased. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		if (body.startsWith("{")) {
			JsonObject o = JsonParser.parseString(body).getAsJsonObject();
			if (o.size() == 1 && o.entrySet().iterator().next().getValue().isJsonObject()) {
				o = o.entrySet().iterator().next().getValue().getAsJsonObject();
			}
			for (Map.Entry<String, JsonElement> e : o.entrySet()) {
				JsonElement v = e.getValue();
				if (!v.isJsonNull()) {
					p.put(e.getKey().toLowerCase(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
				}
			}
		} else {
			form(body, p);
		}
		return p;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			p.putIfAbsent(decode(i < 0 ? pair : pair.substring(0, i)).toLowerCase(), i < 0 ? "" : decode(pair.substring(i + 1)));
		}
	}

	/** Values arrive encoded or raw; raw UTF-8 bytes show up as ISO-8859-1 characters. */
	private static String decode(String s) {
		if (s.chars().anyMatch(c -> c > 127 && c < 256)) {
			s = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		}
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static Object answer(String call, String method, Map<String, String> p) {
		Map<String, Object> r = result(0, "");
		switch (call) {
		case "AjaxVisitor/AjaxRegistWithNiName": {
			String name = need(p, "loginname"), pwd = need(p, "pwd");
			if (visitor(name) != null) {
				return envelope(method, result(1, "该用户名已被注册 (this login name is already registered)"));
			}
			Visitor v = new Visitor();
			v.Id = visitors.size() + 1;
			v.LoginName = name;
			v.Email = p.getOrDefault("email", name);
			v.NickName = p.getOrDefault("niname", name);
			v.password = pwd;
			visitors.add(v);
			r.put("Message", "注册成功 (registered)");
			r.put("Data", v.Id);
			break;
		}
		case "AjaxVisitor/AjaxLogin": {
			Visitor v = visitor(need(p, "loginname"));
			if (v == null || !v.password.equals(p.get("pwd"))) {
				return envelope(method, result(1, "用户名或密码错误 (wrong login name or password)"));
			}
			r.put("Data", v);
			break;
		}
		case "AjaxVisitor/AjaxChangePwd": {
			Visitor v = visitor(num(need(p, "visitorid")));
			if (!v.password.equals(p.get("oldpwd"))) {
				return result(1, "原密码错误 (wrong old password)");
			}
			v.password = need(p, "newpwd");
			r.put("Data", "");
			break;
		}
		case "AjaxVisitor/AjaxFindPwd": {
			String email = p.getOrDefault("email", "").trim();
			Visitor v = null;
			for (Visitor x : visitors) {
				if (x.Email.equalsIgnoreCase(email) || x.LoginName.equalsIgnoreCase(email)) {
					v = x;
				}
			}
			if (v == null) {
				r = result(1, "没有使用该邮箱的账号 (no account uses this e-mail)");
				r.put("Data", "");
				return r;
			}
			// No mail can be sent from here: the notice is only logged.
			System.out.println("backend: password notice for visitor " + v.Id + " would go to " + v.Email);
			r.put("Data", v.Email);
			break;
		}
		case "AjaxVisitor/AjaxChangeVisitor": {
			Visitor v = visitor(num(need(p, "id")));
			v.HeadIcon = p.getOrDefault("headiconstr", v.HeadIcon);
			v.NickName = p.getOrDefault("nickname", v.NickName);
			v.Sex = p.getOrDefault("sex", v.Sex);
			v.Signature = p.getOrDefault("signature", v.Signature);
			break;
		}
		case "AjaxTran/AjaxAddTranslation": {
			Tran t = new Tran();
			t.Id = String.valueOf(FIRST_TRAN_ID + trans.size());
			t.VisitorId = num(need(p, "visitorid"));
			t.Source = p.getOrDefault("source", "");
			t.Type = p.getOrDefault("type", "");
			t.Media = p.getOrDefault("media", "");
			t.Path = p.getOrDefault("path", "");
			t.InputDate = now();
			String lang = p.getOrDefault("langtype", "101");
			t.other = lang.equals("102") ? JP : lang.equals("103") ? KO : EN;
			trans.add(t);
			String whole = t.Source.trim().isEmpty() ? null : whole(t.Source, t.other);
			if (t.Source.trim().isEmpty()) {
				t.Status = 2;
				r.put("TranStatus", 2);
				r.put("Tran", "暂不能翻译语音，请输入文字 (voice cannot be translated here; please type the text)");
			} else if (whole != null) {
				done(t, whole);
				r.put("TranStatus", 0);
				r.put("Tran", whole);
			} else {
				r.put("TranStatus", 1);
				r.put("Tran", source(t.Source, t.other) == ZH ? "已提交人工翻译，请稍候，上拉即可获取译文"
						: "Your text is queued for translation; pull up to get the answer");
			}
			r.put("Data", t.Id);
			break;
		}
		case "AjaxTran/AjaxGetHistoryTranslationsPaging": {
			int id = num(need(p, "visitorid"));
			int page = Math.max(1, num(p.getOrDefault("pageindex", "1"))), size = Math.max(1, num(p.getOrDefault("pagesize", "5")));
			List<String> types = Arrays.asList(p.getOrDefault("types", "").split(","));
			List<Tran> mine = new ArrayList<>();
			for (Tran t : trans) {
				if (t.VisitorId == id && (!p.containsKey("types") || types.contains(t.Type))) {
					mine.add(t);
				}
			}
			int n = mine.size();
			// isDesc=1: page 1 holds the newest records; each page lists its records oldest first.
			int from = !"0".equals(p.get("isdesc")) ? n - page * size : (page - 1) * size;
			int lo = Math.max(0, from), hi = Math.min(n, from + size);
			r.put("AllCount", n);
			r.put("Data", hi > lo ? mine.subList(lo, hi) : Collections.emptyList());
			break;
		}
		case "AjaxTran/AjaxGetTranCache": {
			int id = num(need(p, "visitorid"));
			List<Tran> data = new ArrayList<>();
			for (String tid : need(p, "actionids").split(",")) {
				Tran t = tran(tid);
				if (t != null && t.VisitorId == id && t.Status != 2) {
					answer(t);
					data.add(t);
				}
			}
			if (data.isEmpty()) {
				r.put("Message", "没有找到这些翻译 (no such translations)");
			}
			r.put("Status", data.isEmpty() ? 5 : 0);
			r.put("Data", data);
			break;
		}
		case "AjaxTran/AjaxGetTranslationbyId": {
			Tran t = tran(need(p, "id"));
			if (t == null) {
				return envelope(method, result(1, "没有这条翻译 (no such translation)"));
			}
			answer(t);
			r.put("Data", t);
			break;
		}
		case "AjaxTran/AjaxTranCollectSet": {
			Tran t = tran(need(p, "id"));
			if (t == null) {
				return envelope(method, result(1, "没有这条翻译 (no such translation)"));
			}
			t.collected = true;
			break;
		}
		case "AjaxTran/AjaxGetCeuRate": {
			List<Map<String, Object>> data = new ArrayList<>();
			for (String[] c : rates) {
				Map<String, Object> v = new LinkedHashMap<>();
				v.put("cn", c[2]);
				v.put("en", c[3]);
				v.put("jp", c[4]);
				v.put("ko", c[5]);
				v.put("order", data.size() + 1);
				// A rate set as stubs.rate.<code> replaces the file's, so a run can change it.
				v.put("rate", Double.parseDouble(System.getProperty("stubs.rate." + c[0], c[1])));
				v.put("type", "0");
				Map<String, Object> e = new LinkedHashMap<>();
				e.put("Key", c[0]);
				e.put("Value", v);
				data.add(e);
			}
			r.put("Data", data);
			break;
		}
		case "AjaxTran/AjaxGetDictByKeyword": {
			String key = need(p, "keyword").trim();
			Map<String, Object> d = dict.get(key.toLowerCase());
			if (d == null) {
				d = new LinkedHashMap<>();
				d.put("title", key);
				d.put("other", "");
				d.put("duYin", Collections.emptyList());
				d.put("pos", Collections.emptyList());
				d.put("sen", Collections.emptyList());
				r.put("Message", "未找到 (not found)");
			}
			r.put("Status", 0);
			r.put("Tran", "");
			r.put("TranStatus", 0);
			r.put("Data", d);
			break;
		}
		default:
			return null;
		}
		return envelope(method, r);
	}

	private static Map<String, Object> result(int error, String message) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("Error", error);
		r.put("Message", message);
		return r;
	}

	/** Most answers are wrapped as {"<method>Result": {...}}; these three are read unwrapped. */
	private static Object envelope(String method, Map<String, Object> r) {
		if (method.equals("AjaxChangePwd") || method.equals("AjaxFindPwd") || method.equals("AjaxChangeVisitor")) {
			return r;
		}
		return Collections.singletonMap(method + "Result", r);
	}

	private static String need(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.isEmpty()) {
			throw new IllegalArgumentException("missing " + key);
		}
		return v;
	}

	private static int num(String s) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("not a number: " + s);
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Visitor visitor(String loginName) {
		for (Visitor v : visitors) {
			if (v.LoginName.equalsIgnoreCase(loginName)) {
				return v;
			}
		}
		return null;
	}

	private static Visitor visitor(int id) {
		if (id < 1 || id > visitors.size()) {
			throw new IllegalArgumentException("no visitor " + id);
		}
		return visitors.get(id - 1);
	}

	private static Tran tran(String id) {
		try {
			int i = Integer.parseInt(id.trim()) - FIRST_TRAN_ID;
			return i >= 0 && i < trans.size() ? trans.get(i) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A waiting translation is answered, word by word, when it is first asked for. */
	private static void answer(Tran t) {
		if (t.Status == 0) {
			done(t, byWords(t.Source, t.other));
		}
	}

	private static void done(Tran t, String result) {
		t.Result = result;
		t.Answer = result;
		t.Status = 1;
		t.ReplyDate = now();
	}

	/** Chinese text (Han without kana or hangul) goes to the pair's other language; anything else comes from it. */
	private static int source(String text, int other) {
		boolean han = false, kanaOrHangul = false;
		for (int c : text.codePoints().toArray()) {
			Character.UnicodeScript s = Character.UnicodeScript.of(c);
			han |= s == Character.UnicodeScript.HAN;
			kanaOrHangul |= s == Character.UnicodeScript.HIRAGANA || s == Character.UnicodeScript.KATAKANA
					|| s == Character.UnicodeScript.HANGUL;
		}
		return han && !kanaOrHangul ? ZH : other;
	}

	private static boolean spaced(int lang) {
		return lang == EN || lang == KO;
	}

	/** Lower case, punctuation dropped; Chinese and Japanese without spaces. */
	private static String norm(String s, int lang) {
		String n = s.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
		return spaced(lang) ? n : n.replace(" ", "");
	}

	private static String out(String[][] row, int to) {
		return row[to][0].equals("-") ? "" : row[to][0];
	}

	/** The whole text found in the table (either direction of the pair), or null. */
	private static String whole(String text, int other) {
		int from = source(text, other);
		for (int l : new int[] {from, from == ZH ? other : ZH}) {
			String[][] row = phrases.get(l + norm(text, l));
			if (row != null) {
				return out(row, l == ZH ? other : ZH);
			}
		}
		return null;
	}

	/** Longest matches from the table, unknown words and characters kept. */
	private static String byWords(String text, int other) {
		int from = source(text, other), to = from == ZH ? other : ZH;
		List<String> units = new ArrayList<>();
		Matcher m = Pattern.compile(spaced(from) ? "[\\p{L}\\p{N}']+|\\S" : "\\S").matcher(text);
		while (m.find()) {
			units.add(m.group());
		}
		List<String> words = new ArrayList<>();
		boolean lastUnknown = false;
		for (int i = 0; i < units.size(); ) {
			String[][] row = null;
			int n = Math.min(LONGEST, units.size() - i);
			// a match starts and ends on a word or character; punctuation stays itself
			for (; n > 0 && word(units.get(i)); n--) {
				if (!word(units.get(i + n - 1))) {
					continue;
				}
				String key = norm(String.join(spaced(from) ? " " : "", units.subList(i, i + n)), from);
				if (!key.isEmpty() && (row = phrases.get(from + key)) != null) {
					break;
				}
			}
			if (row == null) {
				String u = punct(units.get(i++), to);
				if (lastUnknown && !spaced(from)) {
					words.set(words.size() - 1, words.get(words.size() - 1) + u);
				} else {
					words.add(u);
				}
				lastUnknown = true;
			} else {
				if (!out(row, to).isEmpty()) {
					words.add(out(row, to));
				}
				i += n;
				lastUnknown = false;
			}
		}
		StringBuilder b = new StringBuilder();
		for (String w : words) {
			if (b.length() > 0) {
				char x = b.charAt(b.length() - 1), y = w.charAt(0);
				if (spaced(to) ? Character.isLetterOrDigit(y) : latin(x) && latin(y)) {
					b.append(' ');
				}
			}
			b.append(w);
		}
		return b.toString();
	}

	private static boolean word(String unit) {
		return Character.isLetterOrDigit(unit.codePointAt(0));
	}

	private static boolean latin(char c) {
		return c < 0x250 && Character.isLetterOrDigit(c);
	}

	private static String punct(String u, int to) {
		int zh = ZH_PUNCT.indexOf(u), en = EN_PUNCT.indexOf(u);
		if (u.length() == 1 && zh >= 0 && spaced(to)) {
			return String.valueOf(EN_PUNCT.charAt(zh));
		}
		if (u.length() == 1 && en >= 0 && !spaced(to)) {
			return String.valueOf(ZH_PUNCT.charAt(en));
		}
		return u;
	}
}
