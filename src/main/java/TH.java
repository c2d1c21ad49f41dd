/*
 * Acts as the MIDlet entry point. startApp builds a GameController, starts its game with this
 * MIDlet, adds the Menu and Exit commands and makes the controller the current display. Menu opens
 * the controller's pause screen and Exit calls its exit routine.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class TH extends MIDlet implements CommandListener {

    private Command menuCommand = new Command("Меню", 1, 3);
    private Command exitCommand = new Command("Выход", 1, 3);
    private GameController screen;

    public final void startApp() {
        screen = new GameController();
        Display.getDisplay(this).isColor();
        screen.startGame(this);
        screen.addCommand(menuCommand);
        screen.addCommand(exitCommand);
        screen.setCommandListener(this);
        Display.getDisplay(this).setCurrent(screen);
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
        Display.getDisplay(this).setCurrent(null);
        System.gc();
    }

    /**
     * Commands are matched by identity against the two fields, and any other command is ignored.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == menuCommand) {
            screen.showPause();
            return;
        }
        if (c == exitCommand) {
            screen.exitGame();
        }
    }
}
