/*
 * Holds one video's fields as Strings fixed by the constructor. The two date getters share
 * formatPublished, which parses the stored published text and writes it back out with the given
 * pattern and locale. Each call builds its own formatters, so no formatter state is shared between
 * calls.
 */
package com.renbevo.sclib.object;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Video {
    private String id;
    private String title;
    private String link;
    private String thumbnail;
    private String published;
    private String duration;
    private String authorname;
    private String authorimg;

    public Video(String id, String title, String link, String thumbnail, String published,
                 String duration, String authorname, String authorimg) {

        this.id = id;
        this.title = title;
        this.link = link;
        this.thumbnail = thumbnail;
        this.published = published;
        this.duration = duration;
        this.authorname = authorname;
        this.authorimg = authorimg;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getImgLink() {
        return thumbnail;
    }

    public String getImgAuthor() {
        return authorimg;
    }

    public String getNameAuthor() {
        return authorname;
    }

    /** Published date in Spanish, e.g. "10 dic 2026". */
    public String getDate() {
        // Spanish month names come from the "es" locale; the day has no leading zero because the
        // pattern uses a single d.
        return formatPublished("d MMM yyyy", new Locale("es"));
    }

    /** Published date in English, e.g. "Dec 10, 2026". */
    public String getPublished_EN() {
        return formatPublished("MMM d, yyyy", Locale.ENGLISH);
    }

    /**
     * Reformats the ISO UTC published date ("2026-12-10T18:30:00Z") with pattern and locale, in
     * UTC. Returns published unchanged when it does not parse.
     */
    private String formatPublished(String pattern, Locale locale) {
        // The Z is a quoted literal, so it is matched as a letter and not read as a zone; that is
        // why the parser's zone is set to UTC next, or the time would be read in the device's
        // zone.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, locale);
        // The output is in UTC too, so the printed day is the feed's day: 23:30Z shown in a zone
        // one hour ahead would otherwise fall on the next day.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Only ParseException is caught, so text that does not match the pattern comes back as
            // it is.
            return formatter.format(parser.parse(published));
        } catch (ParseException e) {
            // The caller always gets a String: the raw published text when it cannot be
            // reformatted.
            return published;
        }
    }
}
