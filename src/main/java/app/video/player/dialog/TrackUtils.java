/*
 * Builds the player's track picker on top of DefaultTrackSelector. hasSelectableTracks tells
 * whether the dialog would have anything to show. createDialog hands the selector and a dismiss
 * listener to a TrackDialog. On creation, TrackDialog reads the selector's current mapping and
 * parameters and shows one TrackSelectionView per usable renderer. On OK, it writes the chosen
 * overrides back as new parameters.
 */
package app.video.player.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.R;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Track selection for the player: which renderers can be chosen from, and a dialog that lets the
 * user pick their tracks.
 */
public class TrackUtils {

    /**
     * A renderer can be chosen from when it has track groups and plays video, audio or text.
     */
    public static boolean isSupportedRenderer(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
        // A renderer with no mapped groups has nothing to offer, so it is rejected before its type
        // is read.
        if (mappedTrackInfo.getTrackGroups(rendererIndex).length == 0) {
            return false;
        }
        int trackType = mappedTrackInfo.getRendererType(rendererIndex);
        // Other renderer types, such as metadata, are never offered.
        return trackType == C.TRACK_TYPE_VIDEO || trackType == C.TRACK_TYPE_AUDIO || trackType == C.TRACK_TYPE_TEXT;
    }

    public static boolean hasSelectableTracks(DefaultTrackSelector trackSelector) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        // No mapping exists until the player has selected tracks for a prepared source, so before
        // that nothing is selectable.
        if (mappedTrackInfo == null) {
            return false;
        }
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (isSupportedRenderer(mappedTrackInfo, i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * OK applies the picked tracks to trackSelector; onDismissListener runs when the dialog goes.
     */
    public static DialogFragment createDialog(DefaultTrackSelector trackSelector, DialogInterface.OnDismissListener onDismissListener) {
        // Both fields must be set before the dialog is shown, because onCreateDialog and onDismiss
        // use them without null checks.
        TrackDialog dialog = new TrackDialog();
        dialog.trackSelector = trackSelector;
        dialog.onDismissListener = onDismissListener;
        return dialog;
    }

    public static class TrackDialog extends DialogFragment {
        public DefaultTrackSelector trackSelector;
        public DialogInterface.OnDismissListener onDismissListener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // mappedTrackInfo must be non-null here; hasSelectableTracks returning true guarantees
            // that at the time of that call.
            final MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
            // rendererIndices and trackViews grow together, so entry k of one belongs to entry k
            // of the other when OK is pressed.
            final List<Integer> rendererIndices = new ArrayList<>();
            final List<TrackSelectionView> trackViews = new ArrayList<>();
            LinearLayout layout = new LinearLayout(requireContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                if (!isSupportedRenderer(mappedTrackInfo, i)) {
                    continue;
                }
                TextView titleView = new TextView(requireContext());
                titleView.setText(trackTypeTitle(mappedTrackInfo.getRendererType(i)));
                layout.addView(titleView);
                // An override is found only if it was set for these exact track groups; it seeds
                // the view with the selection in force.
                DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(i, mappedTrackInfo.getTrackGroups(i));
                // An empty list means no override, so the view starts on the selector's automatic
                // choice.
                List<DefaultTrackSelector.SelectionOverride> overrides = override == null
                        ? Collections.<DefaultTrackSelector.SelectionOverride>emptyList()
                        : Collections.singletonList(override);
                TrackSelectionView trackView = new TrackSelectionView(requireContext());
                // The two nulls leave out a format comparator and a change listener; the view
                // keeps the user's picks until OK reads them.
                trackView.init(mappedTrackInfo, i, parameters.getRendererDisabled(i), overrides, null, null);
                layout.addView(trackView);
                rendererIndices.add(i);
                trackViews.add(trackView);
            }
            ScrollView scrollView = new ScrollView(requireContext());
            scrollView.addView(layout);
            return new AlertDialog.Builder(requireContext())
                    .setView(scrollView)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Building on the current parameters keeps every setting not touched
                            // below.
                            DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
                            for (int k = 0; k < rendererIndices.size(); k++) {
                                int rendererIndex = rendererIndices.get(k);
                                TrackSelectionView trackView = trackViews.get(k);
                                // Clearing first drops all earlier overrides for this renderer
                                // before the view's disabled flag and choice are applied.
                                builder.clearSelectionOverrides(rendererIndex).setRendererDisabled(rendererIndex, trackView.getIsDisabled());
                                List<DefaultTrackSelector.SelectionOverride> overrides = trackView.getOverrides();
                                // Only the first override is applied; an empty list leaves the
                                // renderer on automatic selection.
                                if (!overrides.isEmpty()) {
                                    builder.setSelectionOverride(rendererIndex, mappedTrackInfo.getTrackGroups(rendererIndex), overrides.get(0));
                                }
                            }
                            // Setting the parameters makes the selector choose tracks again with
                            // the new picks.
                            trackSelector.setParameters(builder);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // The framework handling runs first, then the caller's listener; closing by OK, cancel
            // or outside tap all end here.
            onDismissListener.onDismiss(dialog);
        }

        /**
         * Only video and audio get their own titles; anything else, which isSupportedRenderer
         * limits to text, gets the text title.
         */
        private static int trackTypeTitle(int trackType) {
            if (trackType == C.TRACK_TYPE_VIDEO) {
                return R.string.exo_track_selection_title_video;
            } else if (trackType == C.TRACK_TYPE_AUDIO) {
                return R.string.exo_track_selection_title_audio;
            }
            return R.string.exo_track_selection_title_text;
        }
    }
}
