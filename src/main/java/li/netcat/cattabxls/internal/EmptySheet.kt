/*
 * Stands for a workbook without sheets: it reports zero rows, any row access throws, and close()
 * only closes the stream.
 */
package li.netcat.cattabxls.internal

import java.io.InputStream

import li.netcat.cattab.CatTabRow
import li.netcat.cattab.CatTabSheet

class EmptySheet(val inputStream: InputStream) : CatTabSheet {

    override fun getRowCount(): Int {
        return 0
    }

    override fun getRowAt(rowIndex: Int): CatTabRow? {
        throw IndexOutOfBoundsException()
    }

    override fun close() {
        inputStream.close()
    }
}
