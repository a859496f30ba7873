/*
 * Shows a grid of drawable icons so the user can pick one for the notification whose id arrives in
 * the launching intent. onCreate sets the layout, reads that id, resolves a fixed list of drawable
 * names to resource ids in display order, and then calls updateUI, which hands the id and the list
 * to IconAdapter. The adapter builds one cell per list entry. The choice does not travel back in
 * an intent: the adapter's click handler writes the chosen id into the stored notification and
 * finishes this activity with RESULT_OK, so the caller has to reload the notification to see the
 * new icon.
 */
package com.quadanex.notification.buisness.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.quadanex.notification.R;

import java.util.ArrayList;

/**
 * Owns the icon grid but handles no selection itself. It keeps only the notification id and the
 * list of ids, and passes itself to the adapter so the click handler can set the result and close
 * it.
 */
public class IconActivity extends Activity {

    /**
     * Id of the notification whose small icon will be replaced. It stays 0 when the intent has no
     * extras at all, and becomes -1 when extras exist but lack the "idnotification" key. A caller
     * that wants a particular notification must therefore put its id under that key.
     */
    private Integer idNotification = 0;


    /**
     * Grid inflated from icon_layout; it can only be looked up after setContentView has run in
     * onCreate.
     */
    private GridView gridView;
    /**
     * Drawable resource ids in the order the grid shows them: grid position n binds
     * iconsList.get(n).
     */
    private ArrayList<Integer> iconsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This must come before findViewById below. Without the layout in place, the lookup of
        // R.id.gridView finds no view, and the setAdapter call in updateUI would then fail on a
        // null grid.
        setContentView(R.layout.icon_layout);

        // getExtras returns null when the intent carries no extras, hence the null check. The -1
        // default covers a bundle that exists but lacks this key.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idNotification = extras.getInt("idnotification", -1);
        }

        gridView = (GridView) findViewById (R.id.gridView);
        iconsList = new ArrayList<Integer>();

        // Each name is resolved at runtime with getIdentifier against this package's drawable
        // resources. getIdentifier returns 0 when no drawable of that name exists, and that 0 is
        // added like any other entry rather than skipped. The "notify" drawable goes in first, so
        // it takes grid position 0.
        iconsList.add(getResources().getIdentifier("notify", "drawable", getPackageName()));

        // From here on every name follows the ic_..._white_48dp pattern. To add an icon, add one
        // line naming a drawable that exists in the package; its place in this sequence becomes
        // its place in the grid.
        iconsList.add(getResources().getIdentifier("ic_accessible_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_account_balance_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_account_circle_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_airplanemode_active_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_alarm_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_android_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_attach_file_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_brightness_low_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_build_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_cake_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_call_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_camera_alt_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_camera_roll_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_card_giftcard_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_check_circle_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_child_friendly_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_contact_mail_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_contact_phone_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_directions_bike_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_directions_boat_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_directions_bus_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_directions_car_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_directions_railway_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_directions_run_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_euro_symbol_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_event_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_face_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_favorite_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_fitness_center_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_flight_land_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_flight_takeoff_white_48dp", "drawable", getPackageName()));
        // Same name as a later entry further down, so both lookups return the same id. The grid
        // shows this icon in two cells, and tapping either one stores the same value.
        iconsList.add(getResources().getIdentifier("ic_grade_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_headset_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_help_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_hotel_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_https_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_import_contacts_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_info_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_insert_emoticon_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_language_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_lightbulb_outline_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_local_bar_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_local_cafe_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_local_dining_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_local_florist_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_local_gas_station_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_location_on_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_mail_outline_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_mood_bad_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_motorcycle_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_notifications_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_pan_tool_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_pets_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_pool_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_pregnant_woman_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_print_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_record_voice_over_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_sd_storage_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_search_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_sentiment_dissatisfied_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_sentiment_neutral_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_sentiment_satisfied_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_sentiment_very_dissatisfied_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_sentiment_very_satisfied_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_settings_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_share_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_shopping_cart_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_train_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_tram_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_weekend_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_whatshot_white_48dp", "drawable", getPackageName()));
        // A second alphabetical run starts here. The grid therefore shows two sorted blocks one
        // after the other rather than one sorted sequence, and inserting a name only keeps its
        // neighbours if it goes into the matching block.
        iconsList.add(getResources().getIdentifier("ic_accessibility_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_assessment_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_assignment_ind_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_assignment_late_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_assignment_turned_in_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_assignment_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_autorenew_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_brightness_3_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_brightness_5_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_bug_report_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_business_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_change_history_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_color_lens_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_content_cut_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_create_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_credit_card_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_delete_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_description_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_dns_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_done_all_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_done_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_event_seat_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_explore_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_filter_vintage_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_fingerprint_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_flash_on_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_folder_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_g_translate_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_get_app_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_golf_course_white_48dp", "drawable", getPackageName()));
        // ic_grade_white_48dp already appears in the first run, as do ic_lightbulb_outline,
        // ic_location_on and ic_mail_outline just below. Each repeat adds a second cell with an id
        // equal to the earlier one.
        iconsList.add(getResources().getIdentifier("ic_grade_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_history_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_home_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_insert_photo_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_invert_colors_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_kitchen_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_lightbulb_outline_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_location_on_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_mail_outline_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_mic_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_movie_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_power_settings_new_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_radio_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_send_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_settings_backup_restore_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_settings_input_composite_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_settings_input_svideo_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_smoking_rooms_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_store_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_thumb_down_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_thumb_up_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_visibility_white_48dp", "drawable", getPackageName()));
        iconsList.add(getResources().getIdentifier("ic_vpn_key_white_48dp", "drawable", getPackageName()));
        // Last entry. The list now holds 126 ids, from position 0 ("notify") through 125 (this
        // one), and only 122 distinct names because of the four repeats.
        iconsList.add(getResources().getIdentifier("ic_work_white_48dp", "drawable", getPackageName()));

        // Called once, after the list is complete, so the adapter sees all 126 entries. The list
        // is not changed afterwards, so the adapter never needs to be told of new data.
        updateUI();
    }

    /**
     * Creates a new adapter on every call and replaces the grid's adapter. The base context is
     * used for inflating cells and for data access. The activity is passed separately because the
     * click handler needs an Activity to call setResult and finish on.
     */
    private void updateUI (){
        IconAdapter adapter = new IconAdapter(getBaseContext(), this, idNotification, iconsList);
        gridView.setAdapter(adapter);
    }
}
