/*
 * Starts MainActivity the way the launcher does, prints a text outline of each tab and the rows it
 * shows, then renders the window to a PNG file. The activity is built with setup and visible, so
 * its decor view gets a real size. The main looper is then idled to run posted start-up work
 * before anything is read. Native graphics mode makes the drawing produce real pixels for the
 * screenshot.
 */
package com.quadanex.notification;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.quadanex.notification.buisness.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (see README): MainActivity from the launcher intent, as the launcher starts it. Prints the
 * tabs and the rows each shows, and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Uses the launcher activity declared for this package in the manifest, so the start
        // matches a tap on the app icon.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // visible() attaches the window, which gives the decor view the width and height that
        // createBitmap needs below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        // Lists are indexed by tab position: tab 0 is notifications and tab 1 is history. A third
        // tab would run past this array.
        ListView[] lists = {activity.findViewById(R.id.notificationsListView), activity.findViewById(R.id.historyListView)};
        for (int t = 0; t < tabs.getTabCount(); t++) {
            System.out.println("[" + ((TextView) tabs.getChildTabViewAt(t).findViewById(android.R.id.title)).getText() + "]");
            for (int i = 0; i < lists[t].getAdapter().getCount(); i++) {
                // Passing a null convertView makes the adapter inflate a new row for every
                // position.
                View row = lists[t].getAdapter().getView(i, null, lists[t]);
                List<String> texts = new ArrayList<>();
                for (int id : new int[]{R.id.titleTextView, R.id.contentTextView, R.id.repeatTextView, R.id.reminderTextView}) {
                    TextView text = row.findViewById(id);
                    // Hidden or empty fields are skipped. Newlines become " / " so each row prints
                    // on one line, for example "Buy milk / eggs".
                    if (text.getVisibility() == View.VISIBLE && text.getText().length() > 0)
                        texts.add(text.getText().toString().replace("\n", " / "));
                }
                System.out.println("  - " + String.join(" | ", texts));
            }
        }

        View root = activity.getWindow().getDecorView();
        // createBitmap throws if either dimension is 0, so this depends on the activity having
        // been made visible and laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist.
        File out = new File("target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
