/*
 * Maps the login reply to a token and a nested user record. After parsing, only the token and the
 * nickname can be changed; the user id and mobile are read-only.
 */
package com.dorratro.ma.entity;

/**
 * 登录回复（整个回复由 Gson 解析）：token 和用户信息。
 */
public class LoginInfo {
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private String uid;
        private String nickname;
        private String mobile;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
