package com.valtabex.android.drqian;

import com.bumptech.glide.Glide;
import com.valtabex.android.drqian.api.Api;
import com.valtabex.android.drqian.base.BaseResultEntity;
import com.valtabex.android.drqian.ui.login.UserResultEntity;
import java.lang.reflect.Field;
import org.greenrobot.eventbus.EventBus;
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

    static {
        StandInServer.start();
    }

    @Before
    public void resetState() throws Exception {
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
