/*
 * Binds each colour int to a grid cell whose background layer is tinted with that colour and whose
 * image shows the notification's small icon. A click on a cell loads the notification by id,
 * stores the cell's colour in it, writes it back with setItem, and finishes the hosting activity
 * with RESULT_OK. The context, activity and notification id given to the constructor are shared by
 * every cell.
 */
package com.quadanex.notification.buisness.Activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.quadanex.notification.R;
import com.quadanex.notification.dataaccess.NotificationDataAccess;
import com.quadanex.notification.domain.NotificationDomain;

import java.util.ArrayList;

public class ColorAdapter extends ArrayAdapter<Integer> {
    private Context context;
    private Activity activity;

    private  Integer idNotification = 0;

    public ColorAdapter(Context context, Activity activity, Integer idNotification, ArrayList<Integer> colorList) {
        // Layout resource 0 is passed because getView inflates its own item layout and never
        // defers to ArrayAdapter's default view creation.
        super(context, 0, colorList);
        this.context = context;
        this.activity = activity;
        this.idNotification= idNotification;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Integer color = getItem(position);

        final ColorAdapter.ViewHolder holder;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.coloritem_layout, parent, false);

            holder = new ColorAdapter.ViewHolder();

            holder.iconImageView = (ImageView)convertView.findViewById(R.id.iconImageView);
            // The listener is attached only when a view is first inflated. It reads holder.color
            // at click time, so a recycled cell reports the colour it is currently bound to, not
            // the one it was created with.
            holder.iconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationDataAccess notificationDataAccess = new NotificationDataAccess(context);
                    NotificationDomain notificationDomainSelect = new NotificationDomain();
                    notificationDomainSelect.id = idNotification;
                    // The lookup object carries only the id; the stored notification is fetched,
                    // then changed and saved as a whole.
                    NotificationDomain notificationDomain = notificationDataAccess.getItem(notificationDomainSelect);
                    notificationDomain.colorIcon = holder.color;
                    notificationDataAccess.setItem(notificationDomain);

                    // The result is set before finishing so that it is delivered as RESULT_OK.
                    // finishActivity closes any activity this one started with REQUEST_COLOR, then
                    // finish closes this one.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finishActivity(NotificationActivity.REQUEST_COLOR);
                    activity.finish();
                }
            });

            // Cache the viewHolder object inside the fresh view
            convertView.setTag(holder);
        }
        else {
            // View is being recycled, retrieve the viewHolder object from tag
            holder = (ColorAdapter.ViewHolder) convertView.getTag();
        }

        // Populate the data from the data object via the viewHolder object
        // into the template view.
        holder.color = color;

        // mutate keeps the tint from spreading to other views that share the same background
        // drawable state. The background must be a LayerDrawable holding a GradientDrawable under
        // id buttonItem, or these casts fail.
        GradientDrawable gradientDrawable = (GradientDrawable)((LayerDrawable)holder.iconImageView.getBackground().mutate()).findDrawableByLayerId(R.id.buttonItem);

        gradientDrawable.setColor(holder.color.intValue());

        // The notification is read again on every bind so each cell shows its current small icon.
        // Every cell shows the same icon and differs only in background colour.
        NotificationDataAccess notificationDataAccess = new NotificationDataAccess(context);
        NotificationDomain notificationDomainSelect = new NotificationDomain();
        notificationDomainSelect.id =idNotification;
        NotificationDomain notificationDomain = notificationDataAccess.getItem(notificationDomainSelect);


        holder.iconImageView.setImageResource(notificationDomain.smallIcon);


        // Return the completed view to render on screen
        return convertView;

    }

    /**
     * color is reassigned on every bind, which lets the single listener attached per view see the
     * latest value.
     */
    private class ViewHolder {
        public Integer color;
        public ImageView iconImageView;
    }
}
