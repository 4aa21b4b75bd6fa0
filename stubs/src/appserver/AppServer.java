package appserver;

import com.cysanor.beeeye.domain.OutPutMessage;
import com.cysanor.beeeye.domain.TblMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the app's server (http://updates.example:8080/appserver/... and
 * http://api.example:8080/appserver/...), which cannot be had here. A small HTTP server that
 * computes the four answers the app asks for from a data folder:
 * <ul>
 * <li>build.properties and shugo.apk: the client build on offer (checkIfApkHasNewVersionAction,
 * getLatestVersionClientApkAction);</li>
 * <li>files.properties (type_name=version) and files/: the js and static files
 * (checkJsStaticFileUpdateAction, downloadLatestJsStaticFileVersionAction);</li>
 * <li>messages.json: the published messages (getLatestMessageAction).</li>
 * </ul>
 * The app reaches it through the JVM's http.proxyHost/http.proxyPort, so requests arrive in
 * absolute form and are routed on the last segment of the path.
 * Run: java appserver.AppServer [port] [data folder]
 */
public class AppServer {
	private final File dataDir;
	private HttpServer server;

	public AppServer(File dataDir) {
		this.dataDir = dataDir;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		File data = new File(args.length > 1 ? args[1] : "stubs/appserver");
		new AppServer(data).start(port);
		System.out.println("app server on 127.0.0.1:" + port + " serving " + data);
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String action = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), "utf-8")));
		byte[] answer;
		try {
			switch (action) {
			case "checkIfApkHasNewVersionAction":
				answer = checkApk(params.get("checkForUpdateInfos")).getBytes("utf-8");
				break;
			case "getLatestVersionClientApkAction":
				answer = Files.readAllBytes(new File(dataDir, "shugo.apk").toPath());
				break;
			case "checkJsStaticFileUpdateAction":
				answer = checkFiles(params.get("checkForUpdateInfos")).getBytes("utf-8");
				break;
			case "downloadLatestJsStaticFileVersionAction":
				answer = readFile(params.get("type"), params.get("fileName"));
				break;
			case "getLatestMessageAction":
				answer = latestMessages(Long.parseLong(params.get("receiveTime")),
						Integer.parseInt(params.get("maxMessgeNumber"))).getBytes("utf-8");
				break;
			default:
				answer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer = null;
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream os = exchange.getResponseBody();
			os.write(answer);
			os.close();
		}
		exchange.close();
	}

	/** The build on offer, and whether it is newer than the version code the client posted. */
	private String checkApk(String clientVersion) throws Exception {
		Properties build = load("build.properties");
		int versionCode = Integer.parseInt(build.getProperty("versioncode"));
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("need", versionCode > Integer.parseInt(clientVersion.trim()));
		result.put("versioncode", versionCode);
		result.put("version", build.getProperty("version"));
		result.put("datevalue", new SimpleDateFormat("yyyy-MM-dd").parse(build.getProperty("date")).getTime());
		result.put("description", URLEncoder.encode(build.getProperty("description"), "utf-8"));
		result.put("filesize", new File(dataDir, "shugo.apk").length());
		return new Gson().toJson(result);
	}

	/** The type_name_version entries newer than the ones the client posted, comma separated. */
	private String checkFiles(String posted) throws IOException {
		Map<String, Long> have = new HashMap<String, Long>();
		if (posted != null) {
			for (String entry : posted.split(",")) {
				int cut = entry.lastIndexOf('_');
				if (cut > 0) {
					have.put(entry.substring(0, cut), Long.parseLong(entry.substring(cut + 1)));
				}
			}
		}
		Properties files = load("files.properties");
		List<String> newer = new ArrayList<String>();
		for (String typeAndName : files.stringPropertyNames()) {
			long version = Long.parseLong(files.getProperty(typeAndName));
			Long client = have.get(typeAndName);
			if (client == null || client < version) {
				newer.add(typeAndName + "_" + version);
			}
		}
		Collections.sort(newer);
		return String.join(",", newer);
	}

	private byte[] readFile(String type, String fileName) throws IOException {
		if (!load("files.properties").containsKey(type + "_" + fileName)) {
			return null;
		}
		return Files.readAllBytes(new File(new File(dataDir, "files"), fileName).toPath());
	}

	/**
	 * The messages published after receiveTime, oldest first and at most max of them; the
	 * answer's receiveTime is the publish time of the last one sent, so the next ask goes on
	 * from there.
	 */
	private String latestMessages(long receiveTime, int max) throws IOException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		List<TblMessage> all;
		try (Reader reader = new InputStreamReader(
				new FileInputStream(new File(dataDir, "messages.json")), "utf-8")) {
			all = gson.fromJson(reader, new TypeToken<List<TblMessage>>() {}.getType());
		}
		Collections.sort(all, new Comparator<TblMessage>() {
			public int compare(TblMessage a, TblMessage b) {
				return a.getPublishTime().compareTo(b.getPublishTime());
			}
		});
		OutPutMessage out = new OutPutMessage();
		out.setReceiveTime(receiveTime);
		int sent = 0;
		for (TblMessage message : all) {
			if (message.getPublishTime().getTime() > receiveTime && sent < max) {
				out.addMessage(message);
				out.setReceiveTime(message.getPublishTime().getTime());
				sent++;
			}
		}
		return new Gson().toJson(out);
	}

	private Properties load(String name) throws IOException {
		Properties properties = new Properties();
		try (Reader reader = new InputStreamReader(new FileInputStream(new File(dataDir, name)), "utf-8")) {
			properties.load(reader);
		}
		return properties;
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
				}
			}
		}
		return params;
	}
}
