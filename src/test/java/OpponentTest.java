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
        return Emulator.state() instanceof PlayScene && game.nextScreen == 41 && Emulator.state().ticks == 0;
    }

    @Test
    public void aStrongHandIsEstimatedOver100AndSkipsTheOpeningCheck() throws Exception {
        Emulator.newGame(3);
        // Four nines, with a marriage and an ace; and a hand worth 16 without a marriage.
        Emulator.until("the deck dealt", () -> board.deck.top == 0 && game.nextScreen == 23, () -> {
            hand(board.leftSeat, 0, 6, 12, 18, 20, 21, 23);
            hand(board.rightSeat, 0, 1, 6, 7, 12, 13, 22);
        });
        Emulator.until("the estimates", () -> game.nextScreen != 23);
        assertEquals(220, board.leftSeat.maxBid);
        assertTrue(board.leftSeat.safeBid > 100);
        assertEquals(0, board.leftSeat.bonus);
        assertEquals(120, board.rightSeat.maxBid);
        assertTrue(board.rightSeat.safeBid < 100);
    }

    @Test
    public void anOpponentRaisesWhileItsSafeBidIsHigherAndPassesOtherwise() throws Exception {
        Emulator.newGame(2);
        // After each seat's turn, 27 waits three frames; the seat before the next one decided.
        final int[] standing = {100};
        final int[] raises = {0};
        final int[] passes = {0};
        Emulator.playUntil(true, Emulator.waiting(28), () -> {
            if (!(Emulator.state() instanceof PlayScene && game.nextScreen == 27 && game.delay == 3
                    && Emulator.state().ticks == 0))
                return;
            CellList seat = game.currentSeat.next.next;
            assertFalse(seat.human);
            if (seat.bid == -1) {
                assertTrue(seat.safeBid <= standing[0]);
                passes[0]++;
            } else {
                assertEquals(standing[0] + 5, seat.bid);
                assertTrue(seat.safeBid > standing[0]);
                standing[0] = seat.bid;
                raises[0]++;
            }
            Emulator.frame();
        });
        assertTrue(raises[0] > 0 && passes[0] > 0);
        assertEquals(standing[0], game.declarerSeat.bid);
    }

    @Test
    public void theWinnerTakesTheTalonGivesTwoCardsAndSetsItsContract() throws Exception {
        Emulator.newGame(27);
        Emulator.playUntil(true, Emulator.waiting(28));
        // The talon holds two nines, but the hand with it beats the bid, so no redeal is asked.
        assertSame(board.rightSeat, game.declarerSeat);
        assertEquals(105, board.rightSeat.bid);
        assertEquals(0, board.rightSeat.bonus);
        assertEquals("", game.message);
        Emulator.pressThen(() -> assertEquals(10, board.rightSeat.size), Canvas.FIRE);
        Emulator.playUntil(true, Emulator.waiting(33));
        assertEquals(8, board.rightSeat.size);
        assertEquals(2, board.table.count);
        int toHand = board.table.cards[0].index;
        int toLeft = board.table.cards[1].index;
        assertEquals(-1, board.rightSeat.findByIndex(toHand));
        assertEquals(-1, board.rightSeat.findByIndex(toLeft));
        assertEquals(115, board.rightSeat.bid);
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
            winner.bid = 110;
            RulesTest.talon(board, winner, 6, 11, 12);
            assertEquals(3, winner.bonus);
            game.strategy.judgeTalon(winner);
            assertEquals(0, winner.bonus);
            return null;
        });
    }

    @Test
    public void aWeakWinnerConcedesAndTheOthersGetHalfItsBid() throws Exception {
        Emulator.newGame(3);
        Emulator.playUntil(true, Emulator.waiting(36));
        assertSame(board.rightSeat, game.declarerSeat);
        assertEquals(-2, board.rightSeat.bid);
        assertEquals(100, game.contract);
        Emulator.press(Canvas.FIRE);
        assertEquals(1, board.rightSeat.concedes);
        assertEquals(50, board.hand.total);
        assertEquals(50, board.leftSeat.total);
    }

    @Test
    public void opponentsFollowSuitAndTheirDealRunsToTheScoring() throws Exception {
        Emulator.newGame(27);
        final int[] checked = {0};
        Emulator.playUntil(true, () -> Emulator.state() instanceof StatsScreen, () -> {
            CellList seat = game.currentSeat;
            if (!played() || seat == game.leaderSeat || seat.human)
                return;
            int lead = board.table.cards[game.leaderSeat.seat].suit;
            if (board.table.cards[seat.seat].suit != lead)
                assertFalse(DealTest.holds(seat, lead));
            checked[0]++;
            Emulator.frame();
        });
        assertTrue(checked[0] >= 8);
        assertSame(board.rightSeat, game.declarerSeat);
        assertEquals(139, board.rightSeat.points);
        assertEquals(115, board.rightSeat.total);

        Emulator.ui(() -> {
            // Leading with no trump, a seat with the ace, king and queen of a suit leads the ace.
            game.trump = -1;
            board.playedCount = 0;
            board.table.clear();
            game.strategy.chooseCard(RulesTest.seat(0, 2, 3, 5, 6));
            assertEquals(2, game.cardToPlay);

            // Third to a trick it cannot follow, a seat trumps with its highest trump.
            game.trump = 1;
            game.leaderSeat = RulesTest.seat(1);
            game.winnerSeat = RulesTest.seat(2);
            board.table.put(RulesTest.card(3), 1);
            board.table.put(RulesTest.card(5), 2);
            game.strategy.chooseCard(RulesTest.seat(0, 6, 7, 12, 13));
            assertEquals(1, game.cardToPlay);
            return null;
        });
    }
}
