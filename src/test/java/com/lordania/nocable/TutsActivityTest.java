/*
 * Checks the tutorial screen's analytics logging, its video button and its two vote buttons under
 * Robolectric. Analytics calls are seen through the log: loggedEverywhere searches the entries
 * Robolectric captured under the Flurry, Answers and FirebaseAnalytics tags. vote builds a fresh
 * activity for each button, so the first vote's hidden buttons can't affect the second.
 */
package com.lordania.nocable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TutsActivityTest {

    /** Whether each analytics stand-in logged the event with all the given entries. */
    public static boolean loggedEverywhere(String event, String... entries) {
        // Returns false at the first tag with no matching message. A message matches when it
        // starts with the event name, a space and an open brace, as a logged map prints, and
        // contains each entry as a substring. For example, "tutorial {category=open page,
        // location=US, language=en}" passes.
        for (String tag : new String[] {"Flurry", "Answers", "FirebaseAnalytics"}) {
            if (ShadowLog.getLogsForTag(tag).stream().noneMatch(log -> log.msg.startsWith(event + " {")
                    && Arrays.stream(entries).allMatch(log.msg::contains))) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void openingLogsTheTutorialToEachServiceWithLocationAndLanguage() {
        ShadowLog.clear();
        Robolectric.buildActivity(TutsActivity.class).setup();
        assertTrue(loggedEverywhere("tutorial", "category=open page", "location=US", "language=en"));
    }

    @Test
    public void videoButtonOpensTheVideo() {
        TutsActivity activity = Robolectric.buildActivity(TutsActivity.class).setup().get();
        activity.btnYoutube(null);
        assertEquals(Uri.parse("https://youtu.be/vFKKc5G7e9U"), shadowOf(activity).getNextStartedActivity().getData());
    }

    private static void vote(int button, String result) {
        TutsActivity activity = Robolectric.buildActivity(TutsActivity.class).setup().get();
        // Cleared after setup so that the events logged on opening don't count toward the vote's
        // check.
        ShadowLog.clear();
        activity.findViewById(button).performClick();
        String thanks = activity.getString(R.string.thanksForFeedback);
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());
        assertEquals(thanks, activity.questionnaireText.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_up).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_down).getVisibility());
        assertTrue(loggedEverywhere("tutQuestion", "result=" + result, "location=US", "language=en"));
    }

    @Test
    public void eitherVoteThanksHidesTheButtonsAndLogsTheSameQuestion() {
        vote(R.id.iv_up, "up");
        vote(R.id.iv_down, "down");
    }
}
