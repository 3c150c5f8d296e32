/*
 * Runs an endless background loop that pops one queued download from FilmDB about every five
 * seconds and hands it to HttpConnect.downloadVideo.
 */
package com.ixmelia.utils;

import android.support.v7.app.AppCompatActivity;

import com.ixmelia.database.FilmDB;

public class DownloadThread extends Thread {
    private AppCompatActivity context;

    public DownloadThread(final AppCompatActivity m) {
        context = m;
    }

    @Override
    public void run() {
        long check = 0;
        while (true) {
            try {
                long now = System.currentTimeMillis();
                // The first pass has check at 0 and runs at once. After that, a quick pass sleeps
                // a full 5000 ms, while a download lasting over 5 s lets the next pass start
                // without waiting.
                if (now - check < 5000)
                    sleep(5000);
                Lg.d("Check download");
                String[] download = FilmDB.getInstance(context).popQueueDownload();
                // An empty first field means the queue had nothing to give; field 2 must parse as
                // a long.
                if (download[0].length() > 0) {
                    Lg.d(download[1]);
                    new HttpConnect().downloadVideo(context, download[1], download[0], Long.parseLong(download[2]));
                }
                check = System.currentTimeMillis();
            } catch (Exception e) {
                // Any failure, including an interrupted sleep, is logged and the loop carries on.
                e.printStackTrace();
            }
        }
    }
}
