/*
 * Checks that the launcher activity hands over to the register screen once the splash delay has
 * elapsed on Robolectric's main-looper clock.
 */
package com.bratafen.studentscornerpharmacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsToRegisterScreenAfterSplash() {
        // Uses SplashActivity directly, without Host.prepare, so no permissions, device id or GPS
        // fix are set up.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Advances the paused main looper by the splash timeout, so the delayed hand-off runs.
        // Before this, nothing has been started.
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_TIMEOUT, TimeUnit.MILLISECONDS);
        // Returns the recorded intent only; RegisterScreenActivity itself is never created.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RegisterScreenActivity.class.getName(), next.getComponent().getClassName());
    }
}
