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
     * @param badger  Parameter is not used.
     * @param cr      The content resolver to use
     */
    public BadgeQueryHandler(SonyHomeBadger badger, ContentResolver cr) {
        super(cr);
    }
}
