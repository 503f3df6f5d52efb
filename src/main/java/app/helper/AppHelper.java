/*
 * Wraps a Context with app-wide helpers. The constructor sets up Fabric crash reporting and
 * Answers, Firebase Analytics and the agent in the guarded block, then records the device's
 * country and language. Each of the four log methods sends one event, under the same name, to
 * c.b.a.b_2.a, to Answers and to Firebase, and tags it with that country and language. Toasts and
 * dialogs are built from resource IDs. askForOpinion chains them: after a non-zero rating it logs
 * the score, opens a follow-up two-button dialog and scales the stored reminder trigger through
 * increaseReminderTrigger.
 */
package app.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import c.b.b.a_2$e;
import c.b.b.a_2$f;
import c.b.b.a_2$g;
import c.b.b.b0;
import c.b.b.f1;
import c.b.b.k2;
import c.b.b.m0;
import c.b.b.r4;
import c.b.b.x6;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordania.nocable.FeedbackActivity;
import com.lordania.nocable.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppHelper {

    private static final String TAG = "***_ AppHelper";

    /**
     * Both hold the text "null", not a null reference, until a locale is read. They then hold the
     * locale's country and language codes, e.g. "US" and "en", and every log method attaches them
     * to its event.
     */
    public String location = "null";
    public String language = "null";
    public Context context;
    /**
     * Created once per AppHelper and used by all four log methods for the Firebase part of each
     * event.
     */
    public final FirebaseAnalytics analytics;


    /**
     * All setup runs eagerly, so each new AppHelper repeats the Fabric and Firebase calls. The log
     * methods read analytics, location and language, so they rely on this constructor having
     * finished.
     */
    public AppHelper(Context context) {
        this.context = context;

        //  set up Crashlytics for crash report
        Fabric.with(context, new Answers());
        // Answers is registered here because every log method calls Answers.getInstance().
        Fabric.with(context, new Crashlytics());

        //initialize analytics
        analytics = FirebaseAnalytics.getInstance(context);


        //Initialize FLURRY to obtain analytics infos
        String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
        ArrayList<c.b.a.e> modules = new ArrayList<>();
        // reportFlags is passed only to the a_2$e step below, and modules is an empty list handed
        // to the setup steps.
        int reportFlags = c.b.a.f.d;

        // actually initialize
        if (c.b.a.b_2.a()) {
            // The key must be non-empty; otherwise construction fails with
            // IllegalArgumentException before any of the shared state below is touched.
            if (TextUtils.isEmpty(FLURRY_API_KEY)) {
                throw new IllegalArgumentException("API key not specified");
            }

            // Storing the application context rather than the passed one keeps this static
            // assignment from referencing an Activity.
            b0.a = context.getApplicationContext();
            m0.c().b = FLURRY_API_KEY;
            c.b.b.a_2 agent = c.b.b.a_2.a();
            // The else branch runs only while this flag reads false, and its last step sets it
            // true, so a second AppHelper in the same process only logs the first message.
            if (c.b.b.a_2.k.get()) {
                f1.a(2, "FlurryAgentImpl", "Invalid call to Init. Flurry is already initialized");
            } else {
                f1.a(2, "FlurryAgentImpl", "Initializing Flurry SDK");
                if (c.b.b.a_2.k.get()) {
                    f1.a(2, "FlurryAgentImpl", "Invalid call to register. Flurry is already initialized");
                } else {
                    agent.j = modules;
                }
                k2.a();
                agent.b(new c.b.b.a_2$b(agent, context, modules));
                r4 values = r4.a();
                x6 receivers = x6.a();
                // When x6.a() returns null, the whole series of pairings is skipped and setup
                // continues with m0.
                if (receivers != null) {
                    receivers.a.a(values.g);
                    receivers.b.a(values.h);
                    receivers.c.a(values.e);
                    receivers.d.a(values.f);
                    receivers.e.a(values.k);
                    receivers.f.a(values.c);
                    receivers.g.a(values.d);
                    receivers.h.a(values.j);
                    receivers.i.a(values.a);
                    receivers.j.a(values.i);
                    receivers.k.a(values.b);
                    receivers.l.a(values.l);
                    receivers.n.a(values.m);
                    receivers.o.a(values.n);
                    receivers.p.a(values.o);
                    receivers.q.a(values.p);
                }
                m0.c().b();
                x6.a().f.l = true;
                f1.a = false;
                f1.b = 2;
                agent.b(new c.b.b.a_2$c(agent, 10000L, null));
                agent.b(new a_2$g(agent, true, false));
                agent.b(new a_2$e(agent, reportFlags, context));
                agent.b(new a_2$f(agent, false));
                c.b.b.a_2.k.set(true);
            }
        }

        // If reading the configuration throws, locale stays null, the second try skips both
        // assignments, and location and language keep "null".
        Locale locale = null;
        try {
            // From API 24 the first entry of the locale list is the user's primary locale; older
            // versions only expose the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (locale != null) {
                location = locale.getCountry();
            }
            if (locale != null) {
                language = locale.getLanguage();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the private "AllPrefDB" file on every call. Nothing in this class writes to that file.
     */
    public String getStringPref(String key) {


        // A missing key returns the text "value no Set", so callers must compare against that text.
        SharedPreferences sharedPrefs = context.getSharedPreferences("AllPrefDB", Context.MODE_PRIVATE);
        String result = sharedPrefs.getString(key, "value no Set");
        Log.d(TAG, "setStringSharedPref: " + key + " VALUE: " + result);


        return result;
    }


    /**
     * Retints the default toast in the reverse colours of showToast: background btnTextColor, text
     * colorPrimaryDark. getView() must return a view containing android.R.id.message, or the
     * lookups below throw.
     */
    public void showAltToast(int stringResID) {

        Toast altToast = Toast.makeText(context, stringResID, Toast.LENGTH_SHORT);
        View toastView = altToast.getView();
        // SRC_IN keeps the background's shape but replaces its colour with the filter colour.
        toastView.getBackground().setColorFilter(context.getResources().getColor(R.color.btnTextColor), PorterDuff.Mode.SRC_IN);
        TextView toastMessage = toastView.findViewById(android.R.id.message);
        toastMessage.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        altToast.show();


    }


    /**
     * Returns the builder, not a dialog, so callers can add more settings and must call show()
     * themselves. Only a positive button is set, and it closes the dialog after running onConfirm;
     * with a null onConfirm it just closes.
     */
    public AlertDialog.Builder createConfirmDialog(int messagePrompt, int buttonPrompt, final Runnable onConfirm) {
        AlertDialog.Builder messageDialogBuilder = new AlertDialog.Builder(context);
        messageDialogBuilder.setMessage(messagePrompt);

        messageDialogBuilder.setPositiveButton(buttonPrompt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != onConfirm) {
                    onConfirm.run();
                }
            }
        });
        return messageDialogBuilder;
    }


    /**
     * Fills dialog_default_layout and returns the dialog unshown. An ID of 0 or below for the
     * title, content or either button leaves the layout's own text; askForOpinion passes 0 for all
     * four. Each button runs its Runnable if non-null, then dismisses, so a null Runnable makes
     * that button a plain close.
     */
    public Dialog createTwoButtonDialog(int titleStringId, int contentStringId, int button1StringId, int button2StringId, final Runnable onButton1, final Runnable onButton2, boolean cancelable) {
        final Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or Android throws once content has
        // been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setContentView(R.layout.dialog_default_layout);
        Window window = dialog.getWindow();
        // Stretches the window to full width with wrapped height, instead of the dialog theme's
        // default width.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView title = dialog.findViewById(R.id.txtTitle);
        TextView content = dialog.findViewById(R.id.txtContent);
        if (titleStringId > 0) {
            title.setText(titleStringId);
        }
        if (contentStringId > 0) {
            content.setText(contentStringId);
        }

        Button btn1 = dialog.findViewById(R.id.btn_1);
        if (button1StringId > 0) {
            btn1.setText(button1StringId);
        }
        Button btn2 = dialog.findViewById(R.id.btn_2);
        if (button2StringId > 0) {
            btn2.setText(button2StringId);
        }


        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onButton1) {
                    onButton1.run();
                }
                // Dismiss runs after the callback, so a callback that throws leaves the dialog
                // open.
                dialog.dismiss();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onButton2) {
                    onButton2.run();
                }
                dialog.dismiss();
            }
        });


        return dialog;

    }


    /**
     * Tints the default toast background with colorPrimaryDark and its message text with
     * btnTextColor.
     */
    public void showToast(int messagePrompt) {

        Toast toast = Toast.makeText(context, messagePrompt, Toast.LENGTH_SHORT);
        View toastView = toast.getView();
        toastView.getBackground().setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
        TextView toastMessage = toastView.findViewById(android.R.id.message);
        toastMessage.setTextColor(context.getResources().getColor(R.color.btnTextColor));
        toast.show();

    }


    /**
     * The integer goes to c.b.a.b_2.a as a decimal string, e.g. 4 becomes "4", but to Answers and
     * Firebase as a number. Because of the order of the puts, a name of "location" or "language"
     * replaces the fixed entry in the Flurry map but is itself replaced in Answers.
     */
    public void logEventWithValue(String event, String name, int value) {
        //Flurry unified analytics
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("location", location);
        logMap.put("language", language);
        // Put after the fixed entries, so here the caller's value wins if name collides with them.
        logMap.put(name, String.valueOf(value));
        c.b.a.b_2.a(event, logMap, true);

        //log with Fabric Answers
        CustomEvent answersEvent = new CustomEvent(event)
                .putCustomAttribute(name, value)
                .putCustomAttribute("location", location)
                .putCustomAttribute("language", language);

        Answers.getInstance().logCustom(answersEvent);
        // log with Firebase Analytics
        Bundle params = new Bundle();
        params.putString("location", location);
        params.putInt(name, value);
        params.putString("language", language);
        analytics.logEvent(event, params);
    }


    /**
     * Same as logEventWithValue but for text. The Firebase bundle also repeats the text under the
     * fixed key "value", so entry "ConfusedDialog" with "giveFeedBack" yields both
     * ConfusedDialog=giveFeedBack and value=giveFeedBack.
     */
    public void logEventWithStringValue(String event, String entry, String value) {

        //Flurry unified analytics
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("location", location);
        logMap.put("language", language);
        logMap.put(entry, value);
        c.b.a.b_2.a(event, logMap, true);


        //log with Fabric Answers
        CustomEvent answersEvent = new CustomEvent(event)
                .putCustomAttribute(entry, value)
                .putCustomAttribute("location", location)
                .putCustomAttribute("language", language);
        Answers.getInstance().logCustom(answersEvent);

        // log with Firebase Analytics
        Bundle params = new Bundle();
        params.putString(entry, value);
        params.putString("location", location);
        params.putString("language", language);
        // String.valueOf turns a null value into the text "null" here, while the entry key above
        // receives the null itself.
        params.putString("value", String.valueOf(value));
        analytics.logEvent(event, params);
    }


    /**
     * Sends the category under the fixed key "category", e.g. askForOpinion's "rate - 4",
     * alongside location and language.
     */
    public void logEventWithCategory(String event, String category) {

        //Flurry unified analytics
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("location", location);
        logMap.put("language", language);
        logMap.put("category", category);
        c.b.a.b_2.a(event, logMap, true);


        //log with Fabric Answers
        CustomEvent answersEvent = new CustomEvent(event)
                .putCustomAttribute("category", category)
                .putCustomAttribute("location", location)
                .putCustomAttribute("language", language);
        Answers.getInstance().logCustom(answersEvent);


        // log with Firebase Analytics
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("location", location);
        params.putString("language", language);
        analytics.logEvent(event, params);
    }


    /**
     * Pairs names[i] with values[i]; e.g. {"inSecond","inMinutes"} with {"150","2"} gives two
     * attributes. Empty arrays send only location and language, and a repeated name keeps its last
     * value. Unlike the other log methods, this one sends to Answers, then Firebase, then
     * c.b.a.b_2.a.
     */
    public void logDetailedEvent(String event, String[] names, String[] values) {
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("location", location);
        logMap.put("language", language);
        CustomEvent answersEvent = new CustomEvent(event);
        Bundle params = new Bundle();

        // The check runs after the three containers are built but before anything is sent, so a
        // length mismatch sends the event nowhere.
        if (names.length != values.length) {
            Log.e(TAG, "logDetailedEventAnalytics: " + event + " failed , arrays not equal");
            return;
        } else {
            // Caller pairs go in before location and language are added to Answers and Firebase,
            // so those two fixed keys win there. In logMap, the fixed keys went in first.
            for (int x = 0; x < names.length; x++) {
                answersEvent.putCustomAttribute(names[x], values[x]);
                params.putString(names[x], values[x]);
                logMap.put(names[x], values[x]);
            }
        }
        answersEvent.putCustomAttribute("location", location);
        answersEvent.putCustomAttribute("language", language);
        params.putString("location", location);
        params.putString("language", language);
        //log with Fabric Answers
        Answers.getInstance().logCustom(answersEvent);

        // log with Firebase Analytics
        analytics.logEvent(event, params);

        //Flurry unified analytics
        c.b.a.b_2.a(event, logMap, true);
    }


    /**
     * Multiplies the int stored under "reminderTriger" in "runAppCountPref" by increaseFactor,
     * starting from 3 when unset. For example, unset with factor 2 stores 6, and a further factor
     * 5 stores 30. A factor of 0 stores 0.
     */
    public static void increaseReminderTrigger(AppHelper appHelper, int increaseFactor) {

        //increase the reminder trigger
        SharedPreferences runAppCountPref = appHelper.context.getSharedPreferences("runAppCountPref", Context.MODE_PRIVATE);
        // Reader and editor open the same file by name. apply() writes in the background, and
        // later reads in this process already see the new value.
        SharedPreferences.Editor editor = appHelper.context.getSharedPreferences("runAppCountPref", Context.MODE_PRIVATE).edit();
        int oldReminderTrigger = runAppCountPref.getInt("reminderTriger", 3);
        // Plain int multiplication, so a product past Integer.MAX_VALUE wraps around.
        int newReminderTrigger = oldReminderTrigger * increaseFactor;
        editor.putInt("reminderTriger", newReminderTrigger);
        editor.apply();
        Log.d(TAG, "increase reminder trigger -- new trigger: " + newReminderTrigger);
    }

    /**
     * Shows a rating dialog whose Submit button drives everything. No stars shows an error toast
     * and leaves the dialog open. A rating above 3 offers the rate/ask-later dialog and doubles
     * the trigger, while 3 or below offers feedback and multiplies the trigger by 5.
     */
    public void askForOpinion() {

        Log.d(TAG, "askForOpinion: ");
        final Dialog opinionDialog;
        opinionDialog = new Dialog(context);
        opinionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through one of the two rating branches below.
        opinionDialog.setCancelable(false);
        opinionDialog.setContentView(R.layout.dialog_opinion_layout);
        Window window = opinionDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final RatingBar ratingBar = opinionDialog.findViewById(R.id.ratingBar);

        Button submitBtn = opinionDialog.findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getRating() is 0 when no star is chosen.
                if (ratingBar.getRating() != 0) {
                    logEventWithValue("ratingDialog", "rate", (int) ratingBar.getRating());
                    logEventWithValue("ratingResult", "rate", (int) ratingBar.getRating());
                    logEventWithCategory("ratingResult", "rate - " + (int) ratingBar.getRating());
                    Log.d(TAG, "askOpinion Submit: rate=" + ratingBar.getRating());

                    // The comparison uses the float rating while the logs use the int cast, so a
                    // rating of 3.5 takes this branch but is logged as "rate - 3".
                    if (ratingBar.getRating() > 3) {
                        logEventWithCategory("ratingDialog", "Viewed");

                        Runnable rateInMarket = new RateAppRunnable(AppHelper.this);
                        Runnable setLaterTrigger = new AskLaterRunnable(AppHelper.this);
                        new NoRateRunnable(AppHelper.this);
                        // All four IDs are 0, so the title, content and button texts come from
                        // dialog_default_layout unchanged; button 1 runs rateInMarket and button 2
                        // setLaterTrigger.
                        Dialog dialog = createTwoButtonDialog(0, 0, 0, 0, rateInMarket, setLaterTrigger, false);
                        dialog.show();
                        // From the default 3, a positive rating makes the next trigger 6, against
                        // 15 for the factor 5 below.
                        AppHelper.increaseReminderTrigger(AppHelper.this, 2);
                        opinionDialog.dismiss();

                    } else {
                        // The trigger is raised before the feedback dialog is built, so it changes
                        // whether or not the user leaves feedback.
                        AppHelper.increaseReminderTrigger(AppHelper.this, 5);
                        Runnable leaveFeedback = new Runnable() {
                            @Override
                            public void run() {
                                logEventWithStringValue("ratingDialog", "ConfusedDialog", "giveFeedBack");

                                context.startActivity(new Intent(context, FeedbackActivity.class));
                            }
                        };
                        // With a null action and ID 0, the second button keeps its layout text and
                        // only closes the dialog.
                        Runnable noFeedBack = null;
                        createTwoButtonDialog(R.string.msgAskForFeedbackTitle, R.string.msgAskForFeedbackContent, R.string.leaveFeedback, 0, leaveFeedback, noFeedBack, false).show();
                        opinionDialog.dismiss();
                    }
                } else {
                    // The opinion dialog stays open, so the user can pick a rating and submit
                    // again.
                    showAltToast(R.string.ratingError);
                    logEventWithCategory("ratingDialog", "Error");
                }
            }
        });

        opinionDialog.show();

    }
}
