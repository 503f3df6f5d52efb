/*
 * Collects a feedback title, body, type and optional device details, checks them, and hands them
 * to an email app. onCreate has to run first, since it binds the views and creates the AppHelper
 * that btnSendFeedback relies on. On send, empty fields are highlighted and named in a dialog.
 * Otherwise a confirmation dialog's Runnable builds a mailto intent, opens an app chooser and
 * leaves the screen. Most steps are also logged as analytics events.
 */
package com.lordania.nocable;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.helper.AppHelper;

public class FeedbackActivity extends AppCompatActivity {


    public AppHelper appHelper;

    //Feedback
    public EditText contentField;
    public EditText titleField;
    public CheckBox phoneDataCheckBox;
    public RadioGroup feedbackTypeGroup;


    /**
     * Both fields are checked before any dialog is chosen, so each empty field is highlighted and
     * one message can name both.
     */
    public void btnSendFeedback(View view) {
        boolean noErrors = true;
        boolean titleFieldError = false;
        boolean contentFieldError = false;

        if (titleField.getText() == null || titleField.getText().length() < 1) {
            titleField.setBackgroundColor(getResources().getColor(R.color.colorvalidateAlert));
            noErrors = false;
            titleFieldError = true;
            appHelper.logEventWithCategory("feedback", "noTitle");

        } else {
            // A filled field gets its normal background back, clearing a highlight left by an
            // earlier failed attempt.
            titleField.setBackgroundColor(getResources().getColor(R.color.textBoxColors));
        }

        if (contentField.getText() == null || contentField.getText().length() < 1) {
            contentField.setBackgroundColor(getResources().getColor(R.color.colorvalidateAlert));
            noErrors = false;
            contentFieldError = true;
            appHelper.logEventWithCategory("feedback", "noContent");
        } else {
            contentField.setBackgroundColor(getResources().getColor(R.color.textBoxColors));
        }

        // Only one message is shown: both-empty comes first, then title, then content. The last
        // branch only logs, because noErrors is true exactly when neither error flag is set.
        if (titleFieldError && contentFieldError) {
            appHelper.createConfirmDialog(R.string.msgValidateTypeContentAndTile, R.string.ok, null).create().show();

        } else if (titleFieldError) {
            appHelper.createConfirmDialog(R.string.msgValidateTypeTitle, R.string.ok, null).create().show();

        } else if (contentFieldError) {
            appHelper.createConfirmDialog(R.string.msgValidateTypeContent, R.string.ok, null).create().show();
        } else if (noErrors) {
            appHelper.logEventWithCategory("feedback", "complete T&C");
        }

        //if there's an errors
        if (!noErrors) {

            appHelper.logEventWithStringValue("feedback", "btnSend", "notComplete");
            return;
        }

        // Both fields were checked as non-null and non-empty above, so these hold the typed text.
        final String titleString = String.valueOf(titleField.getText());
        final String contentString = String.valueOf(contentField.getText());
        final String feedbackType;

        // With no radio button checked the id is -1, which matches neither case, so the subject
        // ends with an empty type.
        switch (feedbackTypeGroup.getCheckedRadioButtonId()) {
            case R.id.rb_suggestion:
                feedbackType = "Suggestion";
                break;
            case R.id.rb_issue:
                feedbackType = "Issue report";
                break;
            default:
                feedbackType = "";
        }


        // Keeps only the size bits of screenLayout. For example, a large screen gives
        // SCREENLAYOUT_SIZE_LARGE (3), while an extra-large one (4) falls to the default text.
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        String screenText = null;

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenText = "Large screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenText = "Normal screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenText = "Small screen";
                break;
            default:
                screenText = "Screen size is neither large, normal or small";
        }

        final String deviceInfo;
        // Device details go into the mail only when the checkbox is ticked; the raw size number
        // follows its text label.
        if (phoneDataCheckBox.isChecked()) {
            deviceInfo = "MODEL: " + android.os.Build.MODEL
                    + "\n Manufacturer: " + android.os.Build.MANUFACTURER
                    + "\n Display: " + android.os.Build.DISPLAY
                    + "\n Display Size: " + screenText + " " + screenSize
                    + "\n AndroidSDK: " + android.os.Build.VERSION.SDK_INT;

        } else {
            deviceInfo = "--Not Allowed";
        }

        // Kept so the anonymous Runnable has the activity to hand to Toast.
        final Activity activity = this;
        // Nothing is sent until the user confirms. The values are final locals so the Runnable can
        // still read them when it runs later.
        appHelper.createConfirmDialog(R.string.confirmSendFeedbackMessageContent,
                R.string.btn_SendFeedback, new Runnable() {
            @Override
            public void run() {
                appHelper.logEventWithStringValue("feedback", "btnSend", "Complete");

                Intent i = new Intent(Intent.ACTION_SENDTO);

                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                i.setData(Uri.fromParts("mailto", "feedback@mail.example", null));

                i.putExtra(Intent.EXTRA_SUBJECT, "NoCable Feedback - " + feedbackType);
                i.putExtra(Intent.EXTRA_TEXT, "title: \n" + titleString + "\n\ncontent: \n" + contentString + "\n\nMobile Type: \n" + deviceInfo);

                try {
                    startActivity(Intent.createChooser(i, getResources().getString(R.string.selectEmailApp)));
                    // The screen is closed only once the chooser has started. If no app can take
                    // the intent, the screen stays open and shows a toast instead.
                    onBackPressed();

                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        }).create().show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Created before the logging call below and before the user can press send, which uses it.
        appHelper = new AppHelper(this);

        //Feedback
        contentField = findViewById(R.id.textViewContent);
        titleField = findViewById(R.id.textViewTitle);
        phoneDataCheckBox = findViewById(R.id.checkbox_phoneData);
        feedbackTypeGroup = findViewById(R.id.radioGroub);

        // Logged once per creation, so a configuration change that recreates the activity logs it
        // again.
        appHelper.logEventWithCategory("feedback", "openActivity");

    }
}
