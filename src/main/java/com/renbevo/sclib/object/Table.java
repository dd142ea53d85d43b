package com.renbevo.sclib.object;

/**
 * One row of the league table. All values are kept as the feed's text; the first row may be a
 * header row holding the column labels.
 */
public class Table {
    private String position;
    private String name;
    private String type;
    private String points;
    private String played;
    private String won;
    private String drawn;
    private String lost;
    private String scored;
    private String against;

    public Table(String position, String name, String type, String points, String played, String won,
                 String drawn, String lost, String scored, String against) {

        this.position = position;
        this.name = name;
        this.type = type;
        this.points = points;
        this.played = played;
        this.won = won;
        this.drawn = drawn;
        this.lost = lost;
        this.scored = scored;
        this.against = against;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPoints() {
        return points;
    }

    public String getPlayed() {
        return played;
    }

    public String getWon() {
        return won;
    }

    public String getDrawn() {
        return drawn;
    }

    public String getLost() {
        return lost;
    }

    public String getScored() {
        return scored;
    }

    public String getAgainst() {
        return against;
    }

    /**
     * A numeric position gets a trailing dot ("1" -> "1."). Anything else, such as the header
     * row's "" or label, is returned unchanged.
     */
    public String getFormattedPosition() {
        if (position != null && position.matches("\\d+")) {
            return position + ".";
        }
        return position;
    }

    /**
     * Maps a Spanish column label to its English one (PJ/PG/PE/PP/GF/GC -> P/W/D/L/F/A). Any other
     * label is returned as it is.
     */
    public static String formatHeader(String label) {
        if ("PJ".equals(label)) {
            return "P";
        } else if ("PG".equals(label)) {
            return "W";
        } else if ("PE".equals(label)) {
            return "D";
        } else if ("PP".equals(label)) {
            return "L";
        } else if ("GF".equals(label)) {
            return "F";
        } else if ("GC".equals(label)) {
            return "A";
        }
        return label;
    }
}
