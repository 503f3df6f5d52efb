/*
 * Logs one analytics event from three fixed strings when run, and changes no stored state.
 */
package app.helper;

public class AskLaterRunnable implements Runnable {


    public final AppHelper appHelper;

    public AskLaterRunnable(AppHelper appHelper){
        this.appHelper = appHelper;
    }

    @Override
    public void run() {
        appHelper.logEventWithStringValue("ratingDialog", "happyDialog", "askLater");
    }

}
