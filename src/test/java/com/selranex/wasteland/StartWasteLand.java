/*
 * Walks the app's launch path under Robolectric and prints the text of each screen it reaches: the
 * splash, the login screen, the portal round trip, back to the splash, and then the game screen.
 * The splash receives the login result by hand, from the login screen's result code. The engine's
 * platform login is then requested, and the game window is drawn to target/game-screen.png.
 */
package com.selranex.wasteland;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.app.SelravanSplashActivity;
import com.selravan.game.sdk.app.SplashTest;
import com.selravan.game.sdk.auth.activity.SelravanLoginActivity;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.platform.standin.SelravanPlatform;
import com.selranex.zombie.CppCallJava;
import com.selranex.zombie.ZombieActivity;
import com.selranex.zombie.standin.EngineStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric as Android starts it, with the platform and engine
 * stand-ins, and shows each screen it reaches. Not a test; run it alone (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWasteLand {

    @Test
    public void start() throws Exception {
        // TestSupport.newProcess is not called here, so only the HTTP client is pointed at the
        // shared SelravanPlatform before the splash makes its requests.
        SelravanSdk.setDefaultHttpClient(SelravanPlatform.shared());
        System.out.println("Application: " + org.robolectric.RuntimeEnvironment.getApplication().getClass().getName());

        Intent launch = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selranex.wasteland");
        ActivityController<SelravanSplashActivity> splash =
                Robolectric.buildActivity(SelravanSplashActivity.class, launch).setup();
        show(splash.get());
        ShadowActivity splashShadow = shadowOf(splash.get());
        // The splash starts login for a result only after work off the main thread, so the main
        // looper is idled until that intent appears.
        TestSupport.waitUntil(() -> splashShadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toLogin = splashShadow.getNextStartedActivityForResult();
        System.out.println("Config.Get done; maintenance=" + SelravanSdkCore.getSettings().isMaintenance()
                + ", adult=" + SelravanSdkCore.getSettings().isAdult());

        ActivityController<SelravanLoginActivity> login =
                Robolectric.buildActivity(SelravanLoginActivity.class, toLogin.intent).setup();
        show(login.get());
        Intent portalPage = shadowOf(login.get()).getNextStartedActivity();
        System.out.println("Browser opens: " + portalPage.getData());
        // SelravanPlatform builds the portal's answer from the browser intent and from the
        // consumerSecret extra that the splash handed to login.
        Intent back = SelravanPlatform.shared().loginResultFor(portalPage, toLogin.intent.getStringExtra("consumerSecret"));
        System.out.println("The portal returns: " + back.getData());
        SplashTest.fromPortal(login, back);
        System.out.println("Login result: " + (shadowOf(login.get()).getResultCode() == Activity.RESULT_OK ? "OK" : "failed"));

        // Hands the login result back to the splash as Android would, and the splash then starts
        // the game screen.
        splashShadow.receiveResult(toLogin.intent, shadowOf(login.get()).getResultCode(), null);
        Intent toGame = splashShadow.getNextStartedActivity();
        ZombieActivity game = Robolectric.buildActivity(ZombieActivity.class, toGame).setup().get();
        show(game);
        // The engine, once started, asks for the platform login.
        if (CppCallJava.needPlatformLogin()) {
            CppCallJava.doPlatformLogin();
        }
        TestSupport.waitUntil(() -> EngineStandIn.told().contains("nativeSetPlatformTokenAndUidAndSecret"));
        System.out.println("The engine was told:\n" + EngineStandIn.told());

        View root = game.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1 by 1, because createBitmap rejects a zero width or
        // height, which a window that has not been laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/game-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Game screen saved: " + png.getAbsolutePath());
    }

    private static void show(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + text);
    }

    /**
     * Depth-first walk of the view tree. A hidden view is skipped together with all its children.
     * Non-empty text is added in brackets, otherwise a content description in parentheses, and
     * groups recurse in child order.
     */
    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("[").append(((TextView) view).getText()).append("] ");
        } else if (view.getContentDescription() != null) {
            text.append("(").append(view.getContentDescription()).append(") ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
