package hangman;

import javax.microedition.lcdui.Image;

/**
 * Image sheet split into a fixed grid of equal cells, columns across and rows down.
 */
public class LetterGrid {
    private Image image;
    private String name;
    private int columns;
    private int rows;
    private int cellWidth;
    private int cellHeight;

    public LetterGrid(Image image, int columns, int rows, String name) {
        this.image = image;
        this.name = name;
        this.columns = columns;
        this.rows = rows;
        // Integer division drops remainder pixels, e.g. a 100 px wide image with 6 columns gives
        // 16 px cells, and the last 4 px go unused.
        this.cellWidth = image.getWidth() / columns;
        this.cellHeight = image.getHeight() / rows;
    }

    public int getColumns() {
        return columns;
    }

    public int textWidth(String text) {
        // Multiplies by the column count, not by the cell width.
        return text.length() * columns;
    }

    public int getRows() {
        return rows;
    }

    public String getName() {
        return name;
    }

    public Image getImage() {
        return image;
    }

    public int getCellWidth() {
        return this.cellWidth;
    }

    public int getCellHeight() {
        return this.cellHeight;
    }
}
