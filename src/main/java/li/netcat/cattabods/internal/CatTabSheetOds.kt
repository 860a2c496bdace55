/*
 * Serves the rows of an ods table that was read when loaded; close() only closes the stream.
 */
package li.netcat.cattabods.internal

import java.io.InputStream

import li.netcat.cattab.CatTabRow
import li.netcat.cattab.CatTabSheet

class CatTabSheetOds(val rows: List<CatTabRow>, val inputStream: InputStream) : CatTabSheet {

    override fun getRowCount(): Int {
        return rows.size
    }

    override fun getRowAt(rowIndex: Int): CatTabRow? {
        return rows.getOrNull(rowIndex)
    }

    override fun close() {
        inputStream.close()
    }
}
