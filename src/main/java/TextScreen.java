/*
 * Wraps a text into lines that fit the screen width and shows them as a list that scrolls. setText
 * splits the text at '#' marks and spaces, measures with the default font, and stores the lines.
 * paint then draws them from the scroll position down until the screen is full. UP and DOWN move
 * the scroll position, FIRE sends command 3, and every key asks for a redraw.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text screen
 * shows the rules or the about text, wrapped to the screen width
 */
public final class TextScreen extends BaseScreen {

	/**
	 * wrapped lines
	 */
	private String[] lines = new String[0];
	/**
	 * which line is on top
	 */
	private int scroll = 0;

	/**
	 * Sets the rules text.
	 */
	public final void setHintText() {
		// Paragraphs are joined with ## so that setText leaves an empty line between them.
		setText("ПРАВИЛА##Играют трое: вы и два соперника. В колоде 24 карты: девятки, валеты, дамы, короли, десятки и тузы четырёх мастей. Девятка стоит 0 очков, валет 2, дама 3, король 4, десятка 10, туз 11."
				+ "##Каждому сдаётся по 7 карт, 3 карты идут в прикуп. На руке меньше 14 очков или четыре девятки - можно пересдать; так же, если в прикупе меньше 5 очков или две девятки."
				+ "##Торговля начинается со 100, ставка растёт на 5. Взявший торговлю открывает прикуп, забирает его и отдаёт по одной карте каждому сопернику."
				+ "##Затем он назначает заказ - не меньше своей ставки - или расписывается: тогда соперники получают по половине ставки. Расписаться можно три раза."
				+ "##Ходить нужно в масть, без масти - козырем, если он есть. Взятку берёт старший козырь или старшая карта масти."
				+ "##Король и дама одной масти - марьяж. Заход с его карты, кроме самого первого хода, даёт 40, 60, 80 или 100 очков по масти, и эта масть становится козырем. Заход с туза при четырёх тузах даёт 200."
				+ "##Сыгранный заказ прибавляется к счёту, несыгранный вычитается. Соперники записывают свои очки, округлённые до 5."
				+ "##Набравший 880 сидит на бочке: за три сдачи он должен сыграть заказ, иначе опускается до 760. Кто первым наберёт 1000, выигрывает.");
	}

	/**
	 * Sets the text. # breaks a line, ## leaves an empty one.
	 */
	public final void setText(String text) {
		Font f = Font.getDefaultFont();
		// Two pixels on each side, matching paint, which draws each line at x = 2.
		int maxWidth = width - 4;
		Vector list = new Vector();
		int start = 0;

		// The <= lets a '#' at the very end still add one empty line, and empty text gives a
		// single empty line.
		while (start <= text.length()) {
			// In "a##b" the second '#' is found at start itself, so end == start, no word is read,
			// and an empty line is added.
			int end = text.indexOf('#', start);

			if (end < 0)
				end = text.length();

			// Words are added while the line still fits; a word wider than the screen gets a
			// line of its own.
			String line = "";
			int w = start;

			while (w < end) {
				int next = text.indexOf(' ', w);

				if (next < 0 || next > end)
					next = end;

				String word = text.substring(w, next);

				if (line.length() > 0 && f.stringWidth(line + " " + word) > maxWidth) {
					list.addElement(line);
					line = word;
				} else if (line.length() > 0)
					line = line + " " + word;
				else
					line = word;

				// Skips the space; when next == end this passes end and closes the segment.
				w = next + 1;
			}

			list.addElement(line);
			start = end + 1;
		}

		lines = new String[list.size()];
		list.copyInto(lines);
		// New text always opens at its first line.
		scroll = 0;
	}

	public final void paint(Graphics g) {
		if (!needsRepaint)
			return;

		needsRepaint = false;

		Font f = g.getFont();

		fillBackground(g);
		g.setColor(0x00FFFFFF);

		int yp = 2;

		// Each row takes the font height plus 2 pixels, and rows stop once yp reaches the screen
		// height.
		for (int i = scroll; i < lines.length && yp < height; i++) {
			g.drawString(lines[i], 2, yp, Graphics.LEFT | Graphics.TOP);
			yp += f.getHeight() + 2;
		}
	}

	public final void keyPressed(int k) {
		switch (k) {
			case Canvas.UP:
				if (scroll > 0)
					scroll--;
				break;

			case Canvas.DOWN:
				// Stops at the last line, so at least one line stays on screen; with no lines at
				// all, scroll stays 0.
				if (scroll < lines.length - 1)
					scroll++;
				break;

			case Canvas.FIRE:
				app.navigator.sendCommand(3);
				break;

			default:
				break;
		}

		// Every key, handled or not, lets paint draw once more.
		needsRepaint = true;
	}
}
