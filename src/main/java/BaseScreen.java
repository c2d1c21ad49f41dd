/*
 * Base for the game screens. The constructor takes the Game singleton and copies its screen size.
 * tick counts time, and reset clears that count and asks for a repaint. The drawing helpers paint
 * a green background or centre app.backgroundImage on it with a black frame. Subclasses override
 * paint, keyPressed, tick and reset.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Base game screen
 */
public class BaseScreen {

	/**
	 * screen width
	 */
	public int width;
	/**
	 * screen height
	 */
	public int height;
	/**
	 * how much time passed
	 */
	public int ticks = 0;
	/**
	 * application instance
	 */
	public Game app;
	/**
	 * is redrawing required
	 */
	public boolean needsRepaint = true;

	/**
	 * Width and height are copied once here, so a later change to app.screenWidth or
	 * app.screenHeight does not reach screens built before it.
	 */
	public BaseScreen() {
		app = Game.getInstance();
		width = app.screenWidth;
		height = app.screenHeight;
	}

	public void reset() {
		needsRepaint = true;
		ticks = 0;
	}

	public void keyPressed(int k) {
	}

	public void paint(Graphics g) {
		g.setColor(0x0000FF00);
		g.fillRect(0, 0, width, height);
		g.setColor(0);
		g.drawString("Gfx Mode", width / 2, height / 2,
				Graphics.TOP | Graphics.HCENTER);
	}

	public void tick() {
		ticks++;
	}

	public final void fillBackground(Graphics g) {
		g.setColor(0x00008000);

		g.fillRect(0, 0, width, height);
	}

	public final void drawBackdrop(Graphics g) {
		fillBackground(g);

		if (app.backgroundImage != null) {
			int x = (width - app.backgroundImage.getWidth()) / 2;
			int y = (height - app.backgroundImage.getHeight()) / 2;
			g.drawImage(app.backgroundImage, x, y, Graphics.LEFT | Graphics.TOP);

			g.setColor(0);
			// The frame spans x-1 to x+imageWidth, one pixel outside the image on every side.
			g.drawRect(x - 1, y - 1, app.backgroundImage.getWidth() + 1,
					app.backgroundImage.getHeight() + 1);
		}
	}
}
