/*
 * Checks that seat totals survive a deal through the record store and come back either through a
 * direct `game.saveState.load()` or through the main menu's second item. The tests share the
 * static `board` and `game` from `Emulator`. `set` and `save` write totals straight into the store
 * without playing, and `continueGame` drives the menu. Each test first plays or saves, then resets
 * or replaces the board, then checks that the restored totals match.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The totals saved after each deal in the record store "3DR.1000", and "продолжить". */
public class SaveTest extends Emulator {

    /**
     * Sets all three seat totals inside `Emulator.ui`, the same way the tests below change game
     * state, so a later `save` stores exactly these values.
     */
    static void set(final int hand, final int left, final int right) throws Exception {
        Emulator.ui(() -> {
            board.hand.total = hand;
            board.leftSeat.total = left;
            board.rightSeat.total = right;
            return null;
        });
    }

    static void continueGame() throws Exception {
        Emulator.menu();
        // The four UP presses come before a single DOWN, the same pattern `TextScreenTest.open`
        // uses with a DOWN count, so this picks the item after the first.
        Emulator.press(Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.DOWN, Canvas.FIRE);
        assertTrue(Emulator.state() instanceof StatsScreen);
    }

    @Test
    public void eachDealsTotalsAreSavedAndReadBack() throws Exception {
        Emulator.newGame(3);
        Emulator.playUntil(false, () -> Emulator.state() instanceof StatsScreen);
        final CellList dealer = game.dealerSeat;
        Emulator.ui(() -> {
            // `newGame` zeroes the totals, as the next line asserts, so any value seen after
            // `load` must have come from the store.
            board.newGame();
            assertEquals(0, board.hand.total);
            game.saveState.load();
            return null;
        });
        assertEquals(-105, board.hand.total);
        assertEquals(0, board.leftSeat.total);
        // The left seat ended on a zero total, and the store keeps that as one counted zero deal
        // alongside the totals.
        assertEquals(1, board.leftSeat.zeroDeals);
        assertEquals(90, board.rightSeat.total);
        assertSame(dealer, game.dealerSeat);

        // A record that does not start with 10 is left unread.
        Emulator.ui(() -> {
            // The store is deleted first so that the hand-made record is the only one in it.
            SaveStore.deleteStore();
            RecordStore rs = RecordStore.openRecordStore("3DR.1000", true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The record starts with 9 and is followed by fourteen values of 500; since no 500
            // shows up afterwards, nothing was taken from it.
            out.writeInt(9);
            for (int i = 0; i < 14; i++)
                out.writeInt(500);
            rs.addRecord(bytes.toByteArray(), 0, bytes.size());
            rs.closeRecordStore();
            game.saveState.load();
            return null;
        });
        assertEquals(-105, board.hand.total);
        assertEquals(90, board.rightSeat.total);
    }

    @Test
    public void continueShowsTheSavedTotalsAndPlaysOnFromThem() throws Exception {
        Emulator.newGame(3);
        Emulator.playUntil(false, () -> Emulator.state() instanceof StatsScreen);
        // A different game replaces the board before continuing, so the totals below can only come
        // from the saved record.
        Emulator.newGame(12);
        continueGame();
        assertEquals(-105, board.hand.total);
        assertEquals(90, board.rightSeat.total);
        // The restored total is also the first entry in the hand's history, not only the current
        // total.
        assertEquals(-105, board.hand.history[0]);
        // FIRE leaves the stats screen; the check passed to `pressThen` expects deck top 23, and
        // the hand must still hold its restored total afterwards.
        Emulator.pressThen(() -> assertEquals(23, board.deck.top), Canvas.FIRE);
        assertEquals(-105, board.hand.total);

        // With nothing saved, the totals start from zero.
        SaveStore.deleteStore();
        // With no record present, continuing still reaches the stats screen, with every total at
        // zero.
        continueGame();
        assertEquals(0, board.hand.total);
        assertEquals(0, board.rightSeat.total);
    }

    @Test
    public void continueMarksTheSeatOnTheBarrelAndRedealsAnEndedGame() throws Exception {
        set(300, 900, 100);
        Emulator.ui(() -> game.saveState.save());
        continueGame();
        assertEquals(900, board.leftSeat.total);
        // A left total of 900, above the other two, makes the left seat the barrel seat after
        // continuing.
        assertSame(board.leftSeat, game.barrelSeat);

        set(1000, 500, 100);
        Emulator.ui(() -> game.saveState.save());
        continueGame();
        // A saved hand total of 1000 does not carry over: continuing resets both checked totals to
        // 0.
        assertEquals(0, board.hand.total);
        assertEquals(0, board.leftSeat.total);
    }
}
