import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * A deal through GameController as TH joins it, the player choosing on each screen. The seeds
 * give deals where that screen comes: 25 a redeal prompt for the player, 12 one for the right
 * seat, 3 an auction that the player wins with 105, 27 a talon with two nines.
 */
public class DealTest extends Emulator {

    static boolean selection(int cursor) {
        return Emulator.state() instanceof SelectionScreen && game.cursor == cursor
                && !((SelectionScreen) Emulator.state()).needsInit;
    }

    static boolean holds(CellList seat, int suit) {
        for (int i = 0; i < seat.size; i++)
            if (seat.cells[i].row == suit)
                return true;
        return false;
    }

    @Test
    public void theDeckIsDealtToThreeSeatsAndTheTalonAndCheckedForARedeal() throws Exception {
        Emulator.newGame(12);
        Emulator.until("the deck dealt", () -> board.deck.top == 0 && game.cursor == 23);
        boolean[] seen = new boolean[24];
        CellList[] seats = {board.hand, board.leftSeat, board.rightSeat};
        for (int s = 0; s < 3; s++) {
            assertEquals(7, seats[s].size);
            for (int i = 0; i < 7; i++) {
                assertFalse(seen[seats[s].cells[i].index]);
                seen[seats[s].cells[i].index] = true;
            }
        }
        assertEquals(3, board.dealer.count);
        for (int i = 0; i < 3; i++) {
            assertFalse(seen[board.dealer.buffer[i].index]);
            seen[board.dealer.buffer[i].index] = true;
        }
        Emulator.until("the redeal prompt", () -> Emulator.state() instanceof GameScreen);
        assertEquals(2, board.rightSeat.bonus);
        assertEquals("четыре девяты", game.input);
        // An opponent's bonus redeals.
        Emulator.pressThen(() -> assertEquals(23, board.deck.top), Canvas.FIRE);
    }

    @Test
    public void thePlayerChoosesWhetherToRedeal() throws Exception {
        Emulator.newGame(25);
        Emulator.until("the redeal prompt", () -> Emulator.state() instanceof GameScreen);
        GameScreen prompt = (GameScreen) Emulator.state();
        assertEquals(2, board.hand.bonus);
        assertTrue(prompt.bonusAccepted);
        Emulator.press(Canvas.RIGHT);
        assertFalse(prompt.bonusAccepted);
        Emulator.pressThen(() -> assertEquals(23, board.deck.top), Canvas.LEFT, Canvas.FIRE);

        Emulator.newGame(25);
        Emulator.until("the redeal prompt", () -> Emulator.state() instanceof GameScreen);
        // No: the bonus is dropped and the auction opens at 100.
        Emulator.pressThen(() -> {
            assertEquals(0, board.hand.bonus);
            assertEquals(7, board.hand.size);
            assertEquals(100, game.handCells.streak);
        }, Canvas.LEFT, Canvas.FIRE);
    }

    @Test
    public void thePlayerBidsInStepsOfFiveAndTheHighestBidWins() throws Exception {
        Emulator.newGame(3);
        Emulator.until("the player's bid", () -> selection(29));
        SelectionScreen bid = (SelectionScreen) Emulator.state();
        assertEquals(game.handCells.streak + 5, bid.lower);
        assertEquals(board.hand.hits, bid.upper);
        assertEquals(bid.lower, bid.current);
        Emulator.press(Canvas.RIGHT);
        assertEquals(bid.lower + 5, bid.current);
        Emulator.press(Canvas.LEFT, Canvas.LEFT);
        assertEquals(-1, bid.current);
        Emulator.press(Canvas.RIGHT, Canvas.DOWN);
        assertEquals(-1, bid.current);
        Emulator.press(Canvas.RIGHT, Canvas.FIRE);
        assertEquals(105, board.hand.streak);
        Emulator.playUntil(false, Emulator.waiting(28));
        assertSame(board.hand, game.reserveCells);
        assertSame(board.hand, game.handCells);
        assertEquals(-1, board.leftSeat.streak);
        assertEquals(-1, board.rightSeat.streak);
    }

    @Test
    public void theTalonIsShownAndGoesToTheWinner() throws Exception {
        Emulator.newGame(3);
        Emulator.playUntil(false, Emulator.waiting(28));
        assertTrue(board.dealer.locked);
        assertEquals(3, board.dealer.count);
        int[] talon = new int[3];
        for (int i = 0; i < 3; i++)
            talon[i] = board.dealer.buffer[i].index;
        Emulator.press(Canvas.FIRE);
        assertEquals(10, board.hand.size);
        for (int i = 0; i < 3; i++)
            assertTrue(board.hand.findByIndex(talon[i]) >= 0);
        assertEquals(0, board.leftSeat.streak);

        // A talon worth under 5 points or with two nines offers the winner a redeal.
        Emulator.newGame(27);
        Emulator.playUntil(false, () -> Emulator.state() instanceof GameScreen);
        assertEquals(35, game.cursor);
        assertEquals(3, board.hand.bonus);
        assertEquals("две девяты", game.input);
    }

