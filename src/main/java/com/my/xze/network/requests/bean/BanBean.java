/*
 * Holds the account status list: one entry per user, with the user id and status as strings.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * The account status answer (GetUserStatus 1113): one entry per user.
 */
public class BanBean {
    /**
     * No setter, so it stays null until the field is filled. Check before iterating.
     */
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    /**
     * A user and its status.
     */
    public static class User {
        private String userid;
        private String status;

        public String getUserid() {
            return userid;
        }

        public String getStatus() {
            return status;
        }
    }
}
