/*
 * Stand-in for the operator's web services (Authentication, MyAccount, Metadata, EPGData, ... at
 * https://203.0.113.10/), which can't be had here. It is not the operator's server: a small HTTPS server
 * on 127.0.0.1 that answers the app's SOAP 1.1 calls from an H2 in-memory database.
 *
 * - data/*.sql (in name order) make the schema and the seed;
 * - methods/<Method>.sql hold each method's statements, run in order with the request's child
 *   elements bound as :name parameters. A statement with no heading changes data; one headed
 *   "-- @<Table>" answers its rows as <Table> elements of the DataSet (columns named by their quoted
 *   labels); one headed "-- @plain" answers the first column of its first row as the plain result.
 * - GETs of images answer a placeholder image; the payment page answers that no payment was made.
 * - A test may make it unreachable(), or make it answerWithPage() (HTML) instead of SOAP.
 *
 * start() points Java's proxy settings at it, so the app's requests for 203.0.113.10 come here: HTTPS
 * through its tunnel (CONNECT) to its HTTPS server, whose key and self-signed certificate for
 * 203.0.113.10 keytool makes for each run, and which this JVM trusts; plain HTTP to its HTTP server,
 * which answers nothing but 403, as the services take no request in clear text.
 */
package operator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public class OperatorServer {
	static final Path DIR = Paths.get("stubs", "server", "operator");
	private static final Pattern PARAM = Pattern.compile("(?<![\\w:]):(\\w+)");
	private static final AtomicInteger DATABASES = new AtomicInteger();
	/** Every image is the app's own placeholder. */
	private static final Path PLACEHOLDER = Paths.get("src", "main", "res", "drawable", "logoloader1.png");

	private static SSLContext tls;

	private final HttpServer http;
	private final HttpsServer https;
	private final ServerSocket tunnel;
	private final Connection db;
	private volatile String page;
	private final List<Map<String, String>> calls = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private OperatorServer() throws Exception {
		db = DriverManager.getConnection("jdbc:h2:mem:operator" + DATABASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1");
		try (Stream<Path> files = Files.list(DIR.resolve("data"))) {
			for (Path file : (Iterable<Path>) files.sorted()::iterator) {
				for (String[] statement : statements(file)) {
					try (Statement st = db.createStatement()) {
						st.execute(statement[1]);
					}
				}
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.start();
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		https.createContext("/", this::handle);
		https.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::tunnel, "operator tunnel");
		accept.setDaemon(true);
		accept.start();
	}

	/** The stand-in's key and certificate for 203.0.113.10, made once a run; also what this JVM trusts. */
	private static synchronized SSLContext tls() throws Exception {
		if (tls == null) {
			Path store = Files.createTempDirectory("operator").resolve("operator.p12");
			char[] pass = "stand-in".toCharArray();
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-alias", "operator", "-keyalg", "RSA", "-dname", "CN=203.0.113.10", "-ext", "san=ip:203.0.113.10",
					"-validity", "7", "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", new String(pass))
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool could not make the stand-in's certificate");
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(store)) {
				keys.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, pass);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keys);
			tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		}
		return tls;
	}

	/** Answers each CONNECT and then passes the bytes both ways between the app and the HTTPS server. */
	private void tunnel() {
		while (!tunnel.isClosed()) {
			try {
				Socket app = tunnel.accept();
				new Thread(() -> {
					try (app; Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
						InputStream in = app.getInputStream();
						for (int c, last = 0; (c = in.read()) != -1 && !(c == '\n' && last == '\n');) {
							last = c == '\r' ? last : c;
						}
						app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
						Thread up = new Thread(() -> pass(in, server));
						up.start();
						pass(server.getInputStream(), app);
						up.join();
					} catch (Exception e) {
						// the app or the server hung up
					}
				}).start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static void pass(InputStream from, Socket to) {
		try {
			from.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side hung up
		}
	}

	/** Starts a stand-in with a fresh database and sends the app's HTTP requests to it. */
	public static OperatorServer start() throws Exception {
		OperatorServer server = new OperatorServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		return server;
	}

	/** Makes the services answer every call with this page instead of SOAP, as a web server's own error page. */
	public void answerWithPage(String html) {
		page = html;
	}

	/** Makes the services unreachable: the app's requests still come to this machine, where nothing answers now. */
	public void unreachable() {
		http.stop(0);
		https.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/**
	 * Stops the stand-in. The proxy settings stay on this machine, so that a request the app's threads
	 * still make after a test is refused here at once and never goes to the address the app names.
	 */
	public void stop() {
		unreachable();
		try {
			try (Statement st = db.createStatement()) {
				st.execute("SHUTDOWN");
			}
			db.close();
		} catch (SQLException e) {
			// already gone
		}
	}

	/** The calls of a method received so far, each its parameters (in order of arrival). */
	public List<Map<String, String>> calls(String method) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		synchronized (calls) {
			for (Map<String, String> call : calls) {
				if (method.equals(call.get("#method"))) {
					found.add(call);
				}
			}
		}
		return found;
	}

	/** Runs a statement on the stand-in's data, as the operator's back office would; rows as maps. */
	public synchronized List<Map<String, String>> sql(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = db.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			if (ps.execute()) {
				try (ResultSet rs = ps.getResultSet()) {
					ResultSetMetaData md = rs.getMetaData();
					while (rs.next()) {
						Map<String, String> row = new LinkedHashMap<String, String>();
						for (int c = 1; c <= md.getColumnCount(); c++) {
							row.put(md.getColumnLabel(c), rs.getString(c));
						}
						rows.add(row);
					}
				}
			}
			return rows;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (!(ex instanceof HttpsExchange)) {
				send(ex, 403, "text/plain", "the services answer over HTTPS only".getBytes(StandardCharsets.UTF_8));
			} else if (page != null) {
				send(ex, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
			} else if ("POST".equals(ex.getRequestMethod())) {
				soap(ex);
			} else if (path.toLowerCase().startsWith("/androidappimages/")) {
				send(ex, 200, "image/png", Files.readAllBytes(PLACEHOLDER));
			} else if (path.equalsIgnoreCase("/PGstatus/PgRequest.aspx")) {
				String query = String.valueOf(ex.getRequestURI().getRawQuery());
				send(ex, 200, "text/html", ("<html><body><h3>Payment not made</h3><p>The payment gateway stand-in takes no payment."
						+ "</p><p>" + escape(query) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			String fault = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e))
					+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
			send(ex, 500, "text/xml; charset=utf-8", fault.getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(ex.getRequestBody());
		Element body = (Element) doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
		Element method = firstElement(body);
		String name = method.getLocalName();
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				params.put(n.getLocalName(), n.getTextContent());
			}
		}
		Path file = DIR.resolve("methods").resolve(name + ".sql");
		if (!Files.exists(file)) {
			throw new IllegalArgumentException("no such method: " + name);
		}
		Map<String, String> call = new LinkedHashMap<String, String>(params);
		call.put("#method", name);
		calls.add(call);
		String result = run(file, params);
		String answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + escape(result)
				+ "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the method's statements in one transaction and builds its answer. */
	private synchronized String run(Path file, Map<String, String> params) throws Exception {
		StringBuilder dataSet = new StringBuilder("<NewDataSet>");
		String plain = null;
		db.setAutoCommit(false);
		try {
			for (String[] statement : statements(file)) {
				List<String> names = new ArrayList<String>();
				Matcher m = PARAM.matcher(statement[1]);
				StringBuffer sql = new StringBuffer();
				while (m.find()) {
					names.add(m.group(1));
					m.appendReplacement(sql, "?");
				}
				m.appendTail(sql);
				try (PreparedStatement ps = db.prepareStatement(sql.toString())) {
					for (int i = 0; i < names.size(); i++) {
						ps.setString(i + 1, params.get(names.get(i)));
					}
					if ("write".equals(statement[0])) {
						ps.executeUpdate();
						continue;
					}
					try (ResultSet rs = ps.executeQuery()) {
						ResultSetMetaData md = rs.getMetaData();
						while (rs.next()) {
							if ("plain".equals(statement[0])) {
								plain = plain == null ? rs.getString(1) : plain;
								continue;
							}
							dataSet.append('<').append(statement[0]).append('>');
							for (int c = 1; c <= md.getColumnCount(); c++) {
								String value = rs.getString(c);
								if (value != null) {
									String col = md.getColumnLabel(c);
									dataSet.append('<').append(col).append('>').append(escape(value)).append("</").append(col).append('>');
								}
							}
							dataSet.append("</").append(statement[0]).append('>');
						}
					}
				}
			}
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw e;
		} finally {
			db.setAutoCommit(true);
		}
		return plain != null ? plain : dataSet.append("</NewDataSet>").toString();
	}

	/** The file's statements (each ends its last line with ";"), each with its heading ("write" where none is given). */
	private static List<String[]> statements(Path file) throws IOException {
		List<String[]> out = new ArrayList<String[]>();
		String heading = "write";
		StringBuilder sql = new StringBuilder();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String t = line.trim();
			if (t.startsWith("-- @") && sql.length() == 0) {
				heading = t.substring(4).trim();
			}
			if (t.startsWith("--")) {
				continue;
			}
			sql.append(line).append('\n');
			if (t.endsWith(";")) {
				out.add(new String[] { heading, sql.toString().trim().replaceAll(";$", "") });
				sql.setLength(0);
				heading = "write";
			}
		}
		return out;
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("empty SOAP body");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
