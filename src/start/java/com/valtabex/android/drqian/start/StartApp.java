/*
 * Runs one Robolectric test with native graphics, so the saved picture holds real drawing. It
 * launches the splash activity and waits for it to start MainActivity. Then it waits for the
 * start-up data, prints the window's texts and prints the path of a PNG.
 */
package com.valtabex.android.drqian.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.valtabex.android.drqian.Constant;
import com.valtabex.android.drqian.ui.MainActivity;
import com.valtabex.android.drqian.ui.SplashActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as Android runs it: the Application, the launcher SplashActivity, then the
 * MainActivity it opens. Prints the texts on the screen and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Robolectric does not open started activities by itself, so the test waits for the
        // started intent and Screens.next builds MainActivity from it.
        Screens.waitUntil("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = Screens.next(splash, MainActivity.class);
        // A non-empty car colour list shows that the start-up requests were answered. The extra
        // second lets delayed posts and animations settle before drawing.
        Screens.waitUntil("the start-up data", () -> !Constant.INSTANCE.getCarColorList().isEmpty());
        Screens.idleFor(1000);
        File picture = new File("target/start.png");
        Screens.savePng(main, picture);
        System.out.println("---- " + main.getClass().getSimpleName() + " shows ----");
        System.out.println(Screens.screenText(main));
        System.out.println("---- picture: " + picture.getAbsolutePath());
    }
}
