/*
 * Main menu of five items drawn over the backdrop, with the selected item shown as an inverted
 * box. UP and DOWN move the selection without wrapping. FIRE sends the command matching the
 * selected index, and the star and pound keys both send 911. tick counts idle time and leaves the
 * menu once it runs out, and every key press restarts that count.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MainMenu extends BaseScreen {

	private int selected = 0;
	/**
	 * menu items
	 */
	private String[] items = {
		"новая игра", "продолжить", "правила",
		"о компании", "выход"
	};
	/**
	 * no keys pressed time
	 */
	private int idleTicks = 0;
	

	public final void reset() {
		needsRepaint = true;
		idleTicks = 0;
	}

	public final void paint(Graphics g) {
		if (!needsRepaint)
			return;

		needsRepaint = false;

		Font f;

		int p = 0;
		int y = 0;
		int hei = (f = g.getFont()).getHeight() + 4;

		// If all boxes fit, the block is centred. For example, a 12-pixel font gives hei 16, and 5
		// items make 80 pixels, so p = (128 - 80) / 2 = 24. Otherwise the list shifts so the
		// selected box starts at mid-screen.
		if ((y = hei * items.length) < height)
			p = (height - y) / 2;
		else
			p = (height / 2) - (selected * hei);

		drawBackdrop(g);

		for (int i = 0; i < items.length; i++) {
			g.setColor(0x0000);

			if (selected == i)
				g.setColor(0x0000FF00);

			g.fillRect(10, p, width - 20, hei - 2);
			g.setColor(0x0000CC00);

			if (selected == i)
				g.setColor(0x00FFFFFF);

			g.drawRect(10, p, width - 20, hei - 2);
			g.setColor(0x00FFFFFF);

			if (selected == i)
				g.setColor(0);

			g.drawString(items[i], width / 2, p + 1, Graphics.TOP
					| Graphics.HCENTER);
			p += hei;
		}
	}

	public final void keyPressed(int k) {
		switch (k) {
			case Canvas.DOWN:
				if (selected < items.length - 1)
					selected++;
				break;

			case Canvas.UP:
				if (selected > 0)
					selected--;
				break;

			case Canvas.KEY_POUND:
				app.showScreen(911);
				break;

			case Canvas.KEY_STAR:
				app.showScreen(911);
				break;

			case Canvas.FIRE:
				// The case numbers follow the order of items, so reordering the array changes what
				// each entry opens.
				switch (selected) {
					case 0: //new
						app.showScreen(11);
						break;
					case 1: //continue
						app.showScreen(12);
						break;
					case 2: //rules
						app.showScreen(14);
						break;
					case 3: //about
						app.showScreen(16);
						break;
					case 4: //quit
						app.showScreen(0);
						break;
				}
				break;
		}

		idleTicks = 0;
		needsRepaint = true;
		System.gc();
	}

	public final void tick() {
		// After more than 200 ticks without a key press, command 10 is sent.
		if (++idleTicks > 200)
			app.showScreen(10);

		if (app.random.nextInRange(0, 1000) == 1999)
			app.showScreen(10);
	}
}
