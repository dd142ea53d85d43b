/*
 * Carries one squad player's profile and season statistics, all stored by a single constructor and
 * read back through getters. After construction only expanded changes, and only through flip.
 * Numbers are boxed Integers, so any of them may be null if the caller passed null, and unboxing
 * that into an int throws NullPointerException.
 */
package com.renbevo.sclib.object;

/**
 * A squad player with season stats. A stat of -1 means it is not available. The expanded flag
 * holds the card's open/closed state so it survives view recycling.
 */
public class Player {
    private String name;
    private String fullName;
    private String country;
    /**
     * English counterpart of country; both are stored and neither is derived from the other.
     */
    private String country_en;
    /**
     * Boxed so null can be passed; compare values with equals, since == compares Integer objects.
     */
    private Integer number;
    private String position;
    private String position_en;
    /**
     * Kept as the given text; no date parsing happens here.
     */
    private String birthday;
    /**
     * Height and weight are stored as given, with no range or -1 check.
     */
    private Integer height;
    private Integer weight;
    private String image;
    private Integer played;
    private Integer started;
    private Integer substitutes;
    private Integer substituted;
    private Integer minutes;
    private Integer goalsScored;
    private Integer goalsConceded;
    private Integer saves;
    private Integer penaltiesSuffered;
    private Integer penaltiesCommitted;
    private Integer penaltiesShot;
    private Integer penaltiesScored;
    private Integer foulsSuffered;
    private Integer foulsCommitted;
    private Integer yellowCards;
    private Integer redCards;
    private Integer assists;
    private Integer passes;
    private Integer passesSuccessful;
    private Integer clearances;
    private Integer interceptions;
    private Integer lost;
    private Integer shots;
    private Integer tacklesAttempted;
    private Integer tacklesSuccessful;
    private Integer offsides;
    /**
     * Not a constructor parameter, so every new Player starts collapsed; building a new Player for
     * the same person loses an open state.
     */
    private Boolean expanded = false;

    /**
     * Thirty-seven positional parameters, most of them adjacent Integers, so swapping two stats
     * still compiles; match the order of the fields above when calling. No value is checked or
     * copied.
     */
    public Player(String name, String fullName, String country, String country_en, Integer number,
                  String position, String position_en, String birthday, Integer height, Integer weight,
                  String image, Integer played, Integer started, Integer substitutes, Integer substituted,
                  Integer minutes, Integer goalsScored, Integer goalsConceded, Integer saves,
                  Integer penaltiesSuffered, Integer penaltiesCommitted, Integer penaltiesShot,
                  Integer penaltiesScored, Integer foulsSuffered, Integer foulsCommitted,
                  Integer yellowCards, Integer redCards, Integer assists, Integer passes,
                  Integer passesSuccessful, Integer clearances, Integer interceptions, Integer lost,
                  Integer shots, Integer tacklesAttempted, Integer tacklesSuccessful, Integer offsides) {

        this.name = name;
        this.fullName = fullName;
        this.country = country;
        this.country_en = country_en;
        this.number = number;
        this.position = position;
        this.position_en = position_en;
        this.birthday = birthday;
        this.height = height;
        this.weight = weight;
        this.image = image;
        this.played = played;
        this.started = started;
        this.substitutes = substitutes;
        this.substituted = substituted;
        this.minutes = minutes;
        this.goalsScored = goalsScored;
        this.goalsConceded = goalsConceded;
        this.saves = saves;
        this.penaltiesSuffered = penaltiesSuffered;
        this.penaltiesCommitted = penaltiesCommitted;
        this.penaltiesShot = penaltiesShot;
        this.penaltiesScored = penaltiesScored;
        this.foulsSuffered = foulsSuffered;
        this.foulsCommitted = foulsCommitted;
        this.yellowCards = yellowCards;
        this.redCards = redCards;
        this.assists = assists;
        this.passes = passes;
        this.passesSuccessful = passesSuccessful;
        this.clearances = clearances;
        this.interceptions = interceptions;
        this.lost = lost;
        this.shots = shots;
        this.tacklesAttempted = tacklesAttempted;
        this.tacklesSuccessful = tacklesSuccessful;
        this.offsides = offsides;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    /** Spanish country name; see getCountry_en for English. */
    public String getCountry() {
        return country;
    }

    public String getCountry_en() {
        return country_en;
    }

    /**
     * May be null when the caller passed null, as may every Integer getter.
     */
    public Integer getNumber() {
        return number;
    }

    /** Spanish position name; see getPosition_en for English. */
    public String getPosition() {
        return position;
    }

    public String getPosition_en() {
        return position_en;
    }

    public String getBirthday() {
        return birthday;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWeight() {
        return weight;
    }

    public String getImage() {
        return image;
    }

    /**
     * A caller dividing by this must check for 0 and -1 first: 5 goals over 0 played throws
     * ArithmeticException in int division, and over -1 gives -5.
     */
    public Integer getPlayed() {
        return played;
    }

    public Integer getStarted() {
        return started;
    }

    public Integer getSubstitutes() {
        return substitutes;
    }

    /**
     * May be -1 like the other stats, so sums or averages over a squad need to skip it.
     */
    public Integer getMinutes() {
        return minutes;
    }

    public Integer getGoalsScored() {
        return goalsScored;
    }

    public Integer getGoalsConceded() {
        return goalsConceded;
    }

    public Integer getSaves() {
        return saves;
    }

    public Integer getPenaltiesSuffered() {
        return penaltiesSuffered;
    }

    /**
     * Paired with getPenaltiesScored: 3 scored of 4 shot gives a 75% conversion, computed by the
     * caller since this class derives nothing.
     */
    public Integer getPenaltiesShot() {
        return penaltiesShot;
    }

    public Integer getPenaltiesScored() {
        return penaltiesScored;
    }

    public Integer getFoulsSuffered() {
        return foulsSuffered;
    }

    public Integer getFoulsCommitted() {
        return foulsCommitted;
    }

    public Integer getYellowCards() {
        return yellowCards;
    }

    public Integer getRedCards() {
        return redCards;
    }

    public Integer getAssists() {
        return assists;
    }

    public Integer getPasses() {
        return passes;
    }

    public Integer getClearances() {
        return clearances;
    }

    public Integer getInterceptions() {
        return interceptions;
    }

    public Integer getLost() {
        return lost;
    }

    public Integer getShots() {
        return shots;
    }

    /** Dribbles attempted (feed key dribbles_att). */
    public Integer getTacklesAttempted() {
        return tacklesAttempted;
    }

    /** Dribbles completed (feed key dribbles_suc). */
    public Integer getTacklesSuccessful() {
        return tacklesSuccessful;
    }

    public Integer getOffsides() {
        return offsides;
    }

    /**
     * Never null: it starts as false and flip only negates it.
     */
    public Boolean getExpanded() {
        return expanded;
    }

    /** Toggles the expanded state. */
    public void flip() {
        // Two flips return the original state. The boxed value is unboxed and reboxed each time.
        expanded = !expanded;
    }
}
