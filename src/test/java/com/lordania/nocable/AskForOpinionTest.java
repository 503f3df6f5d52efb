/*
 * Drives the rating dialog through AppHelper.askForOpinion on a SettingsActivity. It checks how
 * each star count changes the stored reminder trigger, and which follow-up dialog and screen
 * appear.
 */
package com.lordania.nocable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.helper.NoRateRunnable;

/** The rating dialog, as the settings screen's "rate the app" opens it. */
@RunWith(RobolectricTestRunner.class)
public class AskForOpinionTest {

    private Application app;
    private SettingsActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Opens the dialog, gives the stars, submits, and answers the dialog shown next. */
    private Dialog rate(float stars) {
        activity.appHelper.askForOpinion();
        // The latest dialog right after askForOpinion is the opinion dialog with the rating bar.
        Dialog opinion = ShadowDialog.getLatestDialog();
        ((RatingBar) opinion.findViewById(R.id.ratingBar)).setRating(stars);
        opinion.findViewById(R.id.btn_submit).performClick();
        // After submit this is the follow-up dialog, or the same opinion dialog when the rating
        // was refused.
        return ShadowDialog.getLatestDialog();
    }

    private int reminderTrigger() {
        // Same file, key and default of 3 that MainActivity uses to decide when to ask.
        return app.getSharedPreferences("runAppCountPref", Context.MODE_PRIVATE).getInt("reminderTriger", 3);
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void noStarsKeepsTheDialogWithAnError() {
        // Zero stars is refused: the dialog stays open, a toast explains, and the trigger keeps
        // its default of 3.
        Dialog opinion = rate(0);
        assertTrue(opinion.isShowing());
        assertEquals(app.getString(R.string.ratingError), ShadowToast.getTextOfLatestToast());
        assertEquals(3, reminderTrigger());
    }

    /** Rate opens the store, Later is logged, and the don't-rate answer stops the asking. */
    @Test
    public void highRatingOffersTheStoreAndDoublesTheTrigger() {
        // Four stars counts as high: the trigger goes from 3 to 6.
        Dialog rateUs = rate(4);
        assertEquals(app.getString(R.string.rateTitle), title(rateUs));
        assertEquals(6, reminderTrigger());
        // btn_1 is the rate button: it starts the store intent and sets ratingDone.
        rateUs.findViewById(R.id.btn_1).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.lordania.nocable"), store.getData());
        assertTrue(app.getSharedPreferences("AllPrefDB", Context.MODE_PRIVATE).getBoolean("ratingDone", false));

        // Clearing logs means the askLater event found below comes from the later button.
        ShadowLog.clear();
        rate(5).findViewById(R.id.btn_2).performClick();
        // A second high rating doubles the stored value again, 6 to 12, so the doubling builds on
        // itself.
        assertEquals(12, reminderTrigger());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("happyDialog=askLater")));

        // The runnable is run directly; it sets don'tAskForRating in runAppCountPref.
        new NoRateRunnable(activity.appHelper).run();
        assertTrue(app.getSharedPreferences("runAppCountPref", Context.MODE_PRIVATE).getBoolean("don'tAskForRating", false));
    }

    @Test
    public void lowRatingOffersFeedbackAndMultipliesTheTriggerByFive() {
        // Three stars counts as low, and the trigger is multiplied by five: 3 × 5 = 15.
        Dialog askFeedback = rate(3);
        assertEquals(app.getString(R.string.msgAskForFeedbackTitle), title(askFeedback));
        assertEquals(15, reminderTrigger());
        askFeedback.findViewById(R.id.btn_1).performClick();
        // The feedback screen is started through the application, so it is read from the app's
        // shadow, unlike the store intent.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
