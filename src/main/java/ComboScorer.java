public final class ComboScorer extends BaseCanvas {

    private final int ranks = 6;
    private final int suits = 4;
    /**
     * The first index is a card's rank (0 to 5), the second its suit (0 to 3).
     */
    public int[][] counts = new int[ranks][suits];
    public boolean[] flags = new boolean[suits + 1];
    public int[] sums = new int[suits];
    public int[] tally = new int[suits];
    public int flaggedCount;

    private void reset() {
        flags[4] = false;
        for (int suit = 0; suit < suits; suit++) {
            sums[suit] = 0;
            tally[suit] = 0;
            flags[0] = false;
            for (int rank = 0; rank < ranks; rank++) {
                counts[rank][suit] = 0;
            }
        }
    }

    public final void evaluate(CellList list) {
        reset();
        for (int i = 0; i < list.size; i++) {
            int rank = list.cells[i].rank;
            int suit = list.cells[i].suit;
            counts[rank][suit] = 1;
            // Each suit collects one bit per rank present, e.g. ranks 0 and 3 give 1 + 8 = 9.
            sums[suit] += bitValue(rank);
            tally[suit]++;
        }
    }

    /**
     * Returns how many of the four suits hold the rank.
     */
    public final int countOwned(int rank) {
        int owned = 0;
        for (int suit = 0; suit < suits; suit++) {
            if (counts[rank][suit] > 0) {
                owned++;
            }
        }
        return owned;
    }

    public final void update() {
        flaggedCount = 0;
        flags[4] = true;
        for (int suit = 0; suit < suits; suit++) {
            // A suit is flagged when it holds its marriage, the queen (rank 2) and the king (rank 3).
            flags[suit] = (counts[2][suit] > 0) && (counts[3][suit] > 0);
            if (flags[suit]) {
                flaggedCount++;
            }
            // flags[4] stays true only if all four suits hold their ace (rank 5).
            flags[4] &= counts[5][suit] > 0;
        }
        // The aces' flag counts only if some suit also holds its ten (rank 4).
        if (flags[4] && countOwned(4) > 0) {
            flaggedCount++;
        }
    }

    /**
     * Starts at 120 and adds Game.meldPoints[i] for each set flag, slot 4 being the aces' flag.
     */
    public final int score() {
        int total = 120;
        for (int i = 0; i < suits + 1; i++) {
            if (flags[i]) {
                total += Game.meldPoints[i];
            }
        }
        return total;
    }

    // one bit per rank, so a suit's sum encodes which ranks it holds
    private static int bitValue(int rank) {
        int value = 0;
        switch (rank) {
            case 0: value = 1; break;
            case 1: value = 2; break;
            case 2: value = 4; break;
            case 3: value = 8; break;
            case 4: value = 16; break;
            case 5: value = 32; break;
        }
        return value;
    }
}
