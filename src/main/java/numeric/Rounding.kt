/*
 * Wraps Kotlin's rounding and base-2 logarithm.
 */
package numeric

import kotlin.math.roundToInt

object Rounding {
    /**
     * Ties go up, so 2.5 gives 3; NaN throws.
     */
    fun roundToInt(value: Double): Int = value.roundToInt()

    fun log2(value: Double): Double = kotlin.math.log2(value)
}
