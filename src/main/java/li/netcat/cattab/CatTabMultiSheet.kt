/*
 * A sheet of a document with several sheets, which also names them and opens one by name.
 */
package li.netcat.cattab

interface CatTabMultiSheet : CatTabSheet {

    fun getSheetNames(): Array<String>

    fun getSheetForName(sheetName: String): CatTabSheet?
}
