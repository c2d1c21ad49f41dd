/*
 * Opens the text screens of the main menu and checks that their lines wrap to fit the screen.
 * `open` moves to a menu item and presses FIRE, checks every line's width, and returns the lines.
 * `words` puts the source text and the joined lines into the same form so they can be compared.
 * The About test also checks that `#` separators become blank lines, and the Rules test checks
 * scrolling and the return to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Test;

public class TextScreenTest extends Emulator {

    /** Opens a menu item, checks that every line fits the screen, and returns the lines. */
    static String[] open(int item) throws Exception {
        // Four UP presses come first, then one DOWN per item, so `item` counts from the first menu
        // entry.
        Emulator.press(Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP);
        for (int i = 0; i < item; i++)
            Emulator.press(Canvas.DOWN);
        Emulator.press(Canvas.FIRE);
        assertTrue(Emulator.state() instanceof TextScreen);
        String[] lines = (String[]) Emulator.field(Emulator.state(), "lines");
        for (int i = 0; i < lines.length; i++)
            assertTrue(lines[i], Font.getDefaultFont().stringWidth(lines[i]) <= game.screenWidth - 4);
        return lines;
    }

    static String words(String text) {
        // `#` marks a line break in the source; turning it into spaces and collapsing runs makes,
        // e.g., `"a##b"` into `"a b"`, the same as the wrapped lines joined with spaces.
        return text.replace('#', ' ').trim().replaceAll(" +", " ");
    }

    @Test
    public void aboutKeepsEveryWordInOrderAndEmptyLines() throws Exception {
        String[] lines = open(3);
        String about = "Разработчик игры:#Компания Example Studio##Другие игры смотрите на сайте компании:#wap.studio.example##Гонки на машинах и мотоциклах, Шахматы, Шашки, Нарды, Морской бой и другие игры для Вашего телефона можно скачать с сайта#wap.studio.example.##Пробные версии предоставляются бесплатно.";
        assertEquals(words(about), words(String.join(" ", lines)));
        assertEquals("Разработчик игры:", lines[0]);
        // The `##` after the first line of the source gives an empty line at index 2.
        assertEquals("", lines[2]);
        assertTrue(lines.length > 10);
        Emulator.press(Canvas.FIRE);
        assertTrue(Emulator.state() instanceof MainMenu);
    }

    @Test
    public void rulesScrollAndFireGoesBack() throws Exception {
        String[] lines = open(2);
        assertEquals("ПРАВИЛА", lines[0]);
        String text = words(String.join(" ", lines));
        assertTrue(text.contains("24 карты"));
        assertTrue(text.contains("1000"));
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.UP);
        // DOWN, DOWN, UP leaves the text scrolled by one line.
        assertEquals(1, Emulator.field(Emulator.state(), "scroll"));
        Emulator.press(Canvas.FIRE);
        assertTrue(Emulator.state() instanceof MainMenu);
    }
}
