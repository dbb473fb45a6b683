/*
 * Computes the whole days between two date strings parsed by UiUtils.parseDate and maps that count
 * to an age band index in check.
 */
package tk.lanvavo.log4asfull.report

import java.util.Date
import java.util.concurrent.TimeUnit

import tk.lanvavo.log4asfull.util.UiUtils

object AgeChecker {

    /**
     * Returns an age band index: 0 for 0..6 days, 1 for 7..28, 2 for 29..182, 3 for 183..365; -1
     * for blank, unparseable or out-of-range dates.
     */
    @JvmStatic
    fun check(finishDate: String?, bornDate: String?): Int {
        if (!finishDate.isNullOrEmpty() && !bornDate.isNullOrEmpty()) {
            val finDate = getDateFromString(finishDate)
            val bDate = getDateFromString(bornDate)
            if (finDate == null || bDate == null) return -1
            val diff: Long = finDate.time - bDate.time
            // toDays truncates toward zero, so 36 hours gives 1 day and band 0, while a finish
            // date a full day or more before the born date gives a negative count and -1.
            val daysTillOp = TimeUnit.MILLISECONDS.toDays(diff)
            return when (daysTillOp) {
                in 0L..6L -> 0
                in 7L..28L -> 1
                in 29L..182L -> 2
                in 183L..365L -> 3
                else -> -1
            }
        }
        return -1
    }

    private fun getDateFromString(dateStr: String): Date? {
        return UiUtils.parseDate(dateStr)
    }
}
