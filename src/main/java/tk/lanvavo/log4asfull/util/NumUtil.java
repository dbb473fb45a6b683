package tk.lanvavo.log4asfull.util;

/**
 * Integer checks for values typed as text, such as an age kept in the dob field.
 */
public final class NumUtil {

    private NumUtil() {}

    /**
     * False for null and for anything that does not parse as a whole number.
     */
    public static boolean isInteger(String text) {
        if (text == null) return false;
        try {
            // Surrounding whitespace is trimmed, so " 45 " counts. "5.5" and values outside the
            // int range do not.
            Integer.parseInt(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The whole number in text; callers check isInteger first.
     */
    public static int getIntegerFromText(String text) {
        // Skipping that check lets NumberFormatException through, and a null text throws
        // NullPointerException from trim.
        return Integer.parseInt(text.trim());
    }
}
