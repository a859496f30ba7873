/*
 * Shows a grid of colour swatches so the user can pick one for a single notification. onCreate
 * reads the notification id from the launching intent and builds a fixed list of 60 colour ints
 * from resources. It hands both to a ColorAdapter bound to the grid, whose click handling saves
 * the choice and closes this screen. The list is built once per creation and never changed
 * afterwards.
 */
package com.quadanex.notification.buisness.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.quadanex.notification.R;

import java.util.ArrayList;

public class ColorActivity extends Activity {

    /**
     * Holds resolved ARGB colour values, not resource ids; the order of this list is the order of
     * cells in the grid.
     */
    private ArrayList<Integer> colorList;
    private GridView gridView;

    /**
     * Id of the notification whose icon colour is being chosen; it stays 0 if the intent carries
     * no extras at all.
     */
    private Integer idNotification = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_layout);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When extras exist but lack this key, the id becomes -1 rather than the 0 kept when
            // there are no extras; the adapter uses whichever value results as its lookup id.
            this.idNotification = extras.getInt("idnotification", -1);
        }

        gridView = (GridView) findViewById(R.id.gridView);

        // Twenty colour families are added, each as dark, base and light in that order, giving 60
        // entries. For example, position 0 is red_dark, 4 is pink and 59 is black_light.
        // Reordering these calls reorders the grid.
        colorList = new ArrayList();
        // getColor turns each resource id into the actual colour int that the adapter paints with.
        colorList.add(getResources().getColor(R.color.red_dark));
        colorList.add(getResources().getColor(R.color.red));
        colorList.add(getResources().getColor(R.color.red_light));

        colorList.add(getResources().getColor(R.color.pink_dark));
        colorList.add(getResources().getColor(R.color.pink));
        colorList.add(getResources().getColor(R.color.pink_light));

        colorList.add(getResources().getColor(R.color.purple_dark));
        colorList.add(getResources().getColor(R.color.purple));
        colorList.add(getResources().getColor(R.color.purple_light));

        colorList.add(getResources().getColor(R.color.purple_deep_dark));
        colorList.add(getResources().getColor(R.color.purple_deep));
        colorList.add(getResources().getColor(R.color.purple_deep_light));

        colorList.add(getResources().getColor(R.color.indigo_dark));
        colorList.add(getResources().getColor(R.color.indigo));
        colorList.add(getResources().getColor(R.color.indigo_light));

        colorList.add(getResources().getColor(R.color.blue_dark));
        colorList.add(getResources().getColor(R.color.blue));
        colorList.add(getResources().getColor(R.color.blue_light));

        colorList.add(getResources().getColor(R.color.blue_shallow_dark));
        colorList.add(getResources().getColor(R.color.blue_shallow));
        colorList.add(getResources().getColor(R.color.blue_shallow_light));

        colorList.add(getResources().getColor(R.color.cyan_dark));
        colorList.add(getResources().getColor(R.color.cyan));
        colorList.add(getResources().getColor(R.color.cyan_light));

        colorList.add(getResources().getColor(R.color.teal_dark));
        colorList.add(getResources().getColor(R.color.teal));
        colorList.add(getResources().getColor(R.color.teal_light));

        colorList.add(getResources().getColor(R.color.green_dark));
        colorList.add(getResources().getColor(R.color.green));
        colorList.add(getResources().getColor(R.color.green_light));

        colorList.add(getResources().getColor(R.color.green_shallow_dark));
        colorList.add(getResources().getColor(R.color.green_shallow));
        colorList.add(getResources().getColor(R.color.green_shallow_light));

        colorList.add(getResources().getColor(R.color.lime_dark));
        colorList.add(getResources().getColor(R.color.lime));
        colorList.add(getResources().getColor(R.color.lime_light));

        colorList.add(getResources().getColor(R.color.yellow_dark));
        colorList.add(getResources().getColor(R.color.yellow));
        colorList.add(getResources().getColor(R.color.yellow_light));

        colorList.add(getResources().getColor(R.color.amber_dark));
        colorList.add(getResources().getColor(R.color.amber));
        colorList.add(getResources().getColor(R.color.amber_light));

        colorList.add(getResources().getColor(R.color.orange_dark));
        colorList.add(getResources().getColor(R.color.orange));
        colorList.add(getResources().getColor(R.color.orange_light));

        colorList.add(getResources().getColor(R.color.orange_deep_dark));
        colorList.add(getResources().getColor(R.color.orange_deep));
        colorList.add(getResources().getColor(R.color.orange_deep_light));

        colorList.add(getResources().getColor(R.color.brown_dark));
        colorList.add(getResources().getColor(R.color.brown));
        colorList.add(getResources().getColor(R.color.brown_light));

        colorList.add(getResources().getColor(R.color.grey_dark));
        colorList.add(getResources().getColor(R.color.grey));
        colorList.add(getResources().getColor(R.color.grey_light));

        colorList.add(getResources().getColor(R.color.grey_blue_dark));
        colorList.add(getResources().getColor(R.color.grey_blue));
        colorList.add(getResources().getColor(R.color.grey_blue_light));

        colorList.add(getResources().getColor(R.color.black_dark));
        colorList.add(getResources().getColor(R.color.black));
        colorList.add(getResources().getColor(R.color.black_light));

        // Must run after colorList and gridView are set, since the adapter is built from both.
        updateUI();
    }

    /**
     * Creates a fresh adapter on each call, so calling it again replaces the grid contents rather
     * than updating them in place. The activity itself is passed so the adapter can set the result
     * and finish it.
     */
    private void updateUI() {
        ColorAdapter colorAdapter = new ColorAdapter(getBaseContext(), this, idNotification, colorList);
        gridView.setAdapter(colorAdapter);
    }
}
