package com.rentalio.powerschedule;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: opens the launcher activity that the manifest names, as a user's
 * first start does, and prints the licence dialog and then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        final Activity main = AppTest.launch();
        final AlertDialog licence = AppTest.latestDialog();
        System.out.println("Licence dialog: " + shadowOf(licence).getTitle());
        System.out.println(AppTest.message(licence));
        AppTest.click(licence.getButton(AlertDialog.BUTTON_POSITIVE));
        System.out.println("Main screen of " + main.getClass().getName() + ":");
        for (String text : AppTest.texts(main.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
