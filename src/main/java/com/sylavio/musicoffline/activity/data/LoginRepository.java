package com.sylavio.musicoffline.activity.data;

import com.sylavio.musicoffline.db.User;

/**
 * Class that requests authentication and user information from the data source and
 * maintains an in-memory cache of login status and user credentials information.
 */
public class LoginRepository {

    private static final String TAG = "LoginRepository";

    private static volatile LoginRepository instance;
    private User user = null;

    private LoginDataSource dataSource;

    // private constructor : singleton access
    private LoginRepository(LoginDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Only the first call's data source is kept; later arguments are ignored once the instance
     * exists.
     */
    public static LoginRepository getInstance(LoginDataSource dataSource) {
        if (instance == null) {
            instance = new LoginRepository(dataSource);
        }
        return instance;
    }

    /**
     * Reflects only logins made through this instance since creation, not the values stored in
     * AppConfig.
     */
    public boolean isLoggedIn() {
        return user != null;
    }

    public void logout() {
        user = null;
        dataSource.logout();
    }

    private void setLoggedInUser(User user) {
        this.user = user;
    }

    /**
     * The cached user changes only on success, so a failed attempt keeps any earlier logged-in
     * user.
     */
    public Result<User> login(String username, String password) {
        // handle login
        Result<User> result = dataSource.localLogin(username, password);
        if (result instanceof Result.Success) {
            setLoggedInUser(((Result.Success<User>) result).getData());
        }
        return result;
    }
}
