/*
 * Checks that the application's low-memory and trim-memory callbacks ask the engine to purge its
 * cached data only once the native library is flagged ready, counting nativePurgeCachedData()
 * calls in the EngineStandIn log.
 */
package com.selranex.wasteland;

import static org.junit.Assert.assertEquals;

import android.content.ComponentCallbacks2;

import com.selranex.zombie.GameContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryTest {

    private static int purges() {
        return TestSupport.count("nativePurgeCachedData()");
    }

    @Test
    public void lowAndTrimMemoryPurgeTheEngineCacheOnlyOnceItIsReady() {
        TestSupport.newProcess();
        TestSupport.startGame();
        WasteLandApplication app = (WasteLandApplication) RuntimeEnvironment.getApplication();
        // Both callbacks must be ignored while the library is not ready, and the count taken next
        // is the baseline for all three assertions.
        GameContext.setNativeLibraryReady(false);
        int before = purges();
        app.onLowMemory();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(before, purges());
        GameContext.setNativeLibraryReady(true);
        app.onLowMemory();
        assertEquals(before + 1, purges());
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(before + 2, purges());
    }
}
