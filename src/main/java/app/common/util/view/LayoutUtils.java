/*
 * Static view helpers the adapters call to colour text from a resource, start strings and inflate
 * row layouts against a parent.
 */
package app.common.util.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class LayoutUtils {

    public static void applyTextColor(Context context, int colorRes, TextView textView) {
        // colorRes must be a colour resource id, not an ARGB value; an unknown id makes the lookup
        // throw.
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    /**
     * Inflates with the parent's context, so the views take the parent's theme.
     */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }
}
