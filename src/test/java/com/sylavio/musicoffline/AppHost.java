package com.sylavio.musicoffline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sylavio.musicoffline.activity.ui.login.LoginActivity;
import com.sylavio.musicoffline.network.common.CONST;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/**
 * Does the host's part for tests and the launcher: the school server stand-in on the address
 * CONST.BASE_URL names, the launcher activity from the manifest, and the results that Android
 * hands back between screens.
 */
public final class AppHost {
    public static File dataFile;

    private AppHost() {
    }

    /** Serves a copy of stubs/server/data.json, which a test may rewrite. */
    public static SchoolServer startServer() throws Exception {
        dataFile = File.createTempFile("school", ".json");
        Files.copy(new File("stubs/server/data.json").toPath(), dataFile.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return new SchoolServer(URI.create(CONST.BASE_URL).getPort(), dataFile,
                new File("stubs/server/media")).start();
    }

    /** Runs the main looper until the condition holds, while the app's threads work. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the manifest's launcher activity, as the system would. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> startApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(
                launch.getComponent().getClassName());
        return (ActivityController<MainActivity>) Robolectric.buildActivity(launcher, launch).setup();
    }

    /** Starts the activity that the caller last launched for a result. */
    public static <T extends Activity> ActivityController<T> next(Activity caller, Class<T> type) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        return Robolectric.buildActivity(type, request.intent).setup();
    }

    /** Hands the finished callee's result back to the caller, then closes the callee. */
    public static void returnResult(Activity caller, ActivityController<?> callee) {
        ShadowActivity finished = shadowOf(callee.get());
        shadowOf(caller).receiveResult(callee.getIntent(), finished.getResultCode(),
                finished.getResultIntent());
        callee.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills in the login form and presses the login button. */
    public static void typeLogin(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    /** Logs in on the login screen the main screen opened and returns its result. */
    public static void login(ActivityController<MainActivity> main, String username,
                             String password) {
        ActivityController<LoginActivity> login = next(main.get(), LoginActivity.class);
        typeLogin(login.get(), username, password);
        waitFor(() -> login.get().isFinishing());
        returnResult(main.get(), login);
    }

    /** Waits until the activity's list shows at least the given number of rows. */
    public static RecyclerView waitForRows(Activity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.getAdapter().getItemCount() >= rows && list.getChildCount() >= rows;
        });
        return list;
    }
}
