/*
 * Dismisses the delete dialog that DeleteDialogClickListener stored on the ChannelListAdapter,
 * leaving the channel, list and database unchanged.
 */
package app.playlist.adapter;

import android.view.View;

public class CancelDeleteClickListener implements View.OnClickListener {
    public final DeleteDialogClickListener dialogListener;

    public CancelDeleteClickListener(DeleteDialogClickListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View v) {
        dialogListener.adapter.dialog.dismiss();
    }
}
