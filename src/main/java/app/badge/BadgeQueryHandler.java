package app.badge;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

import me.leolin.shortcutbadger.impl.SonyHomeBadger;

/**
 * No callbacks are overridden, so finished queries reach the empty AsyncQueryHandler defaults.
 */
public class BadgeQueryHandler extends AsyncQueryHandler {
    /**
     * Constructor
     *
     * @param context Parameter is not used.
     * @param cr      The content resolver to use
     */
    public BadgeQueryHandler(SonyHomeBadger context, ContentResolver cr) {
        super(cr);
    }
}
