/*
 * Shows the table while the player chooses a card. paint redraws every call, with no needsRepaint
 * check, and the hand with its cursor is drawn last, on top. Arrow keys move the cursor through
 * board.stepTarget by ±1 or ±10. FIRE passes the cursor on to play.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * move screens
 * 
 **/
public final class MoveScreen extends BaseScreen {

	public int cursor;

	public final void paint(Graphics g) {
		app.renderer.paintBackground(g);
		app.renderer.drawScores(g, app.board);
		app.renderer.drawLeftColumn(g, app.board, false);
		app.renderer.drawRightColumn(g, app.board, false);
		app.renderer.drawDeck(g, app.board);
		app.renderer.drawTrick(g, app.board, app.board.table.faceUp);
		app.renderer.drawHand(g, app.board, cursor);
	}

	public final void keyPressed(int k) {
		switch (k) {
			case Canvas.FIRE:
				// The cursor position becomes cardToPlay before the screen switches.
				app.cardToPlay = cursor;
				app.showScreen(40);
				break;

			case Canvas.DOWN:
				cursor = app.board.stepTarget(cursor, 10);
				break;

			case Canvas.LEFT:
				cursor = app.board.stepTarget(cursor, -1);
				break;

			case Canvas.RIGHT:
				cursor = app.board.stepTarget(cursor, 1);
				break;

			case Canvas.UP:
				cursor = app.board.stepTarget(cursor, -10);
				break;

			default:
				break;
		}
	}
}
