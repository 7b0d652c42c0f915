// Stand-in for the outside servers the app fetches from: the catalog web service
// (CatalogWebService), its NotificationService, the file host for images and PDFs and a geocoding
// service. One small JDK HTTP server that computes every answer from the request and the data
// files in stubs/server/data (or the folder named by the system property stubserver.data).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StubServer {

	private final HttpServer server;
	private final List<Map<String, Object>> products, selects, news, contacts, countries;
	private final Map<String, Object> imprint;
	private final Properties files = new Properties();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private StubServer(int port) throws IOException {
		Path dir = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
		products = list(read(dir.resolve("products.json")));
		selects = list(read(dir.resolve("selector.json")));
		news = list(read(dir.resolve("news.json")));
		contacts = list(read(dir.resolve("contacts.json")));
		countries = list(read(dir.resolve("countries.json")));
		imprint = map(read(dir.resolve("imprint.json")));
		try (Reader r = Files.newBufferedReader(dir.resolve("files.properties"))) {
			files.load(r);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public Set<String> deviceTokens() {
		return Collections.unmodifiableSet(new HashSet<>(tokens));
	}

	/** Points the app's URL settings at this server. */
	public void applySettings() {
		String base = baseUrl();
		System.setProperty("evacuum.catalogUrl", base + "/CatalogWebService/");
		System.setProperty("evacuum.notificationUrl", base + "/NotificationService/");
		System.setProperty("evacuum.datasheetUrl", base + "/productPdfs/");
		System.setProperty("evacuum.handbookUrl", base + "/cms/product_handbook_");
		System.setProperty("evacuum.geocodeUrl", base + "/maps/api/geocode/json");
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.baseUrl());
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ routing

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		List<String[]> q = query(ex.getRequestURI().getRawQuery());
		Object answer = null;
		if (path.startsWith("/CatalogWebService/")) {
			answer = catalog(path.substring("/CatalogWebService/".length()), q);
		} else if (path.startsWith("/NotificationService/")) {
			answer = notification(path.substring("/NotificationService/".length()), param(q, "deviceToken"));
		} else if (path.equals("/maps/api/geocode/json")) {
			answer = geocode(param(q, "address"));
		} else {
			file(ex, path.substring(1));
			return;
		}
		if (answer == null) {
			send(ex, 404, "text/plain", null);
		} else {
			StringBuilder b = new StringBuilder();
			write(answer, b);
			send(ex, 200, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object catalog(String op, List<String[]> q) {
		String id = param(q, "pdoId");
		switch (op) {
		case "getProducts": {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> p : products) {
				if (p.get("parent").equals(id)) {
					Map<String, Object> e = obj("name", p.get("name"), "pdoId", p.get("pdoId"));
					if (p.containsKey("bild")) e.put("bild", url(p.get("bild")));
					e.put("nextView", nextView(p));
					e.put("nextOperation", nextOperation(p));
					r.add(e);
				}
			}
			return r;
		}
		case "getItemDetails":
			return product("pdoId", id) == null ? obj() : details(product("pdoId", id));
		case "getTechnicalData": {
			List<Object> r = new ArrayList<>();
			Map<String, Object> p = product("pdoId", id);
			for (Object o : p == null || !p.containsKey("tech") ? List.of() : (List<?>) p.get("tech")) {
				List<?> t = (List<?>) o;
				r.add(obj("key", t.get(0), "value", (t.get(1) + " " + t.get(2)).trim()));
			}
			return r;
		}
		case "getDimensionImage":
			return product("pdoId", id) == null ? List.of() : dimension(product("pdoId", id));
		case "getCurves":
			return product("pdoId", id) == null ? List.of() : curves(product("pdoId", id));
		case "search": {
			String k = param(q, "keyword").toLowerCase();
			Map<String, List<Object>> r = new LinkedHashMap<>();
			for (Map<String, Object> p : products) {
				if (((String) p.get("name")).toLowerCase().contains(k)) {
					Map<String, Object> parent = product("pdoId", p.get("parent"));
					String section = parent == null ? "Catalog" : (String) parent.get("name");
					r.computeIfAbsent(section, s -> new ArrayList<>()).add(obj("name", p.get("name"), "pdoId", p.get("pdoId"), "nextView", nextView(p)));
				}
			}
			return r;
		}
		case "getProductSelectorSelects":
		case "getProductSelectorResult": {
			List<String> chosen = params(q, "productDetails");
			List<Object> r = new ArrayList<>();
			int hits = 0;
			for (Map<String, Object> p : products) {
				if (p.containsKey("attrs") && matches(map(p.get("attrs")), chosen)) {
					hits++;
					r.add(obj((String) p.get("pdoId"), p.get("name")));
				}
			}
			if (op.equals("getProductSelectorResult")) return r;
			List<Object> s = new ArrayList<Object>(selects);
			s.add(obj("Treffer", hits));
			return s;
		}
		case "getNews": {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> n : news) {
				r.add(obj("newsId", n.get("newsId"), "message", n.get("message"), "date", n.get("date")));
			}
			return r;
		}
		case "getNewsText": {
			for (Map<String, Object> n : news) {
				if (n.get("newsId").equals(param(q, "newsId"))) {
					return List.of(obj("title", n.get("title"), "pdf", url(n.get("pdf")), "text", n.get("text")));
				}
			}
			return List.of();
		}
		case "getContacts": {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> c : contacts) {
				if (((String) c.get("department")).equalsIgnoreCase(param(q, "department"))) {
					r.add(obj("latitude", c.get("latitude"), "longitude", c.get("longitude"), "contactId", c.get("contactId")));
				}
			}
			return r;
		}
		case "getContactInfo": {
			for (Map<String, Object> c : contacts) {
				if (c.get("contactId").equals(param(q, "contactId"))) {
					return Boolean.TRUE.equals(c.get("array")) ? List.of(c.get("info")) : c.get("info");
				}
			}
			return obj();
		}
		case "getContactCountries": {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> country : countries) {
				for (Map<String, Object> c : contacts) {
					if (c.get("country").equals(country.get("name"))
							&& ((String) c.get("department")).equalsIgnoreCase(param(q, "department"))) {
						r.add(country.get("name"));
						break;
					}
				}
			}
			return r;
		}
		case "getImpressum":
			return List.of(imprint);
		default:
			return null;
		}
	}

	private Object notification(String op, String token) {
		if (op.equals("addDeviceTokenGCM")) tokens.add(token);
		else if (op.equals("deleteDeviceTokenGCM")) tokens.remove(token);
		else return null;
		return obj("status", "OK");
	}

	/**
	 * Only a country name from countries.json, matched whole and ignoring case, is found, and a
	 * hit holds nothing but geometry.viewport; the Google Geocoding API geocodes any address and
	 * also returns fields such as formatted_address and geometry.location.
	 */
	private Object geocode(String address) {
		for (Map<String, Object> c : countries) {
			if (((String) c.get("name")).equalsIgnoreCase(address)) {
				Map<String, Object> viewport = obj("northeast", c.get("northeast"), "southwest", c.get("southwest"));
				return obj("results", List.of(obj("geometry", obj("viewport", viewport))), "status", "OK");
			}
		}
		return obj("results", List.of(), "status", "ZERO_RESULTS");
	}

	// ------------------------------------------------------------------ products

	private static boolean isItem(Map<String, Object> p) {
		return p.containsKey("order");
	}

	private static String nextView(Map<String, Object> p) {
		return isItem(p) ? "ItemDetails" : "ProductList";
	}

	private static String nextOperation(Map<String, Object> p) {
		return isItem(p) ? "getItemDetails" : "getProducts";
	}

	private Map<String, Object> product(String field, Object value) {
		for (Map<String, Object> p : products) {
			if (p.get(field) != null && p.get(field).equals(value)) return p;
		}
		return null;
	}

	private Map<String, Object> details(Map<String, Object> p) {
		List<Object> overview = new ArrayList<>();
		overview.add(obj("key", "Name", "value", p.get("name")));
		overview.add(obj("key", "pdoId", "value", p.get("pdoId")));
		if (p.containsKey("order")) overview.add(obj("key", "Bestellnummer", "value", p.get("order")));
		if (p.containsKey("bild")) overview.add(obj("key", "Bild", "value", url(p.get("bild"))));
		if (p.containsKey("overview")) {
			for (Map.Entry<String, Object> e : map(p.get("overview")).entrySet()) {
				overview.add(obj("key", e.getKey(), "value", e.getValue()));
			}
		}
		List<Object> tech = new ArrayList<>();
		for (Object o : p.containsKey("tech") ? (List<?>) p.get("tech") : List.of()) {
			List<?> t = (List<?>) o;
			tech.add(obj("key", t.get(0), "value", t.get(1), "unit", t.get(2)));
		}
		List<Object> accessories = new ArrayList<>();
		for (Object a : p.containsKey("accessories") ? (List<?>) p.get("accessories") : List.of()) {
			Map<String, Object> ap = product("pdoId", a);
			accessories.add(obj("pdoId", ap.get("pdoId"), "name", ap.get("name"), "nextOperation", nextOperation(ap)));
		}
		return obj("Overview", overview, "Technical Data", tech, "Accessories", accessories,
				"Dimension", dimension(p), "Curves", curves(p));
	}

	private List<Object> dimension(Map<String, Object> p) {
		if (!p.containsKey("massbild")) return List.of();
		return List.of(obj("Massbild", url(p.get("massbild")), "Legende", p.getOrDefault("legende", "")));
	}

	private List<Object> curves(Map<String, Object> p) {
		if (!p.containsKey("kennlinie")) return List.of();
		return List.of(obj("Kennlinie", url(p.get("kennlinie"))));
	}

	/** The i-th productDetails value chooses a value of the i-th select's attribute; "" chooses all. */
	private boolean matches(Map<String, Object> attrs, List<String> chosen) {
		for (int i = 0; i < chosen.size() && i < selects.size(); i++) {
			String c = chosen.get(i);
			if (!c.isEmpty() && !c.equals(attrs.get(selects.get(i).get("name")))) return false;
		}
		return true;
	}

	private String url(Object relative) {
		String s = (String) relative;
		return s.startsWith("/") ? baseUrl() + s : s;
	}

	// ------------------------------------------------------------------ files

	/** PNGs are drawn in the colour the data gives, PDFs built with the page count it gives. */
	private void file(HttpExchange ex, String path) throws IOException {
		String spec = files.getProperty(path);
		if (spec == null && path.startsWith("productPdfs/")) {
			// Datasheets: productPdfs/ORDERNUMBER.en.pdf or .de.pdf, pages from the product's "sheet".
			String[] parts = path.substring("productPdfs/".length()).split("\\.");
			Map<String, Object> p = parts.length == 3 ? product("order", parts[0]) : null;
			if (p != null && p.containsKey("sheet") && parts[2].equals("pdf")
					&& (parts[1].equals("en") || parts[1].equals("de"))) {
				spec = p.get("sheet").toString();
			}
		}
		if (spec == null) {
			send(ex, 404, "text/plain", null);
		} else if (path.endsWith(".png")) {
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 120; y++) {
				for (int x = 0; x < 160; x++) img.setRGB(x, y, Color.decode(spec.trim()).getRGB());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			send(ex, 200, "image/png", out.toByteArray());
		} else {
			send(ex, 200, "application/pdf", pdf(Integer.parseInt(spec.trim())));
		}
	}

	/** A minimal valid PDF with the given number of empty pages. */
	private static byte[] pdf(int pages) {
		List<String> objs = new ArrayList<>();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages; i++) kids.append(3 + i).append(" 0 R ");
		objs.add("<< /Type /Catalog /Pages 2 0 R >>");
		objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
		for (int i = 0; i < pages; i++) objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] /Resources << >> >>");
		StringBuilder b = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<>();
		for (int i = 0; i < objs.size(); i++) {
			offsets.add(b.length());
			b.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
		}
		int xref = b.length();
		b.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
		for (int o : offsets) b.append(String.format("%010d 00000 n \n", o));
		b.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		return b.toString().getBytes(StandardCharsets.US_ASCII);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) ex.getResponseBody().write(body);
	}

	// ------------------------------------------------------------------ query

	private static List<String[]> query(String raw) {
		List<String[]> r = new ArrayList<>();
		if (raw == null) return r;
		for (String part : raw.split("&")) {
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq);
			String v = eq < 0 ? "" : part.substring(eq + 1);
			r.add(new String[] { URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8) });
		}
		return r;
	}

	/** All values of a repeated parameter, in request order. */
	private static List<String> params(List<String[]> q, String name) {
		List<String> r = new ArrayList<>();
		for (String[] kv : q) if (kv[0].equals(name)) r.add(kv[1]);
		return r;
	}

	/** The first value of the parameter, "" when absent. */
	private static String param(List<String[]> q, String name) {
		List<String> r = params(q, name);
		return r.isEmpty() ? "" : r.get(0);
	}

	// ------------------------------------------------------------------ JSON

	private static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object o) {
		return (List<Map<String, Object>>) o;
	}

	private static Object read(Path file) throws IOException {
		return new JsonReader(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).value();
	}

	/** Writes maps, lists, strings, numbers and booleans as JSON; non-ASCII as \\u escapes. */
	private static void write(Object o, StringBuilder b) {
		if (o instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				write(e.getKey(), b);
				b.append(':');
				write(e.getValue(), b);
				sep = ",";
			}
			b.append('}');
		} else if (o instanceof List) {
			b.append('[');
			String sep = "";
			for (Object e : (List<?>) o) {
				b.append(sep);
				write(e, b);
				sep = ",";
			}
			b.append(']');
		} else if (o instanceof String) {
			b.append('"');
			for (char c : ((String) o).toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 32 || c > 126) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		} else {
			b.append(o);
		}
	}

	/** Reads the data files: objects keep their key order; numbers stay as written. */
	private static final class JsonReader {
		private final String s;
		private int i;

		JsonReader(String s) {
			this.s = s;
		}

		Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				ws();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				do {
					ws();
					String k = string();
					ws();
					i++; // ':'
					m.put(k, value());
					ws();
				} while (s.charAt(i++) == ',');
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				ws();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				do {
					l.add(value());
					ws();
				} while (s.charAt(i++) == ',');
				return l;
			}
			if (c == '"') return string();
			int start = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
			String t = s.substring(start, i);
			return t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : t.equals("null") ? null : new BigDecimal(t);
		}

		private String string() {
			StringBuilder b = new StringBuilder();
			i++; // opening quote
			char c;
			while ((c = s.charAt(i++)) != '"') {
				if (c == '\\') {
					c = s.charAt(i++);
					if (c == 'n') c = '\n';
					else if (c == 't') c = '\t';
					else if (c == 'r') c = '\r';
					else if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					}
				}
				b.append(c);
			}
			return b.toString();
		}

		private void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}
	}
}
