/*
 * Declares a service with two extra-key constants; it accepts no binding, since onBind always
 * returns null.
 */
package com.bratafen.studentscornerpharmacy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LikeService extends Service {

    private static final String NOTIFICATION_ID_EXTRA = "notificationId";
    private static final String IMAGE_URL_EXTRA = "imageUrl";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
