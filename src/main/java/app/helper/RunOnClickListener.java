/*
 * Wraps any Runnable as a dialog button listener, running it on each click whichever dialog or
 * button fired.
 */
package app.helper;

import android.content.DialogInterface;

public class RunOnClickListener implements DialogInterface.OnClickListener {
    public final Runnable action;

    public RunOnClickListener(AppHelper appHelper, Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        action.run();
    }


}
