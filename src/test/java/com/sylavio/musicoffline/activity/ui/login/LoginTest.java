/*
 * Robolectric tests of the login screen, each run against a school server and a freshly started
 * main activity. They cover field validation, a first login online that stores the user and token,
 * a password the server rejects, and a second login made offline from the stored user after the
 * server is stopped. The server and main fields are replaced inside the offline test, so tearDown
 * checks for null.
 */
package com.sylavio.musicoffline.activity.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.honeycomb.appconfig.AppConfig;
import com.sylavio.musicoffline.AppHost;
import com.sylavio.musicoffline.MainActivity;
import com.sylavio.musicoffline.R;
import com.sylavio.musicoffline.db.DatabaseHelper;
import com.sylavio.musicoffline.db.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private SchoolServer server;
    /**
     * Replaced in the offline test when the app is restarted.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        main = AppHost.startApp();
    }

    @After
    public void tearDown() {
        // The offline test stops the server itself and sets this field to null.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Opens the login screen from main and types the credentials. It then waits until the screen
     * finishes or any toast appears, so a success and a failure both end the wait.
     */
    private ActivityController<LoginActivity> tryLogin(String username, String password) {
        ActivityController<LoginActivity> login = AppHost.next(main.get(), LoginActivity.class);
        AppHost.typeLogin(login.get(), username, password);
        AppHost.waitFor(() -> login.get().isFinishing() || ShadowToast.shownToastCount() > 0);
        return login;
    }

    private void assertLoginFailed(ActivityController<LoginActivity> login) {
        assertFalse(login.get().isFinishing());
        // A failed login keeps the screen open and shows the login_failed toast.
        assertTrue(ShadowToast.showedToast(login.get().getString(R.string.login_failed)));
    }

    @Test
    public void theFormShowsErrorsAndEnablesLoginOnlyWhenValid() {
        LoginActivity login = AppHost.next(main.get(), LoginActivity.class).get();
        EditText username = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.password);

        // A username of only spaces, or one ending in "@", gets the invalid_username error. "
        // 12345 " gets invalid_password, and the login button stays disabled until both fields are
        // valid.
        username.setText("  ");
        assertEquals(login.getString(R.string.invalid_username), username.getError());
        username.setText("teacher@");
        assertEquals(login.getString(R.string.invalid_username), username.getError());
        username.setText("teacher1");
        password.setText(" 12345 ");
        assertNull(username.getError());
        assertEquals(login.getString(R.string.invalid_password), password.getError());
        assertFalse(login.findViewById(R.id.login).isEnabled());
        password.setText("123456");
        assertNull(password.getError());
        assertTrue(login.findViewById(R.id.login).isEnabled());
    }

    @Test
    public void anUnknownUserLogsInOnlineAndIsStored() {
        ActivityController<LoginActivity> login = tryLogin("teacher1", "secret123");

        assertTrue(login.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        // The server's user id and the token are saved in AppConfig. The stored user's access
        // token is the same, non-empty token.
        assertEquals("u1", AppConfig.get("userId", ""));
        User user = DatabaseHelper.get().findUserByUsernameAndPassword("teacher1", "secret123");
        assertEquals(AppConfig.get("token", ""), user.getAccessToken());
        assertFalse(AppConfig.get("token", "").isEmpty());
    }

    @Test
    public void aWrongPasswordAtTheServerFails() {
        assertLoginFailed(tryLogin("teacher1", "wrong-password"));
        // After the server rejects a password, no user named teacher1 is stored.
        assertNull(DatabaseHelper.get().findUserByUsername("teacher1"));
    }

    @Test
    public void aKnownUserLogsInOfflineWithTheServerStopped() throws Exception {
        // Logs in online first so teacher1 is stored, then closes the app, clears the token and
        // stops the server.
        AppHost.returnResult(main.get(), tryLogin("teacher1", "secret123"));
        main.pause().stop().destroy();
        AppConfig.set("token", "");
        server.stop();
        server = null;

        main = AppHost.startApp();
        // With the server down, the stored password is still checked: a wrong one fails, and the
        // right one finishes the screen with RESULT_OK and sets the token again.
        ActivityController<LoginActivity> login = tryLogin("teacher1", "wrong-password");
        assertLoginFailed(login);
        AppHost.typeLogin(login.get(), "teacher1", "secret123");
        assertTrue(login.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        assertFalse(AppConfig.get("token", "").isEmpty());
    }
}
