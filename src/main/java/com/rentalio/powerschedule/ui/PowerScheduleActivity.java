/*
 * Acts as the home screen, sending each tap to another screen or to an outside app. onClick opens
 * the about and events list screens, and opens the add-event screen only while AppSettings reports
 * events remaining. It also starts a market search and builds plain-text mail and share intents
 * shown through a chooser. onCreate sets the intent data to CONTENT_URI, sets up AppSettings,
 * makes this activity the click listener for each button and the footer, and shows the EulaDialog.
 */
package com.rentalio.powerschedule.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melrarel.EulaDialog;
import com.rentalio.powerschedule.R;
import com.rentalio.powerschedule.provider.TimeEventsContract;

/**
 * Main screen of the application. It sets the main window and it has links
 * to other parts of the application. It opens the AddEvent window if the
 * button is pressed for that action.
 */
public class PowerScheduleActivity extends Activity implements OnClickListener {

    @Override
    public void onClick(final View v) {
        
        switch (v.getId()) {
            case R.id.home_btn_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.home_btn_event:
                // With zero or fewer remaining events, the get-points dialog is shown instead of
                // the add screen. The events list applies the same check.
                if (AppSettings.getRemainingEvents() > 0) {
                    startActivity(new Intent(this, AddEventActivity.class));
                } else {
                    AppSettings.showGetPointsDialog(this);
                }
                break;
            case R.id.home_btn_schedule:
                startActivity(new Intent(this, EventsViewActivity.class));
                break;
            case R.id.home_btn_play:
                // Any exception from starting the market view is turned into an explanatory dialog
                // instead of ending the app.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:acmeapps")));
                } catch (Exception e) {
                    final AlertDialog.Builder marketDialog = new AlertDialog.Builder(this);
                    marketDialog.setMessage(R.string.no_market_installed).setTitle(R.string.no_market_installed_title);
                    marketDialog.show();
                }
                break;
            case R.id.footer_title:
                final Intent mail = new Intent(android.content.Intent.ACTION_SEND);
                mail.setType("text/plain");
                mail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@acmeapps.example" });
                mail.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.mail_subject));
                mail.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.mail_body));
                try {
                    // createChooser lets the user pick an app to send the mail. If no activity can
                    // be started, a toast reports that no client is available.
                    startActivity(Intent.createChooser(mail, getString(R.string.mail_title)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.mail_error_no_clients, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.header_btn_menu:
                final Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                share.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_text));
                try {
                    // The share path catches any exception, not only ActivityNotFoundException,
                    // and reuses the no-clients toast.
                    startActivity(Intent.createChooser(share, getString(R.string.share_title)));
                } catch (Exception e) {
                    Toast.makeText(this, R.string.mail_error_no_clients, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        getIntent().setData(TimeEventsContract.CONTENT_URI);
        // AppSettings is set up here, before any tap can reach the getRemainingEvents check in
        // onClick.
        AppSettings.getInstance(this.getApplicationContext(), true);

        final Button share = (Button) findViewById(R.id.header_btn_menu);
        share.setText(R.string.btn_share);
        share.setOnClickListener(this);

        final Button buttonSchedule = (Button) findViewById(R.id.home_btn_schedule);
        buttonSchedule.setOnClickListener(this);

        final Button buttonEvent = (Button) findViewById(R.id.home_btn_event);
        buttonEvent.setOnClickListener(this);

        final Button buttonPlay = (Button) findViewById(R.id.home_btn_play);
        buttonPlay.setOnClickListener(this);

        final Button buttonAbout = (Button) findViewById(R.id.home_btn_about);
        buttonAbout.setOnClickListener(this);

        final TextView footerTitle = (TextView) findViewById(R.id.footer_title);
        footerTitle.setText(R.string.mail_suggestion);
        footerTitle.setOnClickListener(this);
        
        final EulaDialog eula = new EulaDialog(this);
        // Created and shown on every onCreate, which includes each time the activity is recreated.
        eula.show();

    }
    
}
