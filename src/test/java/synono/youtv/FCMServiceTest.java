/*
 * Creates FCMService under Robolectric, feeds it a new token and data messages, and checks how it
 * files them into preferences and posts notifications. Messages with key "0" go to one log, and
 * other keys and keyless messages go to another. Each entry is prefixed by a timestamp line.
 */
package synono.youtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {
	/**
	 * Matches the timestamp line that starts each logged message: two one- or two-digit numbers,
	 * each followed by a fixed character, then hh:mm:ss and a newline.
	 */
	static final String TIME = "\\d{1,2}월\\d{1,2}일 \\d\\d:\\d\\d:\\d\\d\n";

	static RemoteMessage message(String key, String title, String body) {
		RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("key", key).addData("data", body);
		// The title entry is added only when one is given, so a null title exercises the default
		// title.
		return (title == null ? builder : builder.addData("title", title)).build();
	}

	@Test
	public void messagesAreLoggedByKeyAndNotified() {
		FCMService service = Robolectric.buildService(FCMService.class).create().get();
		SharedPreferences pref = MainTest.prefs();
		service.onNewToken("token-1");
		assertEquals("token-1", pref.getString("SetupToken", ""));

		service.onMessageReceived(message("0", null, "first"));
		service.onMessageReceived(message("0", null, "second"));
		service.onMessageReceived(message("7", "이벤트", "event"));

		// Entries append rather than replace: "first" then "second" gives a TIME line with first,
		// a blank line, then a TIME line with second.
		assertTrue(pref.getString("AlertGcmMessageNomal", "").matches(TIME + "first\n\n" + TIME + "second"));
		// Storing a message sets its flag to false, which MainTest's resume check treats as not
		// yet shown.
		assertFalse(pref.getBoolean("AlertGcmMessageYNNomal", true));
		assertTrue(pref.getString("AlertGcmMessage", "").matches(TIME + "event"));
		assertFalse(pref.getBoolean("AlertGcmMessageYN", true));
		assertEquals("7", pref.getString("AlertGcmMessageKEY", ""));

		ShadowNotificationManager notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
		List<Notification> posted = notifications.getAllNotifications();
		// There is one notification per message, and the untitled ones carry youtv as their title.
		assertEquals(3, posted.size());
		assertTrue(posted.stream().anyMatch(n -> "youtv".equals(n.extras.getString(Notification.EXTRA_TITLE))));
		assertTrue(posted.stream().anyMatch(n -> "이벤트".equals(n.extras.getString(Notification.EXTRA_TITLE))));

		// A message without a "key" goes to the regular log and is still notified.
		service.onMessageReceived(message(null, null, "no key"));
		assertTrue(pref.getString("AlertGcmMessage", "").matches(TIME + "event\n\n" + TIME + "no key"));
		assertEquals(4, notifications.size());
	}
}
