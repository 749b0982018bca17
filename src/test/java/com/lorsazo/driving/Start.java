/*
 * Builds the same setup as ServerTest.startServer by hand, because Start does not extend it. The
 * server is stopped in finally even when launching or printing throws. print walks the visible
 * view tree depth first and prints each text view's text, or its hint when the text is empty, next
 * to its resource entry name.
 */
package com.lorsazo.driving;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.BackendServer;

/**
 * The start: does the host's part. It starts the stand-in backend on 127.0.0.1, points the app's
 * settings at it, launches the launcher activity (Login) under Robolectric and prints what the
 * screen shows. Run it with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() {
        BackendServer server = BackendServer.start(0);
        System.setProperty("driving.api.url", server.url());
        System.setProperty("driving.directions.url", server.url() + "directions/json");
        try {
            // The intent mirrors a tap on the launcher icon, so Login starts as it does from the
            // home screen.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), Login.class);
            Activity activity = Robolectric.buildActivity(Login.class, launcher).setup().get();
            // Runs posted work so the printed screen reflects the first frame's content.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Backend: " + server.url());
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), activity);
        } finally {
            server.stop();
        }
    }

    private static void print(View view, Activity activity) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                // Views without an id print "-", since asking the resources for NO_ID's entry name
                // would throw.
                String id = view.getId() == View.NO_ID ? "-" : activity.getResources().getResourceEntryName(view.getId());
                System.out.println("  [" + id + "] " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), activity);
        }
    }
}
