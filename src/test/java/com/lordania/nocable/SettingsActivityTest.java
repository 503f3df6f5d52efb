/*
 * Drives the settings screen under Robolectric by clicking its preference entries and checking
 * what each one starts: a web page, a dialog, the feedback screen, a share chooser or a folder
 * picker. setUp builds a resumed SettingsActivity before every test, tap clicks an entry by key,
 * and chosen unwraps the chooser intent the screen sends. The folder tests feed a result back to
 * the picker request, then check the stored preference, the check box and, in one case, the path
 * the main screen hands to its service.
 */
package com.lordania.nocable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.DocumentsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application app;
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume and makes the activity visible, so the preferences
        // are attached and clickable before any tap.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
    }

    /** Taps the entry as the user would: a check box toggles and stores itself, then its listener runs. */
    private Preference tap(String key) {
        Preference preference = activity.findPreference(key);
        // Called by name through reflection, with the activity's own screen as the one argument;
        // returning the entry lets callers cast it and read its checked state afterwards.
        ReflectionHelpers.callInstanceMethod(preference, "performClick",
                ClassParameter.from(PreferenceScreen.class, activity.getPreferenceScreen()));
        return preference;
    }

    private Intent chosen(Intent chooser) {
        // The share and picker requests arrive wrapped in a chooser; the real request sits in
        // EXTRA_INTENT and is returned for the caller to check.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void entriesOpenTheirLinksScreensAndDialogs() {
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivity removes the intent it returns, so each check below sees only the
        // activity started by the tap just before it.
        tap("policy");
        assertEquals(Uri.parse("https://docs.example/privacy-policy"), shadow.getNextStartedActivity().getData());

        tap("attributes");
        // getLatestDialog gives the dialog most recently shown, here the credits dialog the tap
        // opened; clicking its btn_1 must dismiss it.
        Dialog credits = ShadowDialog.getLatestDialog();
        assertTrue(credits.isShowing());
        credits.findViewById(R.id.btn_1).performClick();
        assertFalse(credits.isShowing());

        tap("feedback");
        assertEquals(FeedbackActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        tap("rate_app");
        // Rating opens a dialog rather than an activity; only the presence of its rating bar is
        // checked.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar));

        tap("share_app");
        Intent share = chosen(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the localised message, one space, then the app's store page built
        // from its package name.
        assertEquals(app.getString(R.string.share_app_message) + " https://play.google.com/store/apps/details?id=com.lordania.nocable",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void limitFolderStoresTheChosenFolderThatTheMainScreenServes() {
        File volume = new File(app.getCacheDir(), "volume");
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        // Registers a mounted primary volume with id primary, rooted at <cacheDir>/volume, so that
        // a tree document id of the form primary:<path> can be resolved to a file on it.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", volume, "Internal",
                UserHandle.getUserHandleForUid(0), "mounted").setIsPrimary(true).build());

        CheckBoxPreference limitFolder = (CheckBoxPreference) tap("limit_folder");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, chosen(picker.intent).getAction());
        // Tree URI from the external storage provider: in the document id primary:Music, the part
        // before the colon names the volume and the part after it is the path inside.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Music");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));

        // Worked: primary matches the registered volume and Music is appended, giving
        // <cacheDir>/volume/Music.
        String expected = new File(volume, "Music").getPath();
        assertEquals(expected, activity.appHelper.getStringPref("choose_folder"));
        // The check box and summary are checked after a pause and resume, so they must keep the
        // stored folder across that cycle, not only right after the result.
        controller.pause().resume();
        assertTrue(limitFolder.isChecked());
        assertEquals(expected, limitFolder.getSummary());

        // A new main screen reads the same stored preference: its server button must be enabled,
        // and the service it starts must carry the folder in the PATH extra.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.serverButton.isEnabled());
        main.serverButton.performClick();
        assertEquals(expected, shadowOf(app).getNextStartedService().getStringExtra("com.example.nocable.PATH"));
    }

    @Test
    public void cancelledPickerUnticksLimitFolder() {
        CheckBoxPreference limitFolder = (CheckBoxPreference) tap("limit_folder");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result comes with no data intent; no volume is registered here because the
        // picker returns no path to resolve.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertFalse(limitFolder.isChecked());
        assertEquals(app.getString(R.string.pref_choosefolder_error), ShadowToast.getTextOfLatestToast());
    }
}
