/*
 * Performs the confirmed delete for the row captured by a DeleteDialogClickListener: it removes
 * the row's database entries by URL and drops the entry from the adapter's list by position. It
 * refreshes when hosted in HistoryUrlActivity, then closes the dialog.
 */
package app.playlist.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import com.m3u8.videoplayer.activity.HistoryUrlActivity;

public class ConfirmDeleteClickListener implements View.OnClickListener {
    public final DeleteDialogClickListener dialogListener;

    public ConfirmDeleteClickListener(DeleteDialogClickListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View v) {
        SQLiteOpenHelper sqLiteOpenHelper = dialogListener.adapter.dbHelper;
        String channelURL = dialogListener.channel.url;
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        // Matches on URL, so every MyChannel row with this exact URL goes, not just one.
        db.delete("MyChannel", "channel_url=?", new String[]{channelURL});
        db.close();
        // Uses the position captured when the row was built, so it must still index this channel
        // in detailList.
        dialogListener.adapter.detailList.remove(dialogListener.position);
        Context context = dialogListener.adapter.context;
        if (context instanceof HistoryUrlActivity) {
            HistoryUrlActivity activity = (HistoryUrlActivity) context;
            activity.refreshList();
            dialogListener.adapter.notifyDataSetChanged();
        }
        dialogListener.adapter.dialog.dismiss();
    }
}
