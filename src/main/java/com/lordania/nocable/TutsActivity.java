/*
 * Shows the tutorial page and records what the user does there. Three entry points (onCreate,
 * btnYoutube and btnDown) each repeat one sequence. They start the Fabric kits and Firebase
 * Analytics, run the Flurry setup guarded by the static flag c.b.b.a_2.k, read country and
 * language from the current configuration, then send one named event with the same attributes to
 * Flurry, Answers and Firebase. btnUp instead reports through the AppHelper built in onCreate.
 * Both feedback buttons replace the questionnaire prompt with a thanks message and hide the thumb
 * icons, so only one vote can be cast per screen instance.
 */
package com.lordania.nocable;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.helper.AppHelper;

import androidx.appcompat.app.AppCompatActivity;

import c.b.a.e;
import c.b.b.a_2$b;
import c.b.b.a_2$c;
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

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Activity for the tutorial page. Its two fields are assigned in onCreate and read by btnUp and
 * btnDown, so those handlers assume onCreate has already run.
 */
public class TutsActivity extends AppCompatActivity {

    /**
     * Built in onCreate with this activity as its context. btnUp sends its event through it, and
     * both feedback handlers show the thanks toast with it.
     */
    public AppHelper feedbackHelper;
    public TextView questionnaireText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById below, or tv_questionair would resolve to
        // null and setText in the feedback handlers would fail.
        setContentView(R.layout.activity_tuts);

        feedbackHelper = new AppHelper(TutsActivity.this);

        questionnaireText = findViewById(R.id.tv_questionair);

        // Log to Answer
        Fabric.with(this, new Answers());

        // Log to Crashlytics - errors reports
        Fabric.with(this, new Crashlytics());

        // Log to Firebase analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(TutsActivity.this);

        // Flurry initialization
        ArrayList<e> modules = new ArrayList<>();
        // Passed later to a_2$e together with this activity; the value is read once per call,
        // before the support check.
        int initFlags = c.b.a.f.d;
        // When this check returns false the whole setup block is skipped, but the Flurry event
        // call further down still runs either way.
        boolean supported = c.b.a.b_2.a();
        if (supported) {
            // Throws only when the key literal is empty, and does so before any shared static
            // state below is written.
            if (TextUtils.isEmpty("YOUR_FLURRY_API_KEY")) {
                throw new IllegalArgumentException("API key not specified");
            }
            // The static field receives the application context rather than this activity.
            b0.a = getApplicationContext();
            m0.c().b = "YOUR_FLURRY_API_KEY";
            c.b.b.a_2 agent = c.b.b.a_2.a();
            // Static flag read here and set at the end of the else branch. Once it is set, every
            // later pass through this block, from any of the three methods, only logs the message
            // and skips the setup.
            if (c.b.b.a_2.k.get()) {
                f1.a(2, "FlurryAgentImpl", "Invalid call to Init. Flurry is already initialized");
            } else {
                f1.a(2, "FlurryAgentImpl", "Initializing Flurry SDK");
                if (c.b.b.a_2.k.get()) {
                    f1.a(2, "FlurryAgentImpl", "Invalid call to register. Flurry is already initialized");
                } else {
                    // The module list, which is empty here, is stored on the agent only while the
                    // flag is still unset.
                    agent.j = modules;
                }
                k2.a();
                // Each step is handed to agent.b as an object built around the agent. They are
                // submitted in source order, with this one first and the a_2$f call last.
                agent.b(new a_2$b(agent, this, modules));
                r4 defaults = r4.a();
                x6 settings = x6.a();
                // Sixteen values are copied one to one, but the pairing does not follow the
                // letters (settings.a takes defaults.g) and settings.m receives nothing.
                // Reordering these lines by letter would change which value goes where.
                if (settings != null) {
                    settings.a.a(defaults.g);
                    settings.b.a(defaults.h);
                    settings.c.a(defaults.e);
                    settings.d.a(defaults.f);
                    settings.e.a(defaults.k);
                    settings.f.a(defaults.c);
                    settings.g.a(defaults.d);
                    settings.h.a(defaults.j);
                    settings.i.a(defaults.a);
                    settings.j.a(defaults.i);
                    settings.k.a(defaults.b);
                    settings.l.a(defaults.l);
                    settings.n.a(defaults.m);
                    settings.o.a(defaults.n);
                    settings.p.a(defaults.o);
                    settings.q.a(defaults.p);
                }
                m0.c().b();
                x6.a().f.l = true;
                f1.a = false;
                f1.b = 2;
                agent.b(new a_2$c(agent, 10000L, null));
                agent.b(new a_2$g(agent, true, false));
                agent.b(new a_2$e(agent, initFlags, this));
                agent.b(new a_2$f(agent, false));
                // The flag is set last, so an exception anywhere above leaves it unset and the
                // next call runs the whole setup again.
                c.b.b.a_2.k.set(true);
            }
        }

