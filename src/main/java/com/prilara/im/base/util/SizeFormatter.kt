package com.prilara.im.base.util

import java.math.BigDecimal
import java.math.RoundingMode

object SizeFormatter {
    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

    /** A byte count in the largest unit under 1024, e.g. 1536 with 1 decimal gives "1.5KB". */
    fun formatSize(size: Long, decimals: Int): CharSequence {
        var value = BigDecimal.valueOf(maxOf(size, 0L))
        var unit = 0
        val step = BigDecimal.valueOf(1024L)
        while (value >= step && unit < UNITS.size - 1) {
            value = value.divide(step)
            unit++
        }
        return value.setScale(if (unit == 0) 0 else decimals, RoundingMode.HALF_UP).toPlainString() + UNITS[unit]
    }
}
