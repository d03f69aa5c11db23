/*
 * Dialog button handler that cancels the dialog whose button was pressed, whichever button it was;
 * one shared instance serves any dialog.
 */
package app.floating.listener;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {

    public static final DialogCancelListener INSTANCE = new DialogCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
