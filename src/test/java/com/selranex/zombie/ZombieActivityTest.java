/*
 * Robolectric tests of the game activity. Each test resets process-wide state through TestSupport
 * and starts the game. The tests then check the global GameContext the activity fills, the menu
 * button it adds to its window, and how it moves work onto the main looper and onto a separate GL
 * thread.
 */
package com.selranex.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.selranex.wasteland.PublishChannelSelravan;
import com.selranex.wasteland.TestSupport;
import com.selravan.game.sdk.view.SelravanMenuButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ZombieActivityTest {

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    @Test
    public void gameScreenLoadsEngineFillsContextAndShowsMenu() {
        // The flag is cleared first, so the assertion below shows that starting the activity marks
        // the native library ready, not that an earlier test left it set.
        GameContext.setNativeLibraryReady(false);
        ZombieActivity game = TestSupport.startGame();
        assertSame(game, GameContext.getGameActivity());
        assertTrue(GameContext.isNativeLibraryReady());
        assertTrue(GameContext.getGamePublisher() instanceof PublishChannelSelravan);
        assertSame(GameContext.getGamePublisher(), GameContext.getGamePublisherExt());
        ArrayList<View> found = new ArrayList<>();
        game.getWindow().getDecorView().findViewsWithText(found, "Selravan menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        assertTrue(found.get(0) instanceof SelravanMenuButton);
        assertTrue(found.get(0).isShown());
    }

    @Test
    public void toastFromBackgroundThreadAndGlRunnablesOffMain() throws Exception {
        ZombieActivity game = TestSupport.startGame();
        Thread worker = new Thread(() -> game.showToast("toast-z4"));
        worker.start();
        worker.join();
        // The toast is posted to the main looper rather than shown on the worker thread, so it
        // does not exist until the looper is idled.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("toast-z4", ShadowToast.getTextOfLatestToast());

        AtomicReference<Thread> ran = new AtomicReference<>();
        // The GL runnable runs on another thread, so the test polls until it has run instead of
        // asserting at once, then checks that the thread it ran on is not the main thread.
        game.runOnGLThread(() -> ran.set(Thread.currentThread()));
        TestSupport.waitUntil(() -> ran.get() != null);
        assertNotEquals(Looper.getMainLooper().getThread(), ran.get());
    }
}
