/*
 * Example: prints the sheet names and the rows of a spreadsheet file, cells separated by tabs.
 */
package li.netcat.cattab

import java.io.FileInputStream

import li.netcat.cattabods.CatTabFactoryOds
import li.netcat.cattabxls.CatTabFactoryXls

fun main(args: Array<String>) {
    val path = args[0]
    val factory: CatTabFactory = if (path.lowercase().endsWith(".ods")) CatTabFactoryOds() else CatTabFactoryXls()
    val sheet = factory.loadTableDocument(FileInputStream(path))
    if (sheet is CatTabMultiSheet) {
        println("Sheets: " + sheet.getSheetNames().joinToString(", "))
    }
    for (rowIndex in 0 until sheet.getRowCount()) {
        val row = sheet.getRowAt(rowIndex)
        println(if (row == null) "" else (0 until row.getColumnCount()).joinToString("\t") { row.getValueAt(it) })
    }
    sheet.close()
}
