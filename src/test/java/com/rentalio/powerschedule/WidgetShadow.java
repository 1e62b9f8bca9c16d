package com.rentalio.powerschedule;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home screen's part that Robolectric leaves out: an update sent to a provider's
 * ComponentName reaches every widget of that provider.
 */
@Implements(AppWidgetManager.class)
public class WidgetShadow extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(final ComponentName provider, final RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
