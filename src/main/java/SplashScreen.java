/*
 * Shows a start-up logo screen. The constructor loads an image, and paint draws a black background
 * and the centred logo only when a repaint is requested, but draws the two text lines on every
 * call. tick counts frames and then hands control to the navigator with command 1.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends BaseScreen
{

    private int frameCounter = 0;
    private Image logo;

    public SplashScreen()
    {
        // Размеры изображения (ширина x высота)
        String[] imageSize =
        {
            "101x080",
            "128x128"
        };
        String[] imageSize2 =
        {
            "096x065",
            "101x080",
            "128x128",
            "128x160",
            "132x176",
            "165x220",
            "176x208",
            "176x220",
            "208x320"
        };
        String imagePath = "/pf.png";
        // Грузим изображение
        try
        {
            // If loading fails, logo stays null and drawLogo skips it, leaving only the black
            // background and the text.
            this.logo = Image.createImage(imagePath);
        }
        catch (IOException e)
        {
        }
    }

    public final void paint(Graphics g)
    {
        if (this.needsRepaint)
        {
            // Рисуем фон
            g.setColor(0x000000);
            g.fillRect(0, 0, this.width, this.height);
            this.drawLogo(g);
            // Перерисовка выполняется только по запросу
            this.needsRepaint = false;
        }
        // Рисуем ссылку
        g.setColor(0xFFFFFF);
        g.drawString("www.publisher.example", this.width / 2, 2, Graphics.HCENTER | Graphics.TOP);
        // Рисуем слоган
        g.drawString("тысячи java-игр", this.width / 2, this.height - 20, Graphics.HCENTER | Graphics.TOP);
    }

    // Рисуем логотип
    private void drawLogo(Graphics g)
    {
        if (this.logo != null)
        {
            // This centres the image. A 128-pixel-wide screen and a 101-pixel-wide logo give x =
            // (128 - 101) / 2 = 13.
            int x = (this.width - this.logo.getWidth()) / 2;
            int y = (this.height - this.logo.getHeight()) / 2;
            g.drawImage(logo, x, y, Graphics.LEFT | Graphics.TOP);
        }
    }

    // Переопределена
    public final void tick()
    {

        // The equality test fires only once, because frameCounter keeps growing past 60, so
        // command 1 is not sent again.
        this.frameCounter++;
        // Около 3 секунд при кадре в 50 мс
        if (this.frameCounter == 60)
        {
            // Переход к следующему экрану
            this.app.navigator.sendCommand(1);
        }
    }
}
