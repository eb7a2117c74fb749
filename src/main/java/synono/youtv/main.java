/*
 * Hosts a web app in a full-screen WebView and wraps it with native setup: a phone number, an
 * agreement flag and a push-registration switch, all kept in one private SharedPreferences file
 * that many methods reread. onCreate loads the start page with the stored number as app_id, shows
 * a splash through guiHandler, then checks phone-state permission. dismissSplash asks for a phone
 * number hint, and the hint result, the permission result and pre-M grantPermission each open the
 * setup dialog while the agreement flag is false. The setup dialog's OK button, wired in
 * onPrepareDialog, validates and saves the number, then starts registration or unregistration on a
 * background task that posts to the server and may retry. onResume shows stored push messages
 * whose read flags are false, and their buttons clear the flags and open the event page.
 */
package synono.youtv;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Implements OnMapReadyCallback with an empty onMapReady, so map readiness triggers nothing here.
 */
public class main extends FragmentActivity implements OnMapReadyCallback{
	/**
	 * Main page view; every reload path rebuilds its URL or post body from the stored
	 * SETUP_NUMBER.
	 */
	public WebView _WebView = null;

	public Spinner Spinner_Status = null;
	
	private PowerManager.WakeLock wakeLock = null;
	
	PackageManager packageM = null;

	/**
	 * Held so onCreateDialog can dismiss the previous progress dialog before building a new one.
	 */
	public ProgressDialog _progDialog = null;

	public ProgressBar _WebViewprogress = null;

	/**
	 * Ids passed to showDialog, which onCreateDialog and onPrepareDialog switch on; RESOLVE_HINT
	 * is instead the request code matched in onActivityResult.
	 */
	public final int PROGRESS_DIALOG = 0;
	public final int ALERT_DIALOG = 1;
	public final int ALERT_LOCATION_CALL_ERROR = 2;
	public final int ALERT_NETWORK_ERROR = 3;
	public final int SETUP_DIALOG = 4;
	public final int ORDER_DIALOG = 5;
	public final int ALERT_PHONENUMBER2_ERROR = 7;
	public final int ALERT_CERTNUMBER_ERROR = 8;
	public final int ALERT_CERTNUMBER_ALERT = 9;
	public final int ALERT_CERTNUMBER_ALERT2= 10;
	public final int GCM_MESSAGE_NORMAL_DIALOG = 17;
	public final int GCM_MESSAGE_DIALOG = 18;
	public final int ALERT_GCM_ERROR = 19;
	public final int RESOLVE_HINT = 20;
	/**
	 * hp_transInBackground sends this value as the text code through String.valueOf, so 4821 would
	 * be sent as "4821".
	 */
	int Random_num = 0; 
	private LinearLayout mainLayout = null;
	private LinearLayout splashLayout = null;
	private LinearLayout WebViewLayout = null;


	/**
	 * Created in onCreate on the main thread, so the splash messages it handles run where views
	 * may be changed.
	 */
	private Handler guiHandler = null;
	/**
	 * Message codes for guiHandler: START_LOADING shows the splash and FINISH_LOADING removes it.
	 */
	private static final int START_LOADING = 101;
	private static final int FINISH_LOADING = 100;
	
	/**
	 * True while the splash covers the main layout; onCreateDialog builds no progress or
	 * agreement-alert dialog while it is set.
	 */
	public boolean bSplash = true;
	public boolean bHomeKey = true;
	/**
	 * Set by onKeyDown when Back arrives with no page history; onBackPressed only offers to exit
	 * while it is true.
	 */
	public boolean Backexit = false;

	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	String regid;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	AtomicInteger msgId = new AtomicInteger();
	Context context;

	int iSelType1 = 3;
	int iSelType2 = 4;
	int iSelType3 = 5;
	String strCallUserId = "";
	String strCallKey = "";
	int m_iProcessKey = 0;
	Dialog DestinationList_Dlg = null;
	Dialog DestinationDetail_Dlg = null;
	String strDestinationName = "";
	String strDestinationLatitude = "";
	String strDestinationLongitude = "";
	String _GetCall_Name = "";
	String _GetCall_Destination_Addr = "";
	String _GetLatitude = "";
	String _GetLongitude = "";
	
	public ProgressDialog Processdialog = null;

	ComponentName _cn = null;
	Intent _Service = null;
	/**
	 * Keys in the private preferences file: SETUP_NUMBER holds the number as typed, SETUP_ORDER
	 * the agreement box, SETUP_START the push switch, SETUP_SERVER the host used by the error
	 * dialog, SETUP_TOKEN the id that registration sends.
	 */
	public static final String PREFERENCES = "SynonoCampLink";
	public static final String SETUP_START = "SetupStart";
	public static final String SETUP_ORDER = "SetupOder";
	public static final String SETUP_CERT = "SetupCert";
	public static final String SETUP_NUMBER = "SetupNumber";
	public static final String SETUP_SERVER = "SetupServer";
	public static final String SETUP_TOKEN = "SetupToken";
	
	public SharedPreferences defaultSharedPref;
	
	/**
	 * Push message state: each YN flag is true once read, and a false flag with non-empty text
	 * makes RunGcmMessage show that message; both flags default to true when absent.
	 */
	public static final String ALERT_GCM_MESSAGE_YN = "AlertGcmMessageYN";
	public static final String ALERT_GCM_MESSAGE = "AlertGcmMessage";
	public static final String ALERT_GCM_MESSAGE_KEY = "AlertGcmMessageKEY";
	public static final String ALERT_GCM_MESSAGE_YN_NOMAL = "AlertGcmMessageYNNomal";
	public static final String ALERT_GCM_MESSAGE_NOMAL = "AlertGcmMessageNomal";

	/**
	 * Created with the activity, so RunGcmMessage, posted from onResume, runs on the main thread
	 * where dialogs may be built.
	 */
	Handler mHandlerGcmMessage = new Handler();

