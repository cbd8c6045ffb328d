package com.galvolio;

import android.app.Activity;

import com.galvolio.ui.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app (README: mvn -B test -Dtest=StartApp): the backend stand-in, then the launcher,
 * SplashActivity, and the screen it opens next. Prints each screen's text and writes its PNG
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.fresh();
        show("1", Host.launch(SplashActivity.class));
        show("2", Host.next(15000));
    }

    private static void show(String number, Activity screen) throws Exception {
        String name = number + "-" + screen.getClass().getSimpleName();
        System.out.println("==== " + name + " ====\n" + Host.text(screen));
        Host.shoot(screen, new File("target/screens/" + name + ".png"));
    }
}
