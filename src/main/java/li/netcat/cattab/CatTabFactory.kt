/*
 * The entry point of a table reader: loads a table document from an input stream as a sheet.
 */
package li.netcat.cattab

import java.io.InputStream

interface CatTabFactory {

    fun loadTableDocument(inputStream: InputStream): CatTabSheet
}
