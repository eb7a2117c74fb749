/*
 * Stand-in for the app's server at appserver.example:444, which can't be had here. It serves the
 * two form posts that main makes through CHttpClientEx, EUC-KR encoded, over HTTPS:
 *   /index/Gcm_Trans_youtv.php   Phone_id, Gcm_id: keeps each phone's message id; "NULL" removes it
 *   /index/bbs/hp_Trans_app.php  id, hp_code, User_id: sends the code by SMS, once for a number
 * Each answer is trans_ok_true or trans_ok_fals. The registrations are saved to a properties file;
 * the SMS text is printed instead of sent. The web pages the WebView shows are not served.
 *
 * Run: java stubs/AppServer.java <PKCS12 keystore> <store password> <registrations file>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer {
	static final Charset EUC_KR = Charset.forName("EUC-KR");
	static final Properties registrations = new Properties();
	static final Set<String> texted = new HashSet<String>();
	static Path store;

	public static void main(String[] args) throws Exception {
		char[] password = args[1].toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Path.of(args[0]))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		store = Path.of(args[2]);
		save();

		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 444), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/index/Gcm_Trans_youtv.php", exchange -> answer(exchange, register(form(exchange))));
		server.createContext("/index/bbs/hp_Trans_app.php", exchange -> answer(exchange, sendCode(form(exchange))));
		server.start();
		System.out.println("AppServer: listening on port 444");
	}

	static boolean register(Map<String, String> form) throws IOException {
		String phone = form.getOrDefault("Phone_id", "");
		if (phone.isEmpty()) {
			return false;
		}
		String gcmId = form.getOrDefault("Gcm_id", "");
		if ("NULL".equals(gcmId)) {
			registrations.remove(phone);
		} else {
			registrations.setProperty(phone, gcmId);
		}
		save();
		return true;
	}

	static boolean sendCode(Map<String, String> form) {
		String phone = form.getOrDefault("id", "");
		// A number that was already sent a code is not sent another.
		if (!texted.add(phone)) {
			return false;
		}
		System.out.println("AppServer: SMS to " + phone + ": [youtv] 인증코드 " + form.get("hp_code"));
		return true;
	}

	static void save() throws IOException {
		Path temp = Files.createTempFile(store.toAbsolutePath().getParent(), "registrations", ".tmp");
		try (OutputStream out = Files.newOutputStream(temp)) {
			registrations.store(out, "Phone_id=Gcm_id");
		}
		Files.move(temp, store, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), EUC_KR).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				form.put(URLDecoder.decode(nameValue[0], EUC_KR), URLDecoder.decode(nameValue[1], EUC_KR));
			}
		}
		return form;
	}

	static void answer(HttpExchange exchange, boolean ok) throws IOException {
		byte[] body = (ok ? "trans_ok_true" : "trans_ok_fals").getBytes(EUC_KR);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
