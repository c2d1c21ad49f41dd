/*
 * Repaints the background and the stats table only when needsRepaint is set. FIRE sends command
 * 45, and other keys are ignored.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Screen showing the stats table
 *
 */
public final class StatsScreen extends BaseScreen {

	public final void paint(Graphics g) {
		if (!needsRepaint)
			return;

		needsRepaint = false;
		app.renderer.paintBackground(g);
		app.renderer.drawStatsTable(g, app.board);
	}

	public final void keyPressed(int k) {
		switch (k) {
			case Canvas.FIRE:
				app.showScreen(45);
				break;
		}
	}
}
