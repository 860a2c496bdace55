/*
 * Tests of CatTabFactoryXls on workbooks built in memory with POI, written to bytes and read back.
 */
package li.netcat.cattabxls

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.LocalDate

import li.netcat.cattab.CatTabMultiSheet
import li.netcat.cattab.CatTabSheet

import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.ss.usermodel.FormulaError
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/**
 * Builds each workbook with POI, writes it to bytes and reads it back, so the tests exercise both
 * the .xls (HSSF) and the .xlsx (XSSF) readers.
 */
class CatTabFactoryXlsTest {

    /**
     * Counts close calls so the tests can tell which calls close the stream they passed in.
     */
    private class TrackedStream(bytes: ByteArray) : ByteArrayInputStream(bytes) {
        var closes = 0

        override fun close() {
            closes++
        }
    }

    /** Writes the workbook as a spreadsheet program saves it, with its formula results cached. */
    private fun write(workbook: Workbook): TrackedStream {
        // formatsCellText relies on this evaluation: its formula A1*2 is expected back as "7",
        // that is 3.5 times 2.
        workbook.creationHelper.createFormulaEvaluator().evaluateAll()
        val out = ByteArrayOutputStream()
        workbook.write(out)
        workbook.close()
        return TrackedStream(out.toByteArray())
    }

    /**
     * Only First and Third get a value; Empty has no rows at all.
     */
    private fun threeSheets(): TrackedStream {
        val workbook = XSSFWorkbook()
        workbook.createSheet("First").createRow(0).createCell(0).setCellValue("one")
        workbook.createSheet("Empty")
        workbook.createSheet("Third").createRow(0).createCell(0).setCellValue("three")
        return write(workbook)
    }

    private fun load(stream: TrackedStream): CatTabSheet {
        return CatTabFactoryXls().loadTableDocument(stream)
    }

    @Test
    fun readsRowsOfXlsAndXlsx() {
        for (workbook in listOf(HSSFWorkbook(), XSSFWorkbook())) {
            val sheet = workbook.createSheet("Data")
            val first = sheet.createRow(0)
            first.createCell(0).setCellValue("  a ")
            first.createCell(2).setCellValue("c")
            sheet.createRow(2).createCell(0).setCellValue("x")

            val catTabSheet = load(write(workbook))
            // Only rows 0 and 2 are created, so the count is the last index plus one; the missing
            // row 1 reads as null.
            assertEquals(3, catTabSheet.getRowCount())
            val row = catTabSheet.getRowAt(0)!!
            // Cells 0 and 2 give a count of 3; the gap reads as "", and "  a " comes back trimmed.
            assertEquals(3, row.getColumnCount())
            assertEquals(listOf("a", "", "c"), (0 until 3).map { row.getValueAt(it) })
            assertNull(catTabSheet.getRowAt(1))
            assertEquals("x", catTabSheet.getRowAt(2)!!.getValueAt(0))
        }
    }

    @Test
    fun formatsCellText() {
        val workbook = XSSFWorkbook()
        val row = workbook.createSheet("Data").createRow(0)
        // Values and formats are paired by index; the boolean gets the General format.
        val values = listOf<Any>(3.5, 1234567.0, LocalDate.of(2026, 12, 23), 1.5, true)
        val formats = listOf("0.00", "#,##0", "dd/mm/yyyy", "# ?/?", "General")
        for (i in values.indices) {
            val cell = row.createCell(i)
            when (val value = values[i]) {
                is Double -> cell.setCellValue(value)
                is LocalDate -> cell.setCellValue(value)
                is Boolean -> cell.setCellValue(value)
            }
            val style = workbook.createCellStyle()
            style.dataFormat = workbook.createDataFormat().getFormat(formats[i])
            cell.cellStyle = style
        }
        row.createCell(5).cellFormula = "A1*2"
        row.createCell(6).setCellErrorValue(FormulaError.DIV0.code)

        val catTabRow = load(write(workbook)).getRowAt(0)!!
        // The comma grouping comes back as an apostrophe and the slashed date as a dotted one; 1.5
        // in a fraction format reads "1 1/2", the formula gives its cached 7, and the DIV0 error
        // cell reads "".
        val expected = listOf("3.50", "1'234'567", "23.12.2026", "1 1/2", "true", "7", "")
        assertEquals(expected, (0 until 7).map { catTabRow.getValueAt(it) })
    }

    @Test
    fun givesMultiSheetOnlyWhenALaterSheetHoldsData() {
        // The cast succeeds because Third, a later sheet, holds a value.
        val multiSheet = load(threeSheets()) as CatTabMultiSheet
        assertArrayEquals(arrayOf("First", "Empty", "Third"), multiSheet.getSheetNames())
        assertEquals("one", multiSheet.getRowAt(0)!!.getValueAt(0))
        assertEquals("three", multiSheet.getSheetForName("Third")!!.getRowAt(0)!!.getValueAt(0))
        // An unknown sheet name gives null.
        assertNull(multiSheet.getSheetForName("Missing"))

        val workbook = HSSFWorkbook()
        workbook.createSheet("First").createRow(0).createCell(0).setCellValue("one")
        // This later sheet has a row and a cell but no value, which is not enough to make the
        // result a multi-sheet.
        workbook.createSheet("Blank").createRow(3).createCell(1)
        assertFalse(load(write(workbook)) is CatTabMultiSheet)
    }

    @Test
    fun readsWorkbookWithoutSheetsAsNoRows() {
        // Even with no sheets, the returned sheet owns the stream, and close() closes it exactly
        // once more.
        val stream = write(HSSFWorkbook())
        val sheet = load(stream)
        assertEquals(0, sheet.getRowCount())
        val closesWhileLoading = stream.closes
        sheet.close()
        assertEquals(closesWhileLoading + 1, stream.closes)
    }

    @Test
    fun closeClosesStreamButNotForSheetByName() {
        val stream = threeSheets()
        val multiSheet = load(stream) as CatTabMultiSheet
        // POI may close the stream itself while reading it, so the closes are counted from here.
        val closesWhileLoading = stream.closes
        // A sheet got by name shares the stream, so closing it leaves the stream open, and the
        // multi-sheet stays readable afterwards.
        multiSheet.getSheetForName("Third")!!.close()
        assertEquals(closesWhileLoading, stream.closes)
        assertEquals("one", multiSheet.getRowAt(0)!!.getValueAt(0))
        // Only closing the multi-sheet itself closes the stream.
        multiSheet.close()
        assertEquals(closesWhileLoading + 1, stream.closes)
    }
}
