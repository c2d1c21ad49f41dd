/*
 * Lets the player pick two cards from the hand into table slots 1 and 2. The screen draws the
 * table, an arrow marker for mode and the hand with its cursor. LEFT and RIGHT wrap around the
 * hand, DOWN jumps to the first card and UP to the last.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * select screen
 *
 */
public final class SelectScreen extends BaseScreen {

	public int mode = 0;

	public int cursor = 0;

	public final void paint(Graphics g) {
		app.renderer.paintBackground(g);
		app.renderer.drawScores(g, app.board);
		app.renderer.drawDeck(g, app.board);
		app.renderer.drawLeftColumn(g, app.board, false);
		app.renderer.drawRightColumn(g, app.board, false);
		app.renderer.drawTrick(g, app.board, app.board.table.faceUp);
		app.renderer.drawArrowMarker(g, mode);
		app.renderer.drawHand(g, app.board, cursor);
	}

	public final void keyPressed(int k) {
		switch (k) {
			case Canvas.FIRE:

				if (mode == 0) {
					// Picking a card happens in two steps. The first pick fills table slot 1 and
					// the second fills slot 2, and then the screen moves on.
					app.board.table.put(app.board.hand.cells[cursor], 1);
					app.board.hand.removeAt(cursor);

					// Removing the last card leaves the cursor past the end, so it moves back one.
					// For example, size 10 and cursor 9 become size 9 and cursor 8.
					if (cursor == app.board.hand.size)
						cursor--;

					mode = 1;
				} else if (mode == 1) {
					app.message = "";
					app.board.table.put(app.board.hand.cells[cursor], 2);
					app.board.hand.removeAt(cursor);
					cursor = 0;
					mode = 0;
					app.showScreen(31);
				}
				break;

			case Canvas.LEFT:
				// At -1 the cursor wraps to the last card, just as stepping past the end wraps to
				// 0.
				cursor--;

				if (cursor == -1)
					cursor = app.board.hand.size - 1;
				break;

			case Canvas.RIGHT:
				cursor++;

				if (cursor == app.board.hand.size)
					cursor = 0;
				break;

			case Canvas.DOWN:
				cursor = 0;
				break;

			case Canvas.UP:
				cursor = app.board.hand.size - 1;
				break;

			default:
				break;
		}
	}
}
