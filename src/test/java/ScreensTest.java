/*
 * Paints the table screens at chosen points of real deals and checks what was drawn.
 * `Emulator.paint` returns a `Recorder` that holds the drawn texts and counts how often each image
 * was drawn. Card faces are looked up in `game.imageCache` by their index, and the renderer's
 * button and frame images are read by field name through reflection. `assertFaces` checks that a
 * seat is shown face up, while counts of the cached `"bkv"` image check the cards drawn face down.
 * Each test steps the game forward with `playUntil` or `until` and paints again at every stop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Each table screen painted into an image during a real deal, with what it drew. */
public class ScreensTest extends Emulator {

    /**
     * Cache keys are the decimal card index as a string, e.g. index 7 gives key `"7"`; `StartTest`
     * checks that keys 0 to 23 exist.
     */
    static Image card(Cell c) {
        return game.imageCache.get("" + c.index);
    }

    /**
     * Reads a renderer field by its name through reflection, so renaming that field breaks these
     * tests at runtime rather than at compile time.
     */
    static Image image(String field) throws Exception {
        return (Image) Emulator.field(game.renderer, field);
    }

    static void assertFaces(Emulator.Recorder r, CellList seat) {
        // Each card of the seat must be drawn at least once, and the failure message names the
        // card index that was missing.
        for (int i = 0; i < seat.size; i++)
            assertTrue("card " + seat.cells[i].index, r.count(card(seat.cells[i])) > 0);
    }

    @Test
    public void playSceneShowsScoresHandsAndTheTrickBySeat() throws Exception {
        Emulator.newGame(3);
        Emulator.playUntil(false, Emulator.waiting(42));
        Emulator.Recorder r = Emulator.paint();
        // The hand's score is drawn with a literal `"(105)"` suffix, while the left seat shows
        // only its points.
        assertTrue(r.texts.contains(board.hand.points + "(105)"));
        assertTrue(r.texts.contains("" + board.leftSeat.points));
        assertFaces(r, board.hand);
        // Exactly one back is drawn per card held by the two opponents, so neither opponent's hand
        // is drawn face up here.
        assertEquals(board.leftSeat.size + board.rightSeat.size, r.count(game.imageCache.get("bkv")));
        // Each of the three table cells is drawn face up.
        for (int s = 0; s < 3; s++)
            assertTrue(r.count(card(board.table.cards[s])) > 0);
        assertEquals(1, r.count(image("myImage")));
    }

    @Test
    public void playSceneShowsTheBidsAndTheTalonFaceUp() throws Exception {
        Emulator.newGame(3);
        Emulator.playUntil(false, Emulator.waiting(28));
        Emulator.Recorder r = Emulator.paint();
        // At this point three frames and two pass marks are on screen, and the three table cards
        // are face up.
        assertEquals(3, r.count(image("frameImage")));
        assertEquals(2, r.count(image("passImage")));
        for (int i = 0; i < 3; i++)
            assertTrue(r.count(card(board.table.cards[i])) > 0);
        assertFaces(r, board.hand);
    }

    @Test
    public void gameScreenShowsTheRedealPromptAndTheOpponentsCards() throws Exception {
        Emulator.newGame(12);
        Emulator.until("the redeal prompt", () -> Emulator.state() instanceof GameScreen);
        Emulator.Recorder r = Emulator.paint();
        // At the redeal prompt, the right seat is shown face up while the left seat plus three
        // more cards are drawn as backs.
        assertTrue(r.texts.contains("четыре девяты"));
        assertEquals(1, r.count(image("redealImage")));
        assertEquals(1, r.count(image("arrowRightActive")));
        assertFaces(r, board.rightSeat);
        assertEquals(board.leftSeat.size + 3, r.count(game.imageCache.get("bkv")));

        // A different game puts both opponents face down plus three backs, and draws yes and no
        // buttons instead.
        Emulator.newGame(25);
        Emulator.until("the redeal prompt", () -> Emulator.state() instanceof GameScreen);
        r = Emulator.paint();
        assertEquals(1, r.count(image("yesImage")));
        assertEquals(1, r.count(image("noImage")));
        assertEquals(board.leftSeat.size + board.rightSeat.size + 3, r.count(game.imageCache.get("bkv")));
    }

    @Test
    public void selectionScreenShowsTheBidAndTheContractWithTheConcessions() throws Exception {
        Emulator.newGame(3);
        Emulator.playUntil(false, () -> DealTest.selection(29));
        Emulator.Recorder r = Emulator.paint();
        // The selection screen shows the count text together with the pass, sub and add buttons.
        assertTrue(r.texts.contains("Росписей: 3"));
        assertEquals(1, r.count(image("passImage")));
        assertEquals(1, r.count(image("subImage")));
        assertEquals(1, r.count(image("addImage")));

        Emulator.playUntil(false, () -> DealTest.selection(32));
        r = Emulator.paint();
        assertTrue(r.texts.contains("Росписей: 3"));
        assertEquals(1, r.count(image("raspImage")));
        assertEquals(1, r.count(image("addImage")));
        Emulator.ui(() -> {
            // Setting `barrelDeals` to 1 on the UI thread and repainting replaces the rasp button
            // with the refusal text.
            game.barrelDeals = 1;
            return null;
        });
        r = Emulator.paint();
        assertTrue(r.texts.contains("Расписывать нельзя"));
        assertEquals(0, r.count(image("raspImage")));
    }

    @Test
    public void selectScreenMoveScreenAndTheResultTableKeepDrawing() throws Exception {
        Emulator.newGame(3);
        Emulator.playUntil(false, () -> Emulator.state() instanceof SelectScreen);
        Emulator.Recorder r = Emulator.paint();
        // The select screen's prompt and active left arrow, then the move screen, must both still
        // draw the hand's cards.
        assertTrue(r.texts.contains("отдайте две карты"));
        assertEquals(1, r.count(image("arrowLeftActive")));
        assertFaces(r, board.hand);

        Emulator.playUntil(false, () -> Emulator.state() instanceof MoveScreen);
        assertFaces(Emulator.paint(), board.hand);

        Emulator.playUntil(false, () -> Emulator.state() instanceof StatsScreen);
        r = Emulator.paint();
        // The stats table draws seat names, the zero counters, the totals `-105` and `90`, and a
        // bare dash.
        assertTrue(r.texts.contains("Левый"));
        assertTrue(r.texts.contains(" Игрок "));
        assertTrue(r.texts.contains("Н0 Б0"));
        assertTrue(r.texts.contains("-105"));
        assertTrue(r.texts.contains("-"));
        assertTrue(r.texts.contains("90"));
    }
}
