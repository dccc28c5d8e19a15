/*
 * Carries a user's profile as twelve nullable String fields, and can move between Android
 * components as a Parcel. writeToParcel writes the fields in one fixed order, and the Parcel
 * constructor reads them back in that same order; CREATOR is the entry point Android uses to
 * rebuild an instance. The same class is the row type that UserDataDao maps onto its table, with
 * userId as the key.
 */
package com.selvovan.UIKit.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user, the single row of USER_DATA. userId (from the server) is the key, so a user parsed
 * again from a server answer updates the stored row. Passed between screens as the "user_info" extra.
 */
public class UserData implements Parcelable {
    private String userId;
    private String userphone;
    private String useremail;
    private String username;
    private String nickname;
    private String headImage;
    private String country;
    private String birthday;
    private String signature;
    private String sex;
    private String enName;
    private String zhName;

    /**
     * Arguments are taken in the same order as the table columns in UserDataDao;
     * UserDataDao.readEntity calls this constructor with cursor columns offset+0 to offset+11.
     */
    public UserData(String userId, String userphone, String useremail, String username, String nickname, String headImage, String country, String birthday, String signature, String sex, String enName, String zhName) {
        this.userId = userId;
        this.userphone = userphone;
        this.useremail = useremail;
        this.username = username;
        this.nickname = nickname;
        this.headImage = headImage;
        this.country = country;
        this.birthday = birthday;
        this.signature = signature;
        this.sex = sex;
        this.enName = enName;
        this.zhName = zhName;
    }

    /**
     * Leaves all twelve fields null, so getUserId returns null until set, and UserDataDao.hasKey
     * then reports no key.
     */
    public UserData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel values carry no
     * names, so adding, removing or reordering a field on one side only shifts every later value
     * into the wrong field.
     */
    protected UserData(Parcel in) {
        userId = in.readString();
        userphone = in.readString();
        useremail = in.readString();
        username = in.readString();
        nickname = in.readString();
        headImage = in.readString();
        country = in.readString();
        birthday = in.readString();
        signature = in.readString();
        sex = in.readString();
        enName = in.readString();
        zhName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // userId goes first and zhName last, matching the reads in the Parcel constructor;
        // writeString accepts null, and readString gives the null back.
        dest.writeString(userId);
        dest.writeString(userphone);
        dest.writeString(useremail);
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(headImage);
        dest.writeString(country);
        dest.writeString(birthday);
        dest.writeString(signature);
        dest.writeString(sex);
        dest.writeString(enName);
        dest.writeString(zhName);
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors, only strings.
        return 0;
    }

    /**
     * Android's Parcelable contract looks up this static field by name to rebuild objects, so it
     * must stay public, static and named CREATOR.
     */
    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            // Only allocates the array; its slots stay null.
            return new UserData[size];
        }
    };

    public String getUserId() {
        return this.userId;
    }

    /**
     * userId is the table's primary key in UserDataDao, so changing it on a stored object makes
     * the next save address a different row.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserphone() {
        return this.userphone;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    public String getUseremail() {
        return this.useremail;
    }

    public void setUseremail(String useremail) {
        this.useremail = useremail;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImage() {
        return this.headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return this.signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEnName() {
        return this.enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getZhName() {
        return this.zhName;
    }

    public void setZhName(String zhName) {
        this.zhName = zhName;
    }
}
