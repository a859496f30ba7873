/*
 * Binds each drawable id to an ImageView cell. A tap stores that id as the smallIcon of the
 * notification looked up by idNotification, then sets RESULT_OK and closes the picker activity.
 * Cells are recycled: the click listener is attached once per inflated view and reads the holder's
 * current id at tap time.
 */
package com.quadanex.notification.buisness.Activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.quadanex.notification.R;
import com.quadanex.notification.dataaccess.NotificationDataAccess;
import com.quadanex.notification.domain.NotificationDomain;

import java.util.ArrayList;

public class IconAdapter extends ArrayAdapter<Integer> {

    private Context context;
    private Activity activity;
    private Integer idNotification;

    public IconAdapter(Context context, Activity activity, Integer idNotification, ArrayList<Integer> data) {
        // Resource 0 is passed because getView inflates iconitem_layout itself, so ArrayAdapter's
        // built-in view creation is never used.
        super(context, 0, data);
        this.context = context;
        this.activity = activity;
        this.idNotification = idNotification;
    }

    @Override
    public View getView(int  position,  View  convertView,  ViewGroup  parent) {
        final Integer icon = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.iconitem_layout, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);

            final ViewHolder  holder = viewHolder;
            viewHolder.iconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View  v){
                    // Store the tapped icon as the notification's small icon and close the picker
                    NotificationDataAccess notificationDataAccess = new NotificationDataAccess(context);
                    NotificationDomain notificationDomain = new NotificationDomain();
                    notificationDomain.id = idNotification;

                    notificationDomain = notificationDataAccess.getItem(notificationDomain);
                    // holder.icon is read when the tap happens, not when the view was inflated, so
                    // a recycled cell stores the icon it currently shows.
                    notificationDomain.smallIcon = holder.icon;

                    notificationDataAccess.setItem(notificationDomain);

                    // setResult must come before finish() for the caller to receive it.
                    // finishActivity also closes any activity this one started with request
                    // code REQUEST_ICON.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finishActivity(NotificationActivity.REQUEST_ICON);
                    activity.finish();
                }
            });
            convertView.setTag(viewHolder);
        }

        // Rebinding on every call, including for reused views, keeps holder.icon and the displayed
        // image in step with this position.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.icon = icon;
        holder.iconImageView.setImageResource(holder.icon);

        return convertView;

    }

    private class ViewHolder {
        public ImageView iconImageView;
        public Integer icon;
    }
}
