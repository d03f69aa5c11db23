/*
 * Reads and writes viewing preferences in the "VideoPlayer" preferences file: the list layout
 * value, the sort order and a full-screen flag. All instances share one static SharedPreferences,
 * while each instance keeps its own editor.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import app.common.AppConstants;

public class PreferencesStore {

    /**
     * Set once from the first context passed in and reused by every later instance.
     */
    public static SharedPreferences sharedpreferences;
    public SharedPreferences.Editor editor;

    public PreferencesStore(Context currentActivity) {

        if (sharedpreferences == null)
            sharedpreferences = currentActivity.getSharedPreferences("VideoPlayer", Context.MODE_PRIVATE);

        new Gson();

        editor = sharedpreferences.edit();

    }

    public Integer getLayout() {
        int type = 1;
        if (sharedpreferences != null) {
            // Returns 1 when no layout has been saved yet.
            return sharedpreferences.getInt("Layout", type);
        }
        return 1;
    }

    public void setLayout(Integer type) {
        if (sharedpreferences != null) {
            editor = sharedpreferences.edit();
            if (!type.equals("")) {
                editor.putInt("Layout", type);
            }
            editor.apply();
        }
    }



    public void setSortOrder(String sortOrder) {
        if (sharedpreferences != null) {
            editor = sharedpreferences.edit();
            // An empty order is not stored, but apply still runs, so the saved value stays as it
            // was.
            if (!sortOrder.equals("")) {
                editor.putString("sortOrder", sortOrder);
            }
            editor.apply();
        }
    }

    public String getSortOrder() {
        String sortOrder = AppConstants.SORT_BY_DATE_NEW_TO_OLD;
        if (sharedpreferences != null) {
            return sharedpreferences.getString("sortOrder", sortOrder);
        }
        return AppConstants.SORT_BY_DATE_NEW_TO_OLD;
    }


    public void setFullScreen(boolean screen) {
        if (sharedpreferences != null) {
            // Writes through the editor made in the constructor or by the last setter call rather
            // than a fresh one.
            editor.putBoolean("Screen", screen);
            editor.apply();
        }
    }


}
