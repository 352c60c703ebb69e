/*
 * Turns incoming Firebase Cloud Messaging data messages into a system notification.
 * onMessageReceived reads the "message" data key as JSON, takes its "body" and passes it to
 * postNotifyMessage with the app name as title; that method builds a notification whose tap opens
 * MainActivity with its parent back stack. Every notification uses id 1, so a new message replaces
 * the one still shown.
 */
package rotk.max.proj.rotk.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

import rotk.max.proj.rotk.MainActivity;
import rotk.max.proj.rotk.R;
import rotk.max.proj.rotk.util.Config;
import rotk.max.proj.rotk.util.Utility;

public class FCMService extends FirebaseMessagingService {

    private static final String TAG = "FCMService";
    /**
     * Shared id for every notification and its PendingIntent request code, which is why each
     * message overwrites the previous one.
     */
    public static final int NOTIFICATION_ID = 1;

    private NotificationManager mNotificationManager;

    /**
     * Called when message is received.
     * @param remoteMessage Object representing the received message. Includes the message data.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        Map<String, String> dataPayload = remoteMessage.getData();
        Log.e(TAG, dataPayload.toString());
        // Payloads without a "message" key post nothing.
        if (dataPayload.containsKey("message")) {
            String messageJsonSource = Utility.nullToStr(dataPayload.get("message"));
            try {
                JSONObject messageJson = new JSONObject(messageJsonSource);
                // optString gives an empty string when "body" is missing, and postNotifyMessage
                // then returns without posting; invalid JSON throws and is only printed.
                String body = messageJson.optString("body");
                postNotifyMessage(this, Config.NOTIFICATION_CHANNEL_ID, NOTIFICATION_ID, getString(R.string.app_name), body, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Does nothing when title or body is null or empty; any failure while building or posting is
     * printed rather than thrown back to the caller.
     */
    private void postNotifyMessage(Context ctx, String channelID, int mId, String notiTitle, String body, String action) {
        if (notiTitle == null || "".equals(notiTitle)) {
            return;
        }
        if (body == null || "".equals(body)) {
            return;
        }
        try {
            /* Invoking the default notification service */
            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Create an Intent for the activity you want to start
            Intent resultIntent = new Intent(ctx, MainActivity.class);
            // Create the TaskStackBuilder and add the intent, which inflates the back stack
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
            // Adds any parent activities declared for MainActivity in the manifest, so Back from
            // the opened screen goes to them instead of leaving the app.
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            // Get the PendingIntent containing the entire back stack
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(mId, PendingIntent.FLAG_UPDATE_CURRENT);
            // From Android 8.0 a notification must name an existing channel, so the channel is
            // created first; creating it again with the same values on later messages changes
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel
                CharSequence name = Config.NOTIFICATION_CHANNEL_NAME;
                String description = Config.NOTIFICATION_CHANNEL_DESC;
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(channelID, name, importance);
                mChannel.setDescription(description);
                mNotificationManager.createNotificationChannel(mChannel);

                // Auto-cancel removes the notification once tapped; BigTextStyle lets a long body
                // expand past one line.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, channelID).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(notiTitle).setContentText(body).setStyle(new NotificationCompat.BigTextStyle().bigText(body)).setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.FLAG_AUTO_CANCEL);
                mBuilder.setContentIntent(resultPendingIntent);
                // mId allows you to update the notification later on.
                mNotificationManager.notify(mId, mBuilder.build());
            } else {
                // Before Android 8.0 channels do not exist, so the builder takes no channel id.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(notiTitle).setContentText(body).setStyle(new NotificationCompat.BigTextStyle().bigText(body)).setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.FLAG_AUTO_CANCEL);
                mBuilder.setContentIntent(resultPendingIntent);
                // mId allows you to update the notification later on.
                mNotificationManager.notify(mId, mBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
