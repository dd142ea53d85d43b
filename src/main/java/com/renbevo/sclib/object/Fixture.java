/*
 * Holds one fixtures row, fixed by the constructor and read back through getters only, so a row
 * never changes after it is built.
 */
package com.renbevo.sclib.object;

/**
 * One row of the fixtures list: either a date header (TYPE_HEADER) or a match card (TYPE_ITEM).
 */
public class Fixture {
    /**
     * getType returns one of these two values.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    private int id;
    private int type;
    /**
     * Stored as given; nothing in this class sorts or checks it.
     */
    private int order;
    private String name;
    private String date;
    private String home;
    private String visitor;
    /**
     * Goals are Strings kept as passed in; no parsing or number check happens here.
     */
    private String homeGoals;
    private String visitorGoals;
    private String homeLogo;
    private String visitorLogo;
    private String url;

    /**
     * All twelve values are stored with no null or range checks. Many neighbouring parameters are
     * Strings, so swapping home and visitor, or their goals or logos, still compiles.
     */
    public Fixture(int id, int type, int order, String name, String date, String home, String visitor,
                   String homeGoals, String visitorGoals, String homeLogo, String visitorLogo, String url) {

        this.id = id;
        this.type = type;
        this.order = order;
        this.name = name;
        this.date = date;
        this.home = home;
        this.visitor = visitor;
        this.homeGoals = homeGoals;
        this.visitorGoals = visitorGoals;
        this.homeLogo = homeLogo;
        this.visitorLogo = visitorLogo;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getHome() {
        return home;
    }

    public String getVisitor() {
        return visitor;
    }

    public String getHomeGoals() {
        return homeGoals;
    }

    public String getVisitorGoals() {
        return visitorGoals;
    }

    public String getHomeLogo() {
        return homeLogo;
    }

    public String getVisitorLogo() {
        return visitorLogo;
    }

    public String getUrl() {
        return url;
    }
}
