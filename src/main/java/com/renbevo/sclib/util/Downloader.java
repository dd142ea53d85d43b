/*
 * Fetches text or JSON over HTTP with Ion and keeps a copy of each body in a file under the app
 * cache directory. Each public method reuses that file while it is younger than msValidate and
 * downloads otherwise. When a download throws, it falls back to the file. The JSON versions store
 * the serialised JSON and parse it again on reads. The calls wait on Ion's future with get(), so
 * they block the calling thread until the request ends.
 */
package com.renbevo.sclib.util;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class Downloader {

    public static String downloadAsStringWithCache(Context context, String url, long msValidate, Boolean forceDownload, String language) {
        String data = null;

        // One file per URL and language, named by the hashCode() of both and kept in the app cache
        // directory.
        File cacheFile = new File(getCacheDirectory(context), String.valueOf((url + language).hashCode()));
        // File.lastModified() returns 0 for a missing file, so when no cache exists any realistic
        // msValidate counts as expired. Example: an msValidate of 3,600,000 reuses a file written
        // less than one hour ago.
        if (forceDownload || (System.currentTimeMillis() > (cacheFile.lastModified()+msValidate))) {
            try {
                // noCache() skips Ion's own response cache, so this file is the only cache. The
                // Accept-Language header asks the server for the given language.
                Response<String> response = Ion.with(context).load(url).noCache().setHeader("Accept-Language", language).asString().withResponse().get();
                // An error answer, such as a feed missing from the server, is a failed download too.
                if (response.getException() != null || response.getHeaders().code() >= 400) {
                    throw new IOException("Download failed: " + url);
                }
                data = response.getResult();
                // A failed write is only logged, and the downloaded data is still returned.
                saveToCache(data, cacheFile);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including the IOException thrown above, falls back to the last
                // saved copy, or to null when no file can be read.
                data = downloadFromCache(cacheFile);
            }
        } else {
            data = downloadFromCache(cacheFile);
        }

        return data;
    }

    /**
     * Same flow as the string version, null too when a download fails with no cache file. The
     * cache holds the JSON text, which is parsed again on every cached read.
     */
    public static JsonArray downloadAsJsonArrayWithCache(Context context, String url, long msValidate, Boolean forceDownload, String language) {
        JsonArray data = null;

        File cacheFile = new File(getCacheDirectory(context), String.valueOf((url + language).hashCode()));
        if (forceDownload || (System.currentTimeMillis() > (cacheFile.lastModified()+msValidate))) {
            try {
                // An exception from the download or from saving it moves to the cached copy.
                // Unlike the string version, no status-code check is made here.
                data = Ion.with(context).load(url).noCache().setHeader("Accept-Language", language).asJsonArray().get();
                saveToCache(data.toString(), cacheFile);
            } catch (Exception e) {
                e.printStackTrace();
                JsonParser parser = new JsonParser();
                String cached = downloadFromCache(cacheFile);
                data = (cached == null) ? null : parser.parse(cached).getAsJsonArray();
            }
        } else {
            JsonParser parser = new JsonParser();
            data = parser.parse(downloadFromCache(cacheFile)).getAsJsonArray();
        }

        return data;
    }

    public static JsonObject downloadAsJsonObjectWithCache(Context context, String url, long msValidate, Boolean forceDownload, String language) {
        JsonObject data = null;

        File cacheFile = new File(getCacheDirectory(context), String.valueOf((url + language).hashCode()));
        if (forceDownload || (System.currentTimeMillis() > (cacheFile.lastModified()+msValidate))) {
            try {
                data = Ion.with(context).load(url).noCache().setHeader("Accept-Language", language).asJsonObject().get();
                saveToCache(data.toString(), cacheFile);
            } catch (Exception e) {
                e.printStackTrace();
                JsonParser parser = new JsonParser();
                String cached = downloadFromCache(cacheFile);
                data = (cached == null) ? null : parser.parse(cached).getAsJsonObject();
            }
        } else {
            JsonParser parser = new JsonParser();
            data = parser.parse(downloadFromCache(cacheFile)).getAsJsonObject();
        }

        return data;
    }

    private static String downloadFromCache(File file) {
        String jsondata = null;

        // A missing file, or a read that fails partway, leaves the result null.
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));

                StringBuilder stringBuilder = new StringBuilder();

                String line;
                // readLine strips line breaks, so the stored lines are joined without them. JSON
                // text parses the same either way.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                jsondata = stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the file even when reading throws.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return jsondata;
    }

    private static void saveToCache(String data, File file) {
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // getBytes uses the platform default charset, which matches the FileReader used to
            // read the file back.
            fos.write(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }
}
