package tk.lanvavo.log4asfull.report

object WeightChecker {

    /**
     * Maps kilograms to a band index of EnumData.weight_string; null when the string is null or
     * not a number, or the weight lies between 30 and 100, which has no band.
     */
    @JvmStatic
    fun check(weightStr: String?): Int? {
        if (weightStr != null) {
            val weight = weightStr.toDoubleOrNull()
            if (weight != null) {
                return when {
                    weight <= 5.0 -> 0
                    weight > 5.0 && weight <= 10.0 -> 1
                    weight > 10.0 && weight <= 30.0 -> 2
                    // Weights above 30 and below 100 match no branch and yield null.
                    weight >= 100.0 -> 3
                    else -> null
                }
            }
        }
        return null
    }
}
