/*
 * Lays out a text table of up to 100 cells, stored row by row, each with its own colour, which is
 * red until set. Callers set rowCount and columnCount, fill cells with setCell, call measure to
 * size rows and columns for the current font, then draw at a position. rowsPerPage gives how many
 * rows fit the screen height.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TableLayout extends BaseCanvas
{
  /**
   * Cell (column, row) is at slot column + row * columnCount, e.g. column 2 of row 3 with 4
   * columns is slot 14.
   */
  private String[] cellTexts = new String[100];
  private int[] cellColors = new int[100];
  private int[] columnWidths = new int[20];
  private int rowHeight;
  private String emptyText = "";
  public boolean centered = false;
  public int rowCount;
  public int columnCount;
  public int totalWidth;

  public TableLayout()
  {
    for (int i = 0; i < 100; i++) {
      cellTexts[i] = this.emptyText;
      cellColors[i] = 0xff0000;
    }
  }

  public final void setCell(int column, int row, String text, int color)
  {
    cellTexts[(column + row * columnCount)] = text;
    cellColors[(column + row * columnCount)] = color;
  }

  public final void measure(Graphics graphics)
  {
    Font font = graphics.getFont();
    int baseHeight = font.getHeight();
    // A row is the font height plus 1 plus a twelfth of that height, e.g. height 12 gives 14.
    rowHeight = (baseHeight + 1 + baseHeight / 12);
    for (int row = 0; row < rowCount; row++) {
      for (int col = 0; col < columnCount; col++) {
        int cellWidth = font.stringWidth(cellTexts[(col + row * columnCount)]) + 1 + baseHeight / 12;
        // Widths only grow, since columnWidths is never cleared, so a wider cell from an earlier
        // measure keeps its column wide.
        if (cellWidth > columnWidths[col]) {
          columnWidths[col] = cellWidth;
        }
      }
    }
    totalWidth = 0;
    for (int i = 0; i < columnCount; i++)
      totalWidth += columnWidths[i];
  }

  public final int rowsPerPage(Graphics graphics)
  {
    int baseHeight = graphics.getFont().getHeight();
    int lineHeight = baseHeight + 1 + baseHeight / 12;
    return super.game.screenHeight / lineHeight;
  }

  public final void draw(Graphics graphics, int startX, int startY)
  {
    Font font = graphics.getFont();
    int baseHeight = font.getHeight();
    int rowY = startY;
    for (int row = 0; row < rowCount; row++) {
      int cellX = startX;
      for (int col = 0; col < columnCount; col++) {
        graphics.setColor(cellColors[(col + row * columnCount)]);
        int offset = 0;
        if (this.centered) {
          int width = font.stringWidth(cellTexts[(col + row * columnCount)]) + 1 + baseHeight / 12;
          // Centering splits the column's spare width, e.g. column 40 and text 30 gives offset 5.
          offset = (columnWidths[col] - width) / 2;
        }
        graphics.drawString(cellTexts[(col + row * columnCount)], cellX + offset, rowY, Graphics.LEFT | Graphics.TOP);
        cellX += columnWidths[col];
      }
      rowY += rowHeight;
    }
  }
}
