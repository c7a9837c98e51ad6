package com.sylavio.musicoffline.network.bean;

import com.sylavio.musicoffline.db.User;

/**
 * Answer of the login request: the access token and the user it belongs to.
 */
public class LoginData{

    private String token;
    private User user;

    public String getToken(){
        return token;
    }

    public User getUser(){
        return user;
    }
}
