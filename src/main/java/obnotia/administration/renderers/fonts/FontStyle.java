/*
 * Mutable holder for row and column flags, style and border strings and row, cell and count
 * indices, all starting false, empty or zero and read or set directly within the package.
 */
package obnotia.administration.renderers.fonts;

class FontStyle {

    private final DocumentConverter owner;

    boolean firstRow, lastRow, firstColumn, lastColumn, noHorizontalBand, noVerticalBand;
    String styleId, pendingStyle, pendingBorder, spare;
    int rowIndex, cellIndex, rowCount;

    FontStyle(DocumentConverter owner) {
        this.owner = owner;
        firstRow = false;
        lastRow = false;
        firstColumn = false;
        lastColumn = false;
        noHorizontalBand = false;
        noVerticalBand = false;
        styleId = "";
        spare = "";
        rowIndex = 0;
        cellIndex = 0;
        rowCount = 0;
        pendingStyle = "";
        pendingBorder = "";
    }
}
