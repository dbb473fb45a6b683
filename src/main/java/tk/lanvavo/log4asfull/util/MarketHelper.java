package tk.lanvavo.log4asfull.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import tk.lanvavo.log4asfull.data.constant;

/**
 * Opens the app's store page, in the store app when one answers, else in a browser.
 */
public final class MarketHelper {

    private MarketHelper() {}

    /**
     * The store URL goes first. On ActivityNotFoundException the http URL is tried once, and a
     * second ActivityNotFoundException is not caught, so it reaches the caller.
     */
    public static void openPlayStore(Context context) {
        try {
            context.startActivity(storeIntent(constant.PLAYSTORE_URL));
        } catch (ActivityNotFoundException e) {
            context.startActivity(storeIntent(constant.PLAYSTORE_HTTP_URL));
        }
    }

    /**
     * New task flag, since callers may pass an application context.
     */
    private static Intent storeIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
