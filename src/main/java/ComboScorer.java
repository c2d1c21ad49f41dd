public final class ComboScorer extends BaseCanvas {

    private final int rows = 6;
    private final int cols = 4;
    /**
     * The first index is a cell's col (0 to 5), the second its row (0 to 3).
     */
    public int[][] counts = new int[rows][cols];
    public boolean[] flags = new boolean[cols + 1];
    public int[] sums = new int[cols];
    public int[] tally = new int[cols];
    public int flaggedCount;

    private void reset() {
        flags[4] = false;
        for (int col = 0; col < cols; col++) {
            sums[col] = 0;
            tally[col] = 0;
            flags[0] = false;
            for (int row = 0; row < rows; row++) {
                counts[row][col] = 0;
            }
        }
    }

    public final void evaluate(CellList list) {
        reset();
        for (int i = 0; i < list.size; i++) {
            int col = list.cells[i].rank;
            int row = list.cells[i].suit;
            counts[col][row] = 1;
            // Each row collects one bit per col present, e.g. cols 0 and 3 give 1 + 8 = 9.
            sums[row] += bitValue(col);
            tally[row]++;
        }
    }

    /**
     * The argument is a col value; returns how many of the four rows hold it.
     */
    public final int countOwned(int row) {
        int owned = 0;
        for (int col = 0; col < cols; col++) {
            if (counts[row][col] > 0) {
                owned++;
            }
        }
        return owned;
    }

    public final void update() {
        flaggedCount = 0;
        flags[4] = true;
        for (int col = 0; col < cols; col++) {
            // A row is flagged when it holds both col 2 and col 3.
            flags[col] = (counts[2][col] > 0) && (counts[3][col] > 0);
            if (flags[col]) {
                flaggedCount++;
            }
            // flags[4] stays true only if all four rows hold col 5.
            flags[4] &= counts[5][col] > 0;
        }
        // The col-5 flag counts only if some row also holds col 4.
        if (flags[4] && countOwned(4) > 0) {
            flaggedCount++;
        }
    }

    /**
     * Starts at 120 and adds Game.thresholds[i] for each set flag, slot 4 being the col-5 flag.
     */
    public final int score() {
        int total = 120;
        for (int i = 0; i < cols + 1; i++) {
            if (flags[i]) {
                total += Game.meldPoints[i];
            }
        }
        return total;
    }

    // one bit per rank, so a column's sum encodes which ranks it holds
    private static int bitValue(int col) {
        int value = 0;
        switch (col) {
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
