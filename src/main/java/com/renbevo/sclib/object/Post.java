package com.renbevo.sclib.object;

import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Post {
    private int id;
    private String title;
    private CharSequence text;
    private String source;
    private String link;
    private String image;
    private int imageRatio;
    private String sourceLogo;
    private String date;
    private SimpleDateFormat sdt;
    private Resources res;
    private boolean expanded = false;

    public Post(int id, String title, CharSequence text, String source, String link, String image,
                int imageRatio, String sourceLogo, String date, SimpleDateFormat sdt, Resources res) {

        this.id = id;
        this.title = title;
        this.text = text;
        this.source = source;
        this.link = link;
        this.image = image;
        this.imageRatio = imageRatio;
        this.sourceLogo = sourceLogo;
        this.date = date;
        this.sdt = sdt;
        this.res = res;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public CharSequence getDescription() {
        return text;
    }

    public String getSource() {
        return source;
    }

    public String getLink() {
        return link;
    }

    public String getImgLink() {
        return image;
    }

    public int getImgRatio() {
        return imageRatio;
    }

    public String getLogoLink() {
        return sourceLogo;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Toggles the expanded state. */
    public void flip() {
        expanded = !expanded;
    }

    /**
     * Same age label as Tweet.getFormattedDate: date is parsed with sdt, and older dates are shown
     * in the display locale of res. Throws ParseException if date does not match sdt.
     */
    public String getFormattedDate() throws ParseException {
        return new Tweet(String.valueOf(id), title, date, sdt,
                new SimpleDateFormat("dd MMM", res.getConfiguration().locale)).getFormattedDate();
    }

    /**
     * Drops trailing white space (Html.fromHtml ends a paragraph with "\n\n"). Uses subSequence so
     * any spans are kept.
     */
    public static CharSequence trim(CharSequence s) {
        int end = s.length();
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }
        return s.subSequence(0, end);
    }
}
