/*
 * Pairs an id with a user String, both fixed at construction and returned unchanged.
 */
package com.renbevo.sclib.object;

public class TwitterUser {
    private String id;
    private String user;

    public TwitterUser(String id, String user) {

        this.id = id;
        this.user = user;
    }

    public String getId() {
        return id;
    }

    public String getUser() {
        return user;
    }
}
