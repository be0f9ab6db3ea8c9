/*
 * Builds the ongoing media-style notification used for background playback. It has a single play
 * or pause button, a stop broadcast sent on cancel or swipe-away, and a tap that opens the gallery
 * activity. The button and stop intents are implicit broadcasts that use the action constants
 * below. The button intent also carries the title and radio flag, so a receiver has what it needs
 * to rebuild the notification in the opposite state. The playback channel is ensured before every
 * build. Cancel helpers remove one notification by id, or all of them.
 */
package com.evdevia.bamboomobileui.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.view.activity.BambooGalleryActivity_;

public final class NotificationHelper {

    /**
     * Pass this id to cancelNotification to remove the playback notification.
     */
    public static final int PLAYBACK_NOTIFICATION_ID = 100;

    /**
     * These strings are used as broadcast intent actions, so a receiver must filter on exactly
     * these values.
     */
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String EXTRA_NOTIFICATION_TITLE = "EXTRA_NOTIFICATION_TITLE";
    public static final String EXTRA_PLAYBACK_RADIO = "EXTRA_PLAYBACK_RADIO";

    private static final String PLAYBACK_CHANNEL_ID = "background_playback_channel_id";

    // media controller info and "background audio" service helpers
    public static Notification createPlaybackNotification(Context context, String notificationTitle, boolean isPlaying, boolean streamingRadio) {

        // The button offers the opposite of the current state: a playing stream gets ACTION_PAUSE,
        // a paused one gets ACTION_PLAY.
        String releaseIntentAction;
        if (isPlaying) {
            releaseIntentAction = NotificationHelper.ACTION_PAUSE;
        } else {
            releaseIntentAction = NotificationHelper.ACTION_PLAY;
        }

        Intent releaseIntent = new Intent(releaseIntentAction);
        releaseIntent.putExtra(NotificationHelper.EXTRA_NOTIFICATION_TITLE, notificationTitle);
        releaseIntent.putExtra(NotificationHelper.EXTRA_PLAYBACK_RADIO, streamingRadio);

        // Both actions wrap the same intent with request code 0, so they resolve to one
        // PendingIntent; FLAG_UPDATE_CURRENT refreshes its extras with this call's title and radio
        // flag.
        NotificationCompat.Action playAction = new NotificationCompat.Action(
                R.drawable.ic_bottom_play,
                context.getString(R.string.mr_controller_play),
                PendingIntent.getBroadcast(
                    context,
                    0,
                    releaseIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
        );
        NotificationCompat.Action pauseAction = new NotificationCompat.Action(
                R.drawable.ic_pause,
                context.getString(R.string.mr_controller_pause),
                PendingIntent.getBroadcast(
                    context,
                    0,
                    releaseIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
        );

        // This also uses request code 0, but its action differs, so PendingIntent matching treats
        // it as a separate intent from the play/pause one.
        PendingIntent stopIntent = PendingIntent.getBroadcast(
                context,
                0,
                new Intent(
                        ACTION_STOP
                ),
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        Intent startActivityIntent = new Intent(context, BambooGalleryActivity_.class);
        // NEW_TASK is needed because the context may not be an activity, for example a service.
        startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, startActivityIntent,  PendingIntent.FLAG_UPDATE_CURRENT);

        // Compact view index 0 refers to the single action added below, so the button stays
        // visible when the notification is collapsed.
        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat
                .DecoratedMediaCustomViewStyle()
                .setCancelButtonIntent(stopIntent)
                .setShowActionsInCompactView(0)
                .setShowCancelButton(true);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PLAYBACK_CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(notificationTitle)
                .setContentText(context.getText(R.string.playback_notification_description))
                .setDeleteIntent(stopIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(null)
                .setStyle(style)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setAutoCancel(true);

        if(isPlaying) {
            builder.addAction(pauseAction);
        } else {
            builder.addAction(playAction);
        }

        // On API 26 and above, a notification posted to a channel that does not exist is not
        // shown, so the channel is ensured here before returning.
        createNotificationChannel(context, PLAYBACK_CHANNEL_ID);

        return builder.build();
    }

    private static void createNotificationChannel(Context context, String channelId) {
        // Below API 26 there are no channels, and the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            // Only configures a new channel if none exists yet
            if (channel == null) {
                CharSequence name = context.getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_LOW;
                channel = new NotificationChannel(channelId, name, importance);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
            }
            // Registering an existing channel again does not reset importance or sound that the
            // user has changed.
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManagerCompat.from(context).cancel(notificationId);
    }

    public static void cancelNotifications(Context context) {
        NotificationManagerCompat.from(context).cancelAll();
    }
}
