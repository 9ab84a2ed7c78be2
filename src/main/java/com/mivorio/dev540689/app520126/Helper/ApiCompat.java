/*
 * Thin static wrappers that pass color lookups, notification channel creation, system service
 * lookup and permission checks straight to the platform methods of the given activity or service.
 * They add no version checks of their own, so each call needs an API level that has the underlying
 * method.
 */
package com.mivorio.dev540689.app520126.Helper;

import android.app.NotificationChannel;

import com.mivorio.dev540689.app520126.Activities.ActivityHome;
import com.mivorio.dev540689.app520126.Activities.MenuHome;
import com.mivorio.dev540689.app520126.Activities.PermissionNotification;
import com.mivorio.dev540689.app520126.services.PlayerMediaService;

public final class ApiCompat {

    public static int getColor(ActivityHome activity, int colorRes) {
        return activity.getColor(colorRes);
    }

    public static int getColor(MenuHome activity, int colorRes) {
        return activity.getColor(colorRes);
    }

    /**
     * NotificationChannel exists only from API 26, so callers must check the version before
     * calling this on older devices.
     */
    public static NotificationChannel createNotificationChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    public static Object getSystemService(PlayerMediaService playerMediaService, Class serviceClass) {
        return playerMediaService.getSystemService(serviceClass);
    }

    public static int checkSelfPermission(PermissionNotification activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static void noOp() {
    }
}
