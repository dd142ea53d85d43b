/*
 * Starts empty through the no-argument constructor; the account fields stay null until their
 * setters run, and tweets are added through the list that getTweets returns.
 */
package com.renbevo.sclib.object;

import java.util.ArrayList;

/**
 * One account's tweets plus the account's name, screen name and picture.
 */
public class TweetList {
    private String userName;
    private String userScreenName;
    private String userImage;
    /**
     * Created once and never replaced, so getTweets never returns null.
     */
    private ArrayList<Tweet> tweets = new ArrayList<>();

    public TweetList() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserScreenName() {
        return userScreenName;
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

    /**
     * Returns the field itself, so adding to or clearing the result changes this object.
     */
    public ArrayList<Tweet> getTweets() {
        return tweets;
    }
}
