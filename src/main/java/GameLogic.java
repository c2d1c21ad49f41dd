public final class GameLogic
  extends BaseCanvas
{
  public Deck deck = new Deck();
  public CellList hand = new CellList();
  public CellList leftSeat = new CellList();
  public CellList rightSeat = new CellList();
  public Triple dealer = new Triple();
  public int[] played = new int[24];
  public int playedCount;

  /**
   * The first deal picks a random starting seat by following 0 to 2 parent links from hand; later
   * deals advance discardCells by one link.
   */
  public final void deal()
  {
    this.hand.configure(true, this.leftSeat, "Игрок", 20, 0);
    this.leftSeat.configure(false, this.rightSeat, "Левый", super.game.random.nextInRange(20, 20), 1);
    this.rightSeat.configure(false, this.hand, "Правый", super.game.random.nextInRange(25, 25), 2);
    this.playedCount = 0;
    if (super.game.discardCells == null) {
      super.game.handCells = this.hand;
      int seat = super.game.random.nextInRange(0, 2);
      for (int i = 0; i < seat; i++) {
        super.game.handCells = super.game.handCells.parent;
      }
      super.game.discardCells = super.game.handCells;
    } else {
      super.game.discardCells = super.game.discardCells.parent;
    }
  }

  private void fillHands() {
    CellList hand = this.hand;
    for (int i = 0; i < super.game.lives; i++) {
      hand.clearState();
      hand = hand.parent;
    }
  }

  /**
   * discardCells must already be set by deal. The seat after it becomes both handCells and
   * playerCells.
   */
  public final void startRound() {
    for (int i = 0; i < 4; i++) {
      super.game.actionFlags[i] = true;
    }
    super.game.score = -1;
    this.playedCount = 0;
    this.deck.reset();
    this.dealer.clear();
    fillHands();
    super.game.handCells = super.game.discardCells.parent;
    super.game.playerCells = super.game.discardCells.parent;
    this.dealer.locked = false;
    super.game.soundOn = false;
    super.game.input = "";
    super.game.gameOver = false;
    this.dealer.firstRow = -1;
  }
  /**
   * Moves the three buffered cards into the hand, then empties the dealer buffer.
   */
  public final void dealTo(CellList hand) {
    for (int i = 0; i < 3; i++) {
      hand.insert(this.dealer.buffer[i]);
    }
    this.dealer.clear();
  }

  public final void giveCard(CellList hand) {
    hand.insert(this.deck.draw());
  }

  public final void playCard() {
    Cell card = this.deck.draw();
    // Slots count on from the leading seat, e.g. with handCells.speed 2 the first card goes to
    // slot 2 and the next to slot 0.
    this.dealer.put(card, (super.game.handCells.speed + this.dealer.count) % 3);
  }

  /**
   * A card off the leading row clears that row's flag for the seat, and also the score row's flag
   * unless the card is in that row.
   */
  public final void checkPlay(CellList cellList) {
    if (this.dealer.buffer[cellList.speed].precedes(this.dealer.buffer[super.game.enemyCells.speed])) {
      super.game.enemyCells = cellList;
    }
    if (this.dealer.buffer[cellList.speed].row == this.dealer.buffer[super.game.handCells.speed].row) {
      return;
    }
    cellList.flags[this.dealer.buffer[super.game.handCells.speed].row] = false;
    if ((super.game.score >= 0) && (this.dealer.buffer[cellList.speed].row == super.game.score)) {
      return;
    }
    if (super.game.score >= 0) {
      cellList.flags[super.game.score] = false;
    }
  }

  public final void clearHands()
  {
    CellList hand = this.hand;
    for (int i = 0; i < 3; i++) {
      hand.shiftHistory();
      hand = hand.parent;
    }
  }

  public final void resolveTricks()
  {
    // first pass updates each seat's tally, second pass resets seats that reached the limit
    int target = 0;
    // A seat holding at 880 shows 4000 + phase and advances phase on each pass; at phase 3 it
    // drops to 760, or to 0 after three wins.
    CellList cellList = super.game.reserveCells;
    for (int i = 0; i < super.game.lives; i++) {
      if ((cellList == super.game.reserveCells) && 
        (cellList.mark == 880) && (cellList.tick >= 1000))
      {
        cellList.setCurrent(1000);
        cellList.tick = 1000;
        super.game.paused = true;
      }
      else if ((cellList.mark == 880) && (cellList.tick >= 880) && (super.game.phase == 3)) {
        super.game.phase = 0;
        if (cellList.wins == 3) {
          cellList.tick = 0;
          cellList.setCurrent(0);
          cellList.wins = 0;
        } else {
          cellList.tick = 760;
          cellList.setCurrent(760);
        }
      }
      else if ((cellList.mark == 880) && (cellList.tick >= 880)) {
        cellList.tick = 880;
        cellList.setCurrent(4000 + super.game.phase);
        super.game.phase += 1;
      }
      else if ((cellList.mark < 880) && (cellList.tick >= 880)) {
        cellList.setCurrent(880);
        cellList.tick = 880;
        super.game.phase = 1;
        cellList.wins += 1;
        target++;
        super.game.trashCells = cellList;
      } else if (cellList.history[0] == 2000) {
        cellList.setCurrent(cellList.tick);
      }
      cellList = cellList.parent;
    }
    cellList = super.game.reserveCells;
    for (int i = 0; i < super.game.lives; i++) {
      // With one new arrival, a seat already holding at 880 is knocked back; with several, every
      // seat at 880 is.
      if ((target == 1) && (cellList.mark == 880) && (cellList.tick == 880)) {
        super.game.phase = 1;
        if (cellList.wins == 3) {
          cellList.tick = 0;
          cellList.setCurrent(0);
          cellList.wins = 0;
        } else {
          cellList.tick = 760;
          cellList.setCurrent(760);
        }
      }
      else if ((target > 1) && (cellList.tick == 880)) {
        super.game.phase = 0;
        if (cellList.wins == 3) {
          cellList.tick = 0;
          cellList.setCurrent(0);
          cellList.wins = 0;
        } else {
          cellList.tick = 760;
          cellList.setCurrent(760);
        }
      }
      // Every third round resets the counter: a holding seat is knocked back and any other loses
      // 120, e.g. 700 to 580.
      if (cellList.rounds == 3) {
        cellList.rounds = 0;
        if ((cellList.mark == 880) && (cellList.tick == 880)) {
          super.game.phase = 0;
          if (cellList.wins == 3) {
            cellList.tick = 0;
            cellList.setCurrent(0);
            cellList.wins = 0;
          } else {
            cellList.tick = 760;
            cellList.setCurrent(760);
          }
        } else {
          cellList.tick -= 120;
          cellList.setCurrent(cellList.tick);
        }
      }
      cellList = cellList.parent;
    }
  }

  public final void validateOpening(CellList cellList) {
    if (cellList.misses > 100) {
      return;
    }
    int i = 0;
    int score = 0;
    for (int i2 = 0; i2 < cellList.size; i2++) {
      int col = cellList.cells[i2].col;
      score += Game.tileIds[col];
      if (col == 0) {
        i++;
      }
    }
    // A total below 14 gives bonus 1; otherwise exactly four col-0 cards give bonus 2; otherwise
    // bonus is left as it was.
    if (score < 14) {
      cellList.bonus = 1;
      super.game.input = ("сумма карт " + " " + score);
      return;
    }
    if (i == 4) {
      cellList.bonus = 2;
      super.game.input = "четыре девяты";
      return;
    }
  }

  public final void validateTotal(CellList cellList)
  {
    int i = 0;
    int score = 0;
    for (int i2 = 0; i2 < this.dealer.count; i2++) {
      int col = this.dealer.buffer[i2].col;
      score += Game.tileIds[col];
      if (col == 0) {
        i++;
      }
    }
    // A total under 5 becomes the bonus itself, at least 1, so every such talon may be redealt.
    if (score < 5) {
      cellList.bonus = Math.max(score, 1);
      super.game.input = ("сумма карт " + " " + score);
      return;
    }
    if (i >= 2) {
      cellList.bonus = 3;
      super.game.input = "две девяты";
      return;
    }
  }

  public final boolean tryMeld(CellList cellList, int index) {
    // A full hand of 8 never melds. A col-2 and col-3 pair of one row has consecutive indexes (row
    // 1: 8 and 9) and counts only from adjacent slots.
    if (cellList.size == 8) {
      return false;
    }
    if ((index > 0) && (cellList.cells[index].col == 3) && 
      (cellList.cells[index].index - cellList.cells[(index - 1)].index == 1)) {
      cellList.phase += Game.thresholds[(cellList.cells[index].row)];
      return true;
    }
    if ((index < cellList.size - 1) && (cellList.cells[index].col == 2) && 
      (cellList.cells[(index + 1)].index - cellList.cells[index].index == 1)) {
      cellList.phase += Game.thresholds[(cellList.cells[index].row)];
      return true;
    }
    if (cellList.cells[index].col == 5) {
      if (cellList.size >= 4) {
        int i = 0;
        for (int j = 0; j < cellList.size; j++)
          if (cellList.cells[j].col == 5) i++;
        if (i == 4) {
          cellList.phase += Game.thresholds[4];
          return true;
        }

        return false;
      }
      return false;
    }
    return false;
  }

  /**
   * played has 24 slots, one deck; playedCount is reset by deal and startRound.
   */
  public final void recordPlayed() {
    for (int i = 0; i < this.dealer.count; i++) {
      this.played[this.playedCount] = this.dealer.buffer[i].index;
      this.playedCount += 1;
    }
  }

  public final void addCardPoints(CellList cellList) {
    for (int i = 0; i < this.dealer.count; i++) {
      cellList.phase += Game.tileIds[(this.dealer.buffer[i].col)];
    }
  }

  public final int chooseTarget()
  {
    // Marks playable cards in keyStates: leading-row cards (the last one is returned), else
    // score-row cards (the first is returned), else every card, returning the last of
    // dealer.firstRow or else the last card.
    CellList list = this.hand;
    int index = -1;
    if (this.dealer.count > 0) {
      int suit = this.dealer.buffer[super.game.handCells.speed].row;
      for (int i = 0; i < list.size; i++) {
        if (list.cells[i].row == suit) {
          super.game.keyStates[i] = true;
          index = i;
        } else {
          super.game.keyStates[i] = false;
        }
      }
      if (index >= 0) {
        return index;
      }
      if (super.game.score >= 0) {
        for (int i = 0; i < list.size; i++) {
          if (list.cells[i].row == super.game.score) {
            super.game.keyStates[i] = true;
            if (index == -1) {
              index = i;
            }
          }
        }
        if (index >= 0) {
          return index;
        }
      }
    }
    index = list.size - 1;
    for (int i = 0; i < list.size; i++) {
      super.game.keyStates[i] = true;
      if (list.cells[i].row == this.dealer.firstRow) {
        index = i;
      }
    }
    return index;
  }

  /**
   * A step below -1 jumps to the first enabled card and one above 1 to the last; otherwise it
   * moves by step, wrapping at both ends.
   */
  public final int stepTarget(int index, int step) {
    CellList list = this.hand;
    if (step < -1) {
      for (int i2 = 0; i2 < list.size; i2++) {
        if (super.game.keyStates[i2]) {
          return i2;
        }
      }
    } else if (step > 1) {
      for (int i2 = list.size - 1; i2 >= 0; i2--) {
        if (super.game.keyStates[i2]) {
          return i2;
        }
      }
    }
    int i = index;
    while (i < 100) {
      if ((i += step) < 0) {
        i = list.size - 1;
      } else if (i == list.size) {
        i = 0;
      }
      if (super.game.keyStates[i]) {
        return i;
      }
    }
    return index;
  }
}
