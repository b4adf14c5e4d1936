package cn.dalvotor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.database.SessionDao;
import cn.dalvotor.sdk.download.DownloadManager;
import cn.dalvotor.sdk.entry.GowaninitInfo;
import cn.dalvotor.sdk.ui.floatview.FlyingBall;
import cn.dalvotor.sdk.ui.floatview.FlyingBallService;
import cn.dalvotor.sdk.util.SdCardUtil;

/** Back-end stand-in, a game activity and a clean SDK state for each platform SDK test. */
public abstract class PlatformTestSupport {
    protected Activity activity;

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    /**
     * Static SDK state outlives a test, so each test starts from an uninitialised SDK with no
     * session.
     */
    @Before
    public void setUpSdk() {
        DalvotorService.config = null;
        DalvotorService.initialized = false;
        DalvotorService.sdkReady = false;
        DalvotorService.currentSession = null;
        // singletons that would keep the database of an earlier test
        ReflectionHelpers.setStaticField(SessionDao.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        // and the ones that keep pay flags and a float ball service
        ReflectionHelpers.setStaticField(SdkCenterManger.class, "instance", null);
        ReflectionHelpers.setStaticField(FlyingBall.class, "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a Wi-Fi connection with its type name, which ApiClient asks for before each request
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // initSdk waits for this file to be non-empty, so a file left by an earlier test would end
        // that wait before this test's init.
        new File(Environment.getExternalStorageDirectory(), "Android/data/dalvotor/INIT.DAT").delete();
        // binding FlyingBallService hands back the binder of a created service, as a device does
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, FlyingBallService.class),
                Robolectric.setupService(FlyingBallService.class).onBind(null));
    }

    /** Waits until no thread is left inside Looper.loop under a stack frame that contains {@code frame}. */
    protected static void waitForLoopsToEnd(String frame) {
        // A thread counts as still running while its stack shows Looper.loop together with the
        // given frame.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().map(t -> Arrays.toString(t.getStackTrace()))
                .noneMatch(s -> s.contains("Looper.loop(") && s.contains(frame)));
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds with a "timed out" failure.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Callbacks posted to the main looper only run when it is idled, so background results
            // can land while waiting.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives background threads time between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs whatever the work that met the condition posted, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static GowaninitInfo gameInfo() {
        GowaninitInfo info = new GowaninitInfo();
        info.setFromId("1001");
        info.setGameId("101");
        return info;
    }

    /** SDK init as a game calls it; returns once the server's config is handled and saved to INIT.DAT. */
    protected void initSdk() {
        SdkCenterManger.getInstance().init(activity, gameInfo(), (status, msg) -> { });
        // Waits on the saved file, not the callback, because saving comes after the config is
        // handled.
        waitFor(() -> !SdCardUtil.readInitData(activity).isEmpty());
    }

    /**
     * A signed-in session: the login views stop at a hidden string of the first commit, so this makes the
     * session as BaseStackView.handleLoginResponse would: the stand-in's register answer, opened by
     * ApiClient.decryptResponseResult and kept by ApiClient.saveData, then DalvotorService.sdkReady.
     */
    protected void signIn(String user) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        ApiClient client = ApiClient.getInstance(activity);
        client.register(user, "secret1", answer::set);
        waitFor(() -> answer.get() != null);
        // Fails here if the server refused the register, rather than later with an empty session.
        assertEquals(0, new JSONObject(answer.get()).getInt("code"));
        client.saveData(1, client.decryptResponseResult(answer.get()));
        // Set last, after the session is saved, matching the order of a real login.
        DalvotorService.sdkReady = true;
    }
}
