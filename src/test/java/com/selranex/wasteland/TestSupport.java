package com.selranex.wasteland;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.entity.LoginResponse;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.core.SelravanCoreSetting;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.event.SelravanEventGold;
import com.selravan.game.sdk.event.SelravanEventPayment;
import com.selravan.game.sdk.event.SelravanEventSplash;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.platform.standin.SelravanPlatform;
import com.selranex.zombie.CppCallJava;
import com.selranex.zombie.ZombieActivity;
import com.selranex.zombie.standin.EngineStandIn;
import com.selranex.zombie.util.PhotoPicker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

/**
 * Test plumbing: all tests share one Robolectric sandbox, so the process-wide state of the app
 * and the SDK is put back as a new process has it, and the platform stand-in is handed in.
 */
public final class TestSupport {

    /**
     * A single shared instance. newProcess resets it, and tests read its state directly.
     */
    public static final SelravanPlatform PLATFORM = SelravanPlatform.shared();

    private TestSupport() {
    }

    /** Call first in each test's @Before. */
    public static void newProcess() {
        // Reset before being handed to the SDK, so no user, login or payment survives from an
        // earlier test.
        PLATFORM.reset();
        SelravanSdk.setDefaultHttpClient(PLATFORM);
        // These are private static fields named as strings. A rename in the SDK or the app fails
        // here with an AssertionError.
        setStatic(SelravanSdkCore.class, "mAutoLoginAlreadyCalled", false);
        SelravanSdkCore.clearAutoLoginResponse();
        // A new settings object rather than null, because tests and logIn call getSettings()
        // directly.
        setStatic(SelravanSdkCore.class, "sSettings", new SelravanCoreSetting());
        setStatic(SelravanSdkCore.class, "sSocialApiEndpoints", null);
        setStatic(SelravanSdkCore.class, "sMaintenanceConfig", null);
        setStatic(SelravanSdkCore.class, "sVersionConfig", null);
        setStatic(SelravanApi.class, "sSelravanRequestApi", null);
        setStatic(SelravanApi.class, "sSelravanBatchApi", null);
        // Clears a pending disconnect future, so one test's scheduling is not seen by the next.
        setStatic(CppCallJava.class, "manager", null);
        setStatic(CppCallJava.class, "disconnectFuture", null);
        setStatic(PhotoPicker.class, "instance", null);
        // FileProvider keeps each authority's roots, and each test has its own files dir.
        ((Map<?, ?>) getStatic(FileProvider.class, "sCache")).clear();
        // Only this test's Application stays registered, as in a new process.
        WasteLandApplication app = (WasteLandApplication) RuntimeEnvironment.getApplication();
        ((List<?>) getStatic(SelravanEventSplash.class, "s_listeners")).clear();
        ((List<?>) getStatic(SelravanEventPayment.class, "s_listeners")).clear();
        ((List<?>) getStatic(SelravanEventGold.class, "s_listeners")).clear();
        // Lists are cleared before the app is added again, so each event reaches one listener.
        // Gold listeners are only cleared, not re-added.
        SelravanEventSplash.addEventListener(app);
        SelravanEventPayment.addEventListener(app);
    }

    /** A user logged in on the portal, as the splash leaves the SDK after its login. */
    public static String logIn(String nickname) throws Exception {
        // Requires newProcess first, so that PLATFORM and the SDK settings are fresh.
        Application app = RuntimeEnvironment.getApplication();
        String userId = PLATFORM.addUser(nickname);
        LoginResponse login = new Gson().fromJson(
                PLATFORM.issueLogin(userId, SelravanSdk.getSettings().getAppId()), LoginResponse.class);
        login.parseResult();
        // Saved before initializeUser, which is given a UserInfo read back from storage, so both
        // see the same token.
        new UserInfo(app).saveUserInfo(login);
        SelravanSdkCore.initializeEndpoints(app);
        SelravanSdkCore.initializeUser(new UserInfo(app));
        SelravanSdkCore.getSettings().setSessionId(login.getSessionId());
        return userId;
    }

    /** The game screen, after a login. */
    public static ZombieActivity startGame() {
        // setup runs create, start and resume.
        return Robolectric.buildActivity(ZombieActivity.class).setup().get();
    }

    /** How many times the engine stand-in has been told this call so far. */
    public static int count(String call) {
        // Pattern.quote is needed because calls contain parentheses. Limit -1 keeps the trailing
        // empty piece, so "a(x)b(x)" split on "(x)" gives 3 pieces and 2 occurrences, not 1.
        return EngineStandIn.told().split(Pattern.quote(call), -1).length - 1;
    }

    /** Runs the main looper until the condition holds; work on other threads gets time too. */
    public static void waitUntil(BooleanSupplier condition) {
        // Each round idles the looper, then checks the condition, then sleeps 10 ms so other
        // threads progress. The deadline is 10 s.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met on the last round still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not on superclasses. A
     * missing field fails the test as an AssertionError.
     */
    public static Object getStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