        // Flurry location & language for stats
        String countryLocation = "null";
        // The literal string "null", not a null reference, is what every service receives when the
        // locale cannot be read.
        String languageType = "null";
        Locale locale = null;
        try {
            // API 24+
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // On API 24 and later the first entry of the configuration's locale list is used;
                // earlier versions read the single locale field.
                locale = this.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = this.getResources().getConfiguration().locale;
            }
        } catch (Exception e) {
            // An exception here leaves locale null, and the next block turns that into "null" for
            // both attributes.
            e.printStackTrace();
        }

        try {
            // For example, a locale of en_US gives country "US" and language "en". A locale with
            // no region gives an empty country string, which is sent as is.
            countryLocation = locale != null ? locale.getCountry() : "null";
            languageType = locale != null ? locale.getLanguage() : "null";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Flurry
        Map<String, String> articleParams = new HashMap<>();
        // These keys and values match the ones sent to Answers and Firebase below, so changing one
        // event means changing all three.
        articleParams.put("category", "open page");
        articleParams.put("location", countryLocation);
        articleParams.put("language", languageType);
        // This call runs whether or not the setup above took place, because it sits outside the
        // supported check.
        c.b.a.b_2.a("tutorial", articleParams, true);

        // Crashlytics
        Answers.getInstance().logCustom(new CustomEvent("tutorial")
                .putCustomAttribute("category", "open page")
                .putCustomAttribute("location", countryLocation)
                .putCustomAttribute("language", languageType));

        // Firebase takes a Bundle rather than a Map, so the same three attributes are copied once
        // more.
        Bundle params = new Bundle();
        params.putString("category", "open page");
        params.putString("location", countryLocation);
        params.putString("language", languageType);

        mFirebaseAnalytics.logEvent("tutorial", params);

    }

    /**
     * Records a "tutorial" event with category "youtube" on all three services, then opens the
     * tutorial video. The events are issued before startActivity, so they are sent even if
     * launching the link fails.
     */
    public void btnYoutube(View view) {
        // Log to Answer
        Fabric.with(this, new Answers());

        // Log to Crashlytics - errors reports
        Fabric.with(this, new Crashlytics());

        // Log to Firebase analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(TutsActivity.this);

        // Flurry initialization
        // This is the same setup as in onCreate. After onCreate has run it only logs the "already
        // initialized" message, and the events below still fire.
        ArrayList<e> modules = new ArrayList<>();
        int initFlags = c.b.a.f.d;
        boolean supported = c.b.a.b_2.a();
        if (supported) {
            if (TextUtils.isEmpty("YOUR_FLURRY_API_KEY")) {
                throw new IllegalArgumentException("API key not specified");
            }
            b0.a = getApplicationContext();
            m0.c().b = "YOUR_FLURRY_API_KEY";
            c.b.b.a_2 agent = c.b.b.a_2.a();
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
                agent.b(new a_2$b(agent, this, modules));
                r4 defaults = r4.a();
                x6 settings = x6.a();
                if (settings != null) {
                    settings.a.a(defaults.g);
                    settings.b.a(defaults.h);
                    settings.c.a(defaults.e);
                    settings.d.a(defaults.f);
                    settings.e.a(defaults.k);
                    settings.f.a(defaults.c);
                    settings.g.a(defaults.d);
                    settings.h.a(defaults.j);
                    settings.i.a(defaults.a);
                    settings.j.a(defaults.i);
                    settings.k.a(defaults.b);
                    settings.l.a(defaults.l);
                    settings.n.a(defaults.m);
                    settings.o.a(defaults.n);
                    settings.p.a(defaults.o);
                    settings.q.a(defaults.p);
                }
                m0.c().b();
                x6.a().f.l = true;
                f1.a = false;
                f1.b = 2;
                agent.b(new a_2$c(agent, 10000L, null));
                agent.b(new a_2$g(agent, true, false));
                agent.b(new a_2$e(agent, initFlags, this));
                agent.b(new a_2$f(agent, false));
                c.b.b.a_2.k.set(true);
            }
        }

        // Flurry location & language for stats
        String countryLocation = "null";
        String languageType = "null";
        Locale locale = null;
        try {
            // API 24+
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                locale = this.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = this.getResources().getConfiguration().locale;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            countryLocation = locale != null ? locale.getCountry() : "null";
            languageType = locale != null ? locale.getLanguage() : "null";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Flurry
        Map<String, String> articleParams = new HashMap<>();
        // Only the category value differs from the event sent in onCreate; the event name and the
        // other keys are the same.
        articleParams.put("category", "youtube");
        articleParams.put("location", countryLocation);
        articleParams.put("language", languageType);
        c.b.a.b_2.a("tutorial", articleParams, true);

        // Crashlytics
        Answers.getInstance().logCustom(new CustomEvent("tutorial")
                .putCustomAttribute("category", "youtube")
                .putCustomAttribute("location", countryLocation)
                .putCustomAttribute("language", languageType));

        Bundle params = new Bundle();
        params.putString("category", "youtube");
        params.putString("location", countryLocation);
        params.putString("language", languageType);

        mFirebaseAnalytics.logEvent("tutorial", params);

        // Launch YouTube
        String url = "https://youtu.be/vFKKc5G7e9U";
        // ACTION_VIEW with an https URI lets the system choose a browser or video app to open it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK starts the target in its own task rather than on this activity's
        // back stack.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }

    /**
     * Handles a positive vote. Unlike btnDown, it reports only through AppHelper and does not call
     * Fabric, Flurry or Firebase directly.
     */
    public void btnUp(View view) {
        Log.d("***_ TutsActivity", "btnUp: click");
        // Event name "tutQuestion" and key "result" match btnDown, so both votes land under the
        // same event with values "up" and "down".
        feedbackHelper.logEventWithStringValue("tutQuestion", "result", "up");
        feedbackHelper.showToast(R.string.thanksForFeedback);
        questionnaireText.setText(R.string.thanksForFeedback);
        // Hiding both icons stops further votes, because invisible views receive no clicks.
        findViewById(R.id.iv_down).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_up).setVisibility(View.INVISIBLE);
    }

    /**
     * Handles a negative vote. The UI is updated first, then the same setup and locale steps as
     * onCreate run, and a "tutQuestion" event with result "down" is sent.
     */
    public void btnDown(View view) {
        feedbackHelper.showToast(R.string.thanksForFeedback);
        // iv_up is both disabled here and hidden below, while iv_down is only hidden.
        findViewById(R.id.iv_up).setEnabled(false);
        questionnaireText.setText(R.string.thanksForFeedback);
        findViewById(R.id.iv_down).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_up).setVisibility(View.INVISIBLE);

        // Log to Answer
        Fabric.with(this, new Answers());

        // Log to Crashlytics - errors reports
        Fabric.with(this, new Crashlytics());

        // Log to Firebase analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(TutsActivity.this);

        // Flurry initialization
        ArrayList<e> modules = new ArrayList<>();
        int initFlags = c.b.a.f.d;
        boolean supported = c.b.a.b_2.a();
        // After onCreate has set the flag, this block only logs the already-initialized message
        // and falls through to event logging.
        if (supported) {
            if (TextUtils.isEmpty("YOUR_FLURRY_API_KEY")) {
                throw new IllegalArgumentException("API key not specified");
            }
            b0.a = getApplicationContext();
            m0.c().b = "YOUR_FLURRY_API_KEY";
            c.b.b.a_2 agent = c.b.b.a_2.a();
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
                agent.b(new a_2$b(agent, this, modules));
                r4 defaults = r4.a();
                x6 settings = x6.a();
                if (settings != null) {
                    settings.a.a(defaults.g);
                    settings.b.a(defaults.h);
                    settings.c.a(defaults.e);
                    settings.d.a(defaults.f);
                    settings.e.a(defaults.k);
                    settings.f.a(defaults.c);
                    settings.g.a(defaults.d);
                    settings.h.a(defaults.j);
                    settings.i.a(defaults.a);
                    settings.j.a(defaults.i);
                    settings.k.a(defaults.b);
                    settings.l.a(defaults.l);
                    settings.n.a(defaults.m);
                    settings.o.a(defaults.n);
                    settings.p.a(defaults.o);
                    settings.q.a(defaults.p);
                }
                m0.c().b();
                x6.a().f.l = true;
                f1.a = false;
                f1.b = 2;
                agent.b(new a_2$c(agent, 10000L, null));
                agent.b(new a_2$g(agent, true, false));
                agent.b(new a_2$e(agent, initFlags, this));
                agent.b(new a_2$f(agent, false));
                c.b.b.a_2.k.set(true);
            }
        }

        // Flurry location & language for stats
        String countryLocation = "null";
        String languageType = "null";
        Locale locale = null;
        try {
            // API 24+
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                locale = this.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = this.getResources().getConfiguration().locale;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            countryLocation = locale != null ? locale.getCountry() : "null";
            languageType = locale != null ? locale.getLanguage() : "null";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Flurry
        Map<String, String> articleParams = new HashMap<>();
        // Key "result" takes the place of the "category" key used by the "tutorial" events.
        articleParams.put("result", "down");
        articleParams.put("location", countryLocation);
        articleParams.put("language", languageType);
        c.b.a.b_2.a("tutQuestion", articleParams, true);

        // Crashlytics
        Answers.getInstance().logCustom(new CustomEvent("tutQuestion")
                .putCustomAttribute("result", "down")
                .putCustomAttribute("location", countryLocation)
                .putCustomAttribute("language", languageType));

        Bundle params = new Bundle();
        params.putString("result", "down");
        params.putString("location", countryLocation);
        params.putString("language", languageType);
        // Only the Firebase bundle carries the extra "value" key, which repeats the result.
        params.putString("value", "down");

        mFirebaseAnalytics.logEvent("tutQuestion", params);
    }
}
