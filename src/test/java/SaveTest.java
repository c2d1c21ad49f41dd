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

    static void set(final int hand, final int left, final int right) throws Exception {
        Emulator.ui(() -> {
            board.hand.tick = hand;
            board.leftSeat.tick = left;
            board.rightSeat.tick = right;
            return null;
        });
    }

    static void continueGame() throws Exception {
        Emulator.menu();
        Emulator.press(Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.DOWN, Canvas.FIRE);
        assertTrue(Emulator.state() instanceof GameScreen2);
    }

    @Test
    public void eachDealsTotalsAreSavedAndReadBack() throws Exception {
        Emulator.newGame(3);
        Emulator.playUntil(false, () -> Emulator.state() instanceof GameScreen2);
        final CellList dealer = game.discardCells;
        Emulator.ui(() -> {
            board.deal();
            assertEquals(0, board.hand.tick);
            game.overlay.load();
            return null;
        });
        assertEquals(-105, board.hand.tick);
        assertEquals(0, board.leftSeat.tick);
        assertEquals(1, board.leftSeat.rounds);
        assertEquals(90, board.rightSeat.tick);
        assertSame(dealer, game.discardCells);

        // A record that does not start with 10 is left unread.
        Emulator.ui(() -> {
            SaveStore.deleteStore();
            RecordStore rs = RecordStore.openRecordStore("3DR.1000", true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(9);
            for (int i = 0; i < 14; i++)
                out.writeInt(500);
            rs.addRecord(bytes.toByteArray(), 0, bytes.size());
            rs.closeRecordStore();
            game.overlay.load();
            return null;
        });
        assertEquals(-105, board.hand.tick);
        assertEquals(90, board.rightSeat.tick);
    }

    @Test
    public void continueShowsTheSavedTotalsAndPlaysOnFromThem() throws Exception {
        Emulator.newGame(3);
        Emulator.playUntil(false, () -> Emulator.state() instanceof GameScreen2);
        Emulator.newGame(12);
        continueGame();
        assertEquals(-105, board.hand.tick);
        assertEquals(90, board.rightSeat.tick);
        assertEquals(-105, board.hand.history[0]);
        Emulator.pressThen(() -> assertEquals(23, board.deck.top), Canvas.FIRE);
        assertEquals(-105, board.hand.tick);

        // With nothing saved, the totals start from zero.
        SaveStore.deleteStore();
        continueGame();
        assertEquals(0, board.hand.tick);
        assertEquals(0, board.rightSeat.tick);
    }

    @Test
    public void continueMarksTheSeatOnTheBarrelAndRedealsAnEndedGame() throws Exception {
        set(300, 900, 100);
        Emulator.ui(() -> game.overlay.save());
        continueGame();
        assertEquals(900, board.leftSeat.tick);
        assertSame(board.leftSeat, game.trashCells);

        set(1000, 500, 100);
        Emulator.ui(() -> game.overlay.save());
        continueGame();
        assertEquals(0, board.hand.tick);
        assertEquals(0, board.leftSeat.tick);
    }
}
