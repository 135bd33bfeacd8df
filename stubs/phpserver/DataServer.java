/*
 * Stand-in for the library's PHP data server (read.php, write.php, write_or_update.php,
 * write_upload.php and pictures/), which can't be had here. It speaks the same protocol:
 * POSTed form fields in, one status digit then the body out ("1" success, "2" + the
 * database's message). The statements run for real on an in-memory H2 database in
 * MySQL mode; uploaded pictures are kept in memory.
 * Start alone: see README.md.
 */
package phpserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Requests outside /pictures/ have their body split by form into URL-decoded fields, then answer,
 * which is synchronized so one request at a time uses the shared connection, picks the action from
 * the path and turns any SQLException into "2" plus its message. write_or_update.php compares the
 * first value of the input query's first row, decoded, with the value field, then runs query_true
 * and replies "11", or runs query_false and replies "10".
 */
public class DataServer {
	private final HttpServer server;
	private final Connection db;
	private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

	public DataServer(int port) throws IOException, SQLException {
		db = DriverManager.getConnection("jdbc:h2:mem:;MODE=MySQL");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() throws SQLException {
		server.stop(0);
		db.close();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		int code = 200;
		if (path.startsWith("/pictures/")) {
			body = pictures.get(path.substring("/pictures/".length()));
			if (body == null) {
				code = 404;
				body = new byte[0];
			}
		} else {
			Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			body = answer(path, f).getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private synchronized String answer(String path, Map<String, String> f) {
		try {
			switch (path) {
			case "/read.php":
				return "1" + read(f.get("query"));
			case "/write.php":
				write(f.get("query"));
				return "1";
			case "/write_or_update.php":
				String[] first = read(f.get("input")).split("@")[0].split("#");
				boolean same = URLDecoder.decode(first[0], StandardCharsets.UTF_8).equals(f.get("value"));
				write(f.get(same ? "query_true" : "query_false"));
				return same ? "11" : "10";
			case "/write_upload.php":
				pictures.put(f.get("image_name"), Base64.getDecoder().decode(f.get("image")));
				write(f.get("query"));
				return "1" + f.get("image_name");
			default:
				return "2Unknown page " + path;
			}
		} catch (SQLException e) {
			return "2" + e.getMessage();
		}
	}

	/* rows joined by '@', values by '#', each value URL-encoded, NULL as "" */
	private String read(String query) throws SQLException {
		StringBuilder sb = new StringBuilder();
		try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(query)) {
			int cols = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				if (sb.length() > 0)
					sb.append('@');
				for (int i = 1; i <= cols; i++) {
					String v = rs.getString(i);
					sb.append(i > 1 ? "#" : "").append(v == null ? "" : URLEncoder.encode(v, StandardCharsets.UTF_8));
				}
			}
		}
		return sb.toString();
	}

	/* statements joined by '#', run in one transaction */
	private void write(String query) throws SQLException {
		db.setAutoCommit(false);
		try (Statement st = db.createStatement()) {
			for (String q : query.split("#"))
				st.execute(q);
			db.commit();
		} catch (SQLException e) {
			db.rollback();
			throw e;
		} finally {
			db.setAutoCommit(true);
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> f = new HashMap<>();
		for (String kv : body.split("&")) {
			String[] p = kv.split("=", 2);
			if (p.length == 2)
				f.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), URLDecoder.decode(p[1], StandardCharsets.UTF_8));
		}
		return f;
	}

	public static void main(String[] args) throws Exception {
		DataServer s = new DataServer(Integer.parseInt(args[0]));
		System.out.println("Data server stand-in on http://127.0.0.1:" + s.getPort());
	}
}

