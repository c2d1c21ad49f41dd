/*
 * Checks the start of the program: that image loading finishes before the main menu, the info
 * screen opened by the star key, and the two soft commands attached to `game.navigator`. All three
 * tests start from the state that `Emulator` sets up before each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class StartTest extends Emulator {

    @Test
    public void theLoadingScreenLoadsEveryImageBeforeTheMenu() throws Exception {
        assertTrue(Emulator.state() instanceof MainMenu);
        // 41 images are cached in all: the 24 cards keyed `"0"` to `"23"` plus named images such
        // as the two checked below.
        assertEquals(41, game.imageCache.count());
        for (int i = 0; i < 24; i++)
            assertNotNull("card " + i, game.imageCache.get("" + i));
        assertNotNull(game.imageCache.get("bkv"));
        assertNotNull(game.imageCache.get("strr"));
    }

    @Test
    public void theStarKeyShowsTheInfoScreenAndFireGoesBack() throws Exception {
        Emulator.press(Canvas.KEY_STAR);
        assertTrue(Emulator.state() instanceof InfoScreen);
        // The screen's `lines` array is private, so it is read by reflection; the third line
        // formats the width and height with an `x` between them.
        String[] lines = (String[]) Emulator.field(Emulator.state(), "lines");
        assertEquals("Screen: " + game.screenWidth + "x" + game.screenHeight, lines[2]);
        assertTrue(lines[4].startsWith("Sys.profiles: "));
        assertEquals(8, lines.length);
        Emulator.press(Canvas.FIRE);
        assertTrue(Emulator.state() instanceof MainMenu);
    }

    @Test
    public void theSoftCommandsAreMenuAndExitAndMenuLeavesADeal() throws Exception {
        // `getCommands` is not public on `Displayable`, so it is made accessible before listing
        // the soft commands in the order they were added.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Vector commands = (Vector) m.invoke(game.navigator);
        assertEquals(2, commands.size());
        assertEquals("Меню", ((Command) commands.elementAt(0)).getLabel());
        assertEquals("Выход", ((Command) commands.elementAt(1)).getLabel());

        Emulator.newGame(3);
        Emulator.playUntil(false, () -> Emulator.state() instanceof MoveScreen);
        Emulator.ui(() -> {
            ((TH) game.midlet).commandAction((Command) commands.elementAt(0), game.navigator);
            return null;
        });
        assertTrue(Emulator.state() instanceof MainMenu);
    }
}
