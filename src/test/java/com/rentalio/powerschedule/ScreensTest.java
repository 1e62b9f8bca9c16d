/*
 * Checks the main screen's texts and layout, the About screen, and the intents the main screen
 * sends to other apps. It uses the home activity and helpers such as click, texts and next from
 * AppTest.
 */
package com.rentalio.powerschedule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, the About screen, and what the main screen hands to other apps. */
public class ScreensTest extends AppTest {

    @Test
    public void mainScreenShowsItsButtonsShareAndMailSuggestion() {
        // The texts are compared in view order, so moving, adding or renaming a button or the
        // footer line changes this list.
        assertEquals(Arrays.asList("Power Schedule", "Share", "Schedule", "Add event", "More apps", "About",
                "Suggestions? Write to us"), texts(home.findViewById(android.R.id.content)));
    }

    @Test
    @Config(qualifiers = "w320dp-h160dp-land")
    public void mainScreenButtonsStayInsideTheirGridOnAShortScreen() {
        final View about = home.findViewById(R.id.home_btn_about);
        // On a 320 by 160 dp landscape screen, the About button must end exactly at its parent's
        // height; a bottom past that means it is cut off.
        assertEquals(((View) about.getParent()).getHeight(), about.getBottom());
    }

    @Test
    public void aboutShowsVersionHelpAndCopyrightAndClosesOnTitle() {
        click(home.findViewById(R.id.home_btn_about));
        final Activity about = next(home);
        final TextView title = (TextView) about.findViewById(R.id.header_title);
        assertEquals("Power Schedule 1.0", title.getText().toString());
        final WebView help = (WebView) about.findViewById(R.id.webview);
        // getLastLoadData only sees content passed to loadData, so the help must be loaded as data
        // and not from a URL.
        assertTrue(shadowOf(help).getLastLoadData().data.contains("How to use Power Schedule"));
        assertTrue(texts(about.findViewById(R.id.footer_title)).get(0).startsWith("\u00a9 2011-2012 acmeapps"));

        // Tapping the header title finishes the About activity.
        click(title);
        assertTrue(about.isFinishing());
    }

    @Test
    public void shareMailAndMoreAppsOpenOtherAppsOrSayThereIsNone() {
        click(home.findViewById(R.id.header_btn_menu));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a chooser, so the SEND intent and its text are read back from
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Power Schedule switches airplane mode"));

        click(home.findViewById(R.id.footer_title));
        send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@acmeapps.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(home.findViewById(R.id.home_btn_play));
        assertEquals("market://search?q=pub:acmeapps", shadowOf(home).getNextStartedActivity().getDataString());

        // From here, starting an activity fails unless one resolves the intent, so the same taps
        // reach the fallbacks: a toast for mail and a dialog for the store.
        shadowOf(app).checkActivities(true);
        click(home.findViewById(R.id.footer_title));
        assertEquals("There is no application that can send this.", ShadowToast.getTextOfLatestToast());
        click(home.findViewById(R.id.home_btn_play));
        assertEquals("No application store is installed on this phone.", message(latestDialog()));
    }
}
