package kotlin.text;

import kotlin.jvm.internal.Intrinsics;

public final class StringsKt extends StringsKt___StringsKt {
    public static boolean contains$default(CharSequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // Case-sensitive search for "-" from index 0.
        return StringsKt__StringsKt.indexOf$default(sequence, "-", 0, false, 2) >= 0;
    }

    public static String removePrefix(String s, String prefix) {
        Intrinsics.checkNotNullParameter(s, "<this>");
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        // Removes the prefix at most once; an empty prefix returns s unchanged.
        if (startsWith$default(s, prefix)) {
            s = s.substring(prefix.length());
            Intrinsics.checkNotNullExpressionValue(s, "this as java.lang.String).substring(startIndex)");
        }
        return s;
    }

    public static boolean startsWith$default(String s, String prefix) {
        Intrinsics.checkNotNullParameter(s, "<this>");
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        return s.startsWith(prefix);
    }

    // Returns the part after the last '.', or the whole string when there is none.
    public static String substringAfterLast$default(String s) {
        Intrinsics.checkNotNullParameter(s, "<this>");
        Intrinsics.checkNotNullParameter(s, "missingDelimiterValue");
        // The search runs backward from the last index. For example, "a.b.c" gives "c" and "a."
        // gives "".
        int lastIndexOf = s.lastIndexOf(46, StringsKt__StringsKt.getLastIndex(s));
        if (lastIndexOf != -1) {
            lastIndexOf++;
            s = s.substring(lastIndexOf, s.length());
            Intrinsics.checkNotNullExpressionValue(s, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        }
        return s;
    }

    public static Double toDoubleOrNull(String s) {
        Intrinsics.checkNotNullParameter(s, "<this>");
        try {
            // Parsing is tried only when the string matches ScreenFloatValueRegEx; any other input
            // returns null.
            if (ScreenFloatValueRegEx.value.matches(s)) {
                return Double.parseDouble(s);
            }
        } catch (NumberFormatException e) {
            // Not a parsable number; fall through to null.
        }
        return null;
    }
}
