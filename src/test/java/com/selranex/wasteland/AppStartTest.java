package com.selranex.wasteland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.selravan.game.sdk.SelravanSdk;
import com.selranex.zombie.ZombieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationInitializesTheSdkFromTheReleaseConfiguration() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WasteLandApplication);
        assertEquals("14001", SelravanSdk.getSettings().getAppId());
        assertEquals(ZombieActivity.class.getName(), SelravanSdk.getSettings().getMainClassName());
        assertEquals("release", SelravanSdk.getSettings().getEnvironment());
    }

    @Test
    public void gameActivityStarts() {
        ZombieActivity a = Robolectric.buildActivity(ZombieActivity.class).setup().get();
        assertTrue(com.selranex.zombie.GameContext.isNativeLibraryReady());
    }
}
