/*
 * Computes body mass index as weight divided by height squared and maps it to a band from 0 to 7,
 * or null when negative; for example, 22.5 gives 2.
 */
package tk.lanvavo.log4asfull.util

object BmiUtils {

    // Implementing the formula to body mass index
    fun calculateBMI(weight: Double, height: Double): Double {
        return weight / (height * height)
    }

    fun findBMIIndex(bmi: Double): Int? {
        return when {
            bmi < 0 -> null
            bmi < 15 -> 0
            bmi < 20 -> 1
            bmi < 25 -> 2
            bmi < 30 -> 3
            bmi < 35 -> 4
            bmi < 40 -> 5
            bmi < 50 -> 6
            else -> 7
        }
    }
}
