/*
 * Opens the delete confirmation for one ChannelListAdapter row. It builds a full-width dialog from
 * delete_dialog and stores it in adapter.dialog. Its buttons are wired to
 * CancelDeleteClickListener and ConfirmDeleteClickListener, each given this listener so they can
 * read the adapter, channel and position.
 */
package app.playlist.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.model.channel.ChannelDetail;

public class DeleteDialogClickListener implements View.OnClickListener {
    public final ChannelListAdapter adapter;
    public final ChannelDetail channel;
    public final int position;
    public DeleteDialogClickListener(ChannelListAdapter adapter, ChannelDetail channel, int position) {
        this.adapter = adapter;
        this.channel = channel;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Replaces any earlier dialog on the adapter; the button listeners dismiss whatever
        // adapter.dialog holds when they run.
        adapter.dialog = new Dialog(adapter.context);
        adapter.dialog.setContentView(R.layout.delete_dialog);
        // A transparent window background leaves only the layout's own drawing visible.
        adapter.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adapter.dialog.setCancelable(true);
        adapter.dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so only width, height, gravity and animation
        // change.
        wlp.copyFrom(adapter.dialog.getWindow().getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.windowAnimations = R.style.DialogAnimation;
        adapter.dialog.getWindow().setAttributes(wlp);

        final Button btnCancel = adapter.dialog.findViewById(R.id.btn_cancel);
        final Button btnDelete = adapter.dialog.findViewById(R.id.btn_delete);
        btnCancel.setOnClickListener(new CancelDeleteClickListener(DeleteDialogClickListener.this));
        btnDelete.setOnClickListener(new ConfirmDeleteClickListener(DeleteDialogClickListener.this));
        adapter.dialog.show();
    }

}
