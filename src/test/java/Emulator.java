import java.lang.reflect.Field;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;

/**
 * The tests' base: starts TH once in MicroEmulator's headless mode and drives it on the emulator's event thread,
 * where the canvas is painted and ticked, so that a test and the game loop never run at once.
 */
public class Emulator {

    static final Game game = Game.getInstance();

    /** The board that the menu's screens made, once the game has started. */
    static GameLogic board;

    private static boolean started;

    /** Starts TH on the first call, and waits for the splash and loading screens to hand over to
     * the main menu; later calls go back to the menu. */
    @BeforeClass
    public static synchronized void start() throws Exception {
        if (started) {
            menu();
            return;
        }
        started = true;
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "TH"});
        long end = System.currentTimeMillis() + 30000;
        while (game.navigator == null || game.display == null || game.board == null
                || !(game.navigator.currentState instanceof MainMenu)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the main menu never came");
            Thread.sleep(50);
        }
        board = game.board;
    }

    /** Runs c on the event thread and hands back its result or its failure. */
    @SuppressWarnings("unchecked")
    static <T> T ui(final Callable<T> c) throws Exception {
        final Object[] out = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        game.display.callSerially(new Runnable() {
            public void run() {
                try {
                    out[0] = c.call();
                } catch (Throwable t) {
                    out[1] = t;
                }
                done.countDown();
            }
        });
        if (!done.await(60, TimeUnit.SECONDS))
            throw new AssertionError("the event thread did not answer");
        if (out[1] instanceof Exception)
            throw (Exception) out[1];
        if (out[1] instanceof Error)
            throw (Error) out[1];
        return (T) out[0];
    }

    static BaseScreen state() {
        return game.navigator.currentState;
    }

    /** A key as the phone sends it: a game action such as Canvas.FIRE, or Canvas.KEY_STAR. */
    static void key(int action) {
        int code = action == Canvas.KEY_STAR ? action : game.navigator.getKeyCode(action);
        game.navigator.keyPressed(code);
    }

    static void press(final int... actions) throws Exception {
        pressThen(() -> { }, actions);
    }

    /** Presses the keys and runs then before the game loop gets another frame. */
    static void pressThen(final Runnable then, final int... actions) throws Exception {
        ui(() -> {
            for (int a : actions)
                key(a);
            then.run();
            return null;
        });
    }

    private static Graphics offscreen;

    /** One frame, painted and ticked as the canvas thread does; on the event thread only. */
    static void frame() {
        if (offscreen == null)
            offscreen = Image.createImage(game.screenWidth, game.screenHeight).getGraphics();
        game.navigator.paint(offscreen);
    }

    static void until(String what, BooleanSupplier cond) throws Exception {
        until(what, cond, () -> { });
    }

    /** Runs frames until cond holds, then runs then before the game loop gets another frame. */
    static void until(final String what, final BooleanSupplier cond, final Runnable then) throws Exception {
        ui(() -> {
            for (int i = 0; i < 5000; i++) {
                if (cond.getAsBoolean()) {
                    then.run();
                    return null;
                }
                frame();
            }
            throw new AssertionError("never reached: " + what);
        });
    }

    /** A screen that waits for a key, where a further frame changes nothing. */
    static boolean waits() {
        BaseScreen s = state();
        if (s instanceof PlayScene)
            return game.delay < 0;
        if (s instanceof SelectionScreen)
            return !((SelectionScreen) s).needsInit;
        return s instanceof GameScreen || s instanceof SelectScreen || s instanceof MoveScreen
                || s instanceof StatsScreen;
    }

    static void playUntil(boolean pass, BooleanSupplier goal) throws Exception {
        playUntil(pass, goal, () -> { });
    }

    /**
     * Plays on as a player who takes each screen's first choice (the lowest bid and contract, the
     * card under the cursor, the redeal), or who passes in the auction, until goal holds; each runs
     * before every frame and key.
     */
    static void playUntil(final boolean pass, final BooleanSupplier goal, final Runnable each) throws Exception {
        ui(() -> {
            for (int i = 0; i < 50000; i++) {
                each.run();
                if (goal.getAsBoolean())
                    return null;
                if (!waits()) {
                    frame();
                    continue;
                }
                if (pass && state() instanceof SelectionScreen && game.nextScreen == 29)
                    key(Canvas.DOWN);
                key(Canvas.FIRE);
            }
            throw new AssertionError("the goal never came");
        });
    }

    /** PlayScene waiting for FIRE before it shows screen. */
    static BooleanSupplier waiting(final int screen) {
        return () -> state() instanceof PlayScene && game.delay < 0 && game.nextScreen == screen;
    }

    /** The main menu, reached as the soft command "Меню" reaches it. */
    static void menu() throws Exception {
        ui(() -> {
            game.navigator.showPause();
            return null;
        });
    }

    /** "новая игра" from the menu, with the game's random numbers seeded first. */
    static void newGame(final long seed) throws Exception {
        menu();
        ui(() -> {
            Field f = RandomSource.class.getDeclaredField("random");
            f.setAccessible(true);
            f.set(game.random, new Random(seed));
            // As on the first game after a start, newGame() draws the first dealer.
            game.dealerSeat = null;
            for (int i = 0; i < 5; i++)
                key(Canvas.UP);
            key(Canvas.FIRE);
            return null;
        });
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Paints the current screen, recording each string and image it draws. */
    static Recorder paint() throws Exception {
        return ui(() -> {
            Recorder r = new Recorder();
            state().needsRepaint = true;
            state().paint(r);
            return r;
        });
    }

    /** A Graphics that draws into an image of the screen's size and records texts and images. */
    static final class Recorder extends Graphics {
        final Graphics real = Image.createImage(game.screenWidth, game.screenHeight).getGraphics();
        final Vector texts = new Vector();
        final Vector images = new Vector();

        public void drawString(String s, int x, int y, int anchor) {
            texts.addElement(s);
            real.drawString(s, x, y, anchor);
        }

        public void drawImage(Image img, int x, int y, int anchor) {
            images.addElement(img);
            real.drawImage(img, x, y, anchor);
        }

        public Font getFont() {
            return real.getFont();
        }

        public void setColor(int rgb) {
            real.setColor(rgb);
        }

        public void setColor(int r, int g, int b) {
            real.setColor(r, g, b);
        }

        public void fillRect(int x, int y, int w, int h) {
            real.fillRect(x, y, w, h);
        }

        public void drawRect(int x, int y, int w, int h) {
            real.drawRect(x, y, w, h);
        }

        int count(Image img) {
            int n = 0;
            for (int i = 0; i < images.size(); i++)
                if (images.elementAt(i) == img)
                    n++;
            return n;
        }
    }
}
