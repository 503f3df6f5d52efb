/*
 * Settings screen built from R.xml.preferences. onCreate attaches click handlers to six
 * preferences: a privacy policy link, a credits dialog, the feedback screen, a rating prompt via
 * appHelper, a share text and a folder-limit checkbox. Ticking that checkbox opens the system
 * folder picker with request code 9999. onActivityResult turns the returned tree URI into a
 * filesystem path by matching the document ID's volume part against the device's storage volumes
 * through reflection, then stores it under "choose_folder" in the "AllPrefDB" preferences.
 * onResume shows the stored folder as the checkbox summary, and any result other than RESULT_OK
 * unticks the box and shows an error toast.
 */
package com.lordania.nocable;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import app.helper.AppHelper;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

public class SettingsActivity extends PreferenceActivity {
    /**
     * Created in onCreate before any listener can fire, then used by the rating handler, onResume
     * and onActivityResult.
     */
    public AppHelper appHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        appHelper = new AppHelper(this);

        //set policy listener
        Preference policyViews = findPreference("policy");
        // Each handler returns true to mark the click as handled.
        policyViews.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/privacy-policy"));
                // NEW_TASK opens the browser in its own task.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(browserIntent);
                return true;
            }
        });

        //set credits dialog listener
        Preference attributesViews = findPreference("attributes");
        attributesViews.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                final Dialog dialog = new Dialog(SettingsActivity.this);
                // The title bar is removed before setContentView, since window features must be
                // requested before content is set.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.dialog_credits_layout);
                // Widens the dialog to the full screen width while its height wraps the content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // btn_1 in the credits layout closes the dialog; because the dialog is cancelable,
                // back or a tap outside also dismisses it.
                Button dismissButton = dialog.findViewById(R.id.btn_1);
                dismissButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return true;
            }
        });

        //set feedback listener
        Preference feedbackView = findPreference("feedback");
        feedbackView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
                return true;
            }
        });

        //set rate app listener
        Preference rateAppView = findPreference("rate_app");
        rateAppView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                appHelper.askForOpinion();
                return true;
            }
        });

        //set share app listener
        Preference shareAppView = findPreference("share_app");
        shareAppView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is the localized message followed by a store link built from
                // this app's package name.
                String shareBody = getResources().getString(R.string.share_app_message) + " https://play.google.com/store/apps/details?id=" + SettingsActivity.this.getPackageName();
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.pref_share));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // The chooser lets the user pick any app that accepts plain text.
                startActivity(Intent.createChooser(sharingIntent, "Share via"));

                return true;
            }
        });


        //set limit folder listener

        Preference limitFolderView = findPreference("limit_folder");
        limitFolderView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                // The checkbox has already toggled and saved its new value when this listener
                // runs, so the picker opens only when the box was just ticked; unticking does
                // nothing more here.
                boolean isLimitFolder = prefs.getBoolean("limit_folder", false);

                if(isLimitFolder){
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The picker's result comes back to onActivityResult under request code 9999.
                    startActivityForResult(
                            Intent.createChooser(intent, getString(R.string.choose_folder)),
                            9999
                    );
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, including after the picker, so the summary shows the
        // folder saved there; while the box is unticked the summary is left as it is.
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isLimitFolder = prefs.getBoolean("limit_folder", false);

        if(isLimitFolder){
            CheckBoxPreference limitFolderView = (CheckBoxPreference) findPreference("limit_folder");
            limitFolderView.setSummary(appHelper.getStringPref("choose_folder"));
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);

        // Any non-OK result, whatever its request code, for example backing out of the picker,
        // goes to the else branch, which unticks the folder limit so the box is not left on
        // without a chosen folder.
        if (result == RESULT_OK) {

            switch (request) {
                case 9999:
                    if (data.getData() != null) {

                        String pathValue = null;
                        Log.i("***_ " + SettingsActivity.class.getSimpleName(), "Result URI " + data.getData());
                        Log.i("***_ " + SettingsActivity.class.getSimpleName(), "Result Path " + data.getData().getPath());


                        //convert path from SAF URI

                        Uri uri = data.getData();
                        if (uri != null) {
                            String fullPath = null;
                            // The tree document id has the form volume:relative path, e.g.
                            // "primary:Download/Music" gives type "primary", while a removable
                            // card's id starts with its volume UUID.
                            final String id = DocumentsContract.getTreeDocumentId(uri);
                            final String[] split = id.split(":");
                            final String type = split.length > 0 ? split[0] : null;

                            // look up the mount path of the volume the tree belongs to
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // StorageManager.getVolumeList and StorageVolume's getUuid,
                                // getPath and isPrimary are called by reflection; any failure is
                                // caught and leaves fullPath null.
                                try {
                                    StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
                                    Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
                                    Method getVolumeList = sm.getClass().getMethod("getVolumeList");
                                    Method getUuid = storageVolumeClazz.getMethod("getUuid");
                                    Method getPath = storageVolumeClazz.getMethod("getPath");
                                    Method isPrimary = storageVolumeClazz.getMethod("isPrimary");
                                    Object volumeList = getVolumeList.invoke(sm);

                                    final int length = Array.getLength(volumeList);
                                    for (int i = 0; i < length; i++) {
                                        Object storageVolumeElement = Array.get(volumeList, i);
                                        String uuid = (String) getUuid.invoke(storageVolumeElement);
                                        Boolean primary = (Boolean) isPrimary.invoke(storageVolumeElement);

                                        // primary volume?
                                        if (primary && "primary".equals(type)) {
                                            fullPath = (String) getPath.invoke(storageVolumeElement);
                                            break;
                                        }

                                        // other volumes?
                                        if (uuid != null) {
                                            if (uuid.equals(type)) {
                                                fullPath = (String) getPath.invoke(storageVolumeElement);
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    fullPath = null;
                                }
                            }
                            // If no volume matched or reflection failed, the root separator "/" is
                            // saved as the folder.
                            if (fullPath == null) {
                                fullPath = File.separator;
                            } else {
                                // Example: volume path "/storage/emulated/0" and id
                                // "primary:Download/Music" give subPath "Download/Music", which is
                                // joined with a separator into
                                // "/storage/emulated/0/Download/Music".
                                if (fullPath.endsWith(File.separator)) {
                                    fullPath = fullPath.substring(0, fullPath.length() - 1);
                                }
                                String[] split1 = DocumentsContract.getTreeDocumentId(uri).split(":");
                                // For an id such as "primary:", split drops the trailing empty
                                // string, so split1 has one element and subPath becomes "/". It is
                                // trimmed to "" below, and the volume root is kept as the path.
                                String subPath = split1.length >= 2 && split1[1] != null ? split1[1] : File.separator;
                                if (subPath.endsWith(File.separator)) {
                                    subPath = subPath.substring(0, subPath.length() - 1);
                                }
                                if (subPath != null && subPath.length() > 0) {
                                    if (subPath.startsWith(File.separator)) {
                                        fullPath += subPath;
                                    } else {
                                        fullPath += File.separator + subPath;
                                    }
                                }
                            }
                            pathValue = fullPath;
                        }

                        Log.i("***_ " + SettingsActivity.class.getSimpleName(), "Result void " + pathValue);

                        // Written straight into the "AllPrefDB" file under the key that onResume
                        // reads back with appHelper.getStringPref.
                        SharedPreferences settings = appHelper.context.getSharedPreferences("AllPrefDB", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("choose_folder", pathValue);
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so onResume already sees the new value.
                        editor.apply();
                        Log.d("***_ " + "AppHelper", "setStringSharedPref: choose_folder " + "VALUE: " + pathValue);

                    }else{
                        Log.e("***_ " + SettingsActivity.class.getSimpleName(), "onActivityResult: null");
                    }
                    break;
            }

        }else{
            CheckBoxPreference limitFolderView = (CheckBoxPreference)findPreference("limit_folder");
            // setChecked also saves false to the checkbox's preference, so the next click and
            // onResume read the box as unticked.
            limitFolderView.setChecked(false);
            appHelper.showAltToast(R.string.pref_choosefolder_error);
            Log.e("***_ " + SettingsActivity.class.getSimpleName(), "onActivityResult: result not ok");
        }

    }

}
