/*
 * Extends the single-sheet wrapper with sheet names and lookup by name, reusing the workbook and
 * evaluator of the sheet opened first.
 */
package li.netcat.cattabxls.internal

import java.io.InputStream

import li.netcat.cattab.CatTabMultiSheet
import li.netcat.cattab.CatTabSheet

import org.apache.poi.ss.usermodel.FormulaEvaluator
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook

/**
 * Wrapper around a POI workbook.
 * For now it assumes the first sheet is open.
 */
class CatTabMultiSheetXls(
    workbook: Workbook,
    evaluator: FormulaEvaluator,
    sheet: Sheet,
    inputStream: InputStream?
) : CatTabSheetXls(workbook, evaluator, sheet, inputStream), CatTabMultiSheet {

    override fun getSheetNames(): Array<String> {
        val result = arrayListOf<String>()
        for (i in 0 until workbook.numberOfSheets) {
            // A null name becomes the text "null", so the array keeps one entry per sheet index.
            result.add(workbook.getSheetName(i) ?: "null")
        }
        return result.toTypedArray()
    }

    override fun getSheetForName(sheetName: String): CatTabSheet? {
        val sheetXls = workbook.getSheet(sheetName) ?: return null

        // The null stream makes close() on the returned sheet do nothing, which leaves the shared
        // workbook open for this wrapper.
        return CatTabSheetXls(workbook, evaluator, sheetXls, null)
    }

}
