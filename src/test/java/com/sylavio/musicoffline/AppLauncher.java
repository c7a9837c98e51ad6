/*
 * Runs the app once under Robolectric as a launcher rather than a check. It starts the manifest's
 * launcher activity, logs in with the username and password from system properties, and dumps what
 * the reached screen shows. Nothing is asserted: the login's outcome only decides which activity
 * is printed and drawn.
 */
package com.sylavio.musicoffline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavio.musicoffline.activity.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

/**
 * Starts the app as a person would (start.sh runs it, against the server stand-in it started):
 * the manifest's launcher activity, the login with -Dapp.username and -Dapp.password, then prints
 * the texts of the screen it reaches and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        ActivityController<MainActivity> main = AppHost.startApp();
        ActivityController<LoginActivity> login = AppHost.next(main.get(), LoginActivity.class);
        AppHost.typeLogin(login.get(), System.getProperty("app.username"),
                System.getProperty("app.password"));
        // Either the login finishes, or it stays open and shows a toast, such as a failed-login
        // message.
        AppHost.waitFor(() -> login.get().isFinishing() || ShadowToast.shownToastCount() > 0);
        Activity shown = login.get();
        // Only a finished login hands its result back to the main screen, which then loads the
        // course list; after a failed login the login screen stays the one printed.
        if (login.get().isFinishing()) {
            AppHost.returnResult(main.get(), login);
            shown = main.get();
            // Waiting for one row or a toast keeps an empty or failed load from running into the
            // timeout.
            AppHost.waitFor(() -> main.get().<ViewGroup>findViewById(R.id.recycler_view)
                    .getChildCount() > 0 || ShadowToast.shownToastCount() > 0);
        }

        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        printTexts(root);
        for (Toast toast : shadowOf(shown.getApplication()).getShownToasts()) {
            // A toast without a view has its text read from the shadow's text field instead.
            TextView message = toast.getView() == null ? null
                    : toast.getView().findViewById(android.R.id.message);
            System.out.println("Toast: " + (message != null ? message.getText()
                    : ReflectionHelpers.getField(shadowOf(toast), "text")));
        }
        // Sized to the laid-out decor view, whose size follows the w411dp-h731dp qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static void printTexts(View view) {
        // Hidden and gone views are skipped together with their whole subtree; the rest print
        // depth first, parent before children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
