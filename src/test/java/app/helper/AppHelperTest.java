/*
 * Checks that each of AppHelper's four logging methods reaches all three analytics log tags with
 * location and language attached. It also checks that a detailed event whose name and value arrays
 * differ in length logs nothing.
 */
package app.helper;

import static com.lordania.nocable.TutsActivityTest.loggedEverywhere;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordania.nocable.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    @Test
    public void eachLogCallReachesTheThreeServicesWithLocationAndLanguage() {
        // The helper is taken from a fully set up SettingsActivity, whose field holds it.
        AppHelper appHelper = Robolectric.buildActivity(SettingsActivity.class).setup().get().appHelper;
        // Clearing drops whatever the activity logged during setup, so only the calls below are
        // checked.
        ShadowLog.clear();
        appHelper.logEventWithValue("rated", "rate", 4);
        appHelper.logEventWithStringValue("server", "action", "started");
        appHelper.logEventWithCategory("feedback", "openActivity");
        // Names pair with values by index: inSecond=90, inMinutes=1.
        appHelper.logDetailedEvent("session", new String[] {"inSecond", "inMinutes"}, new String[] {"90", "1"});

        // location=US and language=en follow from the test runtime's default locale.
        assertTrue(loggedEverywhere("rated", "rate=4", "location=US", "language=en"));
        assertTrue(loggedEverywhere("server", "action=started", "location=US", "language=en"));
        assertTrue(loggedEverywhere("feedback", "category=openActivity", "location=US", "language=en"));
        assertTrue(loggedEverywhere("session", "inSecond=90", "inMinutes=1", "location=US", "language=en"));
    }

    @Test
    public void detailedEventWithUnpairedNamesSendsNothing() {
        AppHelper appHelper = Robolectric.buildActivity(SettingsActivity.class).setup().get().appHelper;
        ShadowLog.clear();
        appHelper.logDetailedEvent("session", new String[] {"inSecond", "inMinutes"}, new String[] {"90"});
        // Flurry is checked only for messages starting with the event name, while the other two
        // tags must have no log at all.
        assertFalse(ShadowLog.getLogsForTag("Flurry").stream().anyMatch(log -> log.msg.startsWith("session ")));
        assertTrue(ShadowLog.getLogsForTag("Answers").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
    }
}