    @Test
    public void theWinnerGivesOneCardToEachOpponent() throws Exception {
        Emulator.newGame(3);
        Emulator.playUntil(false, () -> Emulator.state() instanceof SelectScreen);
        assertEquals("отдайте две карты", game.input);
        int first = board.hand.cells[0].index;
        Emulator.press(Canvas.FIRE, Canvas.RIGHT);
        int second = board.hand.cells[1].index;
        Emulator.press(Canvas.FIRE);
        assertEquals(8, board.hand.size);
        assertEquals(first, board.dealer.buffer[1].index);
        assertEquals(second, board.dealer.buffer[2].index);
        Emulator.playUntil(false, Emulator.waiting(33));
        Emulator.press(Canvas.FIRE);
        assertTrue(board.leftSeat.findByIndex(first) >= 0);
        assertTrue(board.rightSeat.findByIndex(second) >= 0);
        assertEquals(8, board.leftSeat.size);
        assertEquals(8, board.rightSeat.size);
    }

    @Test
    public void theWinnerSetsTheContractOrConcedes() throws Exception {
        Emulator.newGame(3);
        Emulator.playUntil(false, () -> selection(32));
        SelectionScreen contract = (SelectionScreen) Emulator.state();
        assertEquals(105, contract.lower);
        assertEquals(board.hand.hits, contract.upper);
        assertEquals("Росписей: 3", game.input);
        Emulator.press(Canvas.RIGHT, Canvas.FIRE);
        assertEquals(110, board.hand.streak);
        assertEquals(33, game.cursor);

        Emulator.newGame(3);
        Emulator.playUntil(false, () -> selection(32));
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals(-2, board.hand.streak);
        assertEquals(36, game.cursor);
        Emulator.press(Canvas.FIRE);
        assertTrue(Emulator.state() instanceof GameScreen2);
        assertEquals(1, board.hand.losses);
        assertEquals(5001, board.hand.history[0]);
        assertEquals(0, board.hand.tick);
        // Half of 105, rounded to 5, for each other seat.
        assertEquals(55, board.leftSeat.tick);
        assertEquals(55, board.rightSeat.tick);
    }

    @Test
    public void thePlayerFollowsSuitAndTricksGoToTheirWinners() throws Exception {
        Emulator.newGame(3);
        CellList hand = board.hand;
        Emulator.playUntil(false, () -> Emulator.state() instanceof MoveScreen && board.dealer.count > 0
                && holds(hand, board.dealer.buffer[game.handCells.speed].row));
        int lead = board.dealer.buffer[game.handCells.speed].row;
        for (int i = 0; i < hand.size; i++)
            assertEquals(hand.cells[i].row == lead, game.keyStates[i]);
        MoveScreen move = (MoveScreen) Emulator.state();
        for (int i = 0; i < 10; i++) {
            Emulator.press(Canvas.RIGHT);
            assertEquals(lead, hand.cells[move.cursor].row);
        }
        int played = hand.cells[move.cursor].index;
        Emulator.press(Canvas.FIRE);
        assertEquals(played, board.dealer.buffer[0].index);
        assertEquals(-1, hand.findByIndex(played));

        Emulator.playUntil(false, Emulator.waiting(42));
        Cell[] trick = board.dealer.buffer;
        CellList winner = game.handCells;
        int points = 0;
        for (int s = 0; s < 3; s++)
            points += Game.tileIds[trick[s].col];
        for (CellList s = winner.parent; s != game.handCells; s = s.parent) {
            Cell c = trick[s.speed];
            Cell w = trick[winner.speed];
            if (c.row == game.score && w.row != game.score || c.row == w.row && c.col > w.col)
                winner = s;
        }
        assertSame(winner, game.enemyCells);
        final CellList taker = winner;
        final int expected = winner.phase + points;
        Emulator.pressThen(() -> {
            assertEquals(expected, taker.phase);
            assertSame(taker, game.handCells);
        }, Canvas.FIRE);
    }

    @Test
    public void theDealIsScoredAndTheNextOneDealt() throws Exception {
        Emulator.newGame(3);
        Emulator.playUntil(false, Emulator.waiting(43));
        assertEquals(105, board.hand.streak);
        assertEquals(30, board.hand.phase);
        assertEquals(0, board.leftSeat.phase);
        assertEquals(90, board.rightSeat.phase);
        CellList dealer = game.discardCells;
        Emulator.press(Canvas.FIRE);
        assertTrue(Emulator.state() instanceof GameScreen2);
        // The contract failed; a seat without a trick counts a round.
        assertEquals(-105, board.hand.tick);
        assertEquals(0, board.leftSeat.tick);
        assertEquals(1, board.leftSeat.rounds);
        assertEquals(3000, board.leftSeat.history[0]);
        assertEquals(90, board.rightSeat.tick);
        assertEquals(-105, board.hand.history[0]);
        assertEquals(0, board.hand.history[1]);
        Emulator.pressThen(() -> assertEquals(23, board.deck.top), Canvas.FIRE);
        assertSame(dealer.parent, game.discardCells);
        assertEquals(-105, board.hand.tick);
    }
}
