package com.sylavio.musicoffline.db;

/**
 * A signed-in teacher. Gson fills userId, username and password from the server's login answer;
 * accessToken is copied from the answer's token. Its id is null until the row is first saved.
 */
public class User {
    private Long id;
    private String userId;
    private String username;
    private String password;
    private String accessToken;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
