/*
 * Creates LoginViewModel for a ViewModelProvider, giving it the shared LoginRepository; any other
 * requested class is rejected with IllegalArgumentException.
 */
package com.sylavio.musicoffline.activity.ui.login;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.sylavio.musicoffline.activity.data.LoginDataSource;
import com.sylavio.musicoffline.activity.data.LoginRepository;

/**
 * ViewModel provider factory to instantiate LoginViewModel.
 * Required given LoginViewModel has a non-empty constructor
 */
public class LoginViewModelFactory implements ViewModelProvider.Factory {

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(LoginViewModel.class)) {
            // Once the repository exists, getInstance ignores the new LoginDataSource, so every
            // view model shares the first one.
            return (T) new LoginViewModel(LoginRepository.getInstance(new LoginDataSource()));
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
