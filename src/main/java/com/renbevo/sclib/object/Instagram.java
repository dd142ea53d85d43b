package com.renbevo.sclib.object;

/**
 * Holds one Instagram post as plain Strings set once by the constructor and read back through
 * getters; there are no setters.
 */
public class Instagram {
    private String link;
    private String img;
    private String thumbnail;
    private String text;
    private String username;
    private String idusername;
    private String userimage;
    private String time;
    private String type;

    /**
     * Nine Strings stored as given, with no checks; their order is checked only by position.
     */
    public Instagram(String link, String img, String thumbnail, String text, String username,
                     String idusername, String userimage, String time, String type) {

        this.link = link;
        this.img = img;
        this.thumbnail = thumbnail;
        this.text = text;
        this.username = username;
        this.idusername = idusername;
        this.userimage = userimage;
        this.time = time;
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public String getImg() {
        return img;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the username field as passed to the constructor.
     */
    public String getUserName() {
        return username;
    }

    /**
     * The post's own picture; whether it is shown instead of the list's picture is decided outside
     * this class.
     */
    public String getUserImage() {
        return userimage;
    }

    /** "1" marks a video. */
    public String getType() {
        return type;
    }
}
