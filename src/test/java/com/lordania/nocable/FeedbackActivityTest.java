/*
 * Exercises FeedbackActivity's validation and sending. An empty title or content paints that field
 * with the alert color and shows a dialog naming what is missing. A complete form first shows a
 * confirmation dialog; confirming starts a chooser that wraps a mail intent and finishes the
 * activity.
 */
package com.lordania.nocable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private static int color(FeedbackActivity activity, int colorId) {
        return activity.getResources().getColor(colorId);
    }

    private static int background(TextView field) {
        // The cast holds only while the activity paints the fields with plain colors.
        return ((ColorDrawable) field.getBackground()).getColor();
    }

    /**
     * Fills both fields, taps send, and returns the message of the dialog that appears.
     */
    private static String send(FeedbackActivity activity, String title, String content) {
        activity.titleField.setText(title);
        activity.contentField.setText(content);
        activity.btnSendFeedback(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void emptyFieldsAreHighlightedWithTheirOwnDialog() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        int alert = color(activity, R.color.colorvalidateAlert);
        int normal = color(activity, R.color.textBoxColors);

        // Both fields empty gives one combined message and paints both fields.
        assertEquals(activity.getString(R.string.msgValidateTypeContentAndTile), send(activity, "", ""));
        assertEquals(alert, background(activity.titleField));
        assertEquals(alert, background(activity.contentField));

        // The filled field goes back to the normal color, so each send repaints both fields, not
        // only the one in error.
        assertEquals(activity.getString(R.string.msgValidateTypeTitle), send(activity, "", "text"));
        assertEquals(alert, background(activity.titleField));
        assertEquals(normal, background(activity.contentField));

        assertEquals(activity.getString(R.string.msgValidateTypeContent), send(activity, "title", ""));
        assertEquals(normal, background(activity.titleField));
        assertEquals(alert, background(activity.contentField));
    }

    private static Intent confirmAndSend(boolean deviceDetails) {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Choosing the issue type gives the mail subject its "Issue report" suffix.
        activity.findViewById(R.id.rb_issue).performClick();
        // The checkbox decides whether device details are added to the body.
        activity.phoneDataCheckBox.setChecked(deviceDetails);
        // A complete form gets the confirmation message instead of a validation error.
        assertEquals(activity.getString(R.string.confirmSendFeedbackMessageContent), send(activity, "Crash", "It stops"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work queued on the main looper run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(activity.isFinishing());
        // The mail intent travels inside the chooser as EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void completeFormHandsAnEmailToAChooser() {
        Intent mail = confirmAndSend(true);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.fromParts("mailto", "feedback@mail.example", null), mail.getData());
        assertEquals("NoCable Feedback - Issue report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body has labelled sections separated by blank lines, and the device model comes
        // after the Mobile Type label.
        assertTrue(body, body.startsWith("title: \nCrash\n\ncontent: \nIt stops\n\nMobile Type: \nMODEL: "));

        // With the box unchecked, the details are replaced by a fixed "--Not Allowed" line.
        assertTrue(confirmAndSend(false).getStringExtra(Intent.EXTRA_TEXT).endsWith("Mobile Type: \n--Not Allowed"));
    }
}
