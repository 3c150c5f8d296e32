package com.ixmelia.utils;

import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ixmelia.components.item.GGLink;
import com.ixmelia.database.FilmDB;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Talks to the app's server over HTTPS. One object keeps the connection it opened last, which
 * disconnect ends.
 */
public class HttpConnect {
    private HttpsURLConnection connection;

    private HttpsURLConnection open(String url) throws IOException {
        connection = (HttpsURLConnection) new URL(url).openConnection();
        connection.setHostnameVerifier(new HostVerifier());
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }

    /**
     * Posts the JSON and returns the server's JSON answer.
     */
    public JSONObject posts(String url, JSONObject json) throws Exception {
        HttpsURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        OutputStream out = conn.getOutputStream();
        out.write(json.toString().getBytes("UTF-8"));
        out.close();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(conn.getInputStream(), body);
        return new JSONObject(body.toString("UTF-8"));
    }

    /**
     * An episode link answers with a redirect to the stream and sets the cookie that the stream
     * asks for. Any other answer throws.
     */
    public GGLink getVideo(String url) throws Exception {
        HttpsURLConnection conn = open(url);
        conn.setInstanceFollowRedirects(false);
        int code = conn.getResponseCode();
        String location = conn.getHeaderField("Location");
        if (code / 100 != 3 || location == null) {
            throw new IOException("No video link: " + code);
        }
        String cookie = conn.getHeaderField("Set-Cookie");
        conn.disconnect();
        return new GGLink(new URL(new URL(url), location).toString(), cookie == null ? "" : cookie.split(";")[0]);
    }

    /**
     * Saves the episode's stream as it comes (still XOR 7; initServerOffline undoes it) to a file
     * named after name, then records the file's path for the url. A failed or short download
     * throws before the path is recorded, so the episode stays queued.
     */
    public void downloadVideo(final AppCompatActivity activity, final String name, String url, long size) throws Exception {
        GGLink link = getVideo(url);
        HttpsURLConnection conn = open(link.link);
        conn.setRequestProperty("cookie", link.cookie);
        File file = new File(Environment.getExternalStorageDirectory(), name.replace(File.separatorChar, '_') + ".mp4");
        long total = copy(conn.getInputStream(), new FileOutputStream(file));
        if (total != size) {
            throw new IOException("Download of " + name + " stopped at " + total + " of " + size + " bytes");
        }
        FilmDB.getInstance(activity).updateDownloadPath(url, file.getPath());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Saved offline: " + name, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Copies all of in to out, closes both and returns the count of bytes copied.
     */
    private static long copy(InputStream in, OutputStream out) throws IOException {
        long total = 0;
        byte[] buffer = new byte[8192];
        int i;
        try {
            while ((i = in.read(buffer)) > 0) {
                out.write(buffer, 0, i);
                total += i;
            }
        } finally {
            out.close();
            in.close();
        }
        return total;
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
