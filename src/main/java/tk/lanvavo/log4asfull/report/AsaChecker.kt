/*
 * Returns asaStr's position in EnumData.Asa_value, or -1 when absent.
 */
package tk.lanvavo.log4asfull.report

import tk.lanvavo.log4asfull.data.EnumData

object AsaChecker {

    @JvmStatic
    fun check(asaStr: String?): Int {
        return EnumData.Asa_value.indexOf(asaStr)
    }
}
