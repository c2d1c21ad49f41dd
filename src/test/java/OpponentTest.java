import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The left and right seats decide through DiscardStrategy while the player passes. Seeds: 2 and
 * 27 give deals that the right seat wins and plays (27 with two nines in the talon, for which it
 * asks no redeal), 3 one that it wins and concedes.
 */
public class OpponentTest extends Emulator {

    static void hand(CellList seat, int... cards) {
        seat.size = 0;
        for (int i = 0; i < cards.length; i++) {
            Cell c = new Cell();
            c.setIndex(cards[i]);
            seat.insert(c);
        }
    }

    /** Right after a card is played, before PlayScene's five frames. */
    static boolean played() {
        return Emulator.state() instanceof PlayScene && game.cursor == 41 && Emulator.state().ticks == 0;
    }

    @Test
    public void aStrongHandIsEstimatedOver100AndSkipsTheOpeningCheck() throws Exception {
        Emulator.newGame(3);
        // Four nines, with a marriage and an ace; and a hand worth 16 without a marriage.
        Emulator.until("the deck dealt", () -> board.deck.top == 0 && game.cursor == 23, () -> {
            hand(board.leftSeat, 0, 6, 12, 18, 20, 21, 23);
            hand(board.rightSeat, 0, 1, 6, 7, 12, 13, 22);
        });
        Emulator.until("the estimates", () -> game.cursor != 23);
        assertEquals(220, board.leftSeat.hits);
        assertTrue(board.leftSeat.misses > 100);
        assertEquals(0, board.leftSeat.bonus);
        assertEquals(120, board.rightSeat.hits);
        assertTrue(board.rightSeat.misses < 100);
    }

    @Test
    public void anOpponentRaisesWhileItsSafeBidIsHigherAndPassesOtherwise() throws Exception {
        Emulator.newGame(2);
        // After each seat's turn, 27 waits three frames; the seat before the next one decided.
        final int[] standing = {100};
        final int[] raises = {0};
        final int[] passes = {0};
        Emulator.playUntil(true, Emulator.waiting(28), () -> {
            if (!(Emulator.state() instanceof PlayScene && game.cursor == 27 && game.selection == 3
                    && Emulator.state().ticks == 0))
                return;
            CellList seat = game.playerCells.parent.parent;
            assertFalse(seat.active);
            if (seat.streak == -1) {
                assertTrue(seat.misses <= standing[0]);
                passes[0]++;
            } else {
                assertEquals(standing[0] + 5, seat.streak);
                assertTrue(seat.misses > standing[0]);
                standing[0] = seat.streak;
                raises[0]++;
            }
            Emulator.frame();
        });
        assertTrue(raises[0] > 0 && passes[0] > 0);
        assertEquals(standing[0], game.reserveCells.streak);
    }

    @Test
    public void theWinnerTakesTheTalonGivesTwoCardsAndSetsItsContract() throws Exception {
        Emulator.newGame(27);
        Emulator.playUntil(true, Emulator.waiting(28));
        // The talon holds two nines, but the hand with it beats the bid, so no redeal is asked.
        assertSame(board.rightSeat, game.reserveCells);
        assertEquals(105, board.rightSeat.streak);
        assertEquals(0, board.rightSeat.bonus);
        assertEquals("", game.input);
        Emulator.pressThen(() -> assertEquals(10, board.rightSeat.size), Canvas.FIRE);
        Emulator.playUntil(true, Emulator.waiting(33));
        assertEquals(8, board.rightSeat.size);
        assertEquals(2, board.dealer.count);
        int toHand = board.dealer.buffer[0].index;
        int toLeft = board.dealer.buffer[1].index;
        assertEquals(-1, board.rightSeat.findByIndex(toHand));
        assertEquals(-1, board.rightSeat.findByIndex(toLeft));
        assertEquals(115, board.rightSeat.streak);
        Emulator.pressThen(() -> {
            assertTrue(board.hand.findByIndex(toHand) >= 0);
            assertTrue(board.leftSeat.findByIndex(toLeft) >= 0);
            assertEquals(8, board.hand.size);
            assertEquals(8, board.leftSeat.size);
        }, Canvas.FIRE);

        // Two nines and an ace in the talon: the ace, which the seven cards lack, lifts the hand
        // to 114, over the bid of 110, so no redeal is asked.
        Emulator.ui(() -> {
            CellList winner = RulesTest.seat(2, 2, 7, 8, 9, 18, 21, 22);
            winner.streak = 110;
            RulesTest.talon(board, winner, 6, 11, 12);
            assertEquals(3, winner.bonus);
            game.effects.chooseCallTiles(winner);
            assertEquals(0, winner.bonus);
            return null;
        });
    }

    @Test
    public void aWeakWinnerConcedesAndTheOthersGetHalfItsBid() throws Exception {
        Emulator.newGame(3);
        Emulator.playUntil(true, Emulator.waiting(36));
        assertSame(board.rightSeat, game.reserveCells);
        assertEquals(-2, board.rightSeat.streak);
        assertEquals(100, game.turn);
        Emulator.press(Canvas.FIRE);
        assertEquals(1, board.rightSeat.losses);
        assertEquals(50, board.hand.tick);
        assertEquals(50, board.leftSeat.tick);
    }

    @Test
    public void opponentsFollowSuitAndTheirDealRunsToTheScoring() throws Exception {
        Emulator.newGame(27);
        final int[] checked = {0};
        Emulator.playUntil(true, () -> Emulator.state() instanceof GameScreen2, () -> {
            CellList seat = game.playerCells;
            if (!played() || seat == game.handCells || seat.active)
                return;
            int lead = board.dealer.buffer[game.handCells.speed].row;
            if (board.dealer.buffer[seat.speed].row != lead)
                assertFalse(DealTest.holds(seat, lead));
            checked[0]++;
            Emulator.frame();
        });
        assertTrue(checked[0] >= 8);
        assertSame(board.rightSeat, game.reserveCells);
        assertEquals(139, board.rightSeat.phase);
        assertEquals(115, board.rightSeat.tick);

        Emulator.ui(() -> {
            // Leading with no trump, a seat with the ace, king and queen of a suit leads the ace.
            game.score = -1;
            board.playedCount = 0;
            board.dealer.clear();
            game.effects.chooseDiscard(RulesTest.seat(0, 2, 3, 5, 6));
            assertEquals(2, game.level);

            // Third to a trick it cannot follow, a seat trumps with its highest trump.
            game.score = 1;
            game.handCells = RulesTest.seat(1);
            game.enemyCells = RulesTest.seat(2);
            board.dealer.put(RulesTest.card(3), 1);
            board.dealer.put(RulesTest.card(5), 2);
            game.effects.chooseDiscard(RulesTest.seat(0, 6, 7, 12, 13));
            assertEquals(1, game.level);
            return null;
        });
    }
}
