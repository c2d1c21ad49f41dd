/*
 * Checks GameLogic's rules on seats and cards built by hand: the redeal checks, melds, trick
 * winners and playable cards. Scoring is checked as well, by sending command 43 to the live board
 * so that the controller scores it. The tests set shared Game fields such as trump, leaderSeat and
 * winnerSeat themselves before each call.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The rules that a deal rests on. Cards are given by index: suit * 6 + rank, the ranks being 9,
 * J, Q, K, 10, A (0 to 5).
 */
public class RulesTest extends Emulator {

    /**
     * A seat built from card indices and not taken from the board; its number picks the table slot
     * its card is read from.
     */
    static CellList seat(int number, int... cards) {
        CellList seat = new CellList();
        seat.clearState();
        seat.seat = number;
        for (int i = 0; i < cards.length; i++) {
            Cell c = new Cell();
            c.setIndex(cards[i]);
            seat.insert(c);
        }
        return seat;
    }

    static Cell card(int index) {
        Cell c = new Cell();
        c.setIndex(index);
        return c;
    }

    @Test
    public void aWeakHandOrFourNinesMayBeRedealt() {
        GameLogic board = new GameLogic();
        // Three nines and four jacks: 0 + 2 * 4 = 8 points, under 14, so bonus 1 with the sum in
        // the message.
        CellList weak = seat(0, 0, 1, 6, 7, 12, 13, 19);
        board.checkHandRedeal(weak);
        assertEquals(1, weak.bonus);
        assertEquals("сумма карт  8", game.message);

        // Four nines give bonus 2, even with three aces making 33 points.
        CellList nines = seat(0, 0, 6, 12, 18, 5, 11, 17);
        board.checkHandRedeal(nines);
        assertEquals(2, nines.bonus);

        // Three nines and four aces, 44 points: no case applies.
        CellList strong = seat(0, 0, 6, 12, 5, 11, 17, 23);
        board.checkHandRedeal(strong);
        assertEquals(0, strong.bonus);

        // A seat whose safe bid is over 100 is not checked.
        weak.bonus = 0;
        weak.safeBid = 105;
        board.checkHandRedeal(weak);
        assertEquals(0, weak.bonus);
    }

    /** Lays three cards as the talon and checks it for the auction's winner. */
    static void talon(GameLogic board, CellList winner, int a, int b, int c) {
        board.table.clear();
        board.table.put(card(a), 0);
        board.table.put(card(b), 1);
        board.table.put(card(c), 2);
        board.checkTalonRedeal(winner);
    }

    @Test
    public void aTalonUnderFivePointsOrWithTwoNinesMayBeRedealt() {
        GameLogic board = new GameLogic();
        CellList winner = seat(0);
        // 9 and J of suit 0 with the J of suit 1: 0 + 2 + 2 = 4, under 5, so bonus 4.
        talon(board, winner, 0, 1, 7);
        assertEquals(4, winner.bonus);

        // Two nines with an ace, 11 points: the two-nines case, bonus 3.
        talon(board, winner, 0, 6, 5);
        assertEquals(3, winner.bonus);
        assertEquals("две девяты", game.message);

        // Three nines sum to 0; the points case, bonus 1, is the one reported.
        talon(board, winner, 0, 6, 12);
        assertEquals(1, winner.bonus);
        assertEquals("сумма карт  0", game.message);

        // Reset so that the 0 below shows this talon's result, not the 1 left by the last call.
        winner.bonus = 0;
        // 9, J and Q of suit 0: one nine and 0 + 2 + 3 = 5 points, which is not under 5.
        talon(board, winner, 0, 1, 2);
        assertEquals(0, winner.bonus);
    }

    @Test
    public void aMarriageLedScoresByItsSuitAndFourAcesScore200() {
        GameLogic board = new GameLogic();
        // Kings and queens of suits 1, 2 and 3; the second argument is a position in the hand, and
        // meld points add up, 60 and then 100 more.
        CellList hand = seat(0, 0, 8, 9, 13, 14, 20, 21);
        assertTrue(board.tryMeld(hand, 2));
        assertEquals(60, hand.points);
        assertTrue(board.tryMeld(hand, 5));
        assertEquals(160, hand.points);
        assertFalse(board.tryMeld(hand, 3));

        // Suit 1 has its queen (8) but not its king (9).
        CellList single = seat(0, 0, 8, 13, 14, 20, 21, 23);
        assertFalse(board.tryMeld(single, 1));

        CellList aces = seat(0, 5, 11, 17, 23, 0, 1, 2);
        // Four aces: leading the ace at card 17's position scores 200; with ace 5 removed, only
        // three are left.
        assertTrue(board.tryMeld(aces, aces.findByIndex(17)));
        assertEquals(200, aces.points);
        aces.removeAt(aces.findByIndex(5));
        assertFalse(board.tryMeld(aces, aces.findByIndex(17)));

        // The first trick, from a full hand of eight, has no marriage.
        CellList eight = seat(0, 0, 1, 8, 9, 13, 14, 20, 21);
        assertFalse(board.tryMeld(eight, 3));
    }

