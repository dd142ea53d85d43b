package com.renbevo.sclib.object;

import java.util.ArrayList;

/**
 * One account's Instagram posts plus the account's name, screen name, picture and type.
 */
public class InstagramList {
    private String userName;
    private String userScreenName;
    private String userImage;
    /** "0" means every post shows this list's userImage instead of its own. */
    private String userType;
    private ArrayList<Instagram> instagrams = new ArrayList<>();

    public InstagramList() {
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserScreenName(String userScreenName) {
        this.userScreenName = userScreenName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public ArrayList<Instagram> getInstagrams() {
        return instagrams;
    }
}
