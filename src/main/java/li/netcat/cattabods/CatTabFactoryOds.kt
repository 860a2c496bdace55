/*
 * Implements the CatTabFactory entry point for loading a table document from an input stream.
 * The first table of the ods content.xml is read with StAX. Repeated empty rows and cells are
 * expanded only where data follows them, so the padding that spreadsheet programs write is dropped.
 */
package li.netcat.cattabods

import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream
import javax.xml.stream.XMLInputFactory
import javax.xml.stream.XMLStreamConstants.CHARACTERS
import javax.xml.stream.XMLStreamConstants.END_ELEMENT
import javax.xml.stream.XMLStreamConstants.START_ELEMENT
import javax.xml.stream.XMLStreamReader

import li.netcat.cattab.CatTabFactory
import li.netcat.cattab.CatTabRow
import li.netcat.cattab.CatTabSheet
import li.netcat.cattabods.internal.CatTabRowOds
import li.netcat.cattabods.internal.CatTabSheetOds

class CatTabFactoryOds : CatTabFactory {

    override fun loadTableDocument(inputStream: InputStream): CatTabSheet {
        val zip = ZipInputStream(inputStream)
        var entry = zip.nextEntry
        while (entry != null && entry.name != "content.xml") {
            entry = zip.nextEntry
        }
        if (entry == null) {
            throw IOException("Not an ods document: it has no content.xml")
        }
        val rows = readFirstTable(XMLInputFactory.newInstance().createXMLStreamReader(zip))
        return CatTabSheetOds(rows, inputStream)
    }

    private fun readFirstTable(reader: XMLStreamReader): List<CatTabRow> {
        val rows = mutableListOf<CatTabRow>()
        var emptyRows = 0
        var rowRepeat = 1
        var cells = mutableListOf<String>()
        var emptyCells = 0
        var cellRepeat = 1
        val text = StringBuilder()
        var inCell = false
        var inParagraph = false
        var paragraphs = 0
        while (reader.hasNext()) {
            val event = reader.next()
            if (event == CHARACTERS && inParagraph) {
                text.append(reader.text)
            }
            if (event != START_ELEMENT && event != END_ELEMENT) {
                continue
            }
            // Inside a cell only text elements count: annotations and shapes are skipped whole.
            if (event == START_ELEMENT && inCell && reader.namespaceURI != TEXT) {
                skipElement(reader)
                continue
            }
            val start = event == START_ELEMENT
            when (reader.localName) {
                "table" -> if (!start) {
                    return rows
                }

                "table-row" -> if (start) {
                    rowRepeat = reader.getAttributeValue(TABLE, "number-rows-repeated")?.toInt() ?: 1
                    cells = mutableListOf()
                    emptyCells = 0
                } else if (cells.isEmpty()) {
                    emptyRows += rowRepeat
                } else {
                    repeat(emptyRows) { rows.add(EMPTY_ROW) }
                    emptyRows = 0
                    val row = CatTabRowOds(cells)
                    repeat(rowRepeat) { rows.add(row) }
                }

                "table-cell", "covered-table-cell" -> if (start) {
                    cellRepeat = reader.getAttributeValue(TABLE, "number-columns-repeated")?.toInt() ?: 1
                    text.setLength(0)
                    paragraphs = 0
                    inCell = true
                } else {
                    inCell = false
                    val value = text.trim().toString()
                    if (value.isEmpty()) {
                        emptyCells += cellRepeat
                    } else {
                        repeat(emptyCells) { cells.add("") }
                        emptyCells = 0
                        repeat(cellRepeat) { cells.add(value) }
                    }
                }

                "p" -> {
                    if (start && paragraphs++ > 0) {
                        text.append('\n')
                    }
                    inParagraph = start
                }

                "s" -> if (start) {
                    text.append(" ".repeat(reader.getAttributeValue(TEXT, "c")?.toInt() ?: 1))
                }

                "tab" -> if (start) {
                    text.append('\t')
                }

                "line-break" -> if (start) {
                    text.append('\n')
                }
            }
        }
        return rows
    }

    private fun skipElement(reader: XMLStreamReader) {
        var depth = 1
        while (depth > 0) {
            when (reader.next()) {
                START_ELEMENT -> depth++
                END_ELEMENT -> depth--
            }
        }
    }

    companion object {
        const val TABLE = "urn:oasis:names:tc:opendocument:xmlns:table:1.0"
        const val TEXT = "urn:oasis:names:tc:opendocument:xmlns:text:1.0"
        val EMPTY_ROW = CatTabRowOds(emptyList())
    }
}
