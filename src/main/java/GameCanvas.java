/*
 * Runs a MIDP canvas game. startGame stores the MIDlet, display and screen size in the shared Game
 * object, builds an off-screen image, calls the onInit hook and starts a thread that requests a
 * repaint every 50 ms. Each paint draws the current screen into the off-screen image, copies it to
 * the display and then advances that screen by one tick, so game timing follows the repaint rate.
 * Key presses are turned into game-action codes and passed to the current screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Runnable
{

    /**
     * Set from getWidth and getHeight in startGame, and copied into Game for the screens to use.
     */
    public int width;
    public int height;
    private Image buffer;
    /**
     * This screen receives paint, tick and key commands. While it is null, paint shows the
     * placeholder and key presses do nothing.
     */
    public BaseScreen currentState = null;
    public Game game = Game.getInstance();

    /**
     * onInit runs before the thread starts, so the first repaints already see the screen it
     * chooses.
     */
    public final void startGame(MIDlet midlet)
    {
        game.midlet = midlet;
        game.display = Display.getDisplay(game.midlet);
        this.width = getWidth();
        this.height = getHeight();
        game.screenWidth = width;
        game.screenHeight = height;
        game.display.isColor();
        // Создаем буфер для двойной буферизации
        buffer = Image.createImage(this.width, this.height);
        // Пользовательская инициализация
        onInit();
        // Старт игры в отдельном потоке
        Thread newThread = new Thread(this);
        newThread.start();
    }

    public void onInit()
    {
        // Пользовательская инициализация
    }

    /**
     * The loop never ends, and an interrupted sleep is ignored. repaint only asks for a paint, so
     * frames come at least 50 ms apart.
     */
    public final void run()
    {
        while (true)
        {
            // Перерисовываем при помощи метода paint
            this.repaint();
            // Пауза между перерисовками
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException ie)
            {
            }
        }
    }

    public final void paint(Graphics g)
    {
        // g2 falls back to the screen Graphics when there is no buffer, so drawing still works
        // without double buffering.
        Graphics g2 = g;
        // Обеспечиваем двойную буферизацию
        if (buffer != null)
        {
            g2 = buffer.getGraphics();
        }
        if (currentState != null)
        {
            // Перерисовываем текущее состояние
            currentState.paint(g2);
        }
        else
        {
            // Если игра еще не началась, рисуем надпись Gfx Manager
            g2.setColor(0xff0000);
            g2.fillRect(0, 0, width, height);
            g2.setColor(0x000000);
            g2.drawString("Gfx Manager", width / 2, height / 2, Graphics.HCENTER | Graphics.TOP);
        }
        // Копируем на экран
        if (buffer != null)
        {
            g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        if (currentState != null)
        {
            // tick runs after the frame is shown, once per paint, so screens that count ticks are
            // counting repaints.
            currentState.tick();
        }
    }

    /**
     * This method is private, so a subclass's own sendCommand(int) does not replace it here. Key
     * presses always go straight to currentState.keyPressed.
     */
    private void sendCommand(int command)
    {
        if (currentState != null)
        {
            currentState.keyPressed(command);
        }
    }

    public final void keyPressed(int keyCode)
    {
        // Игровые действия передаются текущему экрану как их коды
        int action = getGameAction(keyCode);
        // A key that maps to a game action returns here and never reaches the key-code switch
        // below. Only keys with no game action fall through to it.
        switch (action)
        {
            case UP:
            {
                sendCommand(UP);
                return;
            }
            case LEFT:
            {
                sendCommand(LEFT);
                return;
            }
            case RIGHT:
            {
                sendCommand(RIGHT);
                return;
            }
            case DOWN:
            {
                sendCommand(DOWN);
                return;
            }
            case FIRE:
            {
                sendCommand(FIRE);
                return;
            }
        }
        // Цифровые клавиши дублируют игровые действия
        switch (keyCode)
        {
            // The star key has no game action and sends its key code, 42.
            case KEY_STAR:
            {
                sendCommand(KEY_STAR);
                break;
            }
            case KEY_NUM4:
            {
                sendCommand(LEFT);
                break;
            }
            case KEY_NUM6:
            {
                sendCommand(RIGHT);
                break;
            }
            case KEY_NUM8:
            {
                sendCommand(DOWN);
                break;
            }
            case KEY_NUM2:
            {
                sendCommand(UP);
                break;
            }
            case KEY_NUM5:
            {
                sendCommand(FIRE);
                break;
            }
            // Диагональные клавиши посылают два действия
            case KEY_NUM1:
            {
                // Each diagonal key sends two separate commands, vertical first, so the screen
                // handles them as two key presses.
                sendCommand(UP);
                sendCommand(LEFT);
                return;
            }
            case KEY_NUM3:
            {
                sendCommand(UP);
                sendCommand(RIGHT);
                return;
            }
            case KEY_NUM7:
            {
                sendCommand(DOWN);
                sendCommand(LEFT);
                return;
            }
            case KEY_NUM9:
            {
                sendCommand(DOWN);
                sendCommand(RIGHT);
                return;
            }
        }
        return;
    }
}
