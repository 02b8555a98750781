package hangman;

import javax.microedition.lcdui.Image;

/**
 * Image sheet split into a fixed grid of equal cells, cellWidth by cellHeight pixels each.
 */
public class LetterGrid {
    private Image image;
    private String characters;
    private int cellWidth;
    private int cellHeight;
    private int columns;
    private int rows;

    public LetterGrid(Image image, int cellWidth, int cellHeight, String characters) {
        this.image = image;
        this.characters = characters;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        // Integer division drops remainder pixels, e.g. a 100 px wide image with 6 px cells gives
        // 16 columns, and the last 4 px go unused.
        this.columns = image.getWidth() / cellWidth;
        this.rows = image.getHeight() / cellHeight;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int textWidth(String text) {
        return text.length() * cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public String getCharacters() {
        return characters;
    }

    public Image getImage() {
        return image;
    }

    public int getColumns() {
        return this.columns;
    }

    public int getRows() {
        return this.rows;
    }
}
