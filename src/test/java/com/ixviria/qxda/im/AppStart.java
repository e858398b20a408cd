/*
 * Follows the app's start as a chain of Robolectric activities. Each started intent is mapped to
 * its activity class and built with that intent, and the main looper is drained so any start that
 * screen makes is recorded. The walk stops at the first screen that starts nothing with a
 * component, and that screen's visible text is printed.
 */
package com.ixviria.qxda.im;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The README's start command: brings up the stand-in server, starts the app from its manifest,
 * opens the launcher screen, follows where it leads and prints what that screen shows. Not part
 * of the test suite (mvn test -Dtest=AppStart runs it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StubServer server = StubServer.start();
        System.out.println("stand-in server: " + server.baseUrl());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's first start is recorded on the application's shadow; each later one is read
        // from the shadow of the screen that made it.
        Intent next = Shadows.shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity();
        // An intent without a component has no class to build, so it ends the walk just as no
        // intent does.
        while (next != null && next.getComponent() != null) {
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            // Draining the main looper lets posted work run, so a start it triggers is recorded
            // before it is read.
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks the tree depth-first, and a hidden view hides its whole subtree. A TextView prints its
     * text, or its hint in parentheses when the text is empty, or nothing when both are empty. The
     * indent is passed down unchanged, so every printed line shares one indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
