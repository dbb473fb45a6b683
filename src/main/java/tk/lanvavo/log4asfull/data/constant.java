/*
 * Holds app-wide compile-time flags and store addresses; as static final constants, their values
 * are copied into each class that uses them.
 */
package tk.lanvavo.log4asfull.data;

public class constant {
    public static final boolean    PAID_VERSION = false;
    public static final int         RECORD_LIMITED = 25;
    public static final String      PLAYSTORE_URL = "market://details?id=tk.lanvavo.log4aslite";
    public static final String      PLAYSTORE_HTTP_URL = "https://play.google.com/store/apps/details?id=tk.lanvavo.log4aslite";
}
