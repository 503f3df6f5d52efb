/*
 * Dialog click listener that does nothing on click; the AppHelper given to its constructor is not
 * kept.
 */
package app.helper;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {

    public NoOpClickListener(AppHelper appHelper) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
