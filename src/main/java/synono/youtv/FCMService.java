/*
 * Handles Firebase Cloud Messaging callbacks. A new registration token is stored under
 * "SetupToken". Each incoming message with a non-empty body is stamped with the current time,
 * appended to one of two log strings in the "SynonoCampLink" preferences, and then shown as a
 * system notification through sendNotification. The data field "key" picks the log: "0" goes to
 * the "Nomal" pair of entries, anything else to the plain pair, and the matching boolean flag is
 * reset to false on each write.
 */
package synono.youtv;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Receives FCM tokens and messages and keeps a running log of message bodies in the
 * "SynonoCampLink" preferences, split by the "key" data field.
 */
public class FCMService extends FirebaseMessagingService {
    private static final String TAG = "synono.youtv";

    @Override
    public void onNewToken(String token) {
        SharedPreferences pref = getSharedPreferences("SynonoCampLink", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("SetupToken", token);
        // commit writes synchronously, so the token is on disk before the callback returns.
        edit.commit();
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakelock");
            // The timed acquire releases the lock by itself after 5000 ms, which is why there is
            // no release call; any failure to get the lock is ignored so message handling still
            // runs.
            wl.acquire(5000);
        }

        catch(Exception ex){}

        String messageBody = "";

        // A notification payload's body takes priority over the data field "data"; if neither is
        // present, messageBody can end up null.
        try {
            if (remoteMessage.getNotification() != null)
            {
                messageBody = remoteMessage.getNotification().getBody();
            }
            else {
                messageBody = remoteMessage.getData().get("data");
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        // Null or empty bodies are dropped here, so nothing is logged or shown for them.
        if(messageBody != null && !"".equals(messageBody)) {

            try {
                SharedPreferences pref = getSharedPreferences("SynonoCampLink", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();

                // A missing "key" gives null, which never equals "0", so such messages fall into
                // the else branch.
                if("0".equalsIgnoreCase(remoteMessage.getData().get("key")))
                {
                    String TimeTxt = pref.getString("AlertGcmMessageNomal", "");

                    // The blank-line separator goes in only between entries. With a stored log
                    // "A", the result is "A", a blank line, the timestamp line, then the body.
                    if (!TimeTxt.isEmpty()) {
                        TimeTxt += "\n\n";
                    }

                    TimeTxt += new SimpleDateFormat("M월d일 HH:mm:ss", Locale.KOREA).format(new Date(System.currentTimeMillis())) + "\n" + messageBody;

                    edit.putString("AlertGcmMessageNomal", TimeTxt);
                    edit.putBoolean("AlertGcmMessageYNNomal", false);
                }
                else
                {
                    String TimeTxt = pref.getString("AlertGcmMessage", "");

                    if (!TimeTxt.isEmpty()) {
                        TimeTxt += "\n\n";
                    }

                    TimeTxt += new SimpleDateFormat("M월d일 HH:mm:ss", Locale.KOREA).format(new Date(System.currentTimeMillis())) + "\n" + messageBody;

                    edit.putString("AlertGcmMessage", TimeTxt);
                    edit.putBoolean("AlertGcmMessageYN", false);
                }

                // The raw key is saved as sent, even when it is not "0".
                edit.putString("AlertGcmMessageKEY", remoteMessage.getData().get("key"));
                edit.commit();

                // Notification comes after the commit, and sendNotification swallows its own
                // exceptions, so a display failure never triggers the clearing below.
                sendNotification(remoteMessage.getData().get("title"), messageBody);

            }
            catch(Exception ex){

                // On any failure the uncommitted edits are dropped, and the selected log is reset
                // to empty rather than left in an unknown state.
                SharedPreferences pref = getSharedPreferences("SynonoCampLink", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();

                if("0".equalsIgnoreCase(remoteMessage.getData().get("key")))
                {
                    edit.putString("AlertGcmMessageNomal", "");
                    edit.putBoolean("AlertGcmMessageYNNomal", false);
                }
                else
                {
                    edit.putString("AlertGcmMessage", "");
                    edit.putBoolean("AlertGcmMessageYN", false);
                }

                edit.commit();

            }


        }


    }

    private void sendNotification(String title, String messageBody) {

        try {

            // A data message without a "title" field falls back to the app name.
            if (title == null) {
                title = getString(R.string.app_name);
            }

            Intent intent = new Intent(this, main.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_CLEAR_TOP reuses an existing main instance in the task. FLAG_ONE_SHOT lets the
            // intent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.icon_58)
                            .setContentTitle(title)
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = getString(R.string.default_notification_channel_name);
                // The channel is created on every call. On API 26 and later, creating a channel
                // that already exists does not replace its settings.
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            // A fresh random id keeps new notifications from usually replacing earlier ones.
            notificationManager.notify(getNotificationId(), notificationBuilder.build());
        }
        catch(Exception ex){}
    }

    private static int getNotificationId() {
        Random rnd = new Random();
        // nextInt(900000) yields 0 to 899999, so ids range from 100 to 900099; repeats are
        // possible.
        return 100 + rnd.nextInt(900000);
    }

}
