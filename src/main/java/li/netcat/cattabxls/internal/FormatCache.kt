/*
 * Keeps one CellFormat per format string, built with the Swiss German locale, so cells that share
 * a format reuse the same instance.
 */
package li.netcat.cattabxls.internal

import li.netcat.catbase.Locales

import org.apache.poi.ss.format.CellFormat

object FormatCache {

    val cache = mutableMapOf<String, CellFormat>()

    fun getFormat(formatString: String): CellFormat {
        val existingFormat = cache[formatString]
        if (existingFormat != null) {
            return existingFormat
        }

        val newFormat = CellFormat.getInstance(Locales.SWITZERLAND_GERMAN, formatString)
        cache[formatString] = newFormat

        return newFormat
    }

}
