/*
 * Shared SimpleDateFormat pattern with weekday, month, day, time, zone offset and year.
 */
package com.renbevo.sclib.util;

public class Constants {
    public static String LARGE_TWITTER_DATE_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";
}
