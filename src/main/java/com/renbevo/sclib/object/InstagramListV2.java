/*
 * Holds one account entry (user, name, picture), fixed at construction; getImage returns the img
 * field.
 */
package com.renbevo.sclib.object;

public class InstagramListV2 {
    private String user;
    private String name;
    private String img;

    public InstagramListV2(String user, String name, String img) {

        this.user = user;
        this.name = name;
        this.img = img;
    }

    public String getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return img;
    }
}
