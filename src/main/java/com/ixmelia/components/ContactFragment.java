/*
 * Builds the feedback form in code: a label, a text box at least five lines tall and a send
 * button, stacked vertically on white with 16 dp padding. init must be called with the activity
 * before the view is created, because every view is made on that context. Send trims the text,
 * refuses an empty message with a toast, and otherwise opens a mail composer addressed to the
 * feedback mailbox on the app's domain.
 */
package com.ixmelia.components;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evratro.ViewUtils;
import com.ixmelia.components.widget.RedButton;
import com.ixmelia.utils.Config;
import com.ixmelia.utils.Constants;
import com.ixmelia.utils.Convert;

/**
 * The feedback form: the message goes to the user's mail app with the app's info below it.
 */
public class ContactFragment extends Fragment {
    /**
     * No layout file assigns ids here, so these fixed ids are what let the box and the button be
     * found again by id.
     */
    private static final int MESSAGE_ID = 41;
    private static final int SEND_ID = 42;
    private AppCompatActivity context;

    public void init(AppCompatActivity main) {
        context = main;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(context);
        root.setLayoutParams(ViewUtils.getLinearMatchParent());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // The density comes from the system, so on a screen with density 2 this gives 32 px on
        // every side.
        int pad = Convert.dpToPx(16);
        root.setPadding(pad, pad, pad, pad);

        TextView label = new TextView(context);
        label.setLayoutParams(ViewUtils.getLinearMatchParentW());
        label.setTextColor(0xFF666666);
        label.setTextSize(17);
        label.setText("Send us your feedback");
        root.addView(label);

        final EditText message = new EditText(context);
        message.setLayoutParams(ViewUtils.getLinearMatchParentW());
        message.setMinLines(5);
        // Without TOP the text would sit vertically centred in the tall box.
        message.setGravity(Gravity.TOP);
        message.setHint("Your message");
        message.setId(MESSAGE_ID);
        root.addView(message);

        RedButton send = new RedButton(context);
        send.setLayoutParams(ViewUtils.getLinearWrapContent());
        send.setText("Send");
        send.setId(SEND_ID);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a message of spaces or newlines count as empty.
                String text = message.getText().toString().trim();
                if (text.length() == 0) {
                    Toast.makeText(context, "Please write your message first!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // SENDTO with a mailto address lets only mail apps answer, not every app that can
                // share text.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@" + Constants.A_DOMAIN));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Watch Anime feedback");
                // The app info is placed after a blank line, below the user's own words.
                intent.putExtra(Intent.EXTRA_TEXT, text + "\n\n" + Config.getAppInfo());
                // startActivity throws ActivityNotFoundException when no installed app handles
                // mailto, and that case becomes a toast.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No mail app found!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(send);
        return root;
    }
}
