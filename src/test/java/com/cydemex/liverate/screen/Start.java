/*
 * Runs the single test below through JUnitCore when started with main, prints each failure's trace
 * and exits with 0 on success and 1 otherwise. The test starts the launcher activity and prints
 * its visible text views. It then waits for the next activity that the launcher starts, builds it
 * from that intent and prints it the same way.
 */
package com.cydemex.liverate.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: Robolectric hosts the app from its launcher activity (SplashScreen), waits
 * for the activity it opens (the login screen) and prints what that screen shows.
 * Run by: mvn -q test-compile exec:exec (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("SplashScreen shows:");
        print(splash.getWindow().getDecorView());
        Intent next;
        // Each pass sleeps 100 ms and then runs the main looper's pending tasks, so the started
        // intent is picked up once the splash screen has requested it.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Loads the target class named in the intent with the app's class loader and passes the
        // same intent on, so the new activity receives whatever extras the splash screen set.
        Activity login = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName(), true,
                splash.getClassLoader()).asSubclass(Activity.class), next).setup().get();
        System.out.println(login.getClass().getSimpleName() + " shows:");
        print(login.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning here skips the whole subtree, because a hidden group's children are never
        // visited.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets instead, so the prompts of an unfilled
            // form still show.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            // Check boxes and other compound buttons get a "[x] " or "[ ] " prefix for their
            // checked state.
            String box = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + box + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
