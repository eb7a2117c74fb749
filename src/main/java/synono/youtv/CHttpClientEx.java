package synono.youtv;

import android.app.Application;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * The application: holds the one HttpClient that main's background tasks share.
 */
public class CHttpClientEx extends Application {
	private HttpClient httpClient = null;

	public synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			// The default client's schemes and parameters, over a pool that several tasks may
			// use at once.
			DefaultHttpClient client = new DefaultHttpClient();
			ClientConnectionManager manager = client.getConnectionManager();
			HttpParams params = client.getParams();
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, manager.getSchemeRegistry()), params);
		}
		return httpClient;
	}
}
