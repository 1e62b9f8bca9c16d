package com.rentalio.powerschedule.ui;

/**
 * Posted on the UI thread once the points arrive, to show them in the events list's footer.
 */
final class EventsCountUpdater implements Runnable {

    private final EventsViewActivity activity;

    EventsCountUpdater(final EventsViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        EventsViewActivity.updateFooter(activity, AppSettings.getPoints());
    }
}
