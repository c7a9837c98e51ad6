/*
 * Checks a username and password against the locally stored users and, on a match, records the
 * user's id, name and access token in AppConfig before returning the user as a Success result.
 */
package com.sylavio.musicoffline.activity.data;

import com.honeycomb.appconfig.AppConfig;
import com.sylavio.musicoffline.db.DatabaseHelper;
import com.sylavio.musicoffline.db.User;

import java.io.IOException;

/**
 * Class that handles authentication w/ login credentials and retrieves user information.
 */
public class LoginDataSource {

    private static final String TAG = "LoginDataSource";

    public Result<User> localLogin(String username, String password) {

        try {
            User user = DatabaseHelper.get().findUserByUsernameAndPassword(username, password);
            if (user != null) {
                AppConfig.set("userId", user.getUserId());
                AppConfig.set("username", user.getUsername());
                AppConfig.set("token", user.getAccessToken());
                return new Result.Success<>(user);
            }

            return new Result.Error(new IOException("用户不存在"));
        } catch (Exception e) {
            // Any exception from the lookup or the AppConfig writes becomes an Error result with
            // that exception as its cause, so callers get a result rather than a throw.
            return new Result.Error(new IOException("Error logging in", e));
        }
    }

    public void logout() {
    }
}
