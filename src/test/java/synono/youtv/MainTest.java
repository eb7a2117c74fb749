/*
 * Drives the main activity under Robolectric through its splash screen, first-run number picker,
 * permission result, setup dialog, menu, pending-message dialogs, back key and WebView clients.
 * Each test asserts on shared preferences, dialog titles and the URLs loaded or posted. The static
 * helpers are reused by AppServerTest: start builds a resumed activity, setup fills and confirms
 * the setup dialog, and web reads the posts recorded by ShadowPostWebView. Dialogs are found as
 * the latest AlertDialog, and clicks idle the main looper so their handlers finish before the
 * asserts.
 */
package synono.youtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.gms.auth.api.credentials.Credential;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * This is the start page address; the normalized phone number is appended as app_id.
	 */
	static final String START_PAGE = "https://appserver.example:444/app_youtv/?app_id=";

	static SharedPreferences prefs() {
		// This is the same preferences file that main and FCMService read and write, so values put
		// here before start steer the activity.
		return RuntimeEnvironment.getApplication().getSharedPreferences("SynonoCampLink", 0);
	}

	static main start() {
		// setup() runs create, start and resume, so onCreate's page load and requests have
		// happened on return.
		return Robolectric.buildActivity(main.class).setup().get();
	}

	static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getTitle().toString();
	}

	static void click(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		// Runs the handlers the click posted, so follow-up dialogs and preference writes are
		// visible to the next assert.
		ShadowLooper.idleMainLooper();
	}

	static ShadowPostWebView web(main activity) {
		// The cast holds only when ShadowPostWebView is the shadow in effect for WebView.
		return Shadow.extract(activity._WebView);
	}

	/**
	 * Opens the setup dialog, fills in the number and both check boxes, and presses the positive
	 * button. The dialog is returned so callers can check that it stayed open after a rejection.
	 */
	static AlertDialog setup(main activity, String number, boolean consent, boolean messages) {
		activity.showDialog(activity.SETUP_DIALOG);
		AlertDialog setup = latest();
		((EditText) setup.findViewById(R.id.editNumber)).setText(number);
		((CheckBox) setup.findViewById(R.id.Order_CheckBox)).setChecked(consent);
		((CheckBox) setup.findViewById(R.id.Start_CheckBox)).setChecked(messages);
		click(setup, DialogInterface.BUTTON_POSITIVE);
		return setup;
	}

	@Test
	public void startLoadsStartPageAndDismissesSplash() {
		prefs().edit().putString("SetupNumber", "01012345678").commit();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("synono.youtv");
		assertEquals(main.class.getName(), launch.getComponent().getClassName());
		// The launch intent resolves to main, and the activity is built from it to mirror a real
		// launch.
		main activity = Robolectric.buildActivity(main.class, launch).setup().get();
		assertTrue(activity.getApplication() instanceof CHttpClientEx);
		assertEquals(START_PAGE + "01012345678", web(activity).getLastLoadedUrl());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.splashLayout).getVisibility());
		// The splash stays up until 3000 ms of looper time have passed.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(View.GONE, activity.findViewById(R.id.splashLayout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainLayout).getVisibility());
	}

	@Test
	public void firstRunOffersHintPickerAndPrefillsSetup() {
		main activity = start();
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// On a first run the phone-number hint picker is started with request code 20.
		assertEquals(20, shadowOf(activity).getLastIntentSenderRequest().requestCode);

		Intent picked = new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("+821012345678").build());
		activity.onActivityResult(20, Activity.RESULT_OK, picked);
		// The picked "+821012345678" is stored as "01012345678", with the leading 82 country code
		// turned into 0. The setup dialog then opens prefilled with that number.
		assertEquals("01012345678", prefs().getString("SetupNumber", ""));
		assertEquals("환경설정", title(latest()));
		assertEquals("01012345678", ((EditText) latest().findViewById(R.id.editNumber)).getText().toString());
	}

	@Test
	public void permissionResultForcesSetupOnlyWithoutConsent() {
		main activity = start();
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// A denied phone-state permission without consent forces the setup dialog open.
		activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("환경설정", title(latest()));
		assertTrue(latest().isShowing());

		prefs().edit().putBoolean("SetupOder", true).commit();
		main consented = start();
		// With SetupOder already true, the same denial must show no further dialog, so the count
		// of shown dialogs is compared.
		int shown = ShadowDialog.getShownDialogs().size();
		consented.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void setupRejectsBadNumbersAndMissingConsent() {
		main activity = start();
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// An empty number and one starting 02 are both rejected with an error dialog. Confirming
		// the error leaves setup open, and setup is dismissed before the next round.
		for (String number : new String[] {"", "02012345678"}) {
			AlertDialog setup = setup(activity, number, true, false);
			assertEquals("폰번호 입력 오류", title(latest()));
			click(latest(), DialogInterface.BUTTON_POSITIVE);
			assertTrue(setup.isShowing());
			setup.dismiss();
		}
		// Neither rejected number was saved.
		assertEquals("", prefs().getString("SetupNumber", ""));

		// A valid number without ticked consent gets the consent dialog and leaves SetupOder
		// false, and setup stays open after it.
		AlertDialog setup = setup(activity, "01012345678", false, false);
		assertEquals("개인정보취급방침 동의", title(latest()));
		assertFalse(prefs().getBoolean("SetupOder", true));
		click(latest(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(setup.isShowing());
	}

	@Test
	public void privacyPolicyOpensFromMenuAndSetup() {
		main activity = start();
		// Menu item 1 opens the privacy policy page in the dialog's own WebView.
		shadowOf(activity).clickMenuItem(1);
		AlertDialog policy = latest();
		WebView page = policy.findViewById(R.id.Order_webview);
		assertEquals("https://appserver.example:444/index/0camplink/Order_Text.html", shadowOf(page).getLastLoadedUrl());
		policy.dismiss();

		activity.showDialog(activity.SETUP_DIALOG);
		// The link in setup shows the same policy dialog instance again, so the one dismissed
		// above is showing.
		latest().findViewById(R.id.OrderText).performClick();
		assertTrue(policy.isShowing());
	}

	@Test
	public void menuGoesHomeAndOpensSetup() {
		main activity = start();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());

		// A stored "821099998888" is loaded as "01099998888", with the 82 prefix replaced by 0.
		prefs().edit().putString("SetupNumber", "821099998888").commit();
		shadowOf(activity).clickMenuItem(0);
		assertEquals(START_PAGE + "01099998888", web(activity).getLastLoadedUrl());
		shadowOf(activity).clickMenuItem(2);
		assertEquals("환경설정", title(latest()));
	}

	@Test
	public void pendingMessagesShowOnResume() {
		// Both logs hold unread messages and messages are switched on, as FCMService would leave
		// them.
		prefs().edit().putBoolean("SetupStart", true).putString("SetupNumber", "01012345678")
				.putString("AlertGcmMessageNomal", "normal text").putBoolean("AlertGcmMessageYNNomal", false)
				.putString("AlertGcmMessage", "event text").putBoolean("AlertGcmMessageYN", false).commit();
		main activity = start();
		// With messages pending, the splash is gone after 1 ms instead of 3000 ms.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(View.GONE, activity.findViewById(R.id.splashLayout).getVisibility());

		Dialog event = latest();
		assertEquals("최근 메세지 알림", title(event));
		// Dismissing the event message clears its text, marks it shown and posts nothing.
		click(event, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", prefs().getString("AlertGcmMessage", null));
		assertTrue(prefs().getBoolean("AlertGcmMessageYN", false));
		assertNull(web(activity).lastPostUrl);

		// The regular-message dialog is no longer the latest, so it is found among all shown
		// dialogs by its title.
		Dialog normal = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && "최근 알림 메세지".equals(
				String.valueOf(shadowOf((AlertDialog) d).getTitle()))).findFirst().get();
		assertEquals("normal text", shadowOf((AlertDialog) normal).getMessage().toString());
		click(normal, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", prefs().getString("AlertGcmMessageNomal", null));
		assertTrue(prefs().getBoolean("AlertGcmMessageYNNomal", false));
		// Dismissing it posts the number to event.html.
		assertEquals("https://appserver.example:444/app_youtv/event.html", web(activity).lastPostUrl);
		assertEquals("app_id=01012345678", web(activity).lastPostData);
	}

	@Test
	public void backGoesBackThenAsksToQuit() {
		main activity = start();
		web(activity).pushEntryToHistory(START_PAGE);
		web(activity).pushEntryToHistory("https://appserver.example:444/app_youtv/next.html");
		// With history to go back to, the back key navigates the WebView and returns false without
		// setting Backexit.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, web(activity).getGoBackInvocations());
		assertFalse(activity.Backexit);

		// A back press delivered as down then up through dispatchKeyEvent brings up the quit
		// confirmation, and its negative button keeps the activity alive.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = latest();
		assertEquals("종료 확인", title(quit));
		click(quit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(quit.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void chromeClientHandlesAlertsConsoleErrorsAndProgress() {
		// The stored "+821012345678" reaches the post as app_id=01012345678.
		prefs().edit().putString("SetupNumber", "+821012345678").commit();
		main activity = start();
		WebChromeClient chrome = shadowOf(activity._WebView).getWebChromeClient();

		boolean[] confirmed = {false};
		// The receiver records the result, so the test can see the alert's OK button confirm it.
		JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
		assertTrue(chrome.onJsAlert(activity._WebView, "https://appserver.example:444/", "hello", result));
		assertEquals("알림창", title(latest()));
		click(latest(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(confirmed[0]);

		// A console message is treated as a page error, and confirming the network dialog reposts
		// the number to index.html.
		chrome.onConsoleMessage("page error", 1, "index.html");
		assertEquals("네트워크 접속 이상", title(latest()));
		click(latest(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("https://appserver.example:444/app_youtv/index.html", web(activity).lastPostUrl);
		assertEquals("app_id=01012345678", web(activity).lastPostData);

		// The progress bar shows below 100 and hides at 100.
		chrome.onProgressChanged(activity._WebView, 50);
		assertEquals(View.VISIBLE, activity._WebViewprogress.getVisibility());
		chrome.onProgressChanged(activity._WebView, 100);
		assertEquals(View.GONE, activity._WebViewprogress.getVisibility());
	}

	@Test
	public void webViewClientOpensLinksReloadsAfterErrorsAndCloses() {
		// SetupServer overrides the host and port used for reloads, as the reload after an error
		// going to other.example:8443 shows.
		prefs().edit().putString("SetupServer", "other.example:8443").putString("SetupNumber", "+821012345678").commit();
		main activity = start();
		WebViewClient client = shadowOf(activity._WebView).getWebViewClient();

		// Links are handed to an ACTION_VIEW intent, and the WebView does not load them.
		assertTrue(client.shouldOverrideUrlLoading(activity._WebView, "http://example.org/page"));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://example.org/page", opened.getDataString());

		client.onReceivedError(activity._WebView, -2, "host lookup", "https://appserver.example:444/app_youtv/");
		assertEquals("네트워크 접속 이상", title(latest()));
		click(latest(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("https://other.example:8443/app_youtv/?app_id=01012345678", web(activity).getLastLoadedUrl());

		assertFalse(activity.isFinishing());
		// Navigating to close.html finishes the activity.
		client.shouldOverrideUrlLoading(activity._WebView, "https://appserver.example:444/app_youtv/close.html");
		assertTrue(activity.isFinishing());
	}
}
