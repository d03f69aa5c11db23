/*
 * Screens extend this activity to get a short toast, a way to leave the whole task, the installer
 * check and a set of ad calls that load nothing. The four sort strings are plain values compared
 * by equals. currentItem is static, so every screen reads and writes the same path for the whole
 * process.
 */
package app.common;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.settings.AdsPreference;
import app.ads.settings.DefaultIds;

import java.util.concurrent.Callable;

/**
 * Base activity of every screen, and the shared constants: the four video sort orders and the
 * path of the video playing now. The ad calls behave as they do when no ad is loaded: the show
 * calls run their callback at once, and loading, banners and the service check do nothing.
 */
public class AppConstants extends AppCompatActivity {
    /**
     * Callers match against these string values, so changing a value breaks any match made with
     * the old one.
     */
    public static final String SORT_BY_NAME_A_TO_Z = "name_a_to_z";
    public static final String SORT_BY_NAME_Z_TO_A = "name_z_to_a";
    public static final String SORT_BY_DATE_OLD_TO_NEW = "date_old_to_new";
    public static final String SORT_BY_DATE_NEW_TO_OLD = "date_new_to_old";

    /**
     * Path of the video playing now; the lists colour its row. Starts empty, never null.
     */
    public static String currentItem = "";

    /**
     * Each activity instance gets its own AdsPreference and DefaultIds, and no method in this
     * class reads them.
     */
    public AdsPreference adsPrefernce = new AdsPreference();
    public DefaultIds defaultIds = new DefaultIds();

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Leaves the app: finishes this activity and every activity below it in the task.
     */
    public void exitApp() {
        finishAffinity();
    }

    /**
     * Runs onRefused unless the package manager names the store as this package's installer.
     */
    public void validateInstall(Callable<?> onRefused) {
        // getInstallerPackageName gives null when no installer is recorded; equals on the literal
        // then yields false, so a sideloaded install also runs onRefused.
        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        if (!"com.android.vending".equals(installer)) {
            runCallback(onRefused);
        }
    }

    public void loadInterstitial1() {
    }

    public void loadInterstitial2() {
    }

    public void loadSplashInterstitial() {
    }

    /**
     * With no ad loaded, the close callback runs at once on the caller's thread, before this
     * method returns.
     */
    public void showSplashInterstitial(Callable<?> onClosed) {
        runCallback(onClosed);
    }

    public void showInter1AdonClosed(Callable<?> onClosed) {
        runCallback(onClosed);
    }

    public void showInter2AdonClosed(Callable<?> onClosed) {
        runCallback(onClosed);
    }

    public void showLargeBannerAd() {
    }

    /**
     * Both arguments are ignored.
     */
    public void checkAppService(String serviceId, String version) {
    }

    /**
     * The callbacks declare Exception but throw none of their own; a checked one is ignored,
     * an unchecked one goes on to the caller.
     */
    private static void runCallback(Callable<?> callback) {
        try {
            callback.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // ignore
        }
    }
}
