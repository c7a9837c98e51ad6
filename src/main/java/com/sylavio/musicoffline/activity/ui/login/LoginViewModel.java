/*
 * Drives the login screen: it turns form input into LoginFormState and publishes login outcomes as
 * LoginResult through LiveData. A login first tries the local store through LoginRepository. If
 * that fails and no local user has the given username, it falls back to a remote request, whose
 * success stores the user and token in AppConfig and the database. A local user with that username
 * but a wrong password fails without asking the server. Both LiveData fields are written with
 * setValue, so these paths must run on the main thread.
 */
package com.sylavio.musicoffline.activity.ui.login;

import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.honeycomb.appconfig.AppConfig;
import com.sylavio.musicoffline.R;
import com.sylavio.musicoffline.activity.data.LoginRepository;
import com.sylavio.musicoffline.activity.data.Result;
import com.sylavio.musicoffline.db.DatabaseHelper;
import com.sylavio.musicoffline.db.User;
import com.sylavio.musicoffline.network.api.RetrofitGenerator;
import com.sylavio.musicoffline.network.bean.LoginData;
import com.sylavio.musicoffline.network.common.ResponseObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginViewModel extends ViewModel {

    private static final String TAG = "LoginViewModel";

    private final MutableLiveData<LoginFormState> loginFormState = new MutableLiveData<>();
    private final MutableLiveData<LoginResult> loginResult = new MutableLiveData<>();
    private final LoginRepository loginRepository;

    LoginViewModel(LoginRepository loginRepository) {
        this.loginRepository = loginRepository;
    }

    LiveData<LoginFormState> getLoginFormState() {
        return loginFormState;
    }

    LiveData<LoginResult> getLoginResult() {
        return loginResult;
    }

    /**
     * Runs the local lookup, including its database query, synchronously on the calling thread
     * before deciding whether to go remote.
     */
    public void login(String username, String password) {
        // can be launched in a separate asynchronous job
        Result<User> result = loginRepository.login(username, password);

        if (result instanceof Result.Success) {
            User data = ((Result.Success<User>) result).getData();
            loginResult.setValue(new LoginResult(new LoggedInUserView(data.getUsername())));
        } else {
            // Tells an unknown user apart from a wrong password: only an unknown username goes to
            // the server, so a known user with a wrong password gets login_failed at once.
            User user = DatabaseHelper.get().findUserByUsername(username);
            if (user == null) {
                // 本地离线登录失败，走在线登录逻辑
                remoteLogin(username, password);
            } else {
                loginResult.setValue(new LoginResult(R.string.login_failed));
            }
        }
    }

    /**
     * Username errors take precedence: with both fields invalid, only the username error is
     * published. Example: "bob" with "12345" gives the password error, because "12345" has 5
     * characters and more than 5 are needed.
     */
    public void loginDataChanged(String username, String password) {
        if (!isUserNameValid(username)) {
            loginFormState.setValue(new LoginFormState(R.string.invalid_username, null));
        } else if (!isPasswordValid(password)) {
            loginFormState.setValue(new LoginFormState(null, R.string.invalid_password));
        } else {
            loginFormState.setValue(new LoginFormState(true));
        }
    }

    // Username validation check
    private boolean isUserNameValid(String username) {
        if (username == null) {
            return false;
        }
        // A name containing @ must match the platform email pattern as a whole; a name without @
        // passes if it is not blank.
        if (username.contains("@")) {
            return Patterns.EMAIL_ADDRESS.matcher(username).matches();
        } else {
            return !username.trim().isEmpty();
        }
    }

    // Password validation check
    private boolean isPasswordValid(String password) {
        // Spaces at either end don't count, so "  abcde  " (5 after trim) is rejected while
        // "abcdef" is accepted.
        return password != null && password.trim().length() > 5;
    }

    /**
     * 远程登录逻辑
     */
    private void remoteLogin(String username, String password) {

        // The request runs on the io scheduler (set in getLoginObservable) and callbacks arrive on
        // the main thread, which the setValue calls below require.
        Observable<LoginData> loginObservable = getLoginObservable(username, password);

        // 订阅登录请求
        ResponseObserver<LoginData> loginObserver = new ResponseObserver<LoginData>() {
            @Override
            public void onSuccess(LoginData loginData) {
                Log.i(TAG, "remote login response received");

                // A response with an empty token is a failed login.
                if (!TextUtils.isEmpty(loginData.getToken())) {
                    // 登录成功, 将返回信息保存到数据库
                    AppConfig.set("userId", loginData.getUser().getUserId());
                    AppConfig.set("username", loginData.getUser().getUsername());
                    AppConfig.set("token", loginData.getToken());
                    // The token arrives beside the user rather than on it, so it is copied onto
                    // the user before saving; the stored row then carries the same token as
                    // AppConfig.
                    loginData.getUser().setAccessToken(loginData.getToken());
                    DatabaseHelper.get().saveUser(loginData.getUser());

                    loginResult.setValue(new LoginResult(new LoggedInUserView(loginData.getUser().getUsername())));
                } else {
                    loginResult.setValue(new LoginResult(R.string.login_failed));
                }
            }

            @Override
            public void onException(ExceptionReason exceptionReason) {
                // Any failure reported by ResponseObserver shows login_failed; the base handling
                // still runs after the result is published.
                loginResult.setValue(new LoginResult(R.string.login_failed));
                super.onException(exceptionReason);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        };

        loginObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginObserver);
    }

    /**
     * subscribeOn here keeps the network call off the main thread.
     */
    private Observable<LoginData> getLoginObservable(String username, String password) {
        return RetrofitGenerator.getApiSerVice()
                .login(username, password)
                .subscribeOn(Schedulers.io());
    }
}
