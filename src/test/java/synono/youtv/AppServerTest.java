/*
 * Starts the HTTPS server from stubs/AppServer.java as a child process once for the class and
 * waits until its port accepts connections. The tests then drive main through MainTest's helpers
 * and check what reached the server. Registrations are read from the properties file the server
 * rewrites after each change, and polled, because main sends them from background tasks.
 */
package synono.youtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.Objects;
import java.util.Properties;

/** The jobs that reach the app's server, run against the stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest {
	static Process server;
	static File registrations;

	@BeforeClass
	public static void startServer() throws Exception {
		File keystore = new File(System.getProperty("appserver.keystore"));
		registrations = new File(keystore.getParentFile(), "registrations.properties");
		// Deleting the previous run's file matters here. The server saves its empty registrations
		// at startup, before it listens, so once the port answers the file exists and holds only
		// this run's entries.
		registrations.delete();
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AppServer.java",
				keystore.getPath(), "changeit", registrations.getPath()).redirectErrorStream(true)
				.redirectOutput(new File(keystore.getParentFile(), "appserver.log")).start();
		// Tries a connection every 100 ms and rethrows the last failure after 301 tries (about 30
		// s), or as soon as the process has exited. The server binds the loopback address, so this
		// succeeds only where appserver.example resolves to it.
		for (int i = 0; ; i++) {
			// The socket is closed at once; it only shows that something is listening.
			try (Socket socket = new Socket("appserver.example", 444)) {
				return;
			} catch (Exception notYet) {
				if (i == 300 || !server.isAlive()) throw notYet;
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	/**
	 * Rereads the whole file on each call and returns null when the phone has no entry.
	 */
	static String registered(String phone) throws Exception {
		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(registrations)) {
			saved.load(in);
		}
		return saved.getProperty(phone);
	}

	/**
	 * Waits up to about 20 s for the file to map the phone to gcmId; a null gcmId waits for the
	 * entry to be gone.
	 */
	static void awaitRegistered(String phone, String gcmId) throws Exception {
		for (int i = 0; i < 200 && !Objects.equals(gcmId, registered(phone)); i++) {
			Thread.sleep(100);
		}
		assertEquals(gcmId, registered(phone));
	}

	@Test
	public void setupRegistersAndUnregistersWithServer() throws Exception {
		// The token is stored before the activity starts, so setup has one to register.
		SharedPreferences pref = MainTest.prefs();
		pref.edit().putString("SetupToken", "token-1").commit();
		main activity = MainTest.start();

		MainTest.setup(activity, "01055556666", true, true);
		assertEquals("01055556666", pref.getString("SetupNumber", ""));
		assertEquals("appserver.example:444", pref.getString("SetupServer", ""));
		assertTrue(pref.getBoolean("SetupOder", false));
		assertTrue(pref.getBoolean("SetupStart", false));
		awaitRegistered("01055556666", "token-1");
		ShadowPostWebView web = MainTest.web(activity);
		assertEquals("https://appserver.example:444/app_youtv/index.html", web.lastPostUrl);
		assertEquals("app_id=01055556666", web.lastPostData);

		MainTest.setup(activity, "01055556666", true, false);
		assertFalse(pref.getBoolean("SetupStart", true));
		// Unticking messages must remove the phone's entry.
		awaitRegistered("01055556666", null);
	}

	@Test
	public void serverCallsGiveItsAnswers() {
		main activity = MainTest.start();
		// The server sends a code only once per number, so a repeat for the same number answers
		// false.
		assertTrue(activity.hp_trans("01077778888", "1234"));
		assertFalse(activity.hp_trans("01077778888", "1234"));

		MainTest.prefs().edit().putString("SetupNumber", "01099990000").commit();
		// GcmRegister_Server takes the number from SetupNumber, so it is stored first.
		assertTrue(activity.GcmRegister_Server("token-2"));
	}
}
