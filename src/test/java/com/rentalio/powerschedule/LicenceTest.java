/*
 * Checks the licence dialog on the launcher activity across starts: cancel finishes the activity
 * and the next start asks again, while OK is stored so a later start shows no dialog. It does not
 * extend AppTest, so no licence is accepted before the test.
 */
package com.rentalio.powerschedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The licence dialog itself, from a first start on. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    @Test
    public void cancelClosesAndAsksAgainWhileOkIsRemembered() {
        Activity main = AppTest.launch();
        final AlertDialog first = AppTest.latestDialog();
        assertEquals("Power Schedule v1.0", shadowOf(first).getTitle().toString());
        assertTrue(AppTest.message(first).contains("Tap OK to accept these terms"));

        AppTest.click(first.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());

        main = AppTest.launch();
        final AlertDialog again = AppTest.latestDialog();
        assertNotSame(first, again);
        AppTest.click(again.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(!main.isFinishing() && !again.isShowing());

        // Clears the dialogs seen so far, so a null latest dialog proves the third start showed
        // none.
        ShadowDialog.reset();
        AppTest.launch();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
