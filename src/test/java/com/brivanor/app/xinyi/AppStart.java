package com.brivanor.app.xinyi;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): the replacement server, then the app as Android starts it (ExampleApplication, then the
 * launcher HomeActivity) under Robolectric; prints the visible text of the screen that came up.
 */
public class AppStart extends ScreenTest {

    @Test
    public void start() {
        final Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle(1500);
        System.out.println("---- " + home.getClass().getSimpleName() + " ----");
        System.out.println(screenText(home));
    }
}
