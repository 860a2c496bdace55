/*
 * Exposes one POI row as trimmed strings, evaluating formulas through the sheet's shared evaluator
 * and formatting numbers with cached cell formats.
 */
package li.netcat.cattabxls.internal

import li.netcat.cattab.CatTabRow

import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.ss.usermodel.CellValue
import org.apache.poi.ss.usermodel.FormulaEvaluator
import org.apache.poi.ss.usermodel.Row

class CatTabRowXls(val catTabSheetXls: CatTabSheetXls, val row: Row) : CatTabRow {

    override fun getColumnCount(): Int {
        // lastCellNum is one past the last used cell index, so this counts columns from index 0,
        // including leading empty ones.
        return row.lastCellNum.toInt()
    }

    override fun getValueAt(column: Int): String {
        // Absent cells in a sparse row read as empty.
        val cell: Cell = row.getCell(column) ?: return ""

        return getStringAtCell(cell, catTabSheetXls.evaluator).trim()
    }

    /**
     * This is not the Java toString() method, but we convert the cell to a string.
     */
    private fun getStringAtCell(cell: Cell, evaluator: FormulaEvaluator): String {
        // Formula cells are evaluated to their result, and a null result is treated as empty.
        val value: CellValue = evaluator.evaluate(cell) ?: return ""

        when (value.cellType) {
            CellType.BOOLEAN -> return value.booleanValue.toString()
            CellType.STRING -> return value.stringValue.trim()
            CellType.NUMERIC -> {
                val numberValue: Double = value.numberValue
                val formatString = cell.cellStyle.dataFormatString
                if (formatString == null) {
                    return numberValue.toString()
                }

                // The cell's own format is applied: for example, "0.00" turns 3.5 into "3.50". A
                // null text falls back to Double.toString.
                val cellFormat = FormatCache.getFormat(formatString)
                var formatted = cellFormat.apply(cell).text ?: numberValue.toString()

                // If the format string looks like a date/time format, we replace `/` with `.`.
                val lowerFormatString = formatString.lowercase()

                // Any h, m, s, t or j in the format counts as date/time: for example, with format
                // "d/m/y" the text "1/2/3" becomes "1.2.3".
                if (lowerFormatString.contains('h') || lowerFormatString.contains('m') ||
                    lowerFormatString.contains('s') || lowerFormatString.contains('t') ||
                    lowerFormatString.contains('j')
                ) {
                    formatted = formatted.replace('/', '.')
                }

                formatted = formatted.replace('’', '\'')

                return formatted
            }

            // Errors and blanks give an empty string rather than an error code.
            CellType.BLANK, CellType.ERROR, CellType.FORMULA -> return ""
            else -> return ""
        }
    }
}
