/*
 * Serves the rows of one POI sheet, and owns the workbook and stream only when it is given a
 * non-null stream.
 */
package li.netcat.cattabxls.internal

import java.io.InputStream

import li.netcat.cattab.CatTabRow
import li.netcat.cattab.CatTabSheet

import org.apache.poi.ss.usermodel.FormulaEvaluator
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook

/**
 * Wrapper around a POI workbook.
 * For now it assumes the first sheet is open.
 */
open class CatTabSheetXls(
    val workbook: Workbook,
    val evaluator: FormulaEvaluator,
    /** This is the sheet which is open and returned by getRowAt(). */
    val sheet: Sheet,
    val inputStream: InputStream?
) : CatTabSheet {

    val nrOfRows: Int

    init {
        val lastRowNum = sheet.lastRowNum
        // lastRowNum is 0 both for a one-row sheet and for a sheet without rows, so row 0 is
        // checked: rows 0..4 give 5, and no rows give 0.
        nrOfRows = if (lastRowNum == 0 && sheet.getRow(0) == null) {
            0
        } else {
            lastRowNum + 1
        }
    }

    override fun getRowCount(): Int {
        return nrOfRows
    }

    override fun getRowAt(rowIndex: Int): CatTabRow? {
        // Rows that were never written are absent and return null, so an index below getRowCount
        // can still yield null.
        val row: Row = sheet.getRow(rowIndex) ?: return null

        return CatTabRowXls(this, row)
    }

    override fun close() {
        if (inputStream != null) {
            workbook.close()
            inputStream.close()
        }
    }
}
