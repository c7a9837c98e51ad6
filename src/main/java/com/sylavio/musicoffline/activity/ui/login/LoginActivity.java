/*
 * Collects a username and password, sends every edit to LoginViewModel for checking, and reacts to
 * its two LiveData streams. The form state turns the login button on or off and sets the field
 * errors. The login result hides the progress bar, then either shows a toast with the error or
 * finishes with RESULT_OK. login() shows the progress bar before asking the view model to log in,
 * and only the result observer hides it again.
 */
package com.sylavio.musicoffline.activity.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.sylavio.musicoffline.R;
import com.sylavio.musicoffline.activity.BaseActivity;

/**
 * Asks for the teacher's username and password. It returns RESULT_OK after a successful login;
 * leaving by back (or the toolbar's back image) keeps the default RESULT_CANCELED.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Obtained through ViewModelProvider with LoginViewModelFactory, so the same view model
     * outlives a rotation. The observers attached in each onCreate then receive its latest form
     * state and result.
     */
    private LoginViewModel loginViewModel;
    private EditText usernameEditText;
    private EditText passwordEditText;
    private Button loginButton;
    private ProgressBar loadingProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginViewModel = new ViewModelProvider(this, new LoginViewModelFactory())
                .get(LoginViewModel.class);

        usernameEditText = findViewById(R.id.username);
        passwordEditText = findViewById(R.id.password);
        loginButton = findViewById(R.id.login);
        loadingProgressBar = findViewById(R.id.loading);

        // Observed with this activity as the lifecycle owner, so callbacks arrive only while it is
        // started and are removed when it is destroyed.
        loginViewModel.getLoginFormState().observe(this, loginFormState -> {
            if (loginFormState == null) {
                return;
            }
            loginButton.setEnabled(loginFormState.isDataValid());
            // A null error clears the field's error, so only the failing field shows one.
            Integer usernameError = loginFormState.getUsernameError();
            usernameEditText.setError(usernameError == null ? null : getString(usernameError));
            Integer passwordError = loginFormState.getPasswordError();
            passwordEditText.setError(passwordError == null ? null : getString(passwordError));
        });

        // An error leaves the screen open so the user can correct the fields and try again. Only a
        // success ends the activity.
        loginViewModel.getLoginResult().observe(this, loginResult -> {
            if (loginResult == null) {
                return;
            }
            loadingProgressBar.setVisibility(View.GONE);
            if (loginResult.getError() != null) {
                Toast.makeText(this, getString(loginResult.getError()), Toast.LENGTH_LONG).show();
            }
            if (loginResult.getSuccess() != null) {
                setResult(RESULT_OK);
                finish();
            }
        });

        // One watcher serves both fields and reads both of them on each change, so the view model
        // always checks the full username and password pair, whichever field was edited.
        TextWatcher afterTextChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                loginViewModel.loginDataChanged(usernameEditText.getText().toString(),
                        passwordEditText.getText().toString());
            }
        };
        usernameEditText.addTextChangedListener(afterTextChangedListener);
        passwordEditText.addTextChangedListener(afterTextChangedListener);

        // The keyboard's done action logs in only when the button would.
        passwordEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false lets the editor's default handling of the action still run after
            // login() is called.
            if (actionId == EditorInfo.IME_ACTION_DONE && loginButton.isEnabled()) {
                login();
            }
            return false;
        });

        loginButton.setOnClickListener(v -> login());
    }

    /**
     * Sends the fields' current text. The enabled state of the button, kept by the form-state
     * observer, is what stops a click on an invalid form.
     */
    private void login() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        loginViewModel.login(usernameEditText.getText().toString(),
                passwordEditText.getText().toString());
    }
}
