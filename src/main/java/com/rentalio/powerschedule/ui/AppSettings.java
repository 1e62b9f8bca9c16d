package com.rentalio.powerschedule.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.rentalio.powerschedule.R;
import com.rentalio.powerschedule.provider.TimeEventsContract;

/**
 * The application's stored settings and the events gate: how many events may still be added,
 * given the points earned and the events added so far. One instance is kept for the process and
 * stored in the default shared preferences.
 */
public final class AppSettings {

    /** Events that may be added without any points. */
    static final int FREE_EVENTS = 3;
    /** Points that unlock one more event. */
    static final int POINTS_PER_EVENT = 10;
    /** Added events after which the rate dialog is shown, once. */
    static final int RATE_AFTER_EVENTS = 2;

    private static AppSettings instance = null;

    private final Context context;
    private final SharedPreferences prefs;
    private int points;
    private int events;
    private int remainingEvents;
    private boolean rateShown;

    private AppSettings(final Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        points = prefs.getInt("points", 0);
        events = prefs.getInt("events", 0);
        rateShown = prefs.getBoolean("rate_shown", false);
    }

    /**
     * Loads the stored settings on first use, and again when reload is true.
     */
    public static AppSettings getInstance(final Context context, final boolean reload) {
        if (instance == null || reload) {
            instance = new AppSettings(context.getApplicationContext());
            updateRemainingEvents(instance.points);
        }
        return instance;
    }

    public static int getPoints() {
        return instance.points;
    }

    public static void setPoints(final int points) {
        instance.points = points;
        instance.prefs.edit().putInt("points", points).commit();
    }

    /**
     * Counts one more added event. Deleting an event gives nothing back.
     */
    public static void incrementEvents() {
        instance.events++;
        instance.prefs.edit().putInt("events", instance.events).commit();
        updateRemainingEvents(instance.points);
    }

    /**
     * The free events plus one event for each POINTS_PER_EVENT points, less the events already
     * added, and never below 0.
     */
    public static void updateRemainingEvents(final int points) {
        instance.remainingEvents = Math.max(0, FREE_EVENTS + points / POINTS_PER_EVENT - instance.events);
    }

    public static int getRemainingEvents() {
        return instance.remainingEvents;
    }

    public static void showGetPointsDialog(final Activity activity) {
        showDialog(activity, R.string.get_points_title, R.string.get_points_message);
    }

    public static void showPointsFaqDialog(final Activity activity) {
        showDialog(activity, R.string.points_faq_title, R.string.points_faq_message);
    }

    /**
     * Returns whether a network is connected. When none is, a dialog says that points need a
     * connection.
     */
    public static boolean requireInternetOrShowDialog(final Activity activity) {
        final ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = cm.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            return true;
        }
        showDialog(activity, R.string.no_internet_title, R.string.no_internet_message);
        return false;
    }

    /**
     * Once the added events reach RATE_AFTER_EVENTS, asks, only once, for a rating. Either answer
     * finishes the activity. Returns whether the dialog is shown.
     */
    public static boolean showRateOrLikeDialog(final Activity activity) {
        if (instance.rateShown || instance.events < RATE_AFTER_EVENTS) {
            return false;
        }
        instance.rateShown = true;
        instance.prefs.edit().putBoolean("rate_shown", true).commit();
        final RateListener listener = new RateListener(activity);
        new AlertDialog.Builder(activity).setTitle(R.string.rate_title).setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, listener).setNegativeButton(R.string.rate_later, listener)
                .setCancelable(false).show();
        return true;
    }

    /**
     * Whether any enabled event (status 1) is stored.
     */
    public static boolean isSchedulerActive() {
        final Cursor c = instance.context.getContentResolver().query(TimeEventsContract.CONTENT_URI,
                TimeEventsContract.PROJECTION, "status = ?", new String[] { "1" }, null);
        if (c == null) {
            return false;
        }
        final boolean active = c.getCount() > 0;
        c.close();
        return active;
    }

    private static void showDialog(final Activity activity, final int title, final int message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Rate opens the store page of this app, or the no-market dialog when there is no store;
     * every path ends by finishing the activity.
     */
    private static final class RateListener implements DialogInterface.OnClickListener {
        private final Activity activity;

        RateListener(final Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    new AlertDialog.Builder(activity).setMessage(R.string.no_market_installed)
                            .setTitle(R.string.no_market_installed_title).setNeutralButton(android.R.string.ok, this)
                            .setCancelable(false).show();
                    return;
                }
            }
            activity.finish();
        }
    }
}
