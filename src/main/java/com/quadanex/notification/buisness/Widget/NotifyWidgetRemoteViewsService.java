/*
 * Hands the widget's list a new NotifyRemoteViewsFactory built on the application context and the
 * intent that carries the widget id.
 */
package com.quadanex.notification.buisness.Widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class NotifyWidgetRemoteViewsService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return (new NotifyRemoteViewsFactory(this.getApplicationContext(), intent));
    }

}
