/*
 * Wraps the server's user and converts it into the stored UserData record.
 */
package com.selvovan.UIKit.net.model;

import com.selvovan.UIKit.dao.bean.UserData;

/**
 * Reply of login and profile calls: the server's user.
 */
public class UserDataModel {
    public UserBean user;

    /**
     * Builds the stored user from the server's user.
     */
    public UserData parseUserDaoBean(UserDataModel model) {
        // Reads the argument's user, not this instance's, and throws NullPointerException if model
        // or model.user is null.
        UserBean u = model.user;
        // Private UserBean fields are reachable because the class is nested. nickname goes before
        // headImage here, unlike the field order. The last two UserData arguments are always null.
        return new UserData(u.userId, u.userphone, u.useremail, u.username, u.nickname, u.headImage,
                u.country, u.birthday, u.signature, u.sex, null, null);
    }

    public static class UserBean {
        private String userId;
        private String userphone;
        private String useremail;
        private String username;
        private String headImage;
        private String nickname;
        private String country;
        private String birthday;
        private String signature;
        private String sex;

        public String getUserId() {
            return userId;
        }

        public String getUserphone() {
            return userphone;
        }

        public String getUseremail() {
            return useremail;
        }
    }
}
