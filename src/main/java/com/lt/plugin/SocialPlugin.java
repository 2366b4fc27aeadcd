/*
 * Web-page sharing contract that answers a string; AuthResult is a plain holder of sign-in fields,
 * and its public fields are what PluginUtils.toJsonString serializes.
 */
package com.lt.plugin;

public interface SocialPlugin {
    void shareWebpage(PluginActivity activity, String text, String title, String desc, String imgURL,
                      String targetURL, SimpleCallback<String> callback);

    class AuthResult {
        public String uid;
        public long expiresTime;
        public String phoneNum;
        public String screenName;
        public String refreshToken;
        public String token;
    }
}