    @Test
    public void aTrumpBeatsTheLeadSuitAndMarksTheSeatsThatLackThem() {
        GameLogic board = new GameLogic();
        CellList leader = seat(0);
        CellList trumping = seat(1);
        CellList discarding = seat(2);
        // Suit 2 is trump; each card sits in the slot of the seat that played it.
        game.trump = 2;
        game.leaderSeat = leader;
        game.winnerSeat = leader;
        board.table.put(card(11), 0);
        // The 9 of trumps (12) beats the led ace of suit 1 (11), and the seat is marked as lacking
        // suit 1 but holding trumps.
        board.table.put(card(12), 1);
        board.checkPlay(trumping);
        assertSame(trumping, game.winnerSeat);
        assertFalse(trumping.hasSuit[1]);
        assertTrue(trumping.hasSuit[2]);
        // The ace of suit 3 neither follows nor trumps, so the winner stays and both suits are
        // marked missing.
        board.table.put(card(23), 2);
        board.checkPlay(discarding);
        assertSame(trumping, game.winnerSeat);
        assertFalse(discarding.hasSuit[1]);
        assertFalse(discarding.hasSuit[2]);

        // Without a trump, the higher card of the lead suit wins.
        game.trump = -1;
        game.winnerSeat = leader;
        board.table.clear();
        // Queen (8) and ten (10) of suit 1: rank 4 beats rank 2.
        board.table.put(card(8), 0);
        board.table.put(card(10), 1);
        board.checkPlay(trumping);
        assertSame(trumping, game.winnerSeat);
    }

    @Test
    public void onlyTheLeadSuitOrElseATrumpMayBePlayed() {
        GameLogic board = new GameLogic();
        CellList leader = seat(1);
        game.leaderSeat = leader;
        game.trump = 3;
        // 9 of suit 0, J and Q of suit 1, J and 10 of suit 3, the trump suit.
        board.hand = seat(0, 0, 7, 8, 19, 22);
        board.table.put(card(11), 1);
        assertEquals(2, board.chooseTarget());
        boolean[] suitOne = {false, true, true, false, false};
        for (int i = 0; i < 5; i++)
            assertEquals(suitOne[i], game.playable[i]);

        board.table.clear();
        // An ace of suit 2, which the hand lacks, so only the trumps at positions 3 and 4 are
        // playable.
        board.table.put(card(17), 1);
        assertEquals(3, board.chooseTarget());
        boolean[] trumps = {false, false, false, true, true};
        for (int i = 0; i < 5; i++)
            assertEquals(trumps[i], game.playable[i]);

        // With no trump and no card of suit 2, any card may go.
        game.trump = -1;
        assertEquals(4, board.chooseTarget());
        for (int i = 0; i < 5; i++)
            assertTrue(game.playable[i]);
    }

    /** Sets a deal's results as case 43 finds them and scores it through GameController. */
    static void score(int tick, int contract, int taken, int left, int right) throws Exception {
        // newGame clears the seats before the deal's results are set; tick is the declarer's total
        // before the deal.
        Emulator.ui(() -> {
            board.newGame();
            board.hand.total = tick;
            board.hand.bid = contract;
            board.hand.points = taken;
            board.leftSeat.points = left;
            board.rightSeat.points = right;
            game.declarerSeat = board.hand;
            game.barrelDeals = 0;
            game.finished = false;
            game.navigator.sendCommand(43);
            return null;
        });
        assertTrue(Emulator.state() instanceof StatsScreen);
    }

    @Test
    public void aContractMadeAddsAFailedOneSubtractsAndTheOthersRoundToFive() throws Exception {
        // Made: 200 + 120 = 320. The others round 22 down to 20 and 23 up to 25.
        score(200, 120, 125, 22, 23);
        assertEquals(320, board.hand.total);
        assertEquals(320, board.hand.history[0]);
        assertEquals(20, board.leftSeat.total);
        assertEquals(25, board.rightSeat.total);

        // Failed, 115 being under 120: 200 - 120 = 80.
        score(200, 120, 115, 0, 5);
        assertEquals(80, board.hand.total);
        assertEquals(0, board.leftSeat.total);
        assertEquals(1, board.leftSeat.zeroDeals);
        assertEquals(3000, board.leftSeat.history[0]);
    }

    @Test
    public void at880ASeatSitsOnTheBarrelAndAt1000TheGameEnds() throws Exception {
        // 800 + 100 = 900 is held at 880, the barrel, and barrelCount and barrelDeals each become
        // 1.
        score(800, 100, 110, 0, 40);
        assertEquals(880, board.hand.total);
        assertEquals(880, board.hand.history[0]);
        assertEquals(1, board.hand.barrelCount);
        assertEquals(1, game.barrelDeals);
        assertSame(board.hand, game.barrelSeat);

        Emulator.ui(() -> {
            board.hand.total = 880;
            board.hand.previousTotal = 880;
            board.hand.bid = 120;
            // On the barrel, 130 makes the 120 contract: 880 + 120 = 1000, which ends the game.
            board.hand.points = 130;
            game.declarerSeat = board.hand;
            game.navigator.sendCommand(43);
            return null;
        });
        assertEquals(1000, board.hand.total);
        assertTrue(game.finished);
        // The result table then goes back to the menu.
        Emulator.press(Canvas.FIRE);
        assertTrue(Emulator.state() instanceof MainMenu);
    }
}
