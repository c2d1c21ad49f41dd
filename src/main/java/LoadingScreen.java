/*
 * Shows a loading screen that loads cached images one at a time. Each tick loads the next image,
 * moves the progress counter on and updates the percent shown. paint draws a green backdrop and
 * the bar. Once the last image has loaded, the app switches to screen 2.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen
  extends BaseScreen
{
  private int progress = 0;
  private int percent = 0;

  public LoadingScreen()
  {
    try {
      this.app.backgroundImage = Image.createImage("/logo.png");
    } catch (IOException ex) {
    }
    this.app.imageCache.loadAll();
    
  }

  public final void paint(Graphics graphics)
  {
    graphics.setColor(0x8000);
    graphics.fillRect(0, 0, this.width, this.height);
    drawBackdrop(graphics);
    drawProgressBar(graphics);
  }

  private void drawProgressBar(Graphics graphics)
  {
    int barWidth = this.width - 11;
    int barY = this.height - 10;
    graphics.setColor(0);
    graphics.fillRect(5, barY, barWidth, 3);
    graphics.setColor(0xffcc00);
    graphics.fillRect(6, barY + 1, barWidth - 2, 2);
    graphics.setColor(0);
    graphics.drawRect(5, barY, barWidth, 3);
    // Black covers the yellow strip as loading goes on, e.g. with barWidth 117 at 50 percent it
    // covers 58 pixels.
    graphics.fillRect(5, barY, barWidth * this.percent / 100, 3);
  }

  public final void tick()
  {
    int total = this.app.imageCache.count();
    this.app.imageCache.loadImage(this.progress);
    this.progress += 1;
    if (this.progress == total) {
      this.app.showScreen(2);
    }
    this.percent = (this.progress * 100 / total);
  }
}
