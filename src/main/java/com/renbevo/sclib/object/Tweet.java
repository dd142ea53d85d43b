/*
 * Holds one tweet's id, text and raw date string, with two formatters: sdt1 parses the raw date
 * and sdt2 renders it. getFormattedDate turns that date into a short age label. Each call changes
 * sdt2's pattern, so a formatter shared with other objects keeps the last pattern set here.
 */
package com.renbevo.sclib.object;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class Tweet {
    private String id;
    private String text;
    private String date;
    private SimpleDateFormat sdt1;
    private SimpleDateFormat sdt2;

    public Tweet(String id, String text, String date, SimpleDateFormat sdt1, SimpleDateFormat sdt2) {

        this.id = id;
        this.text = text;
        this.date = date;
        this.sdt1 = sdt1;
        this.sdt2 = sdt2;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public SimpleDateFormat getSdt1() {
        return sdt1;
    }

    public void setSdt1(SimpleDateFormat sdt1) {
        this.sdt1 = sdt1;
    }

    public SimpleDateFormat getSdt2() {
        return sdt2;
    }

    public void setSdt2(SimpleDateFormat sdt2) {
        this.sdt2 = sdt2;
    }

    /**
     * Picks the label by age, in this order: another calendar year gives "dd MMM yy", more than
     * seven days gives "dd MMM", more than one day gives whole days, more than one hour gives
     * whole hours, and anything shorter gives minutes. Throws ParseException when sdt1 cannot read
     * the stored date.
     */
    public String getFormattedDate()  throws ParseException {
        String date = "";

        Calendar cal1 = Calendar.getInstance();
        // Both in the default time zone, so the year test compares the years the device shows.
        cal1.setTime(this.sdt1.parse(this.date));
        Calendar now = Calendar.getInstance();
        // The gap in milliseconds is loaded into this UTC calendar as a moment after the epoch, so
        // its fields give whole units with no zone offset.
        Calendar distance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        if (now.get(Calendar.YEAR) != cal1.get(Calendar.YEAR)) {
            sdt2.applyPattern("dd MMM yy");
            date = sdt2.format(cal1.getTime());
        } else {
            if ((now.getTimeInMillis() - cal1.getTimeInMillis() > (1000*60*60*24*7))) {
                sdt2.applyPattern("dd MMM");
                date = sdt2.format(cal1.getTime());
            } else {
                if ((now.getTimeInMillis() - cal1.getTimeInMillis() > (1000*60*60*24))) {
                    distance.setTimeInMillis(now.getTimeInMillis() - cal1.getTimeInMillis());
                    // The gap is read as a UTC date counted from the epoch, so a 1.5-day gap lands
                    // on January 2, day 2 of the year, and gives "1d".
                    date = String.valueOf(distance.get(Calendar.DAY_OF_YEAR) - 1) + "d";
                } else {
                    if ((now.getTimeInMillis() - cal1.getTimeInMillis() > (1000*60*60))) {
                        distance.setTimeInMillis(now.getTimeInMillis() - cal1.getTimeInMillis());
                        // A 3.5-hour gap reads as 03:30 on the epoch day and gives "3h".
                        date = String.valueOf(distance.get(Calendar.HOUR_OF_DAY)) + "h";
                    } else {
                        distance.setTimeInMillis(now.getTimeInMillis() - cal1.getTimeInMillis());
                        // A 25-minute gap gives "25min". A gap of exactly one hour fails the test
                        // above and reads as "0min".
                        date = String.valueOf(distance.get(Calendar.MINUTE)) + "min";
                    }
                }
            }
        }
        return date;
    }
}
