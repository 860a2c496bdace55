/*
 * Implements the CatTabFactory entry point for loading a table document from an input stream.
 */
package li.netcat.cattabods

import java.io.InputStream

import li.netcat.cattab.CatTabFactory
import li.netcat.cattab.CatTabSheet

class CatTabFactoryOds : CatTabFactory {

    override fun loadTableDocument(inputStream: InputStream): CatTabSheet {
        TODO()
    }
}
