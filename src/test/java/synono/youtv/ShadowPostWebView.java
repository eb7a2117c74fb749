package synono.youtv;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView shadow, also recording the last postUrl, which it otherwise drops. */
@Implements(WebView.class)
public class ShadowPostWebView extends ShadowWebView {
	public String lastPostUrl;
	public String lastPostData;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		lastPostUrl = url;
		lastPostData = new String(postData);
	}
}
