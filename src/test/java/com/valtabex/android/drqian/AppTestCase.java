package com.valtabex.android.drqian;

import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManagerGlobal;
import com.bumptech.glide.Glide;
import com.valtabex.android.drqian.api.Api;
import com.valtabex.android.drqian.base.BaseResultEntity;
import com.valtabex.android.drqian.ui.login.UserResultEntity;
import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.StandInServer;

/**
 * Base of the app's tests: the server stand-in on this machine with its seed data, and a guest
 * with no city chosen and no images loaded yet, before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** The seeded user who owns listings and orders. */
    protected static final String PHONE = "13812345678";
    protected static final String PASSWORD = "abc123";

    /** The app's io work (its requests), counted, so that a test ends only once their answers are in. */
    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final ExecutorService IO_THREADS = Executors.newCachedThreadPool();
    private static final Scheduler IO = Schedulers.from(task -> {
        PENDING.incrementAndGet();
        IO_THREADS.execute(() -> {
            try {
                task.run();
            } finally {
                PENDING.decrementAndGet();
            }
        });
    });

    static {
        StandInServer.start();
    }

    @Before
    public void resetState() throws Exception {
        RxJavaPlugins.reset();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> IO);
        StandInServer.reset();
        Constant.INSTANCE.setTOKEN("");
        Constant.INSTANCE.setUSER(null);
        Constant.INSTANCE.setLogin(false);
        Constant.INSTANCE.setSELECTED_CITY("");
        Glide.tearDown();
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Ends the test as leaving the app would: the answers still on their way reach the screens
     * while this test's application lives, then the screens' windows close, so nothing of this test
     * lays a window out while the next test sets its application up.
     */
    @After
    public void endScreens() {
        awaitAnswers();
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until every request the app has sent is answered and the answer handled. */
    protected static void awaitAnswers() {
        waitUntil("the pending answers", () -> PENDING.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Logs the seeded user in through the app's login client, as LoginActivity does. */
    protected UserResultEntity login() {
        BaseResultEntity<UserResultEntity> result = Api.Companion.loginApi().login(PHONE, PASSWORD).blockingFirst();
        Constant.INSTANCE.setUSER(result.getData());
        Constant.INSTANCE.setLogin(true);
        return result.getData();
    }

    /** Chooses a city as the located-city prompt does. */
    protected void selectCity(String city) {
        ExtendsKt.localCache(Constant.LOCAL_LOCATION_CITY, city);
        Constant.INSTANCE.setSELECTED_CITY(city);
    }
}
