/*
 * Locales used across the libraries.
 */
package li.netcat.catbase

import java.util.Locale

object Locales {

    /** Swiss German, de-CH. */
    val SWITZERLAND_GERMAN: Locale = Locale("de", "CH")
}
