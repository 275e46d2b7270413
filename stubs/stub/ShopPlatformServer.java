// Stand-in for the shop platform's servers (settings, domain lookup, push token, images, store page and
// the other endpoints the app calls), which can't be had here. One small HTTP/HTTPS server on 127.0.0.1
// ports 80 and 443 (plain sockets: the app sends "//" paths); stubs/hosts maps every host the code names to it (-Djdk.net.hosts.file), and the
// TLS certificate it makes at start is trusted through -Djavax.net.ssl.trustStore. It answers from
// stubs/shop.json and from what the app has sent, which it keeps.
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class ShopPlatformServer {
	public static final String STORE_PASSWORD = "changeit";
	private static ShopPlatformServer running;

	private final JSONObject shop;
	private final List<Map<String, String>> received = new ArrayList<>();

	private ShopPlatformServer(JSONObject shop) {
		this.shop = shop;
	}

	/** Starts the server once per JVM; later calls return the running one. */
	public static synchronized ShopPlatformServer start() throws Exception {
		if (running != null) return running;
		File base = new File(System.getProperty("stub.dir", "stubs"));
		JSONObject shop = new JSONObject(new String(Files.readAllBytes(new File(base, "shop.json").toPath()), StandardCharsets.UTF_8));
		ShopPlatformServer server = new ShopPlatformServer(shop);
		server.listen(new File(System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.p12")), base);
		running = server;
		return server;
	}

	/** The shop's data (settings and what the server holds), for the tests that change it. */
	public JSONObject shop() {
		return shop;
	}

	/** Every request received whose path ends with the given suffix, as its form fields plus "_host" and "_path". */
	public synchronized List<Map<String, String>> received(String pathSuffix) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : received) {
			if (r.get("_path").endsWith(pathSuffix)) out.add(r);
		}
		return out;
	}

	private void listen(File keystore, File base) throws Exception {
		if (!keystore.exists()) makeCertificate(keystore, base);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, STORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STORE_PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		InetAddress local = InetAddress.getByName("127.0.0.1");
		serve(new ServerSocket(80, 50, local));
		serve((SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(443, 50, local));
	}

	/** Accepts connections on a daemon thread; one request per connection (HTTP/1.1, Connection: close). */
	private void serve(final ServerSocket socket) {
		Thread t = new Thread(() -> {
			while (true) {
				try {
					final Socket s = socket.accept();
					Thread worker = new Thread(() -> handle(s));
					worker.setDaemon(true);
					worker.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "stub-server-" + socket.getLocalPort());
		t.setDaemon(true);
		t.start();
	}

	/** A self-signed certificate for every host in stubs/hosts, made with the JDK's keytool. */
	private static void makeCertificate(File keystore, File base) throws Exception {
		StringBuilder san = new StringBuilder("SAN=dns:localhost");
		for (String line : Files.readAllLines(new File(base, "hosts").toPath())) {
			String[] parts = line.trim().split("\\s+");
			if (parts.length == 2 && !line.startsWith("#")) san.append(",dns:").append(parts[1]);
		}
		keystore.getAbsoluteFile().getParentFile().mkdirs();
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=stub shop platform", "-ext", san.toString(), "-storetype", "PKCS12",
				"-keystore", keystore.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
				.inheritIO().start();
		if (p.waitFor() != 0) throw new IOException("keytool failed");
	}

	private void handle(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			String[] requestLine = readLine(in).split(" ");
			Map<String, String> headers = new LinkedHashMap<>();
			for (String line; !(line = readLine(in)).isEmpty(); ) {
				int colon = line.indexOf(':');
				if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
			byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
			for (int off = 0, n; off < body.length && (n = in.read(body, off, body.length - off)) > 0; ) off += n;
			String target = requestLine[1];
			int q = target.indexOf('?');
			String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
			String type = headers.getOrDefault("content-type", "");
			Map<String, String> form = type.startsWith("multipart/form-data")
					? parseMultipart(body, type.substring(type.indexOf("boundary=") + 9)) : parseForm(new String(body, StandardCharsets.UTF_8));
			if (q >= 0) form.putAll(parseForm(target.substring(q + 1)));
			form.put("_host", headers.get("host"));
			form.put("_path", path);
			if (headers.containsKey("cookie")) form.put("_cookie", headers.get("cookie"));
			synchronized (this) {
				received.add(form);
			}
			OutputStream out = s.getOutputStream();
			if (path.endsWith(".png")) {
				send(out, 200, "image/png", solidPng(path.hashCode()));
			} else if (path.endsWith("/board/download.html")) { // an attachment, named in its header as web servers write it
				send(out, 200, "application/pdf\r\nContent-Disposition: attachment; filename=\"" + form.get("name") + "\"", new byte[0]);
			} else {
				String answer;
				try {
					answer = answer(path, form);
				} catch (Exception e) {
					e.printStackTrace();
					send(out, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
					return;
				}
				if (answer == null) send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else send(out, 200, answer.startsWith("<") ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
			if (c != '\r') line.write(c);
		}
		return line.toString("UTF-8");
	}

	private static String cookieUser(Map<String, String> form) {
		String cookie = form.get("_cookie") == null ? "" : form.get("_cookie");
		return cookie.contains("user_id=") ? cookie.replaceAll(".*user_id=([^;]*).*", "$1") : "";
	}

	/** The list the server keeps under this name, started at its first entry. */
	private JSONArray kept(String name) throws Exception {
		if (shop.optJSONArray(name) == null) shop.put(name, new JSONArray());
		return shop.getJSONArray(name);
	}

	/** The answer to one request, or null for an unknown path. */
	synchronized String answer(String path, Map<String, String> form) throws Exception {
		JSONObject info = shop.getJSONObject("shop");
		boolean ownShop = info.getString("id").equals(form.get("admin_id"));
		if (path.endsWith("/list/API/powerapp_info.html")) {
			if ("get_setting_data".equals(form.get("type"))) {
				if (!ownShop) return result(false, "등록되지 않은 쇼핑몰입니다.");
				return new JSONObject().put("result", "true").put("data", shop.getJSONObject("settings")).toString();
			}
			if ("GET_PUSH_BENEFIT_LIST".equals(form.get("type"))) {
				if (!ownShop) return result(false, "등록되지 않은 쇼핑몰입니다.");
				JSONObject benefits = shop.getJSONObject("benefits"), data = new JSONObject();
				for (String key : form.get("push_list").split(",")) {
					if (!key.isEmpty()) data.put(key, new JSONObject().put("benefit", benefits.optBoolean(key)));
				}
				return new JSONObject().put("result", true).put("data", data).toString();
			}
			if ("get_offline_push".equals(form.get("type"))) { // the nearest offline shop whose radius holds the device's place
				if (!ownShop) return result(false, "등록되지 않은 쇼핑몰입니다.");
				JSONObject nearest = new JSONObject();
				double best = Double.MAX_VALUE, lat = Double.parseDouble(form.get("latitude")), lng = Double.parseDouble(form.get("longitude"));
				JSONArray shops = shop.getJSONArray("offline_shops");
				for (int i = 0; i < shops.length(); i++) {
					JSONObject s = shops.getJSONObject(i);
					double d = metres(lat, lng, s.getDouble("latitude"), s.getDouble("longitude"));
					if (d <= s.getDouble("radius") && d < best) {
						best = d;
						nearest = s;
					}
				}
				return new JSONObject().put("result", true).put("data", nearest).toString();
			}
			if ("find_delivery".equals(form.get("type"))) {
				String user = new String(Base64.getMimeDecoder().decode(form.get("user_id")), StandardCharsets.UTF_8);
				JSONArray found = new JSONArray();
				JSONArray all = shop.getJSONArray("deliveries");
				for (int i = 0; i < all.length(); i++) {
					JSONObject d = all.getJSONObject(i);
					String date = d.getString("order_date");
					if (d.getString("user_id").equals(user) && date.compareTo(form.get("start_date")) >= 0 && date.compareTo(form.get("end_date")) <= 0) found.put(d);
				}
				return new JSONObject().put("result", String.valueOf(found.length() > 0)).put("msg", found.length() > 0 ? "" : "배송 정보가 없습니다.").put("data", found).toString();
			}
			return result(false, "unknown type");
		}
		if (path.endsWith("/api/push_history_edit.html")) {
			return shop.optJSONArray("push_edits") == null ? "[]" : shop.getJSONArray("push_edits").toString();
		}
		if (path.endsWith("/m/userinfo_check.ajax.html")) {
			String user = cookieUser(form);
			return new JSONObject().put("login_id_key", user.isEmpty() ? "" : "key-" + user).put("login", user.isEmpty() ? "N" : "Y").toString();
		}
		if (path.endsWith("/m/neoproduct_list.action.html")) { // the products that the session's member viewed
			JSONArray viewed = shop.getJSONObject("viewed_products").optJSONArray(cookieUser(form));
			StringBuilder html = new StringBuilder("<ul>");
			for (int i = 0; viewed != null && i < viewed.length(); i++) {
				JSONObject product = viewed.getJSONObject(i);
				html.append("<li><a href=\"").append(product.getString("link")).append("\"><img src=\"").append(product.getString("image")).append("\"></a></li>");
			}
			return new JSONObject().put("html", html.append("</ul>")).toString();
		}
		if (path.endsWith("/list/API/powerapp_join.html")) {
			return member(form, ownShop);
		}
		if (path.endsWith("/api/daily_push_stats2.html")) {
			JSONObject opens = shop.optJSONObject("push_opens");
			if (opens == null) shop.put("push_opens", opens = new JSONObject());
			opens.put(form.get("skey"), opens.optInt(form.get("skey")) + 1);
			return result(form.get("skey") != null, "");
		}
		if (path.endsWith("/ssl/msecure_ssl.html")) {
			JSONObject user = shop.getJSONObject("users").optJSONObject(URLDecoder.decode(form.get("user_id"), "EUC-KR"));
			if (!ownShop || user == null) return "N";
			String token = java.util.UUID.randomUUID().toString();
			JSONObject pending = shop.optJSONObject("pending_claims");
			if (pending == null) shop.put("pending_claims", pending = new JSONObject());
			pending.put(token, new JSONObject().put("user_id", URLDecoder.decode(form.get("user_id"), "EUC-KR")).put("push", decrypt(form.get("rkey"))));
			return "Y|" + token + "|" + Integer.toHexString(token.hashCode());
		}
		if (path.endsWith("/list/API/powerapp_push.html")) {
			JSONObject pending = shop.optJSONObject("pending_claims");
			JSONObject claim = pending == null ? null : (JSONObject) pending.remove(form.get("msecure_key"));
			if (!"Y".equals(form.get("success")) || claim == null) return new JSONObject().put("result", "false").put("msg", java.net.URLEncoder.encode("혜택을 받을 수 없습니다.", "UTF-8")).toString();
			kept("claims").put(claim);
			return new JSONObject().put("result", "true").put("msg", java.net.URLEncoder.encode("혜택이 지급되었습니다.", "UTF-8")).toString();
		}
		if (path.endsWith("/app.upload.html")) {
			if (form.get("_file") == null || "0".equals(form.get("_file_size"))) return result(false, "no file");
			kept("uploads").put(new JSONObject().put("file", form.get("_file")).put("size", Integer.parseInt(form.get("_file_size"))));
			return new JSONObject().put("result", "true").put("msg", "").put("file_name", "/board/upload/" + form.get("_file"))
					.put("fileobj_name", form.getOrDefault("fileobj_name", "")).toString();
		}
		if (path.endsWith("/baro/upload.html")) { // the chat's image upload: the stored image's address, as text
			if (form.get("_file") == null || "0".equals(form.get("_file_size"))) return "";
			kept("chat_uploads").put(new JSONObject().put("file", form.get("_file")).put("user_no", form.getOrDefault("user_no", "")).put("no", form.getOrDefault("no", "")));
			return "/baro/files/" + form.get("_file");
		}
		if (path.endsWith("/appinfo/list.html")) {
			return info.getString("id").equals(form.get("id")) ? info.getString("domain") : "";
		}
		if (path.endsWith("/api/basket_info2.html")) { // the app's basket and search log
			return result(info.getString("id").equals(form.get("shop_id")) && form.get("q") != null, "");
		}
		if (path.endsWith("/api/insert_token_new.html")) {
			return result(form.get("token") != null && !form.get("token").isEmpty(), "token");
		}
		if (path.equals("/store/apps/details")) {
			StringBuilder html = new StringBuilder("<html><body>");
			String[] cells = { "2026-12-01", "1MB", "1,000+", "", "", "", info.getString("store_version") };
			for (String cell : cells) html.append("<div class=\"htlgb\">").append(cell).append("</div>");
			return html.append("</body></html>").toString();
		}
		return null;
	}

	/** The member API: push agreement and member info, for a member named by user_id (Base64). */
	private String member(Map<String, String> form, boolean ownShop) throws Exception {
		if (!ownShop) return result(false, "등록되지 않은 쇼핑몰입니다.");
		if ("find_id_password".equals(form.get("type"))) {
			String name = new String(Base64.getMimeDecoder().decode(form.get("user_name")), "EUC-KR");
			JSONObject users = shop.getJSONObject("users");
			for (java.util.Iterator<String> ids = users.keys(); ids.hasNext(); ) {
				JSONObject u = users.getJSONObject(ids.next());
				if (u.getString("name").equals(name) && u.getString("email").equals(form.get("email"))) {
					return new JSONObject().put("result", "true").put("msg", java.net.URLEncoder.encode(
							"아이디와 임시 비밀번호를 " + u.getString("email") + " 로 보냈습니다.", "UTF-8")).toString();
				}
			}
			return new JSONObject().put("result", "false").put("msg", java.net.URLEncoder.encode("일치하는 회원 정보가 없습니다.", "UTF-8")).toString();
		}
		String userId = form.get("user_id") == null ? "" : new String(Base64.getMimeDecoder().decode(form.get("user_id")), StandardCharsets.UTF_8);
		JSONObject user = shop.getJSONObject("users").optJSONObject(userId);
		if (user == null) return result(false, "회원 정보가 없습니다.");
		if ("SET_PUSH_AGREE".equals(form.get("type"))) {
			user.put("push_agree", form.get("push_agree"));
			return result(true, "");
		}
		if ("update_user_info".equals(form.get("type"))) {
			return new JSONObject().put("result", "true").put("msg", "").put("push_agree", user.getString("push_agree"))
					.put("user_update", "false").put("user_name", user.getString("name")).put("user_group", user.getString("group"))
					.put("user_reserve", user.getString("reserve")).put("user_emoney", user.getString("emoney"))
					.put("user_point", user.getString("point")).put("user_coupon", user.getString("coupon")).toString();
		}
		return result(false, "unknown type");
	}

	/** The push key the app sends as rkey, with the key the app and the platform share (AES/CBC, see CryptoUtil). */
	private static String decrypt(String rkey) throws Exception {
		byte[] key = java.util.Arrays.copyOf("ENCRYPTION_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 16);
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"), new javax.crypto.spec.IvParameterSpec(key));
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(rkey)), StandardCharsets.UTF_8);
	}

	/** The distance in metres between two places on the earth (haversine). */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static String result(boolean ok, String msg) throws Exception {
		return new JSONObject().put("result", ok).put("msg", msg).toString();
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			form.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	/** The fields of a multipart body; a file part gives "_file" (its name) and "_file_size". */
	private static Map<String, String> parseMultipart(byte[] body, String boundary) {
		Map<String, String> form = new LinkedHashMap<>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) continue;
			String head = part.substring(0, split);
			String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (file.find()) {
				form.put("_file", file.group(1));
				form.put("_file_size", String.valueOf(value.length()));
			} else if (name.find()) {
				form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void send(OutputStream out, int code, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	/** A 48x48 PNG of one colour taken from the path, so that each image name shows differently. */
	private static byte[] solidPng(int seed) throws IOException {
		int w = 48, h = 48;
		byte[] rgb = { (byte) (seed >> 16), (byte) (seed >> 8), (byte) seed };
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) raw.write(rgb);
		}
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
			deflater.write(raw.toByteArray());
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", compressed.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(int4(data.length));
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int4((int) crc.getValue()));
	}

	private static byte[] int4(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}
}
