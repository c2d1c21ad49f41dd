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

    static CellList seat(int speed, int... cards) {
        CellList seat = new CellList();
        seat.clearState();
        seat.speed = speed;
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
        CellList weak = seat(0, 0, 1, 6, 7, 12, 13, 19);
        board.validateOpening(weak);
        assertEquals(1, weak.bonus);
        assertEquals("сумма карт  8", game.input);

        CellList nines = seat(0, 0, 6, 12, 18, 5, 11, 17);
        board.validateOpening(nines);
        assertEquals(2, nines.bonus);

        CellList strong = seat(0, 0, 6, 12, 5, 11, 17, 23);
        board.validateOpening(strong);
        assertEquals(0, strong.bonus);

        // A seat whose safe bid is over 100 is not checked.
        weak.bonus = 0;
        weak.misses = 105;
        board.validateOpening(weak);
        assertEquals(0, weak.bonus);
    }

    /** Lays three cards as the talon and checks it for the auction's winner. */
    static void talon(GameLogic board, CellList winner, int a, int b, int c) {
        board.dealer.clear();
        board.dealer.put(card(a), 0);
        board.dealer.put(card(b), 1);
        board.dealer.put(card(c), 2);
        board.validateTotal(winner);
    }

    @Test
    public void aTalonUnderFivePointsOrWithTwoNinesMayBeRedealt() {
        GameLogic board = new GameLogic();
        CellList winner = seat(0);
        talon(board, winner, 0, 1, 7);
        assertEquals(4, winner.bonus);

        talon(board, winner, 0, 6, 5);
        assertEquals(3, winner.bonus);
        assertEquals("две девяты", game.input);

        talon(board, winner, 0, 6, 12);
        assertEquals(1, winner.bonus);
        assertEquals("сумма карт  0", game.input);

        winner.bonus = 0;
        talon(board, winner, 0, 1, 2);
        assertEquals(0, winner.bonus);
    }

    @Test
    public void aMarriageLedScoresByItsSuitAndFourAcesScore200() {
        GameLogic board = new GameLogic();
        CellList hand = seat(0, 0, 8, 9, 13, 14, 20, 21);
        assertTrue(board.tryMeld(hand, 2));
        assertEquals(60, hand.phase);
        assertTrue(board.tryMeld(hand, 5));
        assertEquals(160, hand.phase);
        assertFalse(board.tryMeld(hand, 3));

        CellList single = seat(0, 0, 8, 13, 14, 20, 21, 23);
        assertFalse(board.tryMeld(single, 1));

        CellList aces = seat(0, 5, 11, 17, 23, 0, 1, 2);
        assertTrue(board.tryMeld(aces, aces.findByIndex(17)));
        assertEquals(200, aces.phase);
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
        game.score = 2;
        game.handCells = leader;
        game.enemyCells = leader;
        board.dealer.put(card(11), 0);
        board.dealer.put(card(12), 1);
        board.checkPlay(trumping);
        assertSame(trumping, game.enemyCells);
        assertFalse(trumping.flags[1]);
        assertTrue(trumping.flags[2]);
        board.dealer.put(card(23), 2);
        board.checkPlay(discarding);
        assertSame(trumping, game.enemyCells);
        assertFalse(discarding.flags[1]);
        assertFalse(discarding.flags[2]);

        // Without a trump, the higher card of the lead suit wins.
        game.score = -1;
        game.enemyCells = leader;
        board.dealer.clear();
        board.dealer.put(card(8), 0);
        board.dealer.put(card(10), 1);
        board.checkPlay(trumping);
        assertSame(trumping, game.enemyCells);
    }

    @Test
    public void onlyTheLeadSuitOrElseATrumpMayBePlayed() {
        GameLogic board = new GameLogic();
        CellList leader = seat(1);
        game.handCells = leader;
        game.score = 3;
        board.hand = seat(0, 0, 7, 8, 19, 22);
        board.dealer.put(card(11), 1);
        assertEquals(2, board.chooseTarget());
        boolean[] suitOne = {false, true, true, false, false};
        for (int i = 0; i < 5; i++)
            assertEquals(suitOne[i], game.keyStates[i]);

        board.dealer.clear();
        board.dealer.put(card(17), 1);
        assertEquals(3, board.chooseTarget());
        boolean[] trumps = {false, false, false, true, true};
        for (int i = 0; i < 5; i++)
            assertEquals(trumps[i], game.keyStates[i]);

        game.score = -1;
        assertEquals(4, board.chooseTarget());
        for (int i = 0; i < 5; i++)
            assertTrue(game.keyStates[i]);
    }

    /** Sets a deal's results as case 43 finds them and scores it through GameController. */
    static void score(int tick, int contract, int taken, int left, int right) throws Exception {
        Emulator.ui(() -> {
            board.deal();
            board.hand.tick = tick;
            board.hand.streak = contract;
            board.hand.phase = taken;
            board.leftSeat.phase = left;
            board.rightSeat.phase = right;
            game.reserveCells = board.hand;
            game.phase = 0;
            game.paused = false;
            game.navigator.sendCommand(43);
            return null;
        });
        assertTrue(Emulator.state() instanceof GameScreen2);
    }

    @Test
    public void aContractMadeAddsAFailedOneSubtractsAndTheOthersRoundToFive() throws Exception {
        score(200, 120, 125, 22, 23);
        assertEquals(320, board.hand.tick);
        assertEquals(320, board.hand.history[0]);
        assertEquals(20, board.leftSeat.tick);
        assertEquals(25, board.rightSeat.tick);

        score(200, 120, 115, 0, 5);
        assertEquals(80, board.hand.tick);
        assertEquals(0, board.leftSeat.tick);
        assertEquals(1, board.leftSeat.rounds);
        assertEquals(3000, board.leftSeat.history[0]);
    }

    @Test
    public void at880ASeatSitsOnTheBarrelAndAt1000TheGameEnds() throws Exception {
        score(800, 100, 110, 0, 40);
        assertEquals(880, board.hand.tick);
        assertEquals(880, board.hand.history[0]);
        assertEquals(1, board.hand.wins);
        assertEquals(1, game.phase);
        assertSame(board.hand, game.trashCells);

        Emulator.ui(() -> {
            board.hand.tick = 880;
            board.hand.mark = 880;
            board.hand.streak = 120;
            board.hand.phase = 130;
            game.reserveCells = board.hand;
            game.navigator.sendCommand(43);
            return null;
        });
        assertEquals(1000, board.hand.tick);
        assertTrue(game.paused);
        // The result table then goes back to the menu.
        Emulator.press(Canvas.FIRE);
        assertTrue(Emulator.state() instanceof MainMenu);
    }
}