	@Override
    public void onCreate(Bundle savedInstanceState)
    {     
		   
	   super.onCreate(savedInstanceState);
	   	   
	   // The sync manager must be created before getInstance is used here and in onStart, onStop
	   // and the exit dialog.
	   CookieSyncManager.createInstance(this);
       CookieSyncManager.getInstance().sync();
       
       // Must come before setContentView; requesting a window feature after the content is set
       // throws.
       requestWindowFeature(Window.FEATURE_NO_TITLE); 

       log("시작");
       
	   setContentView(R.layout.main);
	   
	   _WebView = (WebView) findViewById(R.id.webview);
	   mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
	   splashLayout = (LinearLayout) findViewById(R.id.splashLayout);
	   WebViewLayout = (LinearLayout) findViewById(R.id.WebViewLayout);
	   // Black background for the splash shown during the first 3000 ms or 1 ms chosen below.
	   splashLayout.setBackgroundColor(Color.rgb(0, 0, 0));
	   
	   _WebViewprogress = (ProgressBar) findViewById(R.id.webview_progress);
	   Backexit = false;

	  
	   _WebView.setScrollbarFadingEnabled(true);
	   // JavaScript is on so the page's scripts run; their alert() calls and console output reach
	   // the chrome client below.
	   _WebView.getSettings().setJavaScriptEnabled(true);
	  
	   // LBSWebViewClient decides which links stay in this view and shows the network error dialog
	   // on load failures.
	   _WebView.setWebViewClient(new LBSWebViewClient());
	   _WebView.setWebChromeClient(new WebChromeClient() {
   
	     @Override
	     public void onProgressChanged(WebView view, int progress) {
		// Each progress report shows the bar again, so a new page load makes it reappear; only a
		// report of 100 hides it.
		_WebViewprogress.setVisibility(View.VISIBLE);
		if (progress >= 100) {
		  _WebViewprogress.setVisibility(View.GONE);

		}

	     }

	     @Override
	     public boolean onJsAlert(WebView view, String url, String message,
		 final JsResult result) {
		
		// Returning true tells the WebView the app handles the alert, and the page's alert() stays
		// blocked until result.confirm() runs. The dialog is not cancelable, so OK is the only way
		// out and the result is always confirmed.
		new AlertDialog.Builder(main.this).setTitle("알림창").setMessage(
		    message).setPositiveButton(android.R.string.ok,
		 new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog,
		       int which) {
		     result.confirm();
		   }
		 }).setCancelable(false).create().show();

		return true;
	     }

             @Override  
             public void onConsoleMessage(String message, int lineNumber, String sourceID) { 
                 // Any console line containing lower-case "error" opens the network dialog;
                 // indexOf is case-sensitive, so "Error" alone does not match.
                 if(message.indexOf("error") > -1){  //웹페이지 오류시 발생하는 에러 메시지
            		 
                 			 new AlertDialog.Builder(_WebView.getContext()).setIcon(0).setTitle("네트워크 접속 이상").setMessage("네트워크 접속 상태 이상, 잠시 후 시도 바랍니다").setPositiveButton("홈으로 이동",new DialogInterface.OnClickListener() {
		
                 			 	public void onClick(DialogInterface dialog, int which) {
				    
                 			 		// Home posts app_id in the request body to index.html rather
                 			 		// than putting it in the query string.
                 			 		String Number = "";
                 			 		defaultSharedPref = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
		       
                 			 		try {
                 			 			if(defaultSharedPref.getString(SETUP_NUMBER, "") != "") {
                 			 				Number = defaultSharedPref.getString(SETUP_NUMBER, "");		
                 			 			}
                 			 			
                 			 			// Turns the international form into the local one:
                 			 			// "+821012345678" drops three characters and becomes
                 			 			// "01012345678". After one rule matches the result starts
                 			 			// with "0", so the later checks no longer apply.
                 			 			if (Number.startsWith("+82")) {
                 			 				Number = "0" + Number.substring(3);
                 			 			}
                 				 
                 			 			// A leading space in place of '+' is handled the same way:
                 			 			// " 821012345678" becomes "01012345678".
                 			 			if (Number.startsWith(" 82")) {
                 			 				Number = "0" + Number.substring(3);
                 			 			}
                 				    
                 			 			// "821012345678" drops two characters and becomes
                 			 			// "01012345678".
                 			 			if (Number.startsWith("82")) {
                 			 				Number = "0" + Number.substring(2);
                 			 			}
                 			 			// URL-encoded output is plain ASCII, so getBytes with the
                 			 			// default charset leaves it unchanged; a digit-only number
                 			 			// passes through as is.
                 			 			String postData = "app_id=" + URLEncoder.encode(Number, "EUC-KR");
                 			 			_WebView.postUrl("https://"+ "appserver.example:444"+"/app_youtv/index.html",postData.getBytes());
                 			 		} catch(Exception e) {
                 			 			
                 			 		}
				    
                 			 	}
                 			 }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                		 
                 				 public void onClick(DialogInterface dialog, int which) { 
                 					 dialog.cancel(); // 닫기 
                 				 }
		
                 			}).create().show();
                 }
             }
         });
       
	   // Kept in the field, which GcmRegister_Server and onOptionsItemSelected later read without
	   // reloading.
	   defaultSharedPref = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
	   
       try {
      
		   // Same three prefix rules as the error dialog; an empty stored number gives "app_id="
		   // with nothing after it.
		   String Number = ""; 	
		   if(defaultSharedPref.getString(SETUP_NUMBER, "") != "") {
			   Number = defaultSharedPref.getString(SETUP_NUMBER, "");		
		   }
			
		   if (Number.startsWith("+82")) {
		   	Number = "0" + Number.substring(3);
		   }
		   if (Number.startsWith(" 82")) {
		   	Number = "0" + Number.substring(3);
		   }
		   if (Number.startsWith("82")) {
		   	Number = "0" + Number.substring(2);
		   }
				   
		   // Unlike the post paths, the number is appended to the query as it stands.
		   _WebView.loadUrl("https://"+ "appserver.example:444" +"/app_youtv/?app_id="+Number);

       } catch(Exception e) {}
      
       _WebView.startLayoutAnimation();
       
       guiHandler = new Handler() {

    	   @Override
    	   public void handleMessage(Message msg) {

    		   switch (msg.what) {
    	   
    		   case START_LOADING:

    			   showSplash();

    			   break;

    		   case FINISH_LOADING:
   
    			   dismissSplash();
    	     
    			   break;
    		   }
    		   super.handleMessage(msg);

    	   }

       };
       
       // Both read flags default to true, so a fresh install gets the full splash.
       boolean messageRead = defaultSharedPref.getBoolean(ALERT_GCM_MESSAGE_YN, true);
       boolean nomalMessageRead = defaultSharedPref.getBoolean(ALERT_GCM_MESSAGE_YN_NOMAL, true);

       if(messageRead == true && nomalMessageRead == true)  {
       	// Nothing waiting: the splash stays 3000 ms. With an unread message the splash is removed
       	// after 1 ms instead.
       	guiHandler.sendEmptyMessageDelayed(START_LOADING, 0);
    		guiHandler.sendEmptyMessageDelayed(FINISH_LOADING, 3000);
       } else {
	    		guiHandler.sendEmptyMessageDelayed(START_LOADING, 0);
	    		guiHandler.sendEmptyMessageDelayed(FINISH_LOADING, 1);
       }
           
       // Shown and cancelled at once, so the field ends up holding a dismissed dialog.
       Processdialog = ProgressDialog.show(this, "", "처리중 입니다. 잠시 기다려 주세요", true);
       Processdialog.cancel();
       // On Android M and later the setup dialog waits for the permission answer; below M
       // grantPermission opens it directly.
       grantPermission();

    }
      
    @Override
	protected void onDestroy() {  	
    	super.onDestroy();
	
    }

	@Override
	protected void onResume() {
		// Push setup runs only when SETUP_START is true, which defaults to false here, while the
		// setup dialog's push box defaults to checked.
		defaultSharedPref = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
		if(defaultSharedPref.getBoolean(SETUP_START, false) == true) {
			// Registration runs on a background task, while pending messages are shown from the
			// main thread through the handler.
			Rgist_GCM();	
			mHandlerGcmMessage.post(RunGcmMessage);
		}
		super.onResume();
	}
	
	Runnable RunGcmMessage = new Runnable(){
        public void run() {
            try {
            	
        		boolean messageRead = defaultSharedPref.getBoolean(ALERT_GCM_MESSAGE_YN, true);
        		String message = defaultSharedPref.getString(ALERT_GCM_MESSAGE, "");
        		
        		String Key = defaultSharedPref.getString(ALERT_GCM_MESSAGE_KEY, "0");

        		boolean nomalMessageRead = defaultSharedPref.getBoolean(ALERT_GCM_MESSAGE_YN_NOMAL, true);
        		String nomalMessage = defaultSharedPref.getString(ALERT_GCM_MESSAGE_NOMAL, "");

        		log("gcm key----------------->"+ Key);
        		
        		// The plain message dialog is opened first and the main one second, so when both
        		// are pending the main message ends up on top.
        		if(nomalMessageRead == false && nomalMessage != "") {
        		
        			GCM_Message_Nomal();
        		
        		}
                  
        		if(messageRead == false && message != "") {
        		
        			GCM_Message();
                	
        		}
            } catch(Exception e) {   	
        		// Any failure clears both messages and marks both read, so a broken entry is not
        		// shown again at the next resume.
        		SharedPreferences.Editor editor = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE).edit();	
        		editor.putString(ALERT_GCM_MESSAGE, "");
        		editor.putBoolean(ALERT_GCM_MESSAGE_YN, true);
        		editor.putString(ALERT_GCM_MESSAGE_NOMAL, "");
        		editor.putBoolean(ALERT_GCM_MESSAGE_YN_NOMAL, true);
        		editor.commit();
        		
            }           
        }
    };
	
    public void GCM_Message() {
    	try {
	    	defaultSharedPref = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
        	
			String message = defaultSharedPref.getString(ALERT_GCM_MESSAGE, "");
			
	    	new AlertDialog.Builder(this).setTitle("최근 메세지 알림").setMessage(message).setPositiveButton("메세지 확인", new DialogInterface.OnClickListener() {
		
	    		public void onClick(DialogInterface dialog, int which) {
	    			
	    			// Confirming marks the message read, clears its text, removes notification id
	    			// 0 and opens event.html with app_id posted in the body.
	    			SharedPreferences.Editor editor = defaultSharedPref.edit();		
		    		editor.putBoolean(ALERT_GCM_MESSAGE_YN, true);
		    		editor.putString(ALERT_GCM_MESSAGE, "");
		    		editor.commit();
			    
			    	NotificationManager notificationManager =(NotificationManager)getSystemService(Activity.NOTIFICATION_SERVICE);

					// Only id 0 is cancelled; a notification posted under another id stays.
					notificationManager.cancel(0);	
		    		
					String Number = "";
				    defaultSharedPref = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
				
			        try {
			        	
		      			 	if(defaultSharedPref.getString(SETUP_NUMBER, "") != "") {
		      			 		Number = defaultSharedPref.getString(SETUP_NUMBER, "");		
		      			 	}

		      			 	if (Number.startsWith("+82")) {
		      			 		Number = "0" + Number.substring(3);
		      			 	}
		      			 
		      			 	if (Number.startsWith(" 82")) {
		      			 		Number = "0" + Number.substring(3);
		      			 	}
		      			    
		      			 	if (Number.startsWith("82")) {
		      			 		Number = "0" + Number.substring(2);
		      			 	}
		      			 	
			      			String postData = "app_id=" + URLEncoder.encode(Number, "EUC-KR");
			      			_WebView.postUrl(	"https://"+ "appserver.example:444"+"/app_youtv/event.html",postData.getBytes());
			      		} catch(Exception e) {
			      			
			      		}  

	    		}
	    	}).setNegativeButton("닫기", new DialogInterface.OnClickListener() {

		    	// Close clears the same state but leaves the page unchanged.
		    	public void onClick(DialogInterface dialog, int which) { 
					SharedPreferences.Editor editor = defaultSharedPref.edit();		
					editor.putBoolean(ALERT_GCM_MESSAGE_YN, true);
					editor.putString(ALERT_GCM_MESSAGE, "");
					editor.commit();
		    		
					NotificationManager notificationManager =(NotificationManager)getSystemService(Activity.NOTIFICATION_SERVICE);

					notificationManager.cancel(0);
	    			
	    		}
	    	}).create().show();
		} catch(Exception e) {   	
			// A failure here clears only the main message; the plain message keeps its state.
			SharedPreferences.Editor editor = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE).edit();	
			editor.putString(ALERT_GCM_MESSAGE, "");
			editor.putBoolean(ALERT_GCM_MESSAGE_YN, true);
			editor.commit();		
		}
    }
	
    public void GCM_Message_Nomal() {
    	try {
				defaultSharedPref = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
		
				String message = defaultSharedPref.getString(ALERT_GCM_MESSAGE_NOMAL, "");
				
				// The single button is set as the negative one; it clears the plain message and
				// opens event.html like the confirm button of GCM_Message.
				new AlertDialog.Builder(this).setTitle("최근 알림 메세지").setMessage(message).setNegativeButton("확인", new DialogInterface.OnClickListener() {
		
					public void onClick(DialogInterface dialog, int which) {
				    
					   	SharedPreferences.Editor editor = defaultSharedPref.edit();		
					   	editor.putBoolean(ALERT_GCM_MESSAGE_YN_NOMAL, true);
					    editor.putString(ALERT_GCM_MESSAGE_NOMAL, "");
					   	editor.commit();
						
					   	NotificationManager notificationManager =(NotificationManager)getSystemService(Activity.NOTIFICATION_SERVICE);
	
					   	notificationManager.cancel(0);	
					   
						String Number = "";
					    defaultSharedPref = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
					
				        try {
				        	
			      			 	if(defaultSharedPref.getString(SETUP_NUMBER, "") != "") {
			      			 		Number = defaultSharedPref.getString(SETUP_NUMBER, "");		
			      			 	}

			      			 	if (Number.startsWith("+82")) {
			      			 		Number = "0" + Number.substring(3);
			      			 	}
			      			 
			      			 	if (Number.startsWith(" 82")) {
			      			 		Number = "0" + Number.substring(3);
			      			 	}
			      			    
			      			 	if (Number.startsWith("82")) {
			      			 		Number = "0" + Number.substring(2);
			      			 	}
				      			String postData = "app_id=" + URLEncoder.encode(Number, "EUC-KR");		
				      			_WebView.postUrl(	"https://"+ "appserver.example:444"+"/app_youtv/event.html",postData.getBytes());
				      		} catch(Exception e) {
				      			
				      		}  
		
				   }
				}).create().show();
		} catch(Exception e) {   	
			SharedPreferences.Editor editor = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE).edit();	
			editor.putString(ALERT_GCM_MESSAGE_NOMAL, "");
			editor.putBoolean(ALERT_GCM_MESSAGE_YN_NOMAL, true);
			editor.commit();
		}
    }
	
    //---------------------------------------------------------Push Message 수신
    
    public void Rgist_GCM()
    {
		try
		{
							
			// Only creating and starting the task happens here; the network work runs later and
			// its exceptions are caught inside the task.
			registerInBackground();
							
		} catch (Exception ex) {}
    }

	private void registerInBackground()
    {
		// The network call blocks, so it runs in doInBackground off the main thread; onPostExecute
		// does nothing and the returned string is discarded.
		new AsyncTask<Void, Void, String>() {
		
			@Override
			protected String doInBackground(Void... params) {
		
				String msg = "";
				try {
								
				 msg = "Device registered, registration ID=" + regid;

				defaultSharedPref = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
				
				String Location_Token = defaultSharedPref.getString(SETUP_TOKEN, "");
				// Sends only when a token is stored and the agreement flag is set; otherwise no
				// request is made. The token becomes the Gcm_id field.
				if (Location_Token != null  && ( Location_Token.length() != 0) && defaultSharedPref.getBoolean(SETUP_ORDER, false) == true)
				{
					GcmRegister_Server(Location_Token);
									
				}
								    
				} catch (Exception ex) {}
							
					return msg;
				}
						
				@Override
				protected void onPostExecute(String msg)
				{
						        	
				}
	        }.execute(null, null, null);
	    }	
	
	public boolean GcmRegister_Server(String strGcm_id)
	{
		// Blocks the calling thread, possibly for an hour, so it is only called from background
		// tasks. Returns true only when the reply contains trans_ok_true.
		String phoneNumber = "";
		try
				{
					String strReturn = "";
					log("GcmRegister_Server ----> Start");
					// Shares the application's HttpClient; if the Application object is not a
					// CHttpClientEx the cast throws and the outer catch returns false.
					HttpClient client = ((CHttpClientEx) getApplication()).getHttpClient();
					HttpPost request = new HttpPost();
					request.setURI(new URI("https://"+ "appserver.example:444"+"/index/Gcm_Trans_youtv.php"));
					List<NameValuePair> item = new ArrayList<NameValuePair>();
					
					// Reads the field set in onCreate rather than reloading preferences.
					if(defaultSharedPref.getString(SETUP_NUMBER, "") != "") {
						phoneNumber = defaultSharedPref.getString(SETUP_NUMBER, "");
					}
							
					// An empty id returns false before any request; a null id throws on length()
					// and the outer catch also returns false.
					if (phoneNumber == null || (strGcm_id.length() == 0))
					{
						return false;
					}
					
					item.add(new BasicNameValuePair("Phone_id", phoneNumber));
					item.add(new BasicNameValuePair("Gcm_id", strGcm_id));
					
					log("phoneNumber-->"+ phoneNumber + "strGcm_id-->"+ strGcm_id );
					
					// Form fields are encoded as EUC-KR.
					request.setEntity(new UrlEncodedFormEntity(item, "EUC-KR"));
					HttpResponse response = null;
					try {
						// A failed request leaves response null; reading its entity then throws
						// and is caught, so strReturn stays empty and the retry loop starts.
						response = client.execute(request);
					} catch (Exception ex) {}

					try {
						strReturn = EntityUtils.toString(response.getEntity());
						// Keeps the first 13 characters, the length of both trans_ok_true and
						// trans_ok_fals. A shorter body makes substring throw after the full body
						// was already stored, so strReturn then holds the whole short reply.
						strReturn = strReturn.substring(0, 13);
					} catch (Exception ex) {}
								
					log("GcmRegister_Server ---->" + strReturn);

					// Retry loop: resend, wait 10 s, recompute whole seconds since start, and stop
					// at 3600 s or on a reply containing trans_ok. Against a dead server that is
					// about 360 attempts.
					if (!strReturn.matches(".*trans_ok.*")) {
						
						long start = System.currentTimeMillis();
						long Time_count = 0;
						
						do {
							try {
								response = client.execute(request);
							} catch (Exception ex) {}

							try {
								strReturn = EntityUtils.toString(response.getEntity());
								strReturn = strReturn.substring(0, 13);
							} catch (Exception ex) {}

							log("Re !!!!! Trans false !!!!!-" + strReturn);

							// Leaves before sleeping, so a success costs no extra wait.
							if (strReturn.matches(".*trans_ok.*")) {
								break;
							}
							
							try {
								Thread.sleep(10000); //10초동안 쉰다.
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
														  
							// Measured after the sleep, so one more attempt is sent whenever the
							// elapsed time is still under 3600 s.
							Time_count = (System.currentTimeMillis() - start) / 1000;
														
						} while(Time_count < (3600 * 1)); // 1시간이 지나면 빠져나가게 만든다.
					}

					// A reply of bare "trans_ok" ends the loop but matches neither branch, so it
					// still ends in the final false.
					if (strReturn.matches(".*trans_ok_fals.*")) {
						log("trans_ok_fals!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						return false;
					} else if (strReturn.matches(".*trans_ok_true.*")) {
						
						log("Try-------------------------");
						return true;
						
					}
					
					} catch (Exception e) {
						e.printStackTrace();
						log("Exception error !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						return false;
					}

					log("Server connect error !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					return false;
			}	
	
	//---------------------------------------------------------핸드폰 인증번호 전송
	
	private void hp_transInBackground()
    {
		// Reads SETUP_NUMBER and sends Random_num as the code; nothing is sent for an empty
		// number, and the result is dropped.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
		
				String msg = "";
				try {
								
					msg = "Device registered, registration ID=" + regid;
					defaultSharedPref = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
					String phoneNumber = defaultSharedPref.getString(SETUP_NUMBER, "");
						
				    if (phoneNumber != null  && ( phoneNumber.length() != 0))
				    {
				    	String hp_code = String.valueOf(Random_num);
				    	hp_trans(phoneNumber ,hp_code);
									
				    }
								    
				} catch (Exception ex) {}
							
					return msg;
				}
						
				@Override
				protected void onPostExecute(String msg)
				{
						        	
				}
	        }.execute(null, null, null);
	    }	
	
/**
 * Posts id, hp_code and a fixed User_id to the SMS endpoint and returns true only on a
 * trans_ok_true reply. Unlike GcmRegister_Server it retries just once, after one second.
 */
public boolean hp_trans(String phoneNumber, String hp_code)
	{
	
	try
			{
				log("hp_trans ----> Start");
				String strReturn = "";

				// Only null checks; empty strings are still sent.
				if (phoneNumber == null || (hp_code==null))
				{

					return false;

				}
				HttpClient client = ((CHttpClientEx) getApplication()).getHttpClient();
				HttpPost request = new HttpPost();
				request.setURI(new URI("https://"+ "appserver.example:444"	+ "/index/bbs/hp_Trans_app.php"));
				
				List<NameValuePair> item = new ArrayList<NameValuePair>();
				item.add(new BasicNameValuePair("id", phoneNumber));
				item.add(new BasicNameValuePair("hp_code", hp_code));
				item.add(new BasicNameValuePair("User_id", "admin"));
				
				log("id--->" +phoneNumber + "    " +  "hp_code-->" + hp_code );		
				
				request.setEntity(new UrlEncodedFormEntity(item, "EUC-KR"));

				
				HttpResponse response = null;
				try {
					response = client.execute(request);
				} catch (Exception ex) {}

				try {
					strReturn = EntityUtils.toString(response.getEntity());
					// Same 13-character cut and short-reply behaviour as in GcmRegister_Server.
					strReturn = strReturn.substring(0, 13);
				} catch (Exception ex) {}
							
				log("hp_trans ---->" + strReturn);

				if (!strReturn.matches(".*trans_ok.*")) {
					
					try {
						Thread.sleep(1000); //1초동안 쉰다.
					} catch (InterruptedException e) {
						e.printStackTrace();
					}					
					
					try {
						response = client.execute(request);
					} catch (Exception ex) {}

					try {
						strReturn = EntityUtils.toString(response.getEntity());
						strReturn = strReturn.substring(0, 13);
					} catch (Exception ex) {}
				
				}
			
				log("hp_trans ---->" + strReturn);
				// A second reply that matches neither branch falls through to the final false.
				if (strReturn.matches(".*trans_ok_fals.*")) {
					log("trans_ok_fals!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					return false;
				} else if (strReturn.matches(".*trans_ok_true.*")) {
					
					log("Try-------------------------");
					return true;
					
				}
				
				} catch (Exception e) {
					e.printStackTrace();
					log("Exception error !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					return false;
				}

				log("Server connect error !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				return false;
		}	
	

	//---------------------------------------------------------- 위치정보 해제
	
	private void UnregisterInBackground()
    {
		// Unregisters by sending the literal text "NULL" as the id; being four characters long it
		// passes the empty check and goes through the same retry loop.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
		
				String msg = "";
				try {
					
					GcmRegister_Server("NULL");
					log("Location Unregister");

				} catch (Exception ex) {
					msg = "Error :" + ex.getMessage();
				}
					return msg;
				}
						
				@Override
				protected void onPostExecute(String msg)
				{
						        	
				}
	        }.execute(null, null, null);
	   }
	
	
//	--------------------------------------------------- View 시작관련 부분 ---------------------------------------------------


	  
	public Runnable Run;

   
	
    /**
     * Returns whether phone-state permission is held. On M and later a missing permission is
     * requested with code 1 and the answer goes to onRequestPermissionsResult; the request is
     * skipped when shouldShowRequestPermissionRationale is true for the permission it checks. When
     * it is already granted, no setup dialog is opened from here.
     */
    @SuppressLint("NewApi")
	private boolean grantPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            
        	if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            
        		return true;
            
        	} else {
                
        		if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                }
                return false;
            }
        } else {
        	
        	// Below M, permissions come with the install, so only the agreement check runs.
        	defaultSharedPref = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
        	
	   		if(defaultSharedPref.getBoolean(SETUP_ORDER, false) == false) {
		   
	   			showDialog(SETUP_DIALOG);	// 강제로 번호설정
	   		
	   		}
	   		
            return true;
            
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	
    	defaultSharedPref = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
    	
    	if(defaultSharedPref.getBoolean(SETUP_ORDER, false) == false) {
	   		showDialog(SETUP_DIALOG);	// 강제로 번호설정
    	}
    	
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int result = grantResults[0];
            
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESOLVE_HINT results are handled. On RESULT_OK the picked credential id is a phone
        // number, normalized with the same prefix rules and saved.
        if (requestCode == RESOLVE_HINT) {
            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                String strPhoneNumber = credential.getId();
                
	   			if (strPhoneNumber.startsWith("+82")) {
	   				strPhoneNumber = "0" + strPhoneNumber.substring(3);
	   			}
	   			 
	   			if (strPhoneNumber.startsWith(" 82")) {
	   				strPhoneNumber = "0" + strPhoneNumber.substring(3);
	   			}
	   			
	   			if (strPhoneNumber.startsWith("82")) {
	   				strPhoneNumber = "0" + strPhoneNumber.substring(2);
	   			}

				SharedPreferences.Editor editor = defaultSharedPref.edit();
				// Saved before the setup dialog is built, so a first-time setup dialog is
				// pre-filled with it.
				editor.putString(SETUP_NUMBER, strPhoneNumber);
				editor.commit();
	   			
            }
            
            // Runs on cancel too: nothing is saved, but the setup dialog still opens while the
            // agreement flag is false.
            defaultSharedPref = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
        	
        	if(defaultSharedPref.getBoolean(SETUP_ORDER, false) == false) {
   		   
   			showDialog(SETUP_DIALOG);	// 강제로 번호설정
   		
        	}

        }

    }

    @SuppressLint("NewApi")
	private void requestHint() {

        // Builds the phone-number hint picker; its result returns to onActivityResult under
        // RESOLVE_HINT.
        GoogleApiClient mGoogleApiClient  = new GoogleApiClient.Builder(this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(mGoogleApiClient, hintRequest);
        
    	try {
    		// If the sender cannot start, the error is only printed and no setup dialog follows
    		// from this path.
    		startIntentSenderForResult(intent.getIntentSender(), RESOLVE_HINT, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();   
        }
    
    }
    

    
	/**
	 * Splash and main layout swap by visibility; bSplash records which one is showing.
	 */
	private void showSplash(){
	splashLayout.setVisibility(View.VISIBLE);
	mainLayout.setVisibility(View.GONE);

	      bSplash = true;
	}

	/**
	 * Once the page is visible, asks for a phone number hint if the agreement flag is still false,
	 * which then leads to the setup dialog.
	 */
	private void dismissSplash(){
   
	    splashLayout.setVisibility(View.GONE);
	    mainLayout.setVisibility(View.VISIBLE);
		    
		bSplash = false;

				
		// Gives the page focus so key input reaches it.
		_WebView.requestFocus();
		try {
	   		defaultSharedPref = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
	          
	   		if(defaultSharedPref.getBoolean(SETUP_ORDER, false) == false) {
			   
	    			requestHint();
				}
	   		
        } catch(Exception e) {}
	}
    
    
	/**
	 * Re-enables this activity's component through PackageManager; DONT_KILL_APP keeps the running
	 * process alive while the setting changes.
	 */
	protected void onEnabled(Context context){
		ComponentName _cn;
		
		packageM = context.getPackageManager();
		_cn = new ComponentName(getPackageName(),main.class.getName());
		packageM.setComponentEnabledSetting(_cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}
 
    @SuppressLint("NewApi")
	public void Toast_message(String message)
	{
  
    	Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		
	}

	public void onDisabled(Context context)
	{
		
	}
    
    
	@Override
	protected void onStart()
	{
      // Syncing on start and stop writes cookies set by the page to storage, so they persist
      // across launches.
      CookieSyncManager.getInstance().sync();
	
      super.onStart();
	}
    
	@Override
	protected void onStop()
	{
      CookieSyncManager.getInstance().sync();
	
      super.onStop();
	}


	@Override
	 protected void onPause()
	  {
	      super.onPause();
	  }
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) { 
       // Item ids 0, 1 and 2 are what onOptionsItemSelected switches on.
       menu.add(0, 0, 0, "홈").setIcon(android.R.drawable.ic_menu_compass);  
       menu.add(0, 1, 0, "개인정보취급방침").setIcon(android.R.drawable.ic_menu_info_details);
       menu.add(0, 2, 0, "환경설정").setIcon(android.R.drawable.ic_menu_preferences);;
       
     return true; 
	}
    
	@Override 
	public boolean onOptionsItemSelected(MenuItem item){ 
		String Number = "";
		// Home rebuilds the start URL from the stored number; setup and the policy dialog reuse
		// their cached dialogs.
		switch (item.getItemId()) { 
    		case 0:
    			try {
					if(defaultSharedPref.getString(SETUP_NUMBER, "") != "") {
						Number = defaultSharedPref.getString(SETUP_NUMBER, "");		
					}
					 
					if (Number.startsWith("+82")) {
						Number = "0" + Number.substring(3);
					}
					 
					if (Number.startsWith(" 82")) {
						Number = "0" + Number.substring(3);
					}
					 
					if (Number.startsWith("82")) {
						Number = "0" + Number.substring(2);
					}
						
					_WebView.loadUrl("https://"+ "appserver.example:444" +"/app_youtv/?app_id="+Number);

    			} catch(Exception e) {}
    			break;
			 					
			case 1:
				showDialog(ORDER_DIALOG);
				break;
		    case 2:
		    	
		       showDialog(SETUP_DIALOG);
		    	
		    	break;
 		}  
    
		// Returns false for every item, handled or not.
		return false; 
	}
  
	@Override 
	public void onBackPressed(){ 
	        // Without Backexit, Back does nothing here, so the activity never closes through Back
	        // alone.
	        if(Backexit == true){ 
	        
	        	// Cookies are synced before asking, so they are written even if the process is
	        	// then ended.
	        	CookieSyncManager.getInstance().sync();
			
	  
	        	new AlertDialog.Builder(this)
	          	.setIcon(0)
	          	.setTitle("종료 확인")
	          	.setMessage("종료 하시겠습니까?")
	          	.setPositiveButton("확인",
	            	new DialogInterface.OnClickListener() {
	         
	              	public void onClick(DialogInterface dialog, int which) {
	               
	              		CookieSyncManager.getInstance().stopSync();
	              		// Stops cookie sync and ends the whole process rather than just this
	              		// activity.
	              		System.exit(0);
	                   
	              	}
	          	}).setNegativeButton(
	            		"취소",
	            		new DialogInterface.OnClickListener() {
	            
	              		public void onClick(DialogInterface dialog, int which) {
	              			dialog.cancel(); 
	              		}
	            	}).create().show();
	      	}
	}
  
	/**
	 * Managed dialogs: showDialog calls this only the first time an id is shown and caches the
	 * result, then calls onPrepareDialog on every show. Each case also calls show() itself.
	 * Returning null, as the progress and agreement cases do while the splash is up, makes
	 * showDialog show nothing.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
			case PROGRESS_DIALOG:

				// While the splash is up no progress dialog is built.
				if (bSplash == false) {
					if (_progDialog != null && _progDialog.isShowing()) {
						_progDialog.dismiss();
						// The previous progress dialog is dismissed and forgotten before a new one
						// is built.
						removeDialog(PROGRESS_DIALOG);
					}

					_progDialog = new ProgressDialog(this);
					_progDialog.setTitle("데이터 처리 중");
					_progDialog.setMessage("처리 중입니다. 잠시만 기다려 주세요...");
					_progDialog.setButton("취소",
							new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							dialog.cancel();
						
							}
					});
					_progDialog.show();
					return _progDialog;
				}
		        break;

			case ALERT_DIALOG:
				if (bSplash == false) {
					AlertDialog alert = new AlertDialog.Builder(this)
							.setIcon(0)
							.setTitle("개인정보취급방침 동의")
							.setPositiveButton("확인", null)
								.setMessage("개인정보취급방침에 동의 하여야 설정 가능합니다!").create();
						alert.show();
						return alert;
					}
					break;

					case SETUP_DIALOG:
					// Built once, so the fields below are filled only then; reopening shows what
					// was last typed rather than a fresh read of preferences. The empty OK
					// listener is replaced in onPrepareDialog before any click can reach it.
					LayoutInflater inflater = LayoutInflater.from(this);
					final ScrollView layout = (ScrollView) inflater.inflate(R.layout.setup_layout, null);

					Dialog dialog = new AlertDialog.Builder(main.this).setTitle("환경설정").setView(layout).setPositiveButton("확인", new DialogInterface.OnClickListener() {
						
					public void onClick(DialogInterface dialog, int which) {
				    	
					}
					}).create();
				   
					// show() comes first because the dialog's content views exist only once it is
					// shown, and findViewById below needs them.
					dialog.show();
				    
					defaultSharedPref = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
		          
					CheckBox CheckBox_Order = (CheckBox) dialog.findViewById(R.id.Order_CheckBox);
					boolean SetupOder =  defaultSharedPref.getBoolean(SETUP_ORDER, false);
					CheckBox_Order.setChecked(SetupOder);
					
					CheckBox CheckBox_Start = (CheckBox) dialog.findViewById(R.id.Start_CheckBox);
					// The push box defaults to checked, while onResume treats a missing
					// SETUP_START as false.
					boolean SetupStart =  defaultSharedPref.getBoolean(SETUP_START, true);
					CheckBox_Start.setChecked(SetupStart);
					
					EditText txt = (EditText) dialog.findViewById(R.id.editNumber);
					txt.setFocusable(true);
					txt.setClickable(true);
					
					if(defaultSharedPref.getString(SETUP_NUMBER, "") != "") {
						txt.setText(defaultSharedPref.getString(SETUP_NUMBER, ""));
					}	
					
					final TextView txt_order = (TextView) dialog.findViewById(R.id.OrderText);
					txt_order.setClickable(true);
			        // The policy text opens ORDER_DIALOG on top of the setup dialog.
			        txt_order.setOnClickListener(new View.OnClickListener() 
			        {
			                     
			        	public void onClick(View v) {
			        		showDialog(ORDER_DIALOG);
			        	}			
			        });
					
			        return dialog;	
			
			case ORDER_DIALOG:

					// Loads the policy page into the dialog's own WebView; as a cached managed
					// dialog it loads the page only when first built.
					View View_Layout = LayoutInflater.from(this).inflate(R.layout.order_layout, null);
			
					Dialog OrderDialog = new AlertDialog.Builder(this).setTitle("개인정보취급방침\n(인터넷 접속시 기다려주세요)").setView(View_Layout).setPositiveButton("확인", null).create();
    				
					OrderDialog.show();
    			 
					WebView _OrderWebView = (WebView) OrderDialog.findViewById(R.id.Order_webview);
			            
					_OrderWebView.getSettings().setJavaScriptEnabled(true);
			            
					_OrderWebView.loadUrl("https://"+ "appserver.example:444"+"/index/0camplink/Order_Text.html");
					return OrderDialog;
				
			case ALERT_NETWORK_ERROR:
				
					dlg = new AlertDialog.Builder(this).setIcon(0).setTitle("네트워크 접속 오류").setPositiveButton(
							"확인",
							new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog,
									int which) {
							}
							})
							.setMessage("서버 접속이 원할하지 않습니다. \n\n* 네트워크 통신 상태 확인 바라며, 잠시 후 다시 시도 바랍니다.")
							.create();
					dlg.show();
					return dlg;	
			
			case ALERT_GCM_ERROR:
			
				dlg = new AlertDialog.Builder(this)
		        	.setIcon(0)
		        	.setTitle("메세지 수신 설정 오류")
		        	.setPositiveButton("예",
		 			new DialogInterface.OnClickListener() {
			         
						public void onClick(DialogInterface dialog,
								int which) {
							
				    	 }
		    		}).setNegativeButton("아니오",null).setMessage("구글 플레이 서비스를 설치 하셔야 메세지 수신이 사용이 가능합니다!! 구글 플레이 서비스 설치 후 환경설정을 다시 시도 바랍니다.\n\n* 사용을 원치않으시면 메세지 체크를 해제하시기 바랍니다.\n\n메세지 사용을 해제 하시겠습니까?").create();
				dlg.show();
				return dlg;

			case ALERT_PHONENUMBER2_ERROR:
				// OK goes back to the setup dialog so the number can be typed again.
				dlg = new AlertDialog.Builder(this).setIcon(0).setTitle("폰번호 입력 오류").setPositiveButton("확인",new DialogInterface.OnClickListener() {
		            
		            public void onClick(DialogInterface dialog,int which) {
		            		showDialog(SETUP_DIALOG);
		            }
		        })
		        .setMessage("폰번호 ( Phone number ) 입력 바랍니다.\n\n예) 0101231234")
		        .create();
		        dlg.show();
		        return dlg;
		        
			case ALERT_CERTNUMBER_ERROR:
				// OK reopens the setup dialog as well.
				dlg = new AlertDialog.Builder(this).setIcon(0).setTitle("인증 코드 오류").setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
				
							public void onClick(DialogInterface dialog,
									int which) {
								showDialog(SETUP_DIALOG);
				
							}
						})
						.setMessage("'인증받기' 클릭 후 문자( SMS )로 전송된 인증코드을 입력 바랍니다.\n\n예) 0101231234")
						.create();
				dlg.show();
				return dlg;
			
			case ALERT_CERTNUMBER_ALERT:
				dlg = new AlertDialog.Builder(this).setIcon(0).setTitle("핸드폰 인증 코드 발송").setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
				
							public void onClick(DialogInterface dialog,
									int which) {
				
							}
						})
						.setMessage("인증코드가 문자 ( SMS )로 발송되었습니다.\n\n잠시후 문자로 전송된 인증코드을 입력 바랍니다.\n\n이미 메세지가 전송 된 경우 발송하지 않습니다 ( 수신이 안되는 경우 스펨 차단 해제후 내일 시도 바랍니다 )")
						.create();
				dlg.show();
				return dlg;
				
				
			case ALERT_CERTNUMBER_ALERT2:
				dlg = new AlertDialog.Builder(this).setIcon(0).setTitle("인증 코드 오류").setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
				
							public void onClick(DialogInterface dialog,
									int which) {
				
							}
						})
						.setMessage("문자( SMS ) 발송 실패.\n\n이미 메세지가 전송 된 경우 발송하지 않습니다 ( 수신이 안되는 경우 스펨 차단 해제후 내일 시도 바랍니다 )")
						.create();
				dlg.show();
				
				return dlg;
			
			}
		return null;
	}

	/**
	 * Runs before every display of a managed dialog, after creation on the first. Button listeners
	 * set here replace those given in onCreateDialog.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {

			// The agreement alert's OK, null at creation, is set here to reopen the setup dialog.
			case ALERT_DIALOG:
				((AlertDialog) dialog).setButton("확인",
						new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							showDialog(SETUP_DIALOG);
							}
					});
	    
			break;
		
			
			case ALERT_PHONENUMBER2_ERROR:
				((AlertDialog) dialog).setButton("확인",
						new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							showDialog(SETUP_DIALOG);
							}
					});
				 
			break;	
			
			case SETUP_DIALOG:
		    	
		    ((AlertDialog) dialog).setButton("확인",  new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog	,int which) { 
					
					SharedPreferences.Editor editor = defaultSharedPref.edit();	
					
					AlertDialog InputDialog = (AlertDialog)dialog;
					// Looked up on the clicked dialog, which is the same cached setup dialog.
					EditText phoneNumber = (EditText) InputDialog.findViewById(R.id.editNumber);
										
					String strPhoneNumber = phoneNumber.getText().toString();
					
					// Length is tested first, so substring(0,3) only runs on at least 8
					// characters. "01012345678" passes; "0212345678" and "+821012345678" fail on
					// the prefix and "0101234" on length.
					if (strPhoneNumber.length() < 8 ||(strPhoneNumber == null)|| (strPhoneNumber.length() == 0) || !strPhoneNumber.substring(0,3).equals("010")) {
				
						showDialog(ALERT_PHONENUMBER2_ERROR);
					
					} else {

						// Saved as typed; since it passed the 010 check, the prefix rules applied
						// by readers leave it unchanged.
						editor.putString(SETUP_NUMBER, phoneNumber.getText().toString());
						editor.commit();
								
						// The saved host is read back by onReceivedError when rebuilding the home
						// URL.
						editor.putString(SETUP_SERVER, "appserver.example:444");
						editor.commit();
						
						CheckBox chkOrder = (CheckBox) InputDialog.findViewById(R.id.Order_CheckBox);
						editor.putBoolean(SETUP_ORDER, chkOrder.isChecked());
						editor.commit();
						
						// Without agreement the push switch is not saved and the agreement alert
						// is shown, whose OK reopens setup.
						if(chkOrder.isChecked() == false) {
							showDialog(ALERT_DIALOG);
						} else {
							
							CheckBox chkStart = (CheckBox) InputDialog.findViewById(R.id.Start_CheckBox);
							// This value is replaced below by the push box's own state before any
							// commit.
							editor.putBoolean(SETUP_START, chkOrder.isChecked());
							
							// Checked registers in the background; unchecked sends the "NULL" id
							// to the same endpoint.
							if(chkStart.isChecked() == true) {
								editor.putBoolean(SETUP_START, true);
								editor.commit();
								Rgist_GCM();
							} else {
								editor.putBoolean(SETUP_START, false);
								editor.commit();
								UnregisterInBackground();
								log("UnregisterInBackground() call");
							}

							try {
								// Then reloads index.html with the number posted, so the page sees
								// the new number.
								String Number = phoneNumber.getText().toString();
								if (Number.startsWith("+82")) {
									Number = "0" + Number.substring(3);
								}
								
								if (Number.startsWith(" 82")) {
									Number = "0" + Number.substring(3);
								}
								
								if (Number.startsWith("82")) {
									Number = "0" + Number.substring(2);
								}
								
								String postData = "app_id="+ URLEncoder.encode(Number, "EUC-KR");
								
								_WebView.postUrl("https://"+ "appserver.example:444" + "/app_youtv/index.html",postData.getBytes());
					      		} catch(Exception e) {
					      			
					      		}

						}
					}
		   	 }
			});    		
		    break;
		}	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	       // With page history, Back goes one page back and is consumed here, so onBackPressed is
	       // not reached. Without history, Backexit is set and the default handling leads to the
	       // exit confirmation.
	       if ((keyCode == KeyEvent.KEYCODE_BACK) && _WebView.canGoBack()) {
	          _WebView.goBack();
	          Backexit = false;
	 
	          return false;
	       } else if (keyCode == KeyEvent.KEYCODE_BACK) {

	          Backexit = true;
	 
	       }
	       return super.onKeyDown(keyCode, event);
	    }

	//= webviewclient _------------------
	private class HelloWebViewClient extends WebViewClient
	{

        
        /**
         * Loads every link in the same view and returns true so the WebView does not load it a
         * second time.
         */
        @Override

        public boolean shouldOverrideUrlLoading(WebView view, String url) {

        	view.loadUrl(url);
            return true;

        }
       
        
    }
	
	//= webviewclient _------------------
	private class LBSWebViewClient extends WebViewClient
	{
        
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.stopLoading();
	            if(url.contains("close")) {
	            	finish();
	            } else {
	            	// http and https links open in an external app via ACTION_VIEW and return
	            	// true; anything else is loaded in this view and returns false.
	            	if(url.startsWith("http")){
	            		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            		startActivity(intent);
	                    return true;
	                }
	            	view.loadUrl(url);
	            }
	            return false;

	    }
		
		 @Override 
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
          // The Home button reloads the start page using the saved SETUP_SERVER host, or the
          // built-in one when none is saved, which is only the case before the setup dialog's OK
          // has succeeded.
          new AlertDialog.Builder(view.getContext()).setIcon(0).setTitle("네트워크 접속 이상").setMessage("네트워크 접속 상태 이상, 잠시 후 시도 바랍니다").setPositiveButton("홈으로 이동",new DialogInterface.OnClickListener() {

         public void onClick(DialogInterface dialog, int which) {
        	 
        	 defaultSharedPref = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
        	 
            try {
           	 String Vip_URL = "";
	      		if(defaultSharedPref.getString(SETUP_SERVER, "") != "") {
	      			Vip_URL = defaultSharedPref.getString(SETUP_SERVER, "");		
	      		} else {
	      			Vip_URL = "appserver.example:444";
	      		}
	      			 
	      		String Number = "";
	      		
	      		if(defaultSharedPref.getString(SETUP_NUMBER, "") != "") {
		      			Number = defaultSharedPref.getString(SETUP_NUMBER, "");		
	      		}
	      			 
               if (Number.startsWith("+82")) {
                      Number = "0" + Number.substring(3);
               }
	                  
               if (Number.startsWith(" 82")) {
                      Number = "0" + Number.substring(3);
               }
	                  
               if (Number.startsWith("82")) {
                      Number = "0" + Number.substring(2);
               }
	                  
               _WebView.loadUrl("https://"+ Vip_URL +"/app_youtv/?app_id="+Number);
            } catch(Exception e) {}
      	}
      }).setNegativeButton("취소", new DialogInterface.OnClickListener() {

          public void onClick(DialogInterface dialog, int which) { 
              dialog.cancel(); // 닫기 
          }
      }).create().show();

  } 
		
	}
	
/**
 * Empty body: every message passed to log is discarded, so the log calls produce no output.
 */
private void log(final String message)
{
}

/**
 * Required by OnMapReadyCallback; nothing is done with the map.
 */
@Override
public void onMapReady(GoogleMap map) {
	
}
 
}
