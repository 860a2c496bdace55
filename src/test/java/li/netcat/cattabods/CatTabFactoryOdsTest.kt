/*
 * Tests of CatTabFactoryOds on ods files built in code: a zip with a small content.xml.
 */
package li.netcat.cattabods

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/**
 * Each test builds its ods input in memory, so the expected counts and texts below come only from
 * the XML written in this class.
 */
class CatTabFactoryOdsTest {

    /**
     * Builds a zip archive in memory with one entry holding the given text, and returns it as a
     * stream the factory can read.
     */
    private fun zip(entryName: String, content: String): ByteArrayInputStream {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry(entryName))
            zip.write(content.toByteArray())
        }
        // The bytes are taken only after use has closed the zip stream, which finishes the
        // archive; taken inside the block, they would form an incomplete zip.
        return ByteArrayInputStream(out.toByteArray())
    }

    /**
     * Wraps the given cell XML in one table row that counts as repeat rows.
     */
    private fun row(repeat: Int, cells: String): String {
        return "<table:table-row table:number-rows-repeated=\"$repeat\">$cells</table:table-row>"
    }

    @Test
    fun readsFirstTableWithoutPadding() {
        val content = """<office:document-content
            xmlns:office="urn:oasis:names:tc:opendocument:xmlns:office:1.0"
            xmlns:table="urn:oasis:names:tc:opendocument:xmlns:table:1.0"
            xmlns:text="urn:oasis:names:tc:opendocument:xmlns:text:1.0"><office:body><office:spreadsheet>
            <table:table><table:table-header-rows>${row(1, """<table:table-cell><text:p>Name</text:p></table:table-cell>
              <table:table-cell table:number-columns-repeated="2"/><table:table-cell><text:p>Note</text:p></table:table-cell>
              <table:table-cell table:number-columns-repeated="16380"/>""")}</table:table-header-rows>
            ${row(2, """<table:table-cell table:number-columns-repeated="2"><text:p> x<text:span>y</text:span><text:s text:c="2"/>z
              </text:p></table:table-cell>""")}
            ${row(3, "<table:table-cell/>")}
            ${row(1, """<table:covered-table-cell><text:p>one</text:p> <text:p>two</text:p>
              <office:annotation><text:p>comment</text:p></office:annotation></table:covered-table-cell>""")}
            ${row(1048570, """<table:table-cell table:number-columns-repeated="16384"/>""")}
            </table:table><table:table>${row(1, "<table:table-cell><text:p>other</text:p></table:table-cell>")}</table:table>
            </office:spreadsheet></office:body></office:document-content>"""

        val sheet = CatTabFactoryOds().loadTableDocument(zip("content.xml", content))
        // 7 is 1 header row + 2 + 3 + 1 repeated rows; the 1048570 blank rows at the end of the
        // table and the whole second table are not counted.
        assertEquals(7, sheet.getRowCount())
        val header = sheet.getRowAt(0)!!
        assertEquals(listOf("Name", "", "", "Note", ""), (0 until 5).map { header.getValueAt(it) })
        // The 16380 empty cells after Note are dropped, so the count ends at Note; index 4 still
        // reads as "" through getOrElse.
        assertEquals(4, header.getColumnCount())
        for (rowIndex in 1..2) {
            // The leading space and the trailing line break and indentation are trimmed, the span
            // text joins inline, and text:s with c=2 gives two spaces.
            assertEquals(listOf("xy  z", "xy  z"), (0 until 2).map { sheet.getRowAt(rowIndex)!!.getValueAt(it) })
        }
        // Index 5 is the last of the three repeats of the row with one empty cell.
        assertEquals(0, sheet.getRowAt(5)!!.getColumnCount())
        assertEquals(1, sheet.getRowAt(6)!!.getColumnCount())
        // A covered cell is still read; its two paragraphs are joined by a line break, and the
        // annotation text is left out.
        assertEquals("one\ntwo", sheet.getRowAt(6)!!.getValueAt(0))
        assertNull(sheet.getRowAt(7))
        sheet.close()
    }

    @Test
    fun rejectsStreamWithoutContentXml() {
        // The input is a valid zip, but its only entry is mimetype.
        val error = assertThrows<IOException> { CatTabFactoryOds().loadTableDocument(zip("mimetype", "text/plain")) }
        assertEquals("Not an ods document: it has no content.xml", error.message)
    }
}
