/*
 * Plays deals through the running game on the emulator's event thread. Each test seeds a new game,
 * runs frames until a given screen waits, presses keys as the player, and asserts the board, seat
 * and game fields that the step should leave. Checks passed to pressThen or to until's then run
 * before another frame, so they see only what the key itself changed.
 */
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

    /**
     * True once a SelectionScreen for the given step (29 the bid, 32 the contract, as used below)
     * has finished its set-up, so lower, upper and current can be read and keys take effect.
     */
    static boolean selection(int screen) {
        return Emulator.state() instanceof SelectionScreen && game.nextScreen == screen
                && !((SelectionScreen) Emulator.state()).needsInit;
    }

    /**
     * Looks only at the first size cells; OpponentTest also uses it for its follow-suit checks.
     */
    static boolean holds(CellList seat, int suit) {
        for (int i = 0; i < seat.size; i++)
            if (seat.cells[i].suit == suit)
                return true;
        return false;
    }

    @Test
    public void theDeckIsDealtToThreeSeatsAndTheTalonAndCheckedForARedeal() throws Exception {
        Emulator.newGame(12);
        // The top reaches 0 once all 24 cards are out, while nextScreen is still 23, before the
        // seats are checked for a redeal.
        Emulator.until("the deck dealt", () -> board.deck.top == 0 && game.nextScreen == 23);
        // One flag per card index, so assertFalse fails on any index dealt twice, across the three
        // seats and the talon alike.
        boolean[] seen = new boolean[24];
        CellList[] seats = {board.hand, board.leftSeat, board.rightSeat};
        for (int s = 0; s < 3; s++) {
            assertEquals(7, seats[s].size);
            for (int i = 0; i < 7; i++) {
                assertFalse(seen[seats[s].cells[i].index]);
                seen[seats[s].cells[i].index] = true;
            }
        }
        assertEquals(3, board.table.count);
        for (int i = 0; i < 3; i++) {
            assertFalse(seen[board.table.cards[i].index]);
            seen[board.table.cards[i].index] = true;
        }
        // Seed 12 gives the right seat bonus 2, the value RulesTest's four-nines hand gets from
        // checkHandRedeal.
        Emulator.until("the redeal prompt", () -> Emulator.state() instanceof GameScreen);
        assertEquals(2, board.rightSeat.bonus);
        assertEquals("четыре девяты", game.message);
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
        // LEFT and RIGHT each flip bonusAccepted: RIGHT makes it false, LEFT brings it back, and
        // FIRE then redeals.
        Emulator.press(Canvas.RIGHT);
        assertFalse(prompt.bonusAccepted);
        Emulator.pressThen(() -> assertEquals(23, board.deck.top), Canvas.LEFT, Canvas.FIRE);

        // Same deal again; this time the lone LEFT turns the answer to false before FIRE.
        Emulator.newGame(25);
        Emulator.until("the redeal prompt", () -> Emulator.state() instanceof GameScreen);
        // No: the bonus is dropped and the auction opens at 100.
        Emulator.pressThen(() -> {
            assertEquals(0, board.hand.bonus);
            assertEquals(7, board.hand.size);
            assertEquals(100, game.leaderSeat.bid);
        }, Canvas.LEFT, Canvas.FIRE);
    }

    @Test
    public void thePlayerBidsInStepsOfFiveAndTheHighestBidWins() throws Exception {
        Emulator.newGame(3);
        Emulator.until("the player's bid", () -> selection(29));
        SelectionScreen bid = (SelectionScreen) Emulator.state();
        assertEquals(game.leaderSeat.bid + 5, bid.lower);
        assertEquals(board.hand.maxBid, bid.upper);
        assertEquals(bid.lower, bid.current);
        // Trace with the opening 100: lower 105, RIGHT 110, LEFT 105, LEFT -1 (a pass), RIGHT 105,
        // DOWN -1, RIGHT 105, and FIRE bids 105.
        Emulator.press(Canvas.RIGHT);
        assertEquals(bid.lower + 5, bid.current);
        Emulator.press(Canvas.LEFT, Canvas.LEFT);
        assertEquals(-1, bid.current);
        Emulator.press(Canvas.RIGHT, Canvas.DOWN);
        assertEquals(-1, bid.current);
        Emulator.press(Canvas.RIGHT, Canvas.FIRE);
        assertEquals(105, board.hand.bid);
        // Takes first choices until PlayScene waits for FIRE before screen 28; by then both other
        // seats have passed.
        Emulator.playUntil(false, Emulator.waiting(28));
        assertSame(board.hand, game.declarerSeat);
        assertSame(board.hand, game.leaderSeat);
        assertEquals(-1, board.leftSeat.bid);
        assertEquals(-1, board.rightSeat.bid);
    }

    @Test
    public void theTalonIsShownAndGoesToTheWinner() throws Exception {
        Emulator.newGame(3);
        Emulator.playUntil(false, Emulator.waiting(28));
        assertTrue(board.table.faceUp);
        assertEquals(3, board.table.count);
        // The talon's indices are kept so that each card can be found in the hand once FIRE moves
        // it there, taking the hand from 7 cards to 10.
        int[] talon = new int[3];
        for (int i = 0; i < 3; i++)
            talon[i] = board.table.cards[i].index;
        Emulator.press(Canvas.FIRE);
        assertEquals(10, board.hand.size);
        for (int i = 0; i < 3; i++)
            assertTrue(board.hand.findByIndex(talon[i]) >= 0);
        assertEquals(0, board.leftSeat.bid);

        // A talon worth under 5 points or with two nines offers the winner a redeal.
        Emulator.newGame(27);
        Emulator.playUntil(false, () -> Emulator.state() instanceof GameScreen);
        assertEquals(35, game.nextScreen);
        // Bonus 3 is what checkTalonRedeal gives for two nines in RulesTest.
        assertEquals(3, board.hand.bonus);
        assertEquals("две девяты", game.message);
    }

    @Test
    public void theWinnerGivesOneCardToEachOpponent() throws Exception {
        Emulator.newGame(3);
        Emulator.playUntil(false, () -> Emulator.state() instanceof SelectScreen);
        assertEquals("отдайте две карты", game.message);
        // Each index is read while the cursor is on that card, just before the FIRE that picks it.
        int first = board.hand.cells[0].index;
        Emulator.press(Canvas.FIRE, Canvas.RIGHT);
        int second = board.hand.cells[1].index;
        Emulator.press(Canvas.FIRE);
        assertEquals(8, board.hand.size);
        // The given cards wait on the table in slots 1 and 2; after FIRE at step 33, slot 1 goes
        // to the left seat and slot 2 to the right one, each reaching 8 cards.
        assertEquals(first, board.table.cards[1].index);
        assertEquals(second, board.table.cards[2].index);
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
        // The contract range starts at the winning bid of 105 itself, not 5 above it.
        assertEquals(105, contract.lower);
        assertEquals(board.hand.maxBid, contract.upper);
        assertEquals("Росписей: 3", game.message);
        Emulator.press(Canvas.RIGHT, Canvas.FIRE);
        assertEquals(110, board.hand.bid);
        assertEquals(33, game.nextScreen);

        Emulator.newGame(3);
        Emulator.playUntil(false, () -> selection(32));
        // DOWN picks the concession, stored as bid -2; FIRE at step 36 then scores it.
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals(-2, board.hand.bid);
        assertEquals(36, game.nextScreen);
        Emulator.press(Canvas.FIRE);
        assertTrue(Emulator.state() instanceof StatsScreen);
        assertEquals(1, board.hand.concedes);
        assertEquals(5001, board.hand.history[0]);
        assertEquals(0, board.hand.total);
        // Half of 105, rounded to 5, for each other seat.
        assertEquals(55, board.leftSeat.total);
        assertEquals(55, board.rightSeat.total);
    }

    @Test
    public void thePlayerFollowsSuitAndTricksGoToTheirWinners() throws Exception {
        Emulator.newGame(3);
        CellList hand = board.hand;
        // Waits for a MoveScreen after a lead whose suit the player holds; the table keeps each
        // seat's card in the slot of its seat number.
        Emulator.playUntil(false, () -> Emulator.state() instanceof MoveScreen && board.table.count > 0
                && holds(hand, board.table.cards[game.leaderSeat.seat].suit));
        int lead = board.table.cards[game.leaderSeat.seat].suit;
        for (int i = 0; i < hand.size; i++)
            assertEquals(hand.cells[i].suit == lead, game.playable[i]);
        MoveScreen move = (MoveScreen) Emulator.state();
        // Ten presses, more than the hand has cards, show the cursor only ever resting on cards of
        // the lead suit.
        for (int i = 0; i < 10; i++) {
            Emulator.press(Canvas.RIGHT);
            assertEquals(lead, hand.cells[move.cursor].suit);
        }
        int played = hand.cells[move.cursor].index;
        Emulator.press(Canvas.FIRE);
        // The player's card goes to slot 0, the player's seat, and leaves the hand.
        assertEquals(played, board.table.cards[0].index);
        assertEquals(-1, hand.findByIndex(played));

        Emulator.playUntil(false, Emulator.waiting(42));
        Cell[] trick = board.table.cards;
        CellList winner = game.leaderSeat;
        int points = 0;
        // Recomputes the trick: points from cardPoints for the three cards, then the winner in
        // play order from the leader round the ring, where a card beats the current best if it
        // trumps a non-trump or is higher in the same suit.
        for (int s = 0; s < 3; s++)
            points += Game.cardPoints[trick[s].rank];
        for (CellList s = winner.next; s != game.leaderSeat; s = s.next) {
            Cell c = trick[s.seat];
            Cell w = trick[winner.seat];
            if (c.suit == game.trump && w.suit != game.trump || c.suit == w.suit && c.rank > w.rank)
                winner = s;
        }
        assertSame(winner, game.winnerSeat);
        // Copied into finals for the lambda; expected is taken before FIRE adds the trick's
        // points.
        final CellList taker = winner;
        final int expected = winner.points + points;
        Emulator.pressThen(() -> {
            assertEquals(expected, taker.points);
            assertSame(taker, game.leaderSeat);
        }, Canvas.FIRE);
    }

    @Test
    public void theDealIsScoredAndTheNextOneDealt() throws Exception {
        Emulator.newGame(3);
        Emulator.playUntil(false, Emulator.waiting(43));
        assertEquals(105, board.hand.bid);
        // Seed 3's deal ends with the player on 30 against a bid of 105, so the contract fails.
        assertEquals(30, board.hand.points);
        assertEquals(0, board.leftSeat.points);
        assertEquals(90, board.rightSeat.points);
        // Kept to check that the next deal is dealt by the following seat in the ring.
        CellList dealer = game.dealerSeat;
        Emulator.press(Canvas.FIRE);
        assertTrue(Emulator.state() instanceof StatsScreen);
        // The contract failed; a seat without a trick counts a round.
        assertEquals(-105, board.hand.total);
        assertEquals(0, board.leftSeat.total);
        assertEquals(1, board.leftSeat.zeroDeals);
        assertEquals(3000, board.leftSeat.history[0]);
        assertEquals(90, board.rightSeat.total);
        assertEquals(-105, board.hand.history[0]);
        assertEquals(0, board.hand.history[1]);
        // FIRE on the stats table deals the next hand, and totals carry over from one deal to the
        // next.
        Emulator.pressThen(() -> assertEquals(23, board.deck.top), Canvas.FIRE);
        assertSame(dealer.next, game.dealerSeat);
        assertEquals(-105, board.hand.total);
    }
}
