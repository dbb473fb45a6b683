/*
 * Orders Record objects by Op_date and, when those compare equal, by start_time, both held as
 * strings. Null sorts first, dates of at most 6 characters and times of at most 3 sort last, and
 * unparseable strings sort before parsed ones. Parsed values compare chronologically rather than
 * by text.
 */
package tk.lanvavo.log4asfull.util;

import android.util.Log;

import java.sql.Time;
import java.util.Comparator;
import java.util.Date;

import tk.lanvavo.log4asfull.data.Record;

public class RecordComparator implements Comparator<Record> {
    private static final String TAG = "RecordComparator";

    private static final int BIG = 1;
    private static final int SMALL = -1;
    private static final int EQ = 0;

    private static final String COLON = ":";

    /**
     * Identical strings return EQ before any parsing. Otherwise values go through
     * java.sql.Date.valueOf, which takes yyyy-[m]m-[d]d, so a month of "10" sorts after "9"
     * although it is smaller as text. Two unparseable dates count as equal.
     */
    private int compareDate(String dateL, String dateR) {
        if (dateL == dateR) {
            return EQ;
        }

        if (dateL == null) {
            return SMALL;
        }
        if (dateR == null) {
            return BIG;
        }

        int r = dateL.compareTo(dateR);
        if (r == EQ) {
            return EQ;
        }

        boolean invalidL = false;
        boolean invalidR = false;

        Date o1 = new java.sql.Date(1900, 1, 1);
        Date o2 = new java.sql.Date(1900, 1, 1);

        // A short left value equals another short one and is greater than any longer one; the
        // right side's length is checked only after the left was parsed.
        if (dateL.length() <= 6) {
            if (dateR.length() > 6) {
                return BIG;
            }
            return EQ;
        }

        try {
            o1 = java.sql.Date.valueOf(dateL);
        } catch (Exception e) {
            invalidL = true;
            Log.e(TAG, "Date Parse L error: " + dateL);
        }

        if (dateR.length() <= 6) {
            return SMALL;
        }

        if (dateL.equals(dateR)) {
            return EQ;
        }
        try {
            o2 = java.sql.Date.valueOf(dateR);
        } catch (Exception e) {
            invalidR = true;
            Log.e(TAG, "Date Parse R error: " + dateR);
        }

        if (invalidL && invalidR) {
            return EQ;
        }
        if (invalidL) {
            return SMALL;
        }
        if (invalidR) {
            return BIG;
        }

        return o1.compareTo(o2);
    }

    private int compareTime(String timel, String timer) {
        if (timel == timer) {
            return EQ;
        }

        if (timel == null) {
            return SMALL;
        }
        if (timer == null) {
            return BIG;
        }

        int r = timel.compareTo(timer);
        if (r == EQ) {
            return EQ;
        }

        boolean invalidL = false;
        boolean invalidR = false;

        Time time1 = new Time(0, 0, 0);
        Time time2 = new Time(0, 0, 0);

        // Short times are handled like short dates: two short ones are equal, and a short one
        // sorts after a longer one.
        if (timel.length() <= 3) {
            if (timer.length() <= 3) {
                return EQ;
            }
            return BIG;
        }
        if (timer.length() <= 3) {
            return SMALL;
        }

        try {
            time1 = getTime(timel);
        } catch (NumberFormatException e) {
            invalidL = true;
        }

        try {
            time2 = getTime(timer);
        } catch (NumberFormatException e) {
            invalidR = true;
        }

        if (invalidL && invalidR) {
            return EQ;
        }

        if (invalidL) {
            return SMALL;
        }

        if (invalidR) {
            return BIG;
        }

        return time1.compareTo(time2);
    }

    /**
     * Parses "H:M". Fewer than two colon-separated parts, or non-numeric ones, throw
     * NumberFormatException, and any seconds part is dropped, so "9:05:30" becomes 9:05. Parsed,
     * "9:05" sorts before "10:00" although its text is greater.
     */
    private Time getTime(String timeString) {
        String[] times = timeString.split(COLON);
        if (times.length < 2) {
            throw new NumberFormatException();
        }

        int hour = Integer.parseInt(times[0]);
        int minute = Integer.parseInt(times[1]);

        return new Time(hour, minute, 0);
    }

    @Override
    public int compare(Record fa, Record fb) {
        int r = compareDate(fa.Op_date, fb.Op_date);
        if (r != EQ) {
            return r;
        }

        return compareTime(fa.start_time, fb.start_time);
    }
}
