/*
 * Robolectric checks of app start-up: launching MainActivity runs MusicApplication, sets up the
 * database, the download store and the download folder, and then opens LoginActivity for a result.
 * Backing out of the login screen cancels it, and MainActivity finishes in turn.
 */
package com.sylavio.musicoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.honeycomb.appconfig.AppConfig;
import com.sylavio.musicoffline.activity.ui.login.LoginActivity;
import com.sylavio.download.FileDownload;
import com.sylavio.musicoffline.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsThroughItsApplicationIntoTheLoginScreen() throws Exception {
        ActivityController<MainActivity> main = AppHost.startApp();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MusicApplication);
        assertNotNull(DatabaseHelper.get());
        assertNotNull(FileDownload.getFileDownload().getDaoSession());
        assertTrue(new java.io.File(AppConfig.get().PATH_APP_DOWNLOAD).isDirectory());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivityForResult().intent.getComponent()
                        .getClassName());
    }

    @Test
    public void backOnTheLoginScreenClosesTheApp() throws Exception {
        ActivityController<MainActivity> main = AppHost.startApp();
        // Starts the LoginActivity that MainActivity asked for.
        ActivityController<LoginActivity> login = AppHost.next(main.get(), LoginActivity.class);

        login.get().findViewById(R.id.toolbar_back_image).performClick();

        assertTrue(login.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login.get()).getResultCode());
        // The canceled result is delivered to MainActivity, which finishes in response.
        AppHost.returnResult(main.get(), login);
        assertTrue(main.get().isFinishing());
    }
}
