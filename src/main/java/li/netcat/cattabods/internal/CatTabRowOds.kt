/*
 * Holds the trimmed cell texts of one ods row, up to its last non-empty cell.
 */
package li.netcat.cattabods.internal

import li.netcat.cattab.CatTabRow

class CatTabRowOds(val values: List<String>) : CatTabRow {

    override fun getColumnCount(): Int {
        return values.size
    }

    override fun getValueAt(column: Int): String {
        return values.getOrElse(column) { "" }
    }
}
