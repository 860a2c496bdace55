/*
 * One table of a document, read as rows; close() releases what the sheet holds.
 */
package li.netcat.cattab

interface CatTabSheet {

    fun getRowCount(): Int

    fun getRowAt(rowIndex: Int): CatTabRow?

    fun close()
}
