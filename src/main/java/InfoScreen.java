/*
 * Shows a scrollable list of memory, screen and platform facts. The list is gathered once, when
 * the screen is built, and shows memory figures, the screen size and five microedition system
 * properties. paint draws from line scroll downward until it reaches the bottom edge, and pads
 * with blank rows past the end. UP and DOWN move scroll, and FIRE sends command 3 to the
 * navigator.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Info screen
 * prints some info
 */
public final class InfoScreen extends BaseScreen {

	/**
	 * system info lines
	 */
	private String[] lines;
	/**
	 * which line is on top
	 */
	private int scroll = 0;

	public InfoScreen() {
		// The BaseScreen constructor has already run, so width and height hold the screen size
		// here.
		collectSystemInfo();
	}

	private void collectSystemInfo() {
		Runtime rt = Runtime.getRuntime();
		Vector list = new Vector();

		// A collection is requested before the readings, so the free-memory figure tends to
		// exclude garbage.
		rt.gc();

		long totalMem = rt.totalMemory();
		list.addElement(new StringBuffer().append("MemTotal: ").append(
				totalMem).toString());
		long freeMem = rt.freeMemory();
		list.addElement(new StringBuffer().append("MemFree: ").append(
				freeMem).toString());
		list.addElement(new StringBuffer().append(
				"Screen: ").append(width).append("x").append(height).toString());

		// get some system properties
		String sys = System.getProperty("microedition.configuration");
		// An unset property comes back null, and StringBuffer.append then shows it as "null".
		list.addElement(new StringBuffer().append("Sys.config: ").append(
				sys).toString());
		String pro = System.getProperty("microedition.profiles");
		list.addElement(new StringBuffer().append("Sys.profiles: ").append(
				pro).toString());
		String plat = System.getProperty("microedition.platform");
		list.addElement(new StringBuffer().append("Sys.platform: ").append(
				plat).toString());
		String loc = System.getProperty("microedition.locale");
		list.addElement(new StringBuffer().append("Sys.locale: ").append(
				loc).toString());
		String enc = System.getProperty("microedition.encoding");
		list.addElement(new StringBuffer().append("Sys.encoding: ").append(
				enc).toString());

		lines = new String[list.size()];
		list.copyInto(lines);
	}

	public final void paint(Graphics g) {
		if (!needsRepaint)
			return;

		needsRepaint = false;

		Font f = g.getFont();

		fillBackground(g);
		g.setColor(0x00FFFFFF);

		int yp = 2;
		int i = scroll;

		// The do-while draws at least one row, and each row takes the font height plus 2 pixels.
		// For example, with a 12-pixel font on a 128-pixel screen, rows sit at y = 2, 16, ... 114,
		// which makes 9 rows.
		do {
			String line;

			if (i < lines.length)
				line = lines[i];
			else
				line = "";

			g.drawString(line, 2, yp, Graphics.LEFT | Graphics.TOP);
			yp += f.getHeight() + 2;
			i++;
		} while (yp < height);
	}

	public final void keyPressed(int k) {
		switch (k) {
			case Canvas.UP:
				if (scroll > 0)
					scroll--;
				break;

			case Canvas.DOWN:
				// Scrolling stops at the last line, so at least one text line stays on top.
				if (scroll < lines.length - 1)
					scroll++;
				break;

			case Canvas.FIRE:
				app.navigator.sendCommand(3);
				break;

			default:
				break;
		}

		// Any key, even an unhandled one, triggers a full redraw.
		needsRepaint = true;
		System.gc();
	}
}
