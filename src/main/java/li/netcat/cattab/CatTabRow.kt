/*
 * One row of a sheet, read as the text of its cells.
 */
package li.netcat.cattab

interface CatTabRow {

    fun getColumnCount(): Int

    fun getValueAt(column: Int): String
}
