package com.lanteria.xylogisticsshop.webview;

/**
 * The user data the H5 page hands to getUserTokenData as JSON; a field left out stays null.
 */
public class JsBean {
    private String username;
    private String password;
    private String token;
    private String userKey;
    private String remember;
    private String privacyPolicy;
    private String userId;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getRemember() {
        return remember;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getUserId() {
        return userId;
    }
}
