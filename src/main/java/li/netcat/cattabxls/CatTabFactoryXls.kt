/*
 * Opens a spreadsheet stream with Apache POI and picks the CatTabSheet wrapper to return.
 * WorkbookFactory.create detects the file format, and one formula evaluator is built per workbook
 * and passed to the wrapper. The wrapper takes over the workbook and stream, so its close()
 * releases them. If every sheet after the first is blank, the plain single-sheet wrapper is used;
 * otherwise the multi-sheet wrapper is used, which still opens on the first sheet.
 */
package li.netcat.cattabxls

import java.io.InputStream

import li.netcat.cattab.CatTabFactory
import li.netcat.cattab.CatTabSheet
import li.netcat.cattabxls.internal.CatTabMultiSheetXls
import li.netcat.cattabxls.internal.CatTabSheetXls
import li.netcat.cattabxls.internal.EmptySheet

import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.ss.usermodel.FormulaEvaluator
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.ss.usermodel.WorkbookFactory

/**
 * This produces CatTabSheets which are backed by Apache POI.
 */
class CatTabFactoryXls : CatTabFactory {

    override fun loadTableDocument(inputStream: InputStream): CatTabSheet {

        val workbook = WorkbookFactory.create(inputStream)
        val evaluator: FormulaEvaluator = workbook.creationHelper.createFormulaEvaluator()

        val sheetCount = workbook.numberOfSheets
        // A workbook without sheets is closed here and yields an empty sheet that only holds the
        // stream for closing.
        if (sheetCount <= 0) {
            workbook.close()
            return EmptySheet(inputStream)
        }

        val firstSheet = workbook.getSheetAt(0)

        // Example: with three sheets where only the third holds one number, hasDataInSheet(2) is
        // true, so the multi-sheet wrapper is returned.
        return if (onlyFirstSheetHasData(workbook, sheetCount)) {
            CatTabSheetXls(workbook, evaluator, firstSheet, inputStream)
        } else {
            CatTabMultiSheetXls(workbook, evaluator, firstSheet, inputStream)
        }
    }

    private fun onlyFirstSheetHasData(workbook: Workbook, sheetCount: Int): Boolean {
        // Check if only the first sheet has data
        for (i in 1 until sheetCount) {
            if (hasDataInSheet(workbook, i)) {
                return false
            }
        }

        // Only first sheet has data
        return true
    }

    private fun hasDataInSheet(workbook: Workbook, sheetIndex: Int): Boolean {
        return try {
            val sheet = workbook.getSheetAt(sheetIndex)
            val firstRowIndex = sheet.firstRowNum
            val lastRowIndex = sheet.lastRowNum

            // Check if there's any row with data
            if (firstRowIndex >= 0) {
                for (rowIndex in firstRowIndex..lastRowIndex) {
                    val row = sheet.getRow(rowIndex)
                    if (row != null) {
                        val firstCellIndex = row.firstCellNum.toInt()
                        val lastCellIndex = row.lastCellNum.toInt()

                        // Check if there's any cell with data
                        if (firstCellIndex >= 0) {
                            // lastCellNum is one past the last cell, so at the final index getCell
                            // returns null, and that index is skipped.
                            for (cellIndex in firstCellIndex..lastCellIndex) {
                                val cell: Cell? = row.getCell(cellIndex)
                                if (cell != null && cell.cellType != CellType.BLANK) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
            false
        } catch (e: Exception) {
            false
        }
    }
}
