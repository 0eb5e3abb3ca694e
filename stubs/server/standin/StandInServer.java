/*
 * Stand-in for the homestay platform's backend, which can't be had. A small working replacement:
 * the state (one merchant, the homestay, dictionaries, rooms, prices, orders, bills, messages) is
 * seeded from data.json beside this file, with dates given in days relative to today, and lives
 * in memory for the server's life. Every answer is computed from that state and the request.
 *
 * The app reaches it through the JVM's proxy settings, so it answers for every host the app names
 * (api.hotel.example and api.homestay.example) and serves the images it holds at /files/<name>.
 * Plain HTTP comes on the port given to start (-Dhttp.proxyPort). HTTPS comes as a CONNECT on the
 * port of -Dhttps.proxyPort, which is joined to an HTTPS server holding the key in the PKCS12 file
 * of -Dstandin.keystore (made by the build, password "standin"); the app trusts that file through
 * -Djavax.net.ssl.trustStore. The API answers over HTTPS only (403 over HTTP), images over both.
 * Any HTTP method; parameters from the query string, a form body and a JSON body alike. Replies
 * are {"state":200,"message":...,"body":...}; a refusal has another state and a Chinese message.
 *
 * Run on its own: java -Dhttps.proxyPort=<port> -Dstandin.keystore=<file> -cp <test classpath>
 * standin.StandInServer [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings("unchecked")
public class StandInServer {
	static final int PAGE_SIZE = 10;
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** A refused request: its message goes back with a state other than 200. */
	static class Refusal extends RuntimeException {
		Refusal(String message) {
			super(message);
		}
	}

	interface Endpoint {
		Object answer(Map<String, Object> params) throws Exception;
	}

	final ObjectMapper json = new ObjectMapper();
	final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final LocalDate today = LocalDate.now();
	Map<String, Object> data;
	HttpServer http;
	HttpsServer https;
	ServerSocket tunnels;
	final ExecutorService workers = Executors.newCachedThreadPool();
	int uploads;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 18765);
		new StandInServer().start(port);
		System.out.println("stand-in server on 127.0.0.1:" + port);
	}

	public StandInServer start(int port) throws IOException {
		InputStream in = StandInServer.class.getResourceAsStream("data.json");
		data = json.readValue(in, Map.class);
		seed();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(workers);
		http.start();
		startHttps(Integer.getInteger("https.proxyPort"), System.getProperty("standin.keystore"));
		return this;
	}

	void startHttps(int tunnelPort, String keystore) throws IOException {
		try (InputStream in = new FileInputStream(keystore)) {
			char[] password = "standin".toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
		} catch (Exception e) {
			throw new IOException("the stand-in's key can't be read from " + keystore, e);
		}
		https.createContext("/", this::handle);
		https.setExecutor(workers);
		https.start();
		tunnels = new ServerSocket(tunnelPort, 50, InetAddress.getByName("127.0.0.1"));
		workers.execute(() -> {
			while (!tunnels.isClosed()) {
				try {
					Socket client = tunnels.accept();
					workers.execute(() -> tunnel(client));
				} catch (IOException e) {
					// closed by stop
				}
			}
		});
	}

	/** Answers a CONNECT, then passes the bytes both ways between the client and the HTTPS server. */
	void tunnel(Socket client) {
		try (Socket c = client; Socket server = new Socket("127.0.0.1", https.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			for (int end = 0, b; end < 4 && (b = in.read()) != -1;) {
				end = b == (end % 2 == 0 ? '\r' : '\n') ? end + 1 : 0;
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			workers.execute(() -> {
				try {
					server.getInputStream().transferTo(c.getOutputStream());
					c.close();
				} catch (IOException e) {
					// either side closed
				}
			});
			in.transferTo(server.getOutputStream());
		} catch (IOException e) {
			// either side closed
		}
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		try {
			tunnels.close();
		} catch (IOException e) {
			// already closed
		}
	}

	// ---- transport ------------------------------------------------------------------------

	void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		byte[] reply;
		String contentType = "application/json; charset=utf-8";
		int status = 200;
		synchronized (this) {
			if (path.startsWith("/files/")) {
				reply = files.get(path.substring(7));
				contentType = "image/jpeg";
				status = reply == null ? 404 : 200;
			} else if (!(exchange instanceof HttpsExchange)) {
				reply = "HTTPS only".getBytes(StandardCharsets.US_ASCII);
				contentType = "text/plain";
				status = 403;
			} else if (path.equals("/api/File/Post")) {
				reply = json.writeValueAsBytes(upload(host, type, body));
			} else {
				reply = json.writeValueAsBytes(envelope(path, params(uri.getRawQuery(), body)));
			}
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, reply == null ? -1 : reply.length);
		if (reply != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		}
		exchange.close();
	}

	Map<String, Object> envelope(String path, Map<String, Object> params) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		Endpoint endpoint = endpoints.get(path);
		try {
			if (endpoint == null) {
				throw new Refusal("接口不存在");
			}
			Object body = endpoint.answer(params);
			reply.put("state", 200);
			reply.put("message", "成功");
			reply.put("body", body);
		} catch (Refusal e) {
			reply.put("state", 400);
			reply.put("message", e.getMessage());
			reply.put("body", null);
		} catch (Exception e) {
			reply.put("state", 500);
			reply.put("message", "服务器错误");
			reply.put("body", null);
		}
		return reply;
	}

	/** Query string, form body and JSON body merged; a JSON array body is under "list". */
	Map<String, Object> params(String query, byte[] body) throws IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		decodeForm(query, params);
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{")) {
			params.putAll(json.readValue(text, Map.class));
		} else if (text.startsWith("[")) {
			params.put("list", json.readValue(text, List.class));
		} else if (!text.isEmpty()) {
			decodeForm(text, params);
		}
		return params;
	}

	static void decodeForm(String form, Map<String, Object> params) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Stores each multipart part and answers without the envelope, one URL a part, in order. */
	Map<String, Object> upload(String host, String type, byte[] body) {
		List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int at = text.indexOf(boundary);
		while (at >= 0) {
			int start = text.indexOf("\r\n\r\n", at);
			int next = text.indexOf(boundary, at + boundary.length());
			if (start < 0 || next < 0) {
				break;
			}
			byte[] part = text.substring(start + 4, next - 2).getBytes(StandardCharsets.ISO_8859_1);
			String name = "upload" + (++uploads) + ".jpg";
			files.put(name, part);
			images.add(map("originalImg", "http://" + host + "/files/" + name));
			at = next;
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("state", images.isEmpty() ? "400" : "200");
		reply.put("message", images.isEmpty() ? "没有图片" : "上传成功");
		reply.put("imglist", images);
		return reply;
	}

	// ---- state ----------------------------------------------------------------------------

	/** Dates of the seed are days from today; placeholder photos are solid colours. */
	void seed() throws IOException {
		for (Map.Entry<String, Object> file : ((Map<String, Object>) data.get("files")).entrySet()) {
			BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = image.getGraphics();
			g.setColor(Color.decode((String) file.getValue()));
			g.fillRect(0, 0, 64, 48);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", out);
			files.put(file.getKey(), out.toByteArray());
		}
		for (Map<String, Object> order : list("orders")) {
			int enter = num(order.get("enter")), submit = num(order.get("submit"));
			order.put("enterDataTime", time(enter, "14:00:00"));
			order.put("outDataTime", time(enter + num(order.get("nights")), "12:00:00"));
			order.put("submitDate", time(submit, "10:20:00"));
			order.put("payDate", time(submit, "10:25:00"));
			order.put("checkDate", order.containsKey("check") ? time(num(order.get("check")), "11:00:00") : "");
			order.put("tradeDate", order.containsKey("trade") ? time(num(order.get("trade")), "15:00:00") : "");
			Map<String, Object> refund = (Map<String, Object>) order.get("refund");
			if (refund != null) {
				for (String key : new String[] { "create", "config", "finish" }) {
					Object day = refund.get(key);
					refund.put(key + "Time", day == null ? "" : time(num(day), "16:00:00"));
				}
			}
		}
		for (Map<String, Object> price : list("prices")) {
			LocalDate month = today.plusMonths(num(price.remove("month")));
			price.put("year", month.getYear());
			price.put("month", month.getMonthValue());
		}
		for (Map<String, Object> closed : list("closedDays")) {
			closed.put("date", today.plusDays(num(closed.remove("day"))).toString());
		}
		String[][] billDates = { { "begin", "acountBeginDate" }, { "end", "acountEndDate" }, { "create", "createDate" },
				{ "apply", "applyDate" }, { "pass", "passDate" }, { "pay", "payDate" } };
		for (Map<String, Object> bill : list("bills")) {
			for (String[] date : billDates) {
				if (bill.containsKey(date[0])) {
					bill.put(date[1], time(num(bill.remove(date[0])), "09:00:00"));
				}
			}
		}
		for (Map<String, Object> message : list("messages")) {
			message.put("dateTime", time(num(message.get("day")), "09:30:00"));
		}
	}

	/** A collection of the state, e.g. "orders"; tests change it directly. */
	public List<Map<String, Object>> list(String name) {
		return (List<Map<String, Object>>) data.get(name);
	}

	public Map<String, Object> find(String name, String key, Object value) {
		for (Map<String, Object> item : list(name)) {
			if (String.valueOf(item.get(key)).equals(String.valueOf(value))) {
				return item;
			}
		}
		return null;
	}

	String time(int days, String clock) {
		return today.plusDays(days).format(DAY) + " " + clock;
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static int num(Object value) {
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim());
	}

	static String text(Map<String, Object> params, String key) {
		Object value = params.get(key);
		if (value == null || String.valueOf(value).isEmpty()) {
			throw new Refusal("缺少参数" + key);
		}
		return String.valueOf(value);
	}

	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	static double cents(double money) {
		return Math.round(money * 100) / 100.0;
	}

	static <T> List<T> page(List<T> items, Map<String, Object> params) {
		int index = params.containsKey("pageIndex") ? num(params.get("pageIndex")) : 0;
		int from = Math.min(Math.max(index, 0) * PAGE_SIZE, items.size());
		return new ArrayList<T>(items.subList(from, Math.min(from + PAGE_SIZE, items.size())));
	}

	String fileUrl(String name) {
		return name.startsWith("http") ? name : "http://api.homestay.example/files/" + name;
	}

	// ---- endpoints ------------------------------------------------------------------------

	{
		endpoints.put("/api/HomestayLogin/Post", p -> {
			Map<String, Object> user = find("users", "userName", text(p, "usesName"));
			if (user == null || !user.get("password").equals(text(p, "passWord"))) {
				throw new Refusal("用户名或密码错误");
			}
			return map("sysUserId", user.get("sysUserId"), "sysUserName", user.get("sysUserName"));
		});
		endpoints.put("/api/HomestayIndex/Get", p -> {
			Map<String, Object> user = find("users", "sysUserId", text(p, "id"));
			if (user == null) {
				throw new Refusal("用户不存在");
			}
			Map<String, Object> homestay = homestay(user.get("hid"));
			StringBuilder facilities = new StringBuilder();
			for (Object id : (List<Object>) homestay.get("facilityList")) {
				facilities.append(facilities.length() > 0 ? "|" : "").append(id);
			}
			Map<String, Object> entity = homestayFields(homestay);
			entity.put("facilityList", facilities.toString());
			entity.put("taxRate", String.valueOf(homestay.get("taxRate")));
			String hid = String.valueOf(homestay.get("id"));
			return map("homestay", entity, "checkOrderCount", orders(hid, "1").size(),
					"orderCount", orders(hid, "5").size(), "endOrderCount", orders(hid, "6").size(),
					"newMessage", false);
		});

		endpoints.put("/api/HomestayOrder/Getpriveate_hotel_orderList", p -> {
			List<Map<String, Object>> orders = orders(text(p, "hid"), String.valueOf(p.getOrDefault("type", "0")));
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			if (p.containsKey("key")) {
				String key = text(p, "key");
				for (Map<String, Object> order : orders) {
					if (order("orderNum", order).contains(key) || order("linkRealName", order).contains(key)
							|| order("linkPhone", order).contains(key) || order("name", order).contains(key)) {
						result.add(orderFields(order));
					}
				}
				return result;
			}
			for (Map<String, Object> order : page(orders, p)) {
				result.add(orderFields(order));
			}
			return result;
		});
		endpoints.put("/api/HomestayOrder/Getprivate_hotel_order", p -> orderFields(order(p)));
		endpoints.put("/api/HomestayOrder/Getprivate_hotel_OrderStatus", p -> {
			Map<String, Object> order = order(p);
			return map("submitDate", order.get("submitDate"), "payDate", order.get("payDate"),
					"checkDate", order.get("checkDate"), "tradeDate", order.get("tradeDate"));
		});
		endpoints.put("/api/HomestayOrder/Getprivate_hotel_ReturnOrder", p -> {
			Map<String, Object> order = order(p);
			Map<String, Object> refund = (Map<String, Object>) order.get("refund");
			if (refund == null) {
				return null;
			}
			double returned = ((Number) refund.get("returnMoney")).doubleValue();
			return map("orderId", order.get("orderNum"),
					"status", order.get("orderState"), "returnMoney", returned,
					"returnDebitMoeny", ((Number) order.get("price")).doubleValue() - returned,
					"reason", refund.get("reason"), "desc", refund.get("desc"), "createTime", refund.get("createTime"),
					"configTime", refund.get("configTime"), "finishTime", refund.get("finishTime"));
		});
		endpoints.put("/api/HomestaycheckOrder/Postprivate_hotel_checkOrder", p -> {
			Map<String, Object> order = order(p);
			String status = text(p, "status");
			if (num(order.get("orderState")) != 2) {
				throw new Refusal("该订单不是待确认订单");
			}
			if (status.equals("1")) {
				order.put("orderState", 3);
				order.put("checkDate", now());
			} else if (status.equals("2")) {
				order.put("orderState", 7);
				order.put("refund", map("returnMoney", order.get("price"), "reason", "商家无房",
						"desc", "商家确认无房,全额退款", "createTime", now(), "configTime", "", "finishTime", ""));
			} else {
				throw new Refusal("未知的确认状态");
			}
			return "订单操作成功";
		});
		endpoints.put("/api/HomestayOrder/PostChecking", p -> {
			Map<String, Object> order = order(p);
			if (num(order.get("orderState")) != 3) {
				throw new Refusal("该订单不是待入住订单");
			}
			order.put("orderState", 5);
			order.put("tradeDate", now());
			return "入住办理成功";
		});

		endpoints.put("/api/HomestayRoom/Getprivate_hotel_room", p -> {
			String type = String.valueOf(p.getOrDefault("type", "-1"));
			List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> room : list("rooms")) {
				if (String.valueOf(room.get("hotelID")).equals(text(p, "hotelID"))
						&& (type.equals("-1") || String.valueOf(room.get("status")).equals(type))) {
					rooms.add(roomFields(room));
				}
			}
			return page(rooms, p);
		});
		endpoints.put("/api/HomestayRoomPrice/GetPrivate_hotel_roomStatusListForDay", p -> {
			List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> closed : list("closedDays")) {
				if (String.valueOf(closed.get("roomId")).equals(text(p, "roomid"))) {
					LocalDate day = LocalDate.parse((String) closed.get("date"));
					days.add(map("yearStr", day.getYear(), "monthStr", day.getMonthValue(), "dayStr", day.getDayOfMonth()));
				}
			}
			return days;
		});
		endpoints.put("/api/HomestayRoom/PostSetPrivate_hotel_roomStatus", p -> {
			String roomId = text(p, "roomid");
			LocalDate from = today.withDayOfMonth(1);
			LocalDate to = from.plusMonths(6);
			for (Iterator<Map<String, Object>> i = list("closedDays").iterator(); i.hasNext();) {
				Map<String, Object> closed = i.next();
				LocalDate day = LocalDate.parse((String) closed.get("date"));
				if (String.valueOf(closed.get("roomId")).equals(roomId) && !day.isBefore(from) && day.isBefore(to)) {
					i.remove();
				}
			}
			for (String date : String.valueOf(p.getOrDefault("dateList", "")).split("\\|")) {
				if (!date.trim().isEmpty()) {
					String[] ymd = date.trim().split("-");
					LocalDate day = LocalDate.of(num(ymd[0]), num(ymd[1]), num(ymd[2]));
					list("closedDays").add(map("roomId", num(roomId), "date", day.toString()));
				}
			}
			return "房态设置成功";
		});
		endpoints.put("/api/HomestayRoomPrice/GetPrivate_hotel_roomPriceListForMonth", p -> {
			List<Map<String, Object>> months = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> price : prices(text(p, "roomid"))) {
				if (num(price.get("day")) == 0) {
					months.add(map("yearStr", price.get("year"), "monthStr", price.get("month"), "price", price.get("price")));
				}
			}
			return months;
		});
		endpoints.put("/api/HomestayRoomPrice/Getprivate_hotel_roomPriceListForDay", p -> {
			List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> price : prices(text(p, "roomid"))) {
				if (num(price.get("day")) > 0 && num(price.get("year")) == num(text(p, "year"))
						&& num(price.get("month")) == num(text(p, "month"))) {
					days.add(map("dateNum", price.get("day"), "price", price.get("price")));
				}
			}
			return days;
		});
		endpoints.put("/api/HomestayRoomPrice/Postprivate_hotel_priceForDay", p -> {
			setPrice(p);
			return "房价设置成功";
		});
		endpoints.put("/api/HomestayRoomPrice/Postprivate_hotel_priceListForDay", p -> {
			for (Object price : (List<Object>) p.get("list")) {
				setPrice((Map<String, Object>) price);
			}
			return "房价设置成功";
		});

		endpoints.put("/api/HomestayInfrastructure/GetallByTypeId", p ->
				((Map<String, Object>) data.get("dictionaries")).getOrDefault(text(p, "typeId"), new ArrayList<Object>()));
		endpoints.put("/api/HomestayRoom/GetSetTimedCancellation", p ->
				((Map<String, Object>) data.get("cancellation")).get(text(p, "type")));
		endpoints.put("/api/HomestayRoom/Postprivate_hotel_room", p -> {
			int id = 0;
			for (Map<String, Object> room : list("rooms")) {
				id = Math.max(id, num(room.get("id")));
			}
			Map<String, Object> room = map("id", id + 1);
			storeRoom(room, p);
			list("rooms").add(room);
			return "添加房间成功";
		});
		endpoints.put("/api/HomestayRoom/Updateprivate_hotel_room", p -> {
			Map<String, Object> room = room(((Map<String, Object>) p.get("room")).get("id"));
			storeRoom(room, p);
			return "更新房间成功";
		});
		endpoints.put("/api/HomestayRoom/PostDeletePrivate_hotel_room", p -> {
			Map<String, Object> room = room(text(p, "roomId"));
			if (!String.valueOf(room.get("hotelID")).equals(text(p, "hid"))) {
				throw new Refusal("不能删除其他民宿的房间");
			}
			if (find("orders", "roomId", room.get("id")) != null) {
				throw new Refusal("该房间已有订单,不能删除");
			}
			list("rooms").remove(room);
			return "删除房间成功";
		});
		endpoints.put("/api/Homestay/Getprivate_hotel_infoByhid", p -> {
			Map<String, Object> homestay = homestay(text(p, "hid"));
			Map<String, Object> info = homestayFields(homestay);
			info.put("imgList", imageList((List<String>) homestay.get("imgList")));
			info.put("facilityList", dictionaryList("1", (List<Object>) homestay.get("facilityList")));
			info.put("closedInfo", "");
			info.put("juli", "");
			return info;
		});
		endpoints.put("/api/Homestay/Updataprivate_hotel_info", p -> {
			Map<String, Object> homestay = homestay(p.get("id"));
			for (String key : new String[] { "checkTime", "outTime", "content" }) {
				homestay.put(key, String.valueOf(p.getOrDefault(key, "")));
			}
			homestay.put("refPrice", num(p.get("refPrice")));
			homestay.put("imgList", images((List<Object>) p.get("imgList")));
			List<Object> facilities = new ArrayList<Object>();
			for (Object facility : (List<Object>) p.get("facilityList")) {
				facilities.add(num(((Map<String, Object>) facility).get("id")));
			}
			homestay.put("facilityList", sorted(facilities));
			return "更新民宿成功";
		});

		endpoints.put("/api/HomestayAccount/Getprivate_hotel_accountListByHid", p -> {
			List<Map<String, Object>> bills = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> bill : bills(text(p, "hid"))) {
				int status = num(bill.get("status"));
				boolean checked = Boolean.TRUE.equals(bill.get("checked"));
				int type = num(p.getOrDefault("type", "0"));
				if (type == 0 || type == 1 && status != 2 && !checked || type == 2 && status != 2 && checked
						|| type == 3 && status == 2) {
					Map<String, Object> sums = billFields(bill);
					bills.add(map("accountId", bill.get("accountId"), "monmey", sums.get("receivable"),
							"status", status, "checked", checked));
				}
			}
			return page(bills, p);
		});
		endpoints.put("/api/HomestayAccount/Getprivate_hotel_account", p -> billFields(bill(p)));
		endpoints.put("/api/HomestayAccount/Postprivate_hotel_accountListByHid", p -> {
			Map<String, Object> bill = bill(p);
			if (Boolean.TRUE.equals(bill.get("checked")) || num(bill.get("status")) == 2) {
				throw new Refusal("该账单已申请结算");
			}
			bill.put("checked", true);
			bill.put("status", 10);
			bill.put("applyDate", now());
			return "申请结算成功";
		});
		endpoints.put("/api/HomestayAccount/GetPrivate_hotel_accountDetailForOver", p -> page(billOrders(bill(p), "finishOrders"), p));
		endpoints.put("/api/HomestayAccount/GetPrivate_hotel_accountDetailForReturn", p -> page(billOrders(bill(p), "returnOrders"), p));
		endpoints.put("/api/HomestayAnalysis/Getvw_private_hotel_dataCountbyHId", p -> {
			String hid = text(p, "hid");
			int[] rooms = new int[3];
			for (Map<String, Object> room : list("rooms")) {
				if (String.valueOf(room.get("hotelID")).equals(hid)) {
					rooms[num(room.get("status"))]++;
				}
			}
			int waiting = 0, returned = 0;
			double money = 0, returnMoney = 0;
			List<Map<String, Object>> orders = orders(hid, "0");
			for (Map<String, Object> order : orders) {
				int state = num(order.get("orderState"));
				if (state == 3) {
					waiting++;
				}
				if (state == 3 || state == 5) {
					money += ((Number) order.get("price")).doubleValue();
				}
				if (state == 7 || state == 9) {
					returned++;
					returnMoney += ((Number) ((Map<String, Object>) order.get("refund")).get("returnMoney")).doubleValue();
				}
			}
			return map("p_roomNum", rooms[1], "np_roomNum", rooms[0], "down_roomNum", rooms[2], "totalOrder", orders.size(),
					"waitInOrder", waiting, "returnOrder", returned, "totalMoney", money, "totalReturnMoney", returnMoney);
		});

		endpoints.put("/api/HomestayMessageCenter/GetMessageCount", p -> map(
				"orderMessageCount", messages(text(p, "hid"), 2).size(),
				"systemMessageCount", messages(text(p, "hid"), 1).size()));
		endpoints.put("/api/HomestayMessageCenter/GetOrderMessageList", p -> deliver(messages(text(p, "hid"), 2)));
		endpoints.put("/api/HomestayMessageCenter/GetSystemMessageList", p -> deliver(messages(text(p, "hid"), 1)));
		endpoints.put("/api/HomestaySysUserInfo/PostST_SysUserInfo", p -> {
			Map<String, Object> user = find("users", "sysUserId", text(p, "sysuserId"));
			if (user == null) {
				throw new Refusal("用户不存在");
			}
			if (!user.get("password").equals(text(p, "oldPassword"))) {
				throw new Refusal("原密码错误");
			}
			if (!text(p, "newPassword").equals(text(p, "repeatPassword"))) {
				throw new Refusal("两次输入的新密码不一致");
			}
			user.put("password", text(p, "newPassword"));
			return "修改密码成功";
		});
	}

	Map<String, Object> homestay(Object hid) {
		Map<String, Object> homestay = find("homestays", "id", hid);
		if (homestay == null) {
			throw new Refusal("民宿不存在");
		}
		return homestay;
	}

	/** The homestay as both of its endpoints send it, but for facilityList and taxRate. */
	Map<String, Object> homestayFields(Map<String, Object> homestay) {
		Map<String, Object> entity = new LinkedHashMap<String, Object>(homestay);
		List<String> images = (List<String>) homestay.get("imgList");
		entity.put("imgUrl", images.isEmpty() ? "" : fileUrl(images.get(0)));
		entity.put("creatDate", time(num(homestay.get("creatDate")), "08:00:00"));
		entity.remove("imgList");
		return entity;
	}

	Map<String, Object> order(Map<String, Object> params) {
		Map<String, Object> order = find("orders", "orderNum", text(params, "orderid"));
		if (order == null) {
			throw new Refusal("订单不存在");
		}
		return order;
	}

	String order(String key, Map<String, Object> order) {
		return String.valueOf(orderFields(order).get(key));
	}

	/** An order as the app reads it, with its room's and homestay's details. */
	Map<String, Object> orderFields(Map<String, Object> order) {
		Map<String, Object> room = find("rooms", "id", order.get("roomId"));
		Map<String, Object> homestay = homestay(order.get("hotelId"));
		Map<String, Object> refund = (Map<String, Object>) order.get("refund");
		List<String> images = (List<String>) room.get("imgList");
		int state = num(order.get("orderState"));
		return map("orderNum", order.get("orderNum"), "orderState", state, "hotelId", order.get("hotelId"),
				"hotelName", homestay.get("title"), "address", homestay.get("address"), "roomId", room.get("id"),
				"name", room.get("title"), "roomType", room.get("title"), "roomImg", images.isEmpty() ? "" : fileUrl(images.get(0)),
				"bedTypeId", room.get("bedInfo"), "bedInfo", title("3", room.get("bedInfo")), "ruleid", room.get("ruleID"),
				"taxRate", homestay.get("taxRate"), "roomNum", order.get("roomNum"), "price", order.get("price"),
				"returnMoney", refund == null ? 0.0 : refund.get("returnMoney"), "isRefund", refund == null ? "0" : "1",
				"linkRealName", order.get("linkRealName"), "linkPhone", order.get("linkPhone"),
				"checkPersonNum", order.get("checkPersonNum"), "enterDataTime", order.get("enterDataTime"),
				"outDataTime", order.get("outDataTime"), "orderDate", order.get("submitDate"), "payDate", order.get("payDate"),
				"payType", order.get("payType"), "finishDate", order.get("tradeDate"),
				"updateDate", state == 5 ? order.get("tradeDate") : order.get("checkDate"));
	}

	Map<String, Object> room(Object id) {
		Map<String, Object> room = find("rooms", "id", id);
		if (room == null) {
			throw new Refusal("房间不存在");
		}
		return room;
	}

	/** Stores a room as the add and edit screens send it: {imgList, room}. */
	void storeRoom(Map<String, Object> room, Map<String, Object> p) {
		Map<String, Object> sent = (Map<String, Object>) p.get("room");
		for (String key : new String[] { "title", "roomNum", "roomSize", "bedNum" }) {
			room.put(key, String.valueOf(sent.get(key)));
		}
		room.put("hotelID", num(sent.get("hotelID")));
		room.put("bedInfo", sent.get("bedInfo") == null ? 0 : num(sent.get("bedInfo")));
		room.put("referPrice", num(sent.get("referPrice")));
		room.put("ruleID", num(sent.get("ruleID")));
		room.put("status", num(sent.get("status")));
		List<Object> facilities = new ArrayList<Object>();
		for (String id : String.valueOf(sent.get("facilityList")).split("\\|")) {
			if (!id.trim().isEmpty()) {
				facilities.add(num(id));
			}
		}
		room.put("facilityList", sorted(facilities));
		room.put("imgList", images((List<Object>) p.get("imgList")));
	}

	/** The image URLs of a sent image list, without the add tile. */
	List<String> images(List<Object> sent) {
		List<String> images = new ArrayList<String>();
		for (Object image : sent) {
			String url = String.valueOf(((Map<String, Object>) image).get("originalImg"));
			if (!url.contains("000000")) {
				images.add(url);
			}
		}
		return images;
	}

	static List<Object> sorted(List<Object> ids) {
		Collections.sort(ids, (a, b) -> num(a) - num(b));
		return ids;
	}

	/** The hotel's messages of a type (1 system, 2 booking) not yet delivered, oldest first. */
	List<Map<String, Object>> messages(String hid, int type) {
		List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> message : list("messages")) {
			if (String.valueOf(message.get("hid")).equals(hid) && num(message.get("type")) == type
					&& !Boolean.TRUE.equals(message.get("delivered"))) {
				messages.add(message);
			}
		}
		Collections.sort(messages, (a, b) -> String.valueOf(a.get("dateTime")).compareTo(String.valueOf(b.get("dateTime"))));
		return messages;
	}

	/** Hands messages out once: they are marked delivered. */
	List<Map<String, Object>> deliver(List<Map<String, Object>> messages) {
		List<Map<String, Object>> sent = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> message : messages) {
			message.put("delivered", true);
			sent.add(map("hid", String.valueOf(message.get("hid")), "orderid", message.get("orderid"),
					"title", message.get("title"), "content", message.get("content"),
					"dateTime", message.get("dateTime"), "url", ""));
		}
		return sent;
	}

	/** The hotel's bills, newest first. */
	List<Map<String, Object>> bills(String hid) {
		List<Map<String, Object>> bills = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> bill : list("bills")) {
			if (String.valueOf(bill.get("hotelId")).equals(hid)) {
				bills.add(bill);
			}
		}
		Collections.sort(bills, (a, b) -> String.valueOf(b.get("acountBeginDate")).compareTo(String.valueOf(a.get("acountBeginDate"))));
		return bills;
	}

	Map<String, Object> bill(Map<String, Object> p) {
		Map<String, Object> bill = find("bills", "accountId", text(p, "accountId"));
		if (bill == null || !String.valueOf(bill.get("hotelId")).equals(text(p, "hid"))) {
			throw new Refusal("账单不存在");
		}
		return bill;
	}

	/** The bill's completed ("finishOrders") or refunded ("returnOrders") orders, with their commission. */
	List<Map<String, Object>> billOrders(Map<String, Object> bill, String kind) {
		double rate = ((Number) bill.get("commissionRate")).doubleValue() / 100;
		List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
		for (Object number : (List<Object>) bill.get(kind)) {
			Map<String, Object> order = find("orders", "orderNum", number);
			Map<String, Object> refund = (Map<String, Object>) order.get("refund");
			double price = ((Number) order.get("price")).doubleValue();
			double debit = refund == null ? 0 : price - ((Number) refund.get("returnMoney")).doubleValue();
			details.add(map("orderId", number, "orderDate", order.get("submitDate"), "finishDate", order.get("tradeDate"),
					"finishTime", refund == null ? "" : refund.get("finishTime"), "payMoney", price,
					"returnMoney", refund == null ? 0.0 : refund.get("returnMoney"), "returnDebitMoeny", debit,
					"commission", cents((refund == null ? price : debit) * rate)));
		}
		return details;
	}

	/** A bill with its sums: receivable = totalMoney + returnDebitMoeny - commission - commissionReturn. */
	Map<String, Object> billFields(Map<String, Object> bill) {
		double total = 0, commission = 0, returned = 0, debit = 0, commissionReturn = 0;
		List<Map<String, Object>> done = billOrders(bill, "finishOrders");
		List<Map<String, Object>> back = billOrders(bill, "returnOrders");
		for (Map<String, Object> order : done) {
			total += (Double) order.get("payMoney");
			commission += (Double) order.get("commission");
		}
		for (Map<String, Object> order : back) {
			returned += ((Number) order.get("returnMoney")).doubleValue();
			debit += (Double) order.get("returnDebitMoeny");
			commissionReturn += (Double) order.get("commission");
		}
		Map<String, Object> fields = map("accountId", bill.get("accountId"), "hotelId", bill.get("hotelId"),
				"status", bill.get("status"), "checked", bill.get("checked"), "commissionRate", bill.get("commissionRate"),
				"finishOrderNum", done.size(), "totalMoney", cents(total), "commission", cents(commission),
				"returnOrderNum", back.size(), "returnMoney", cents(returned), "returnDebitMoeny", cents(debit),
				"commissionReturn", cents(commissionReturn), "receivable", cents(total + debit - commission - commissionReturn));
		for (String date : new String[] { "acountBeginDate", "acountEndDate", "createDate", "applyDate", "passDate", "payDate" }) {
			fields.put(date, bill.getOrDefault(date, ""));
		}
		return fields;
	}

	/** Stored images as the app reads them: [{originalImg}]. */
	List<Map<String, Object>> imageList(List<String> stored) {
		List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
		for (String image : stored) {
			images.add(map("originalImg", fileUrl(image)));
		}
		return images;
	}

	/** Stored dictionary ids of a type as the app reads them: [{id, title}]. */
	List<Map<String, Object>> dictionaryList(String type, List<Object> ids) {
		List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
		for (Object id : ids) {
			entries.add(map("id", id, "title", title(type, id)));
		}
		return entries;
	}

	/** A room as the room lists send it. */
	Map<String, Object> roomFields(Map<String, Object> room) {
		List<Map<String, Object>> images = imageList((List<String>) room.get("imgList"));
		List<Map<String, Object>> facilities = dictionaryList("2", (List<Object>) room.get("facilityList"));
		return map("rid", room.get("id"), "name", room.get("title"), "roomState", room.get("status"),
				"roomnum", room.get("roomNum"), "area", room.get("roomSize"), "bed", title("3", room.get("bedInfo")),
				"bedNum", room.get("bedNum"), "price", ((Number) room.get("referPrice")).doubleValue(),
				"ruleId", room.get("ruleID"), "imgUrl", images.isEmpty() ? "" : images.get(0).get("originalImg"),
				"imgUrlArray", images, "infrastructure", facilities, "isReserveRoom", "0");
	}

	List<Map<String, Object>> prices(String roomId) {
		List<Map<String, Object>> prices = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> price : list("prices")) {
			if (String.valueOf(price.get("roomId")).equals(roomId)) {
				prices.add(price);
			}
		}
		return prices;
	}

	/** Sets the price of a room's month (day 0) or of one day. */
	void setPrice(Map<String, Object> p) {
		Map<String, Object> price = map("roomId", num(text(p, "roomId")), "year", num(text(p, "year")),
				"month", num(text(p, "month")), "day", num(text(p, "day")), "price", num(text(p, "price")));
		if (num(price.get("price")) <= 0) {
			throw new Refusal("价格必须大于0");
		}
		for (Iterator<Map<String, Object>> i = prices(String.valueOf(price.get("roomId"))).iterator(); i.hasNext();) {
			Map<String, Object> old = i.next();
			if (old.get("year").equals(price.get("year")) && old.get("month").equals(price.get("month"))
					&& old.get("day").equals(price.get("day"))) {
				list("prices").remove(old);
			}
		}
		list("prices").add(price);
	}

	/** The title of a dictionary entry ("1" homestay facilities, "2" room facilities, "3" bed types). */
	String title(String type, Object id) {
		for (Map<String, Object> entry : ((Map<String, List<Map<String, Object>>>) data.get("dictionaries")).get(type)) {
			if (String.valueOf(entry.get("id")).equals(String.valueOf(id))) {
				return (String) entry.get("title");
			}
		}
		return "";
	}

	/** The hotel's orders of one list type, newest stay first. */
	List<Map<String, Object>> orders(String hid, String type) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		String day = today.format(DAY);
		for (Map<String, Object> order : list("orders")) {
			int state = num(order.get("orderState"));
			boolean live = state == 2 || state == 3 || state == 5;
			boolean keep;
			switch (num(type)) {
			case 1: keep = state == 2; break;
			case 2: keep = state == 3; break;
			case 3: keep = state == 5; break;
			case 4: keep = state == 7 || state == 9; break;
			case 5: keep = live && String.valueOf(order.get("enterDataTime")).startsWith(day); break;
			case 6: keep = live && String.valueOf(order.get("outDataTime")).startsWith(day); break;
			default: keep = live || state == 7 || state == 9;
			}
			if (keep && hid.equals(String.valueOf(order.get("hotelId")))) {
				result.add(order);
			}
		}
		Collections.sort(result, (a, b) -> String.valueOf(b.get("enterDataTime")).compareTo(String.valueOf(a.get("enterDataTime"))));
		return result;
	}
}
