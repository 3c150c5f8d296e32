/*
 * Handles server push data kept in Config. sendToken registers the saved push token with the
 * server, and pushMessage turns a saved JSON command into a dialog. Both read state that
 * Config.saveFCMToken and saveFCMMessage write. Each clears that state only on success, so
 * repeated calls retry until then.
 */
package com.ixmelia.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixmelia.components.widget.Dialog;

import org.json.JSONObject;

public class HandlerServerMessage{
    public static  void sendToken() {
        // The network post runs off the calling thread, so the caller returns at once and gets no
        // result.
        new Thread(){
            @Override
            public void run() {
                if(!Config.isFCMTokenSent()) {
                    try {
                        String token = Config.getFCMToken();
                        if (token.length() > 0) {

                            HttpConnect http = new HttpConnect();
                            JSONObject json = new JSONObject();
                            json.put("token", token);
                            JSONObject p = http.posts(Constants.A_API_FCM, json);
                            // Only code 0 marks the token as sent; any other code or an exception
                            // leaves the flag at 0, so a later call retries.
                            if (p.getInt("code") == 0) {
                                Config.setFCMTokenSent();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
    public  static  void pushMessage(final AppCompatActivity context){
        final String message = Config.getFCMMessage();
        Lg.d(message);
        try {
            if(message.length() > 0) {
                final JSONObject json = new JSONObject(message);
                Dialog dialog = new Dialog(context);
                // The JSON needs "cmd", "title", "message" and "button_label", and "new_app" also
                // needs "pkg". An unknown cmd shows nothing and keeps the message.
                switch (json.getString("cmd")) {
                    case "notify": {
                        dialog.showMessage(json.getString("title"),json.getString("message"), json.getString("button_label"));
                        dialog.setPositive(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Until this button is pressed the saved message stays, so each
                                // pushMessage call shows it again.
                                Config.saveFCMMessage("");
                            }
                        });
                        break;
                    }
                    case "new_app": {
                        dialog.setPositive(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Uri uri = Uri.parse("market://details?id=" + json.getString("pkg"));
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    try {
                                        // The message is cleared before launching, so it is
                                        // dropped even when no app handles the intent and the
                                        // ActivityNotFoundException is ignored.
                                        Config.saveFCMMessage("");
                                        context.startActivity(goToMarket);
                                    } catch (ActivityNotFoundException e) {
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.showMessage(json.getString("title"),json.getString("message"), json.getString("button_label"));
                        break;
                    }
                }
            }
        }catch (Exception e){
            // Malformed JSON or a missing field ends up here, and the message stays saved for the
            // next call.
            e.printStackTrace();
        }
    }
}
