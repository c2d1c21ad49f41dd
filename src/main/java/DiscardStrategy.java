/**
 * The opponents' card, talon and bid decisions for a hand of cells on a ROWS by COLS grid: a
 * row is a rank (9 to ace), a column a suit. Cells are
 * addressed as (row, col) or as the index col * ROWS + row. Some loops cover only columns 0 to 3,
 * while others use COLS.
 */
public final class DiscardStrategy extends BaseCanvas {

    /**
     * ROWS is the stride of the flat index: index / ROWS gives the column and index % ROWS the
     * row. Index 14 is column 2, row 2, and findByIndex(bfr * ROWS + 4) names row 4 of column bfr.
     */
    private static final int ROWS = 6;
    /**
     * COLS sizes the per-column arrays. scoreHand and planTileOrder also use the value 4 as row 4
     * of scorer.counts and as the flag slot that follows the four column flags.
     */
    private static final int COLS = 4;

    /**
     * Stores the chosen position in hand.cells in game.cardToPlay. tbl ranks held cells, and the lowest
     * rank is the first to go.
     */
    public final void chooseCard(CellList hand)
    {
        int[][] tbl = new int[ROWS][COLS]; // 0 free, 1 in hand, -1 gone; larger values rank cells inside runs
        // Held cells per column, counted while the hand is scanned.
        int[] myCount = new int[COLS];
        // minFill and maxFill hold the hand positions of a column's first and last held cell, or
        // -1 when it holds none. Picks such as maxFill - 1 treat the position before the last one
        // as another cell of the same column, so a column's cells must sit next to each other in
        // hand.cells.
        int[] minFill = new int[COLS];
        int[] maxFill = new int[COLS];
        // taken counts the cells of each column that are gone: earlier played cells plus the cells
        // lying on the table in this trick.
        int[] taken = new int[COLS];
        // maxSlot is the highest row of a column that is not gone, plus 10 when this hand holds
        // that row, and -1 when every row is gone. With row 5 gone and row 4 held it is 14. Tests
        // of maxSlot >= 10 therefore mean "the top open cell is mine", and maxSlot % 10 gives back
        // the row.
        int[] maxSlot = new int[COLS];
        // True exactly when rows 2 and 3 of the column are both held; tbl values above 0 mark held
        // cells.
        boolean[] hasMarriage = new boolean[COLS];
        Triple dealt = new Triple();
        Cell winningCard = new Cell();
        // A one-cell hand has only position 0, so no table is built.
        if(hand.size == 1)
            game.cardToPlay = 0;
        else {
            // -1 marks a column with no held cell, and later picks test minFill >= 0 or maxFill >=
            // 0 before they index hand.cells.
            for (int idx = 0; idx < COLS; idx++)
                minFill[idx] = maxFill[idx] = -1;
            dealt = game.board.table;
            // Positions are visited in rising order, so minFill keeps the first position seen in a
            // column and maxFill the last.
            for (int idx = 0; idx < hand.size; idx++) {
                int tmpRow = hand.cells[idx].rank;
                int tmpCol = hand.cells[idx].suit;
                tbl[tmpRow][tmpCol] = 1;
                myCount[tmpCol]++;
                maxFill[tmpCol] = idx;
                if (minFill[tmpCol] == -1)
                    minFill[tmpCol] = idx;
            }
            // The lead column comes from the leading seat's dealt cell; winningCard is the dealt
            // cell of the seat winning the trick.
            int leadSuit = dealt.cards[game.leaderSeat.seat].suit;
            winningCard.copyFrom(dealt.cards[game.winnerSeat.seat]);
            // played holds flat indices, which division and remainder by ROWS split into column
            // and row. 9 becomes column 1, row 3, and that cell is marked gone.
            for (int idx = 0; idx < game.board.playedCount; idx++) {
                int tmpCol = game.board.played[idx] / ROWS;
                int tmpRow = game.board.played[idx] % ROWS;
                tbl[tmpRow][tmpCol] = -1;
                taken[tmpCol]++;
            }
            // Seats are walked from the leader and wrap modulo 3. Only the first dealt.count of
            // them have a cell on the table, and each of those cells is marked gone.
            for(int idx = 0; idx < dealt.count; idx++) {
                int tmpCol = dealt.cards[(game.leaderSeat.seat + idx) % 3].suit;
                int tmpRow = dealt.cards[(game.leaderSeat.seat + idx) % 3].rank;
                tbl[tmpRow][tmpCol] = -1;
                taken[tmpCol]++;
            }
            // marriages packs two values into one number: the tens digit counts full columns and
            // the ones digit holds the last full column found. With columns 1 and 3 full it is 11
            // after column 1 and (1 + 1) * 10 + 3 = 23 after column 3.
            int marriages = 0;
            // slackColumn ends as the last column whose rows 2 and 3 are both free (neither held
            // nor gone), or -1 if there is none.
            int slackColumn = -1;
            // row outlives the scan below. The two later loops over the slack column start from
            // the value the scan of column COLS - 1 left behind, which is -1 when that scan ran to
            // its end without a break.
            int row = 0;
            for(int col = 0; col < COLS; col++) {
                if(tbl[2][col] > 0 && tbl[3][col] > 0) {
                    hasMarriage[col] = true;
                    marriages = (marriages / 10 + 1) * 10 + col;
                }
                else
                    hasMarriage[col] = false;
                if(tbl[2][col] == 0 && tbl[3][col] == 0)
                    slackColumn = col;
                maxSlot[col] = -1;
                // tmpCount counts the leading run of open cells that match the top open cell,
                // either all free or all held. filledCount is the rank given to held cells below
                // the run, and filledSlots says how many of them get it.
                int tmpCount = 0;
                int keepFilling = 1;
                int filledCount = 1;
                int filledSlots = 0;
                // The scan runs from the top row down. Gone cells (-1) fail the test below and are
                // skipped, so a run continues across them.
                for (row = ROWS - 1; row >= 0; row--) {
                    if (tbl[row][col] >= 0) {
                        if (maxSlot[col] == -1) {
                            maxSlot[col] = row;
                            if (tbl[row][col] > 0)
                                maxSlot[col] += 10;
                        }
                        if (keepFilling != 0) {
                            if ((tbl[row][col] == 0 && tbl[maxSlot[col] % 10][col] == 0) || (tbl[row][col] > 0 && tbl[maxSlot[col] % 10][col] > 0)) //if it's empty and goes to zero, or if it's full and goes to full
                            {
                                tmpCount++;
                                // In a held top run each cell gets 10 + row, a high rank that the
                                // lowest-rank picks keep longest. When something is dealt and no
                                // free cell of the column remains, the run gets 2 instead.
                                if (maxSlot[col] >= 10)
                                {
                                    // ROWS - myCount - taken is the number of free cells left in
                                    // the column. With 3 held and 3 gone it is 0, so the run is
                                    // set to 2.
                                    if (ROWS - myCount[col] - taken[col] <= 0 && dealt.count != 0)
                                        tbl[row][col] = 2;
                                    else
                                        tbl[row][col] = 10 + row;
                                }
                            } else {
                                // The first open cell that breaks the leading run ends run
                                // counting. From here on, held cells receive filledCount while
                                // filledSlots lasts.
                                keepFilling = 0;
                                // Below a held run, up to five more held cells get rank 5 when
                                // nothing is dealt and rank 2 otherwise.
                                if (maxSlot[col] >= 10) {
                                    if (dealt.count == 0)
                                        filledCount = 5;
                                    else
                                        filledCount = 2;
                                    filledSlots = 5;
                                } else {
                                    // After a free run of tmpCount cells, every held cell stays at
                                    // 1 if no free cell lies outside the run or the column holds
                                    // no more than tmpCount cells.
                                    if (ROWS - myCount[col] - taken[col] <= tmpCount || myCount[col] <= tmpCount)
                                        break;
                                    else {
                                        // Otherwise this held cell, plus up to tmpCount held cells
                                        // below it, get rank 7 - tmpCount. Example with nothing
                                        // gone: rows 5 and 4 free, rows 3, 2 and 1 held, row 0
                                        // free. Then tmpCount is 2, and rows 3, 2 and 1 all get 5.
                                        filledCount = 7 - tmpCount;
                                        filledSlots = tmpCount;
                                        tbl[row][col] = filledCount;
                                    }
                                }
                            }
                        } else if (tbl[row][col] > 0)
                        {
                            // A held cell met after the slots are used up ends this column's scan,
                            // and it keeps rank 1.
                            if (filledSlots <= 0)
                                break;
                            else {
                                tbl[row][col] = filledCount;
                                filledSlots--;
                            }
                        }
                    }
                }
            }
            // With cells on the table and more than three cells in hand, rows 2 and 3 of each full
            // column gain 10. The lowest-rank fallbacks then give those cells up late.
            if (dealt.count > 0 && hand.size > 3) {
                for (int col = 0; col < 4; col++) {
                    if (hasMarriage[col]) {
                        tbl[3][col] += 10;
                        tbl[2][col] += 10;
                    }
                }
            }
            // With two or fewer cells in hand, the slack-column plays are turned off.
            if (hand.size <= 2)
                slackColumn = -1;
            // Free cells left in the trump column; 0 when there is no trump.
            int myAvailable = 0;
            if (game.trump >= 0)
                myAvailable = ROWS - taken[game.trump] - myCount[game.trump];
            // A single held cell makes minFill and maxFill equal. Past this point, with something
            // dealt, a held lead column has two or more cells, so maxFill - 1 is never below
            // minFill.
            if (dealt.count > 0 && myCount[leadSuit] == 1) {
                game.cardToPlay = minFill[leadSuit];
                return;
            }
            // Same rule for the trump column when the lead column is empty. Below this, a held
            // trump column has at least two cells.
            if (dealt.count > 0 && myCount[leadSuit] == 0 && game.trump >= 0 && myCount[game.trump] == 1) {
                game.cardToPlay = minFill[game.trump];
                return;
            }
            // Nothing is on the table, so this hand leads. The branches below try eight-cell hands
            // first, then hands with a trump, then general leads. Each branch returns as soon as
            // it sets cardToPlay.
            if (dealt.count == 0)
            {
                if (hand.size == 8)
                {
                    // When all four columns hold row 5, the first column from 0 that also holds
                    // row 4 gives up that cell. findByIndex turns the flat index into a hand
                    // position.
                    if (tbl[5][0] > 0 && tbl[5][1] > 0 && tbl[5][2] > 0 && tbl[5][3] > 0) {
                        for (int bfr = 0; bfr < 4; bfr++) {
                            if (tbl[4][bfr] > 0) {
                                game.cardToPlay = hand.findByIndex(bfr * ROWS + 4);
                                return;
                            }
                        }
                    }
                    // This loop looks at columns that hold row 5. A full one plays its last cell
                    // at once if it has five cells or also holds row 4; otherwise it is noted as
                    // potentialFilled. Other row-5 columns compete for potentialKeep: the first
                    // such column, then one with exactly four cells, then one with more cells,
                    // then on equal counts above one the one with the higher second-to-last row.
                    int potentialFilled = -1;
                    int potentialKeep = -1;
                    for (int bfr = 0; bfr < 4; bfr++)
                    {
                        if (tbl[5][bfr] > 0 && hasMarriage[bfr]) {
                            if (myCount[bfr] == 5 || tbl[4][bfr] > 0) {
                                game.cardToPlay = maxFill[bfr];
                                return;
                            }
                            potentialFilled = bfr;
                        } else if (tbl[5][bfr] > 0 && potentialKeep == -1)
                            potentialKeep = bfr;
                        else if (tbl[5][bfr] > 0 && myCount[bfr] == 4 && myCount[potentialKeep] == 4) {
                            game.random.nextInRange(0, 1);
                            if (potentialKeep == -1)
                                potentialKeep = bfr;
                        } else if (tbl[5][bfr] > 0 && myCount[bfr] == 4)
                            potentialKeep = bfr;
                        else if (tbl[5][bfr] > 0 && myCount[bfr] > myCount[potentialKeep])
                            potentialKeep = bfr;
                        else if (tbl[5][bfr] > 0 && myCount[bfr] == myCount[potentialKeep] && myCount[bfr] > 1 && hand.cells[maxFill[bfr] - 1].rank > hand.cells[maxFill[potentialKeep] - 1].rank)
                            potentialKeep = bfr;
                    }
                    // A row-5 column that is not full is preferred to a full one, and either one
                    // gives up its last cell.
                    if (potentialKeep >= 0) {
                        game.cardToPlay = maxFill[potentialKeep];
                        return;
                    }
                    if (potentialFilled >= 0) {
                        game.cardToPlay = maxFill[potentialFilled];
                        return;
                    }
                    // This second search runs from column COLS - 1 down over columns that hold row
                    // 4 and have two or more cells. A full column is set apart if it is the only
                    // full one and its first cell's row is 2 or more. Among the rest, the column
                    // with the fewest cells wins, and equal counts go to the higher last row.
                    potentialKeep = -1;
                    potentialFilled = -1;
                    for (int bfr = COLS - 1; bfr >= 0; bfr--) {
                        if (tbl[4][bfr] > 0 && myCount[bfr] >= 2) {
                            if (hasMarriage[bfr] && marriages / 10 == 1 && hand.cells[minFill[bfr]].rank >= 2) {
                                potentialFilled = bfr;
                            } else if (potentialKeep == -1 || myCount[bfr] < myCount[potentialKeep])
                                potentialKeep = bfr;
                            else if (myCount[bfr] == myCount[potentialKeep] && hand.cells[maxFill[bfr]].rank > hand.cells[maxFill[potentialKeep]].rank)
                                potentialKeep = bfr;
                        }
                    }
                    // The chosen short column gives up its second-to-last cell. Failing that, the
                    // set-apart full column gives up its first cell.
                    if (potentialKeep >= 0) {
                        game.cardToPlay = maxFill[potentialKeep] - 1;
                        return;
                    } else if (potentialFilled >= 0) {
                        game.cardToPlay = minFill[potentialFilled];
                        return;
                    } else {
                        // As a last resort, the column whose first cell has the lowest tbl rank
                        // wins, and ties keep the lower column. Its first cell is played, or
                        // position 0 if no column holds cells.
                        potentialFilled = -1;
                        for (int bfr = 0; bfr < 4; bfr++)
                        {
                            if (myCount[bfr] > 0) {
                                if (potentialFilled == -1 || tbl[hand.cells[minFill[bfr]].rank][bfr] < tbl[hand.cells[minFill[potentialFilled]].rank][potentialFilled])
                                    potentialFilled = bfr;
                            }
                        }
                        game.cardToPlay = 0;
                        if (potentialFilled >= 0)
                            game.cardToPlay = minFill[potentialFilled];
                        return;
                    }
                } else if (game.trump >= 0 && ROWS > taken[game.trump]) {
                    // This is the trump branch: a trump exists and not every trump cell is gone.
                    // When a full column is held and the top open trump cell is mine, the last
                    // trump goes first.
                    if (marriages > 0)
                    {
                        if (myCount[game.trump] > 0 && maxSlot[game.trump] >= 10) {
                            game.cardToPlay = maxFill[game.trump];
                            return;
                        }
                        // tmpCol is the last full column found. tbl[3] of it is below 10 unless
                        // row 3 lies in a held top run, since the marriage bonus is only added
                        // when something is dealt. In that case, with two or more full columns and
                        // points above the bid, row 3 goes; otherwise row 2 goes.
                        int tmpCol = marriages % 10;
                        // marriages / 10 != 1 means two or more full columns; tmpCol is the
                        // last of them.
                        if (tbl[3][tmpCol] < 10 && marriages / 10 != 1 && hand.points > hand.bid)
                            game.cardToPlay = hand.findByIndex(ROWS * (marriages % 10) + 3);
                        else
                            game.cardToPlay = hand.findByIndex(ROWS * tmpCol + 2);
                        return;
                    }
                    else if (myAvailable == 0)
                    {
                        // This case has no free trump cell outside this hand. The column picked by
                        // the loop plays its last cell; if none qualifies, the slack column is
                        // tried next.
                        int tmpCol = -1;
                        for (int bfr = 0; bfr < COLS; bfr++) {
                            // Among columns other than the trump whose top open cell is held, the
                            // one with the most cells wins, and game.random settles equal counts.
                            if (maxSlot[bfr] >= 10 && bfr != game.trump && tmpCol == -1)
                                tmpCol = bfr;
                            else if (maxSlot[bfr] >= 10 && bfr != game.trump && myCount[bfr] > myCount[tmpCol])
                                tmpCol = bfr;
                            else if (maxSlot[bfr] >= 10 && bfr != game.trump && myCount[bfr] == myCount[tmpCol]) {
                                int tmpWin = game.random.nextInRange(0, 1);
                                if (tmpWin == 1)
                                    tmpCol = bfr;
                            }
                        }
                        // The chosen non-trump column, whose top open cell is held, leads its last
                        // cell.
                        if (tmpCol >= 0) {
                            game.cardToPlay = maxFill[tmpCol];
                            return;
                        } else if (slackColumn >= 0) {
                            // The trump column's last cell goes when any of these holds: its top
                            // open row is 4 or higher; it holds three or more cells; the hand has
                            // three cells and the column not exactly one; or at most two cells lie
                            // outside it.
                            if (maxSlot[game.trump] % 10 >= 4 || myCount[game.trump] >= 3 || hand.size == 3 && myCount[game.trump] != 1 || hand.size - myCount[game.trump] <= 2)
                            {
                                game.cardToPlay = maxFill[game.trump];
                                return;
                            } else {
                                // The loop body does not use row, so at most one pass has any
                                // effect. The slack column's first cell goes if the column holds
                                // cells, its rows 2 and 3 are still free, and that cell's rank is
                                // not 6, the rank 7 - 1 given below a single free top cell.
                                tmpCol = slackColumn;
                                for (; row >= 0; row--) {
                                    if (minFill[tmpCol] >= 0) {
                                        int tmpRow = hand.cells[minFill[tmpCol]].rank;
                                        if (tbl[2][tmpCol] == 0 && tbl[3][tmpCol] == 0 && myCount[tmpCol] > 0 && tbl[tmpRow][tmpCol] != 6) {
                                            game.cardToPlay = minFill[tmpCol];
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // This fallback looks at non-trump columns. The one with the most cells
                        // wins; equal counts above one go to the higher last row, and equal single
                        // cells go to the lower row.
                        tmpCol = -1;
                        for (int bfr = 0; bfr < COLS; bfr++) {
                            if (bfr != game.trump && myCount[bfr] > 0 && tmpCol == -1)
                                tmpCol = bfr;
                            else if (bfr != game.trump && myCount[bfr] > 0) {

                                if (myCount[bfr] > myCount[tmpCol])
                                    tmpCol = bfr;
                                else if (myCount[bfr] == myCount[tmpCol] && myCount[bfr] > 1) {
                                    if (hand.cells[maxFill[bfr]].rank > hand.cells[maxFill[tmpCol]].rank)
                                        tmpCol = bfr;
                                } else if (myCount[bfr] == myCount[tmpCol] && myCount[bfr] == 1) {
                                    if (hand.cells[maxFill[bfr]].rank < hand.cells[maxFill[tmpCol]].rank)
                                        tmpCol = bfr;
                                }
                            }
                        }
                        // The chosen column gives up its second-to-last cell when it has two or
                        // more cells, otherwise its only cell. When every held cell is a trump,
                        // position 0 is played.
                        if (tmpCol >= 0 && maxFill[tmpCol] != minFill[tmpCol]) {
                            game.cardToPlay = maxFill[tmpCol] - 1;
                            return;
                        } else if (tmpCol >= 0) {
                            game.cardToPlay = maxFill[tmpCol];
                            return;
                        } else {
                            game.cardToPlay = 0;
                            return;
                        }
                    }
                    // When every held cell is a trump, the last trump is played whichever way the
                    // maxSlot test goes.
                    if (hand.size == myCount[game.trump]) {
                        if (maxSlot[game.trump] >= 10) {
                            game.cardToPlay = maxFill[game.trump];
                            return;
                        }
                        game.cardToPlay = maxFill[game.trump];
                        return;
                    }
                    // With two or more trumps and the top open trump cell held, the last trump is
                    // led.
                    if (myCount[game.trump] >= 2 && maxSlot[game.trump] >= 10) {
                        game.cardToPlay = maxFill[game.trump];
                        return;
                    }
                    // The first column from 0 that holds row 5 and has at most one cell gone leads
                    // its last cell.
                    for (int bfr = 0; bfr < 4; bfr++) {
                        if (taken[bfr] <= 1 && tbl[5][bfr] > 0) {
                            game.cardToPlay = maxFill[bfr];
                            return;
                        }
                    }
                    // This repeats the slack-column play from above, with the same carried-over
                    // row. Here only a first cell ranked 1 or 9 qualifies.
                    if (slackColumn >= 0) {
                        int tmpCol = slackColumn;
                        for (; row >= 0; row--) {
                            if (minFill[tmpCol] >= 0) {
                                int tmpRow = hand.cells[minFill[tmpCol]].rank;
                                if (tbl[2][tmpCol] == 0 && tbl[3][tmpCol] == 0 && myCount[tmpCol] > 0 && (tbl[tmpRow][tmpCol] == 1 || tbl[tmpRow][tmpCol] == 9)) {
                                    game.cardToPlay = minFill[tmpCol];
                                    return;
                                }
                            }
                        }
                    }
                    // tmpCol starts at -1 here and carries its result into the fallback loop
                    // below. That loop runs only when no column matched.
                    int tmpCol = -1;
                    for (int bfr = 0; bfr < 4; bfr++) {
                        if (maxFill[bfr] >= 0) {
                            int tmpRow = hand.cells[maxFill[bfr]].rank;
                            // Rank 1 on a column's last cell means no run rank reached it. Among
                            // such columns other than the trump, the lowest last row wins and
                            // random settles equal rows; the first cell is given up.
                            if (bfr != game.trump && tbl[tmpRow][bfr] == 1 && tmpCol == -1)
                                tmpCol = bfr;
                            else if (bfr != game.trump && tbl[tmpRow][bfr] == 1 && tmpRow < hand.cells[maxFill[tmpCol]].rank)
                                tmpCol = bfr;
                            else if (bfr != game.trump && tbl[tmpRow][bfr] == 1 && tmpRow == hand.cells[maxFill[tmpCol]].rank) {
                                int tmpWin = game.random.nextInRange(0, 1);
                                if (tmpWin == 1)
                                    tmpCol = bfr;
                            }
                        }
                    }
                    // A column found by the rank-1 search gives up its first cell.
                    if (tmpCol >= 0) {
                        game.cardToPlay = minFill[tmpCol];
                        return;
                    }
                    // This uses the same choice among non-trump columns as the earlier fallback:
                    // most cells, then higher last row, then lower row for single cells.
                    for (int bfr = 0; bfr < 4; bfr++) {
                        if (bfr != game.trump && myCount[bfr] > 0) {
                            if (tmpCol == -1)
                                tmpCol = bfr;
                            else if (myCount[bfr] > myCount[tmpCol])
                                tmpCol = bfr;
                            else if (myCount[bfr] == myCount[tmpCol] && myCount[bfr] > 1) {
                                if (hand.cells[maxFill[bfr]].rank > hand.cells[maxFill[tmpCol]].rank)
                                    tmpCol = bfr;
                            } else if (myCount[bfr] == myCount[tmpCol] && myCount[bfr] == 1) {
                                if (hand.cells[maxFill[bfr]].rank < hand.cells[maxFill[tmpCol]].rank)
                                    tmpCol = bfr;
                            }
                        }
                    }
                    // When the chosen column has two or more cells, its last cell is played if
                    // that cell's row is 3 or lower. Otherwise the cell before it is played.
                    if (tmpCol >= 0 && maxFill[tmpCol] != minFill[tmpCol]) {
                        if (hand.cells[maxFill[tmpCol]].rank <= 3)
                            game.cardToPlay = maxFill[tmpCol];
                        else
                            game.cardToPlay = maxFill[tmpCol] - 1;
                        return;
                    } else if (tmpCol >= 0) {
                        game.cardToPlay = maxFill[tmpCol];
                        return;
                    } else {
                        game.cardToPlay = 0;
                        return;
                    }
                }
                // Reached with nothing dealt when neither the eight-cell nor the trump branch
                // ran. For the winning hand with both next seats at 0 points, the lead column's last
                // cell goes if the column holds cells and its top open cell is held, and it is
                // either not full or one of two or more full columns.
                if (hand == game.winnerSeat && hand.next.points == 0 && hand.next.next.points == 0 && dealt.leadSuit >= 0 && myCount[dealt.leadSuit] > 0 && maxSlot[dealt.leadSuit] >= 10 && (!hasMarriage[dealt.leadSuit] || hasMarriage[dealt.leadSuit] && marriages / 10 > 1)) {
                    game.cardToPlay = maxFill[dealt.leadSuit];
                    return;
                } else if (hand == game.winnerSeat && hand.next.points == 0 && hand.next.next.points == 0)
                {
                    // This repeats the eight-cell row-5 search with ROWS - 1 and ROWS - 2 in place
                    // of 5 and 4. It applies when this hand is game.winnerSeat and both following
                    // hands have 0 points; if no row-5 column exists, it falls through.
                    int tmpWin = -1;
                    int potentialKeep = -1;
                    for (int bfr = 0; bfr < COLS; bfr++) {
                        if (tbl[ROWS - 1][bfr] > 0 && hasMarriage[bfr])
                        {
                            if (myCount[bfr] == 5 || tbl[ROWS - 2][bfr] > 0) {
                                game.cardToPlay = maxFill[bfr];
                                return;
                            }
                            tmpWin = bfr;
                        } else if (tbl[ROWS - 1][bfr] > 0 && potentialKeep == -1)
                            potentialKeep = bfr;
                        else if (tbl[ROWS - 1][bfr] > 0 && myCount[bfr] == 4 && myCount[potentialKeep] == 4) {
                            game.random.nextInRange(0, 1);
                            if (potentialKeep == -1)
                                potentialKeep = bfr;
                        } else if (tbl[ROWS - 1][bfr] > 0 && myCount[bfr] == 4)
                            potentialKeep = bfr;
                        else if (tbl[ROWS - 1][bfr] > 0 && myCount[bfr] > myCount[potentialKeep])
                            potentialKeep = bfr;
                        else if (tbl[ROWS - 1][bfr] > 0 && myCount[bfr] == myCount[potentialKeep] && myCount[bfr] > 1 && hand.cells[maxFill[bfr] - 1].rank > hand.cells[maxFill[potentialKeep] - 1].rank)
                            potentialKeep = bfr;
                    }
                    if (potentialKeep >= 0) {
                        game.cardToPlay = maxFill[potentialKeep];
                        return;
                    }
                    if (tmpWin >= 0) {
                        game.cardToPlay = maxFill[tmpWin];
                        return;
                    }
                }
                // This looks at columns that are not full and whose top open cell is held. The
                // highest 2 * myCount + taken wins, and on equal values the larger myCount + taken
                // wins, written as a negated comparison. Example: 2 held and 1 gone gives 5 with
                // sum 3, while 1 held and 3 gone also gives 5 with sum 4, so the second column
                // wins.
                int tmpWin = -1;
                for (int bfr = 0; bfr < COLS; bfr++) {
                    if (maxSlot[bfr] >= 10 && !hasMarriage[bfr]) {
                        if (tmpWin == -1)
                            tmpWin = bfr;
                        else if (2 * myCount[bfr] + taken[bfr] > 2 * myCount[tmpWin] + taken[tmpWin])
                            tmpWin = bfr;
                        else if (2 * myCount[bfr] + taken[bfr] == 2 * myCount[tmpWin] + taken[tmpWin] && -myCount[bfr] - taken[bfr] < -myCount[tmpWin] - taken[tmpWin])
                            tmpWin = bfr;
                    }
                }
                if (tmpWin >= 0)
                {
                    game.cardToPlay = maxFill[tmpWin];
                    return;
                }
                // Among full columns, one whose top open cell is held and whose row 3 is in a held
                // top run plays at once: its last cell if the top open row is 5, else its row 3
                // cell. Otherwise a full column topped by a held row 5 gives up its last cell, or
                // the last other full column gives up its row 2 cell.
                if (marriages > 0) {
                    tmpWin = -1;
                    int potentialKeep = -1;
                    for (int bfr = 0; bfr < COLS; bfr++) {
                        if (maxSlot[bfr] >= 10 && hasMarriage[bfr] && tbl[3][bfr] >= 10) {
                            if (maxSlot[bfr] % 10 == 5) {
                                game.cardToPlay = maxFill[bfr];
                                return;
                            } else {
                                game.cardToPlay = hand.findByIndex(bfr * ROWS + 3);
                                return;
                            }
                        } else if (hasMarriage[bfr]) {
                            if (maxSlot[bfr] >= 10 && maxSlot[bfr] % 10 == 5)
                                potentialKeep = bfr;
                            else
                                tmpWin = bfr;
                        }
                    }
                    if (potentialKeep >= 0) {
                        game.cardToPlay = maxFill[potentialKeep];
                        return;
                    } else if (tmpWin >= 0) {
                        game.cardToPlay = hand.findByIndex(tmpWin * ROWS + 2);
                        return;
                    }
                }
                // Position 0 is the first candidate, and a cell with the same rank and row as the
                // current candidate keeps the earlier position.
                game.cardToPlay = 0;
                for (int i = 1; i < hand.size; i++) // pick the cell with the lowest rank, lowest row on ties
                {
                    int tgtRow = hand.cells[i].rank;
                    int tgtCol = hand.cells[i].suit;
                    if (tbl[tgtRow][tgtCol] < tbl[hand.cells[game.cardToPlay].rank][hand.cells[game.cardToPlay].suit])
                        game.cardToPlay = i;
                    else if (tbl[tgtRow][tgtCol] == tbl[hand.cells[game.cardToPlay].rank][hand.cells[game.cardToPlay].suit] && tgtRow < hand.cells[game.cardToPlay].rank)
                        game.cardToPlay = i;
                }
            } else if (dealt.count == 1)
            {
                // With one cell on the table, this hand plays second. Whenever the lead column is
                // held, the card comes from it.
                if (myCount[leadSuit] > 0)
                {
                    // Whether the last lead cell precedes winningCard picks the path. If hand.next
                    // lacks the lead column and there is no trump, or hand.next lacks trump, or no
                    // free trump is left, the last lead cell goes.
                    if (hand.cells[maxFill[leadSuit]].precedes(winningCard)) {
                        // ROWS > taken + taken holds only while at most two lead cells are gone.
                        // With taken 2 it reads 6 > 4 and is true; with taken 3 it reads 6 > 6 and
                        // is false.
                        if (hand.next.hasSuit[leadSuit] && ROWS > taken[leadSuit] + taken[leadSuit])
                        {
                            // When the top open lead cell is not held and is not row 2, the
                            // second-to-last cell goes if it also precedes winningCard. Otherwise
                            // the first cell goes.
                            if (maxSlot[leadSuit] < 10 && maxSlot[leadSuit] != 2) {
                                if (hand.cells[maxFill[leadSuit] - 1].precedes(winningCard))
                                    game.cardToPlay = maxFill[leadSuit] - 1;
                                else
                                    game.cardToPlay = minFill[leadSuit];
                            } else
                                game.cardToPlay = maxFill[leadSuit];
                        }
                        else if ((!hand.next.hasSuit[leadSuit] && game.trump < 0) || (!hand.next.hasSuit[leadSuit] && game.trump >= 0 && !hand.next.hasSuit[game.trump]) || (!hand.next.hasSuit[leadSuit] && game.trump >= 0 && myAvailable == 0))
                            game.cardToPlay = maxFill[leadSuit];
                        else if (hand.cells[maxFill[leadSuit]].rank >= 4)
                        {
                            // When the last lead cell's row is 4 or higher, the first cell is
                            // shed. The exception is a full column that starts at row 2 and holds
                            // rows 5 and 4, which gives up its second-to-last cell.
                            if (hand.cells[minFill[leadSuit]].rank == 2 && hasMarriage[leadSuit] && tbl[5][leadSuit] > 0 && tbl[4][leadSuit] > 0)
                                game.cardToPlay = maxFill[leadSuit] - 1;
                            else
                                game.cardToPlay = minFill[leadSuit];
                        }
                        else
                            game.cardToPlay = maxFill[leadSuit];
                    } else {
                        // When the last lead cell does not precede winningCard, the first lead
                        // cell is shed. The exception is a full column that starts at row 2 and
                        // holds row 4, which plays its last cell.
                        if (hand.cells[minFill[leadSuit]].rank == 2 && hasMarriage[leadSuit] && tbl[4][leadSuit] > 0)
                            game.cardToPlay = maxFill[leadSuit];
                        else
                            game.cardToPlay = minFill[leadSuit];
                    }
                } else if (game.trump >= 0 && myCount[game.trump] > 0)
                    game.cardToPlay = minFill[game.trump];
                else {
                    // With neither the lead column nor trump held, the lowest tbl rank is played.
                    game.cardToPlay = 0;
                    for (int i = 1; i < hand.size; i++) // pick the cell with the lowest rank, lowest row on ties
                    {
                        int tgtRow = hand.cells[i].rank;
                        int tgtCol = hand.cells[i].suit;
                        if (tbl[tgtRow][tgtCol] < tbl[hand.cells[game.cardToPlay].rank][hand.cells[game.cardToPlay].suit])
                            game.cardToPlay = i;
                        else if (tbl[tgtRow][tgtCol] == tbl[hand.cells[game.cardToPlay].rank][hand.cells[game.cardToPlay].suit] && tgtRow < hand.cells[game.cardToPlay].rank)
                            game.cardToPlay = i;
                    }
                }
            } else if (dealt.count == 2)
            {
                // As in the one-card case, the lead column here has two or more cells, so
                // maxFill - 1 is not below minFill.
                if (myCount[leadSuit] > 0) {
                    if (hand.cells[maxFill[leadSuit]].precedes(winningCard)) {
                        // With no free trump left and the top open lead cell held, the
                        // second-to-last lead cell is tried first. Otherwise the last lead cell
                        // goes.
                        if (myAvailable <= 0 && maxSlot[leadSuit] >= 10) {
                            if (hand.cells[maxFill[leadSuit] - 1].precedes(winningCard))
                                game.cardToPlay = maxFill[leadSuit] - 1;
                            else
                                game.cardToPlay = maxFill[leadSuit];
                        } else
                            game.cardToPlay = maxFill[leadSuit];
                    } else if (hand.cells[minFill[leadSuit]].rank == 2 && hasMarriage[leadSuit] && tbl[4][leadSuit] > 0)
                        game.cardToPlay = maxFill[leadSuit];
                    else
                        game.cardToPlay = minFill[leadSuit];
                } else if (game.trump < 0 || myCount[game.trump] <= 0) {
                    // This is the third seat holding neither the lead column nor any trump, so it
                    // uses the lowest-rank fallback.
                    game.cardToPlay = 0;
                    for (int i = 1; i < hand.size; i++) // pick the cell with the lowest rank, lowest row on ties
                    {
                        int tgtRow = hand.cells[i].rank;
                        int tgtCol = hand.cells[i].suit;
                        if (tbl[tgtRow][tgtCol] < tbl[hand.cells[game.cardToPlay].rank][hand.cells[game.cardToPlay].suit])
                            game.cardToPlay = i;
                        else if (tbl[tgtRow][tgtCol] == tbl[hand.cells[game.cardToPlay].rank][hand.cells[game.cardToPlay].suit] && tgtRow < hand.cells[game.cardToPlay].rank)
                            game.cardToPlay = i;
                    }
                } else if (!hand.cells[maxFill[game.trump]].precedes(winningCard))
                    game.cardToPlay = minFill[game.trump];
                else if (maxSlot[game.trump] >= 10) {
                    // This point is reached when the last trump precedes winningCard and the top
                    // open trump cell is held. If the last trump does not precede winningCard, the
                    // first trump goes instead.
                    if (hand.cells[maxFill[game.trump] - 1].precedes(winningCard))
                        game.cardToPlay = maxFill[game.trump] - 1;
                    else
                        game.cardToPlay = maxFill[game.trump];
                } else
                    game.cardToPlay = maxFill[game.trump];
            }
        }
    }

    /**
     * Stores the scorer's score for hand in hand.maxBid.
     */
    public static void analyzeHand(CellList hand)
    {
        // evaluate and then update run before score. Every ComboScorer use in this class follows
        // that order.
        ComboScorer scorer = new ComboScorer();
        scorer.evaluate(hand);
        scorer.update();
        hand.maxBid = scorer.score();
    }

    /**
     * Sets hand.maxBid to the current score, then hand.safeBid to the average of 17 one-cell trials
     * capped at 100. safeBid becomes a 5-point step instead when enough trials reach it.
     */
    public final void estimateWinChance(CellList hand)
    {
        ComboScorer scorer = new ComboScorer();
        CellList battle = new CellList();
        // potential holds the 17 flat indices the trials use. expected counts trial scores in
        // 5-point buckets above 100, each at index (score - 100) / 5.
        int[] potential = new int[17];
        int[] expected = new int[65];
        Cell tmp = new Cell();
        Cell tmpTop = new Cell();
        Cell tmpLow = new Cell();
        // This sets hand.maxBid before the trials. scoreHand later writes battle.maxBid instead,
        // so hand.maxBid keeps this value for the bucket cap and the loop bound below.
        scorer.evaluate(hand);
        scorer.update();
        hand.maxBid = scorer.score();
        int freeCount = 0;
        // This collects, column by column, each index whose scorer count is 0. The trial loop
        // reads exactly the first 17 of them.
        for (int col = 0; col < COLS; col++) {
            for (int row = 0; row < ROWS; row++) {
                if (scorer.counts[row][col] == 0) {
                    potential[freeCount] = col * ROWS + row;
                    freeCount++;
                }
            }
        }
        // battle starts as a 7-cell copy of the hand's first 7 cells, and each trial adds one more
        // cell.
        battle.size = 7;
        for (int i = 0; i < 7; i++)
            battle.cells[i].copyFrom(hand.cells[i]);
        hand.safeBid = 0;
        // Each trial inserts one candidate cell, scores the 8 cells, and removes the cell again.
        // battle is back to 7 cells before the next trial.
        for (int tgtY = 0; tgtY < 17; tgtY++) {
            tmp.setIndex(potential[tgtY]);
            battle.insert(tmp);
            int winScore = scoreHand(battle);
            battle.remove(tmp);
            // safeBid first adds up all trial scores and is divided after the loop.
            hand.safeBid += winScore;
            // With maxBid 130, a trial scoring 117 lands in bucket 3, and one scoring 140 is capped
            // into bucket 6, the bucket of 130.
            if (winScore >= 100) {
                if (winScore > hand.maxBid) // buckets of 5 points above 100, capped at the current score
                    expected[(hand.maxBid - 100) / 5]++;
                else
                    expected[(winScore - 100) / 5]++;
            }
        }
        // This is an integer average. Scores summing to 1870 give 110, which the cap below turns
        // into 100.
        hand.safeBid /= 17;
        if (hand.safeBid > 100)
            hand.safeBid = 100;

        // Walks down from the bucket just under maxBid, folding each bucket into the next lower one,
        // so expected[tgtY + 1] counts trials at or above that step. The first step reached by at
        // least hand.winPercent of the 17 trials (integer division) wins. Example: maxBid 130 and
        // 3 trials at 130 give 300 / 17 = 17 percent, so a winPercent of 17 sets safeBid to 130. Bucket 0
        // is never tested, so 100 is never chosen.
        for (int tgtY = (hand.maxBid - 100) / 5 - 1; tgtY >= 0; tgtY--) {
            if ((expected[tgtY + 1] * 100 / 17) >= hand.winPercent)
            {
                hand.safeBid = (tgtY + 1) * 5 + 100;
                return;
            } else
                expected[tgtY] += expected[tgtY + 1];
        }
    }

    /**
     * Returns the scorer's score reduced for a few sums patterns, or else a fill estimate from
     * Game.cardPoints plus meld bonuses. Overwrites hand.maxBid.
     */
    private int scoreHand(CellList hand)
    {
        ComboScorer scorer = new ComboScorer();
        scorer.evaluate(hand);
        scorer.update();
        hand.maxBid = scorer.score();
        // unfilled counts cells still owed to the fill estimate: two for each held cell, less one
        // for each free cell filled below it. bestScore adds Game.cardPoints for held and filled
        // cells, and suitCnt counts the held cells met.
        int unfilled = 0;
        int bestScore = 0;
        int suitCnt = 0;
        // Each of columns 0 to 3 is scanned from the top row down through its run of non-free
        // cells. A free cell ends the column, and a cell already marked -1 is passed over.
        for (int col = 0; col < 4; col++) {
            int tgtFill = 0;
            for (int row = ROWS - 1; row >= 0; row--) {
                // A held cell adds its points and 2 to unfilled. It then fills the lowest free row
                // below it in the same column, marks that row -1 so it is not used again, and
                // takes 1 back. Example: with only rows 5 and 4 held, row 5 fills row 0 and row 4
                // fills row 1, unfilled ends at 2, and free row 3 stops the scan.
                if (scorer.counts[row][col] > 0) {
                    suitCnt++;
                    bestScore += Game.cardPoints[row];
                    unfilled += 2;
                    while (tgtFill < row) {
                        if (scorer.counts[tgtFill][col] == 0) {
                            unfilled--;
                            scorer.counts[tgtFill][col] = -1;
                            bestScore += Game.cardPoints[tgtFill];
                            tgtFill++;
                            break;
                        } else
                            tgtFill++;
                    }
                } else if (scorer.counts[row][col] == 0)
                    break;
            }
        }
        // The rest of unfilled goes to free cells in row order from row 0, across columns. Each
        // one adds its row's points and is marked -1.
        for (int row = 0; unfilled > 0 && row < ROWS; row++) {
            for (int col = 0; unfilled > 0 && col < COLS; col++) {
                if (scorer.counts[row][col] == 0 && unfilled > 0) {
                    scorer.counts[row][col] = -1;
                    bestScore += Game.cardPoints[row];
                    unfilled--;
                }
            }
        }
        // tgtCol remembers the last flagged column that lacks row ROWS - 1 or row COLS.
        int tgtCol = -1;
        // The first column from 0 whose sums value matches a listed pattern and meets that
        // pattern's condition returns scorer.score() minus a fixed amount, skipping the fill
        // estimate. With sums 44 and suitCnt two below hand.size, the result is score - 25.
        for (int col = 0; col < 4; col++) {
            switch (scorer.sums[col]) {
                case 24:
                    if ((suitCnt == hand.size - 2) && (scorer.countOwned(ROWS - 1) == 3) && (scorer.score() > 120))
                        return (scorer.score() - 35);
                    break;
                case 31:
                    if ((suitCnt == 3) && scorer.countOwned(ROWS - 1) == 3)
                        return scorer.score() - 25;
                    break;
                case 44:
                    if (suitCnt == hand.size - 2)
                        return scorer.score() - 25;
                    break;
                case 49:
                    if (suitCnt == hand.size - 1)
                        return scorer.score() - 15;
                    break;
                case 50:
                    if (suitCnt == hand.size - 1)
                        return scorer.score() - 20;
                    break;
                case 52:
                    if (suitCnt == hand.size - 1)
                        return scorer.score() - 20;
                    break;
                default:
                    break;
            }
        }
        // A fill estimate of 0 is returned as it stands, with no bonuses.
        if (bestScore > 0) {
            // When flag slot COLS is set and countOwned(COLS) is above 0, the estimate gains 200.
            if (scorer.flags[COLS] && scorer.countOwned(COLS) > 0)
                bestScore += 200;
            for (int col = 0; col < 4; col++) {
                if (scorer.flags[col]) {
                    // A flagged column adds its threshold when rows ROWS - 1 and COLS are both
                    // non-zero in it. Of the other flagged columns, only the last adds its
                    // threshold, after the loop. Example: flagged columns 0 and 2, both with a
                    // zero there, add only meldPoints[2].
                    if ((scorer.counts[ROWS - 1][col] == 0 || scorer.counts[COLS][col] == 0))
                        tgtCol = col;
                    else
                        bestScore += Game.meldPoints[col];
                }
            }
            if (tgtCol >= 0)
                bestScore += Game.meldPoints[tgtCol];
        }
        return bestScore;
    }

    /**
     * Joins the hand with the three table cells, removes two through the same search as
     * giveAwayTwo, and scores the rest. With open false, nothing goes to the board.
     */
    public final void judgeTalon(CellList hand)
    {
        // pseudo starts with the first 7 hand cells and takes in the three table cells, giving the
        // 10 cells both searches read.
        CellList pseudo = new CellList();
        pseudo.size = 7;
        for (int i = 0; i < 7; i++)
            pseudo.cells[i].copyFrom(hand.cells[i]);
        for (int i = 0; i < 3; i++)
            pseudo.insert(game.board.table.cards[i]);
        // A row-5 cell picks the pair search, the same rule giveAwayTwo uses.
        boolean hasAce = false;
        for (int i = 0; !hasAce && i < pseudo.size; i++) {
            if (pseudo.cells[i].rank == 5)
                hasAce = true;
        }
        if (hasAce)
            searchBestGroups(pseudo, false);
        else
            planTileOrder(pseudo, false);
        // pseudo holds 8 cells after the search removes two, and that is what gets scored.
        int betScore = scoreHand(pseudo);
        // A score above the current bid clears game.message and hand.bonus.
        if (hand.bid < betScore) {
            game.message = "";
            hand.bonus = 0;
        }
    }

    /**
     * Moves hand.bid toward the hand's score, using 880 against hand.total. Examples: total 800,
     * bid 70, score 95: 80 lies between 70 and 95, so bid becomes 80. With bid 90 it
     * stays 90. At total 700 with score 97 it rounds down to 95.
     */
    public final void chooseContract(CellList hand)
    {
        int betScore = scoreHand(hand);
        // At a total of exactly 880, a score of 90 or more sets the bid straight to 120.
        if (hand.total == 880 && betScore >= 90)
        {
            hand.bid = 120;
            return;
        }
        if (hand.bid < betScore) {
            // When the gap 880 - total is below the current bid, the bid stays: total 850, bid 40
            // and score 60 keep 40. When the gap falls from the bid up to just under the score,
            // the gap becomes the bid. Any other case, including totals of 880 or more, rounds the
            // score down to a multiple of 5.
            if (hand.total < 880 && 880 - hand.total < hand.bid)
                hand.bid = hand.bid;
            else if (hand.total < 880 && 880 - hand.total >= hand.bid && 880 - hand.total < betScore)
                hand.bid = 880 - hand.total;
            else
                hand.bid = betScore / 5 * 5;
        } else if ((hand.bid - betScore >= 10) && hand.concedes < 3 && game.barrelDeals < 1) {
            // This applies when the bid is at least 10 above the score, concedes is below 3 and
            // there are no barrel deals. If also the total is below 100 or above 700, the bid is
            // over 120 or the score is under 60, game.contract takes the bid and hand.bid becomes
            // -1. Example: bid 110, score 95 and total 750 give contract 110.
            if (hand.total < 100 || hand.total > 700 || hand.bid > 120 || betScore < 60)
            {
                game.contract = hand.bid;
                hand.bid = -1;
            }
        }
    }

    /**
     * An ace (row 5) selects the pair search over the pattern table; both give two cells away.
     */
    public final void giveAwayTwo(CellList hand)
    {
        boolean hasAce = false;
        for (int i = 0; !hasAce && i < hand.size; i++) {
            if (hand.cells[i].rank == 5)
                hasAce = true;
        }
        if (hasAce)
            searchBestGroups(hand, true);
        else
            planTileOrder(hand, true);
    }

    /**
     * Tries each pair of cells from a 10-cell hand and scores the remaining 8 with scoreHand. It
     * then removes the best pair from the hand and, when open is true, puts the pair on the table.
     */
    private void searchBestGroups(CellList hand, boolean open)
    {
        int[] mx = new int[10];
        // suitCnt tracks how many cells of each column remain as cells are taken out and put back.
        int[] suitCnt = new int[4];
        Cell pflipc = new Cell();
        Cell sflipc = new Cell();
        Cell pflip = new Cell();
        Cell sflip = new Cell();
        // Reads positions 0 to 9, so the hand needs at least 10 cells.
        for (int i = 0; i < 10; i++) {
            mx[i] = hand.cells[i].index;
            suitCnt[hand.cells[i].suit]++;
        }
        int bestScore = 0;
        int bestDealerCared = 0;
        // tgtSY indexes the 9-cell list left after tgtPY is removed. If insert puts a cell back in
        // its old place, tgtSY from tgtPY to 8 reaches original positions tgtPY + 1 to 9, so each
        // of the 45 pairs is tried once.
        for (int tgtPY = 0; tgtPY < 9; tgtPY++) {
            pflipc.copyFrom(hand.cells[tgtPY]);
            hand.removeAt(tgtPY);
            suitCnt[pflipc.suit]--;
            for (int tgtSY = tgtPY; tgtSY < 9; tgtSY++) {
                sflipc.copyFrom(hand.cells[tgtSY]);
                hand.removeAt(tgtSY);
                suitCnt[sflipc.suit]--;
                int contendingScore = scoreHand(hand);
                // tmpDealerCared counts the cells left in the two removed cells' columns. A pair
                // from one column counts that column twice.
                int tmpDealerCared = suitCnt[pflipc.suit] + suitCnt[sflipc.suit];
                // A pair replaces the best one only with a higher score, or with the same score
                // and a smaller tmpDealerCared.
                if (contendingScore >= bestScore && (contendingScore > bestScore || tmpDealerCared < bestDealerCared)) {
                    bestScore = contendingScore;
                    bestDealerCared = tmpDealerCared;
                    pflip.copyFrom(pflipc);
                    sflip.copyFrom(sflipc);
                }
                // Cells go back in the reverse of their removal order, which restores the 9-cell
                // and then the 10-cell list before the next index is tried.
                hand.insert(sflipc);
                suitCnt[sflipc.suit]++;
            }
            hand.insert(pflipc);
            suitCnt[pflipc.suit]++;
        }
        // Only the winning pair is taken out of the hand for good.
        hand.remove(pflip);
        hand.remove(sflip);
        if (open) {
            // A random 0 or 1 decides which of the two cells goes to the leader's seat and which
            // goes to the next seat.
            int tgtPX = game.random.nextInRange(0, 1);
            if (tgtPX == 0) {
                game.board.table.put(pflip, game.leaderSeat.seat);
                game.board.table.put(sflip, (game.leaderSeat.seat + 1) % 3);
            } else {
                game.board.table.put(sflip, game.leaderSeat.seat);
                game.board.table.put(pflip, (game.leaderSeat.seat + 1) % 3);
            }
        }
    }

    /**
     * Gives away two cells over two passes. Each pass re-scores the hand, lets every column's sums
     * value propose a cell with a priority, and removes the proposal with the lowest priority.
     * When open is true, both removed cells go to the table.
     */
    private void planTileOrder(CellList hand, boolean open)
    {
        ComboScorer scorer = new ComboScorer();
        Cell pflip = new Cell();
        Cell sflip = new Cell();
        for (int pass = 0; pass < 2; pass++) {
            // bestScore starts above every priority in the table below, so the first pattern whose
            // own condition passes sets a proposal.
            int bestScore = 19999;
            int bestSort = -1;
            // tgtHandTmp holds the column that set priority 3000, 1000, 121, 122 or 500, so a
            // later column's case 12 or 44 can point back to it. It is reset on each pass.
            int tgtHandTmp = -1;
            // The hand is re-evaluated on each pass, so pass 1 sees the hand after pass 0's
            // removal.
            scorer.evaluate(hand);
            scorer.update();
            hand.maxBid = scorer.score();
            // lower bestScore wins; each pattern proposes a cell to give away
            for (int col = 0; col < 4; col++) {
                // Most cases replace the proposal only when their priority is lower than the
                // current one. The lowest priority therefore wins, and on equal priority the first
                // column wins. A proposal is col * ROWS + row: case 4 in column 2 proposes 2 * 6 +
                // 2 = 14.
                switch (scorer.sums[col]) {
                    case 1:
                        if (bestScore > 3) {
                            bestSort = col * ROWS + 0;
                            bestScore = 3;
                        }
                        break;
                    case 2:
                        if (bestScore > 2) {
                            bestSort = col * ROWS + 1;
                            bestScore = 2;
                        }
                        break;
                    case 3:
                        if (bestScore > 4) {
                            bestSort = col * ROWS + 1;
                            bestScore = 4;
                        }
                        break;
                    case 4:
                        if (bestScore > 92) {
                            bestSort = col * ROWS + 2;
                            bestScore = 92;
                        }
                        break;
                    case 5:
                        if (bestScore > 6) {
                            bestSort = col * ROWS + 0;
                            bestScore = 6;
                        }
                        break;
                    case 6:
                        if (bestScore > 5) {
                            bestSort = col * ROWS + 1;
                            bestScore = 5;
                        }
                        break;
                    case 7:
                        if (bestScore > 9) {
                            bestSort = col * ROWS + 1;
                            bestScore = 9;
                        }
                        break;
                    case 8:
                        if (bestScore > 92) {
                            bestSort = col * ROWS + 3;
                            bestScore = 92;
                        }
                        break;
                    case 9:
                        if (bestScore > 8) {
                            bestSort = col * ROWS + 0;
                            bestScore = 8;
                        }
                        break;
                    case 10:
                        if (bestScore > 7) {
                            bestSort = col * ROWS + 1;
                            bestScore = 7;
                        }
                        break;
                    case 11:
                        if (bestScore > 53) {
                            bestSort = col * ROWS + 1;
                            bestScore = 53;
                        }
                        break;
                    case 12:
                        // Case 12 works differently in each pass. In pass 0, column 0 takes its
                        // row 3 without any comparison: priority 30 when more than one column is
                        // flagged, 200 otherwise.
                        if (pass == 0) {
                            if (col == 0 && scorer.flaggedCount > 1) {
                                bestSort = col * ROWS + 3;
                                bestScore = 30;
                            } else if (col == 0) {
                                bestSort = col * ROWS + 3;
                                bestScore = 200;
                            } else if (col == 2 && scorer.sums[1] == 12 && bestScore > 30) {
                                // Columns 2 and 3 point back to an earlier column 1 or 2 that also
                                // has sums 12, proposing that earlier column's row 3 at priority
                                // 30.
                                bestSort = 1 * ROWS + 3;
                                bestScore = 30;
                            } else if (col == 3 && scorer.sums[1] == 12 && bestScore > 30) {
                                bestSort = 1 * ROWS + 3;
                                bestScore = 30;
                            } else if (col == 3 && scorer.sums[2] == 12 && bestScore > 30) {
                                bestSort = 2 * ROWS + 3;
                                bestScore = 30;
                            } else if (bestScore == 1000 && col - tgtHandTmp == 1) {
                                // Priority 1000 left by case 44 in the column just before makes
                                // this column's row 3 the choice at 999. Priority 121 or 122 left
                                // there by case 45 or 46 does the same at 30, but only with room
                                // above the contract.
                                bestSort = col * ROWS + 3;
                                bestScore = 999;
                            } else if ((bestScore == 121 || bestScore == 122) && col - tgtHandTmp == 1 && hand.maxBid - Game.meldPoints[col] - 50 > game.contract)
                            {
                                bestSort = col * ROWS + 3;
                                bestScore = 30;
                            } else if (bestScore > 3000) {
                                // Otherwise the column is recorded at 3000 and kept in tgtHandTmp,
                                // which a later case 44 turns into 999.
                                tgtHandTmp = col;
                                bestSort = col * ROWS + 3;
                                bestScore = 3000;
                            }
                        } else if (pass == 1) {
                            // In pass 1, case 12 proposes row 3 at 99 when more than one column is
                            // flagged and maxBid, less the column's meld and 50, stays above the
                            // contract. Otherwise it proposes row 3 at 3500.
                            if (scorer.flaggedCount > 1 && bestScore > 99 && hand.maxBid - Game.meldPoints[col] - 50 > game.contract) {
                                bestSort = col * ROWS + 3;
                                bestScore = 99;
                            } else if (bestScore > 3500) {
                                bestSort = col * ROWS + 3;
                                bestScore = 3500;
                            }
                        }
                        break;
                    case 13:
                        if (bestScore > 71) {
                            bestSort = col * ROWS + 0;
                            bestScore = 71;
                        }
                        break;
                    case 14:
                        if (bestScore > 72) {
                            bestSort = col * ROWS + 1;
                            bestScore = 72;
                        }
                        break;
                    case 15:
                        if (bestScore > 81) {
                            bestSort = col * ROWS + 0;
                            bestScore = 81;
                        }
                        break;
                    // Case 16 has priority 1, the lowest in the table. Once set, no later column's
                    // case can replace it, because every branch that skips the comparison needs
                    // column 0, 1000, 121, 122 or 3000.
                    case 16:
                        if (bestScore > 1) {
                            bestSort = col * ROWS + 4;
                            bestScore = 1;
                        }
                        break;
                    case 17:
                        if (bestScore > 23) {
                            bestSort = col * ROWS + 4;
                            bestScore = 23;
                        }
                        break;
                    case 18:
                        if (bestScore > 24) {
                            bestSort = col * ROWS + 4;
                            bestScore = 24;
                        }
                        break;
                    case 19:
                        if (bestScore > 27) {
                            bestSort = col * ROWS + 4;
                            bestScore = 27;
                        }
                        break;
                    case 20:
                        if (bestScore > 25) {
                            bestSort = col * ROWS + 4;
                            bestScore = 25;
                        }
                        break;
                    case 21:
                        if (bestScore > 11) {
                            bestSort = col * ROWS + 0;
                            bestScore = 11;
                        }
                        break;
                    case 22:
                        if (bestScore > 10) {
                            bestSort = col * ROWS + 1;
                            bestScore = 10;
                        }
                        break;
                    case 23:
                        if (bestScore > 12) {
                            bestSort = col * ROWS + 1;
                            bestScore = 12;
                        }
                        break;
                    case 24:
                        if (bestScore > 26) {
                            bestSort = col * ROWS + 4;
                            bestScore = 26;
                        }
                        break;
                    case 25:
                        if (bestScore > 39) {
                            bestSort = col * ROWS + 0;
                            bestScore = 39;
                        }
                        break;
                    case 26:
                        if (bestScore > 38) {
                            bestSort = col * ROWS + 1;
                            bestScore = 38;
                        }
                        break;
                    case 27:
                        if (bestScore > 40) {
                            bestSort = col * ROWS + 0;
                            bestScore = 40;
                        }
                        break;
                    case 28:
                        if (bestScore > 73) {
                            bestSort = col * ROWS + 4;
                            bestScore = 73;
                        }
                        break;
                    case 29:
                        if (bestScore > 83) {
                            bestSort = col * ROWS + 0;
                            bestScore = 83;
                        }
                        break;
                    case 30:
                        if (bestScore > 82) {
                            bestSort = col * ROWS + 1;
                            bestScore = 82;
                        }
                        break;
                    case 31:
                        if (bestScore > 84) {
                            bestSort = col * ROWS + 1;
                            bestScore = 84;
                        }
                        break;
                    case 32:
                        // Case 32 proposes row 5 unless flag slot 4 is set and countOwned(4) is 0
                        // or less.
                        if (!(scorer.flags[4] && scorer.countOwned(4) <= 0) && bestScore > 2000) {
                            bestSort = col * ROWS + 5;
                            bestScore = 2000;
                        }
                        break;
                    case 33:
                        if (bestScore > 52) {
                            bestSort = col * ROWS + 0;
                            bestScore = 52;
                        }
                        break;
                    case 34:
                        if (bestScore > 51) {
                            bestSort = col * ROWS + 1;
                            bestScore = 51;
                        }
                        break;
                    case 35:
                        if (bestScore > 54) {
                            bestSort = col * ROWS + 1;
                            bestScore = 54;
                        }
                        break;
                    case 36:
                        if (bestScore > 93) {
                            bestSort = col * ROWS + 2;
                            bestScore = 93;
                        }
                        break;
                    case 37:
                        if (bestScore > 57) {
                            bestSort = col * ROWS + 0;
                            bestScore = 57;
                        }
                        break;
                    case 38:
                        if (bestScore > 55) {
                            bestSort = col * ROWS + 1;
                            bestScore = 55;
                        }
                        break;
                    case 39:
                        if (bestScore > 101) {
                            bestSort = col * ROWS + 1;
                            bestScore = 101;
                        }
                        break;
                    case 40:
                        if (bestScore > 94) {
                            bestSort = col * ROWS + 3;
                            bestScore = 94;
                        }
                        break;
                    case 41:
                        if (bestScore > 58) {
                            bestSort = col * ROWS + 0;
                            bestScore = 58;
                        }
                        break;
                    case 42:
                        if (bestScore > 56) {
                            bestSort = col * ROWS + 1;
                            bestScore = 56;
                        }
                        break;
                    case 43:
                        if (bestScore > 102) {
                            bestSort = col * ROWS + 1;
                            bestScore = 102;
                        }
                        break;
                    case 44:
                        // In pass 0, case 44 proposes row 3 at 1000 and remembers the column when
                        // more than one column is flagged and maxBid, less meld and 25, is above
                        // the contract. A 3000 left by case 12 becomes 999 on that earlier
                        // column's row 3. Otherwise case 44 proposes row 3 at 5500.
                        if (pass == 0) {
                            if (scorer.flaggedCount > 1 && bestScore > 1000 && hand.maxBid - Game.meldPoints[col] - 25 > game.contract) {
                                tgtHandTmp = col;
                                bestSort = col * ROWS + 3;
                                bestScore = 1000;
                            } else if (bestScore == 3000) {
                                bestSort = tgtHandTmp * ROWS + 3;
                                bestScore = 999;
                            } else if (bestScore > 5500) {
                                bestSort = col * ROWS + 3;
                                bestScore = 5500;
                            }
                        } else if (pass == 1) {
                            // Pass 1 uses a margin of 50 and does not point back to an earlier
                            // column.
                            if (scorer.flaggedCount > 1 && bestScore > 1000 && hand.maxBid - Game.meldPoints[col] - 50 > game.contract) {
                                bestSort = col * ROWS + 3;
                                bestScore = 1000;
                            } else if (bestScore > 5500) {
                                bestSort = col * ROWS + 3;
                                bestScore = 5500;
                            }
                        }
                        break;
                    case 45:
                        if (bestScore > 121) {
                            tgtHandTmp = col;
                            bestSort = col * ROWS + 0;
                            bestScore = 121;
                        }
                        break;
                    case 46:
                        if (bestScore > 122) {
                            tgtHandTmp = col;
                            bestSort = col * ROWS + 1;
                            bestScore = 122;
                        }
                        break;
                    case 47:
                        if (bestScore > 4000) {
                            bestSort = col * ROWS + 1;
                            bestScore = 4000;
                        }
                        break;
                    case 48:
                        // Case 48 does nothing when flag slot 4 is set and countOwned(4) is
                        // exactly 1.
                        if (!(scorer.flags[4] && scorer.countOwned(4) == 1) && bestScore > 1570) {
                            bestSort = col * ROWS + 4;
                            bestScore = 1570;
                        }
                        break;
                    case 49:
                        if (bestScore > 104) {
                            bestSort = col * ROWS + 0;
                            bestScore = 104;
                        }
                        break;
                    case 50:
                        if (bestScore > 103) {
                            bestSort = col * ROWS + 1;
                            bestScore = 103;
                        }
                        break;
                    case 51:
                        // Cases 51, 53, 54, 60, 61 and 62 use different priorities in each pass,
                        // so their order against other patterns changes between the two removals.
                        // Case 61 is 5100 in pass 0 but 1900 in pass 1.
                        if (pass == 0 && bestScore > 1410) {
                            bestSort = col * ROWS + 1;
                            bestScore = 1410;
                        } else if (pass == 1 && bestScore > 3100) {
                            bestSort = col * ROWS + 1;
                            bestScore = 3100;
                        }
                        break;
                    case 52:
                        if (bestScore > 105) {
                            bestSort = col * ROWS + 2;
                            bestScore = 105;
                        }
                        break;
                    case 53:
                        if (pass == 0 && bestScore > 1420) {
                            bestSort = col * ROWS + 0;
                            bestScore = 1420;
                        } else if (pass == 1 && bestScore > 3200) {
                            bestSort = col * ROWS + 0;
                            bestScore = 3200;
                        }
                        break;
                    case 54:
                        if (pass == 0 && bestScore > 1430) {
                            bestSort = col * ROWS + 1;
                            bestScore = 1430;
                        } else if (pass == 1 && bestScore > 3300) {
                            bestSort = col * ROWS + 1;
                            bestScore = 3300;
                        }
                        break;
                    case 55:
                        // Case 55 uses priority 500, which in pass 0 also removes the cell below
                        // and ends the search.
                        if (bestScore > 500) {
                            tgtHandTmp = col;
                            bestSort = col * ROWS + 1;
                            bestScore = 500;
                        }
                        break;
                    case 56:
                        if (bestScore > 1560) {
                            bestSort = col * ROWS + 3;
                            bestScore = 1560;
                        }
                        break;
                    case 57:
                        if (bestScore > 1510) {
                            bestSort = col * ROWS + 0;
                            bestScore = 1510;
                        }
                        break;
                    case 58:
                        if (bestScore > 1520) {
                            bestSort = col * ROWS + 1;
                            bestScore = 1520;
                        }
                        break;
                    case 59:
                        if (bestScore > 1540) {
                            bestSort = col * ROWS + 1;
                            bestScore = 1540;
                        }
                        break;
                    case 60:
                        if (pass == 0 && bestScore > 3900) {
                            bestSort = col * ROWS + 4;
                            bestScore = 3900;
                        } else if (pass == 1 && bestScore > 9000) {
                            bestSort = col * ROWS + 4;
                            bestScore = 9000;
                        }
                        break;
                    case 61:
                        if (pass == 0 && bestScore > 5100) {
                            bestSort = col * ROWS + 0;
                            bestScore = 5100;
                        } else if (pass == 1 && bestScore > 1900) {
                            bestSort = col * ROWS + 0;
                            bestScore = 1900;
                        }
                        break;
                    case 62:
                        if (pass == 0 && bestScore > 5000) {
                            bestSort = col * ROWS + 1;
                            bestScore = 5000;
                        } else if (pass == 1 && bestScore > 1800) {
                            bestSort = col * ROWS + 1;
                            bestScore = 1800;
                        }
                        break;
                    case 63:
                        if (bestScore > 1550) {
                            bestSort = col * ROWS + 0;
                            bestScore = 1550;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Pass 0 removes the proposal through pflip, and pass 1 through sflip.
            if (pass == 0) {
                pflip.setIndex(bestSort);
                hand.remove(pflip);
            } else {
                sflip.setIndex(bestSort);
                hand.remove(sflip);
            }
            if (pass == 0 && (bestScore == 500||bestScore==30)) // also give away the cell just below and end the search
            {
                // Priorities 500 and 30 propose row 1 or row 3, so bestSort - 1 is row 0 or row 2
                // of the same column: case 55 in column 2 removes 13 and 12. Setting pass to 2
                // lets the loop's increment end it.
                sflip.setIndex(bestSort - 1);
                hand.remove(sflip);
                pass = 2;
            }

        }
        if (open)
        {
            // A random 0 or 1 decides which removed cell goes to the leader's seat and which goes
            // to the next seat.
            int tgtPX = game.random.nextInRange(0, 1);
            if (tgtPX == 0) {
                game.board.table.put(pflip, game.leaderSeat.seat);
                game.board.table.put(sflip, (game.leaderSeat.seat + 1) % 3);
            } else {
                game.board.table.put(sflip, game.leaderSeat.seat);
                game.board.table.put(pflip, (game.leaderSeat.seat + 1) % 3);
            }
        }
    }

}
