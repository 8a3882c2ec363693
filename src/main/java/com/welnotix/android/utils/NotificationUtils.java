/*
 * Posts and cancels the single live-room notification. showLiveNotification packs the current room
 * data from LiveCommonData into an Intent for the given activity class and wraps it in a
 * PendingIntent. It then builds the notification, has Glide load the room cover into the same
 * builder as a large icon, and posts the notification under the fixed id. cancelLiveNotification
 * removes that id. compressLargeIcon shrinks covers whose estimated size exceeds
 * MAX_LARGE_ICON_BYTES.
 */
package com.welnotix.android.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.faceunity.R;
import com.welnotix.android.GlideApp;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.sdk.lib.util.SDKVersionUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;

@NBSInstrumented
public class NotificationUtils {

    /**
     * 直播通知
     */
    private static final int NOTIFICATION_ID = 19;
    /**
     * 关闭直播的action
     */
    public static final String ACTION_CLOSE_LIVE = "action_close_live_from_notify";
    /**
     * Limit compared against the size estimate in compressLargeIcon, which counts 4 bytes per
     * pixel.
     */
    private static final int MAX_LARGE_ICON_BYTES = 30720;

    public static void showLiveNotification(Context context, Class<?> cls) {
        // Without an activity class there is nothing to open, so no notification is posted.
        if (cls == null) {
            return;
        }

        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.putExtra("room_id", LiveCommonData.getRoomId());
        intent.putExtra("star_id", LiveCommonData.getStarId());
        intent.putExtra("star_level", LiveCommonData.getStarLevel());
        intent.putExtra("is_live", true);
        intent.putExtra("star_nick_name", LiveCommonData.getStarNickName());
        intent.putExtra("is_from_notification", true);
        intent.putExtra("room_cover", LiveCommonData.getRoomCover());
        // The request code comes from the current time, so each call normally gets a new
        // PendingIntent rather than updating the extras of an earlier one.
        PendingIntent pi = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String liveTitle = context.getString(R.string.notify_live_title, LiveCommonData.getStarNickName());
        String liveSubTitle = context.getString(R.string.notify_live_sub_title);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(liveTitle)
                .setContentText(liveSubTitle)
                .setContentIntent(pi);
        if (SDKVersionUtils.hasLollipopMr1()) {
            builder.setSmallIcon(R.drawable.app_icon_v22);
        } else {
            builder.setSmallIcon(R.drawable.app_icon);
        }


        // The cover loads asynchronously at the configured large-icon size, and the callback sets
        // it on builder and posts the notification again under the same id.
        GlideApp.with(context).asBitmap()
                .load(LiveCommonData.getRoomCover())
                .override(ShowConfig.getLargeIconWidth(), ShowConfig.getLargeIconHeight())
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // A recycled bitmap cannot be compressed or shown, so it is ignored.
                        if (bitmap.isRecycled())
                            return;
                        Bitmap smallBitmap = compressLargeIcon(bitmap);
                        if (smallBitmap != null) {
                            builder.setLargeIcon(smallBitmap);
                            Notification updated = builder.build();
                            updated.flags = Notification.FLAG_AUTO_CANCEL;
                            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                                    .notify(NOTIFICATION_ID, updated);
                        }

                    }

                });


        Notification notification;
        notification = builder.build();
        // Plain assignment replaces any flags build() set, leaving only auto-cancel, so tapping
        // the notification dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first removes any earlier notification under the same id before the new one
        // is posted.
        mgr.cancel(NOTIFICATION_ID);
        mgr.notify(NOTIFICATION_ID, notification);
    }


    public static void cancelLiveNotification(Context context) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(NOTIFICATION_ID);
    }

    private static Bitmap compressLargeIcon(Bitmap largeIcon) {
        // Example: a 200 x 200 cover is 160000 bytes, over the 30720 limit. 160000 / 30720 is 5 in
        // integer division, and sqrt(5) + 1 is about 3.24, so inSampleSize is 3; the decoder may
        // round that down to a power of two.
        int sourceSize = largeIcon.getWidth() * largeIcon.getHeight() * 4;
        if (sourceSize > MAX_LARGE_ICON_BYTES) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Re-encoding as JPEG at quality 100 produces bytes that decodeByteArray can
            // subsample; any alpha is lost.
            largeIcon.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] result = baos.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) (Math.sqrt(sourceSize / MAX_LARGE_ICON_BYTES) + 1);
            try {
                // Decoding can return null, which the caller treats as having no large icon.
                largeIcon = NBSBitmapFactoryInstrumentation.decodeByteArray(result, 0, result.length, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // On OutOfMemoryError the shared cache is cleared and a collection is requested,
                // then the original bitmap is returned unshrunk.
                Cache.clearAll();
                System.gc();
                return largeIcon;
            }
        }
        return largeIcon;
    }

    /** Whether the user lets this app post notifications (also the com.elvedor screens' check). */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system page of this app's notification settings, or its app details page. */
    public static void openNotificationSetting(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openNotificationSettings(Context context) {
        openNotificationSetting(context);
    }

    public static void gotoNotificationSetting(Context context) {
        openNotificationSetting(context);
    }
}
