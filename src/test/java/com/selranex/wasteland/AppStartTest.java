/*
 * Robolectric tests of app start-up, each starting from TestSupport.newProcess. The first test
 * checks the SDK settings and consumer set from the release configuration. It then switches the
 * manifest mode to sandbox, reruns onCreate, and checks the new environment and consumer. It also
 * checks that the application is the only listener of the splash and payment events. The second
 * test takes the platform offline, launches the splash screen, and checks that it finishes into
 * OutputActivity showing the error text.
 */
package com.selranex.wasteland;

import static com.selranex.wasteland.TestSupport.PLATFORM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.app.SelravanSplashActivity;
import com.selravan.game.sdk.app.SplashTest;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.event.SelravanEventPayment;
import com.selravan.game.sdk.event.SelravanEventSplash;
import com.selranex.wasteland.selravan.OutputActivity;
import com.selranex.zombie.ZombieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final WasteLandApplication app = (WasteLandApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    @Test
    public void applicationInitializesTheSdkFromTheReleaseConfiguration() {
        assertEquals("14001", SelravanSdk.getSettings().getAppId());
        assertEquals(ZombieActivity.class.getName(), SelravanSdk.getSettings().getMainClassName());
        assertEquals("release", SelravanSdk.getSettings().getEnvironment());
        assertEquals("wasteland-consumer-secret-0001", SelravanSdkCore.getConsumer().getConsumerSecret());

        List<?> splash = (List<?>) TestSupport.getStatic(SelravanEventSplash.class, "s_listeners");
        List<?> payment = (List<?>) TestSupport.getStatic(SelravanEventPayment.class, "s_listeners");
        // The lists are emptied before onCreate runs again, so the equality checks below prove
        // that onCreate adds the app exactly once to each.
        splash.clear();
        payment.clear();
        // Editing the package's meta-data in place changes what the application reads on its next
        // onCreate, without needing a new manifest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("selravan.sdk.mode", "sandbox");
        app.onCreate();
        assertEquals("sandbox", SelravanSdk.getSettings().getEnvironment());
        assertEquals("wasteland-sandbox-secret-0001", SelravanSdkCore.getConsumer().getConsumerSecret());
        // Equality with List.of(app) requires the list to hold the app and nothing else.
        assertEquals(List.of(app), splash);
        assertEquals(List.of(app), payment);
    }

    @Test
    public void configGetFailingTwiceOpensTheOutputScreen() {
        PLATFORM.setOffline(true);
        SelravanSplashActivity splash = SplashTest.launch();
        ShadowApplication shadowApp = shadowOf(app);
        // The next screen starts asynchronously, so the test polls until an activity start has
        // been queued.
        TestSupport.waitUntil(() -> shadowApp.peekNextStartedActivity() != null);
        Intent output = shadowApp.getNextStartedActivity();
        assertEquals(OutputActivity.class.getName(), output.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The captured intent is handed to a new activity, so the screen is built from the extras
        // the splash sent.
        OutputActivity screen = Robolectric.buildActivity(OutputActivity.class, output).setup().get();
        String text = ((TextView) screen.findViewById(R.id.main_text)).getText().toString();
        // The text must begin with the two error strings joined by a newline and end with the
        // server message. The text is also the assertion message, so a failing run shows it.
        assertTrue(text, text.startsWith(app.getString(R.string.error_sdk_initialize) + "\n"
                + app.getString(R.string.error_msg_endpoint_initialize)));
        assertTrue(text, text.endsWith("server: network is unreachable"));
    }
}
