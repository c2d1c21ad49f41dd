public final class GameLogic
  extends BaseCanvas
{
  public Deck deck = new Deck();
  public CellList hand = new CellList();
  public CellList leftSeat = new CellList();
  public CellList rightSeat = new CellList();
  public Triple table = new Triple();
  public int[] played = new int[24];
  public int playedCount;

  /**
   * The first deal picks a random starting seat by following 0 to 2 next links from hand; later
   * deals advance dealerSeat by one link.
   */
  public final void newGame()
  {
    this.hand.configure(true, this.leftSeat, "Игрок", 20, 0);
    this.leftSeat.configure(false, this.rightSeat, "Левый", super.game.random.nextInRange(20, 20), 1);
    this.rightSeat.configure(false, this.hand, "Правый", super.game.random.nextInRange(25, 25), 2);
    this.playedCount = 0;
    if (super.game.dealerSeat == null) {
      super.game.leaderSeat = this.hand;
      int seat = super.game.random.nextInRange(0, 2);
      for (int i = 0; i < seat; i++) {
        super.game.leaderSeat = super.game.leaderSeat.next;
      }
      super.game.dealerSeat = super.game.leaderSeat;
    } else {
      super.game.dealerSeat = super.game.dealerSeat.next;
    }
  }

  private void clearSeats() {
    CellList seat = this.hand;
    for (int i = 0; i < super.game.seatCount; i++) {
      seat.clearState();
      seat = seat.next;
    }
  }

  /**
   * dealerSeat must already be set by newGame. The seat after it becomes both leaderSeat and
   * currentSeat.
   */
  public final void newDeal() {
    for (int i = 0; i < 4; i++) {
      super.game.actionFlags[i] = true;
    }
    super.game.trump = -1;
    this.playedCount = 0;
    this.deck.reset();
    this.table.clear();
    clearSeats();
    super.game.leaderSeat = super.game.dealerSeat.next;
    super.game.currentSeat = super.game.dealerSeat.next;
    this.table.faceUp = false;
    super.game.playing = false;
    super.game.message = "";
    super.game.acesDeclared = false;
    this.table.leadSuit = -1;
  }
  /**
   * Moves the three table cards into the hand, then empties the table.
   */
  public final void giveTalon(CellList hand) {
    for (int i = 0; i < 3; i++) {
      hand.insert(this.table.cards[i]);
    }
    this.table.clear();
  }

  public final void giveCard(CellList hand) {
    hand.insert(this.deck.draw());
  }

  public final void dealToTalon() {
    Cell card = this.deck.draw();
    // Slots count on from the leading seat, e.g. with leaderSeat.seat 2 the first card goes to
    // slot 2 and the next to slot 0.
    this.table.put(card, (super.game.leaderSeat.seat + this.table.count) % 3);
  }

  /**
   * A card off the lead suit marks that suit as not held by the seat, and also the trump suit
   * unless the card is a trump.
   */
  public final void checkPlay(CellList cellList) {
    if (this.table.cards[cellList.seat].precedes(this.table.cards[super.game.winnerSeat.seat])) {
      super.game.winnerSeat = cellList;
    }
    if (this.table.cards[cellList.seat].suit == this.table.cards[super.game.leaderSeat.seat].suit) {
      return;
    }
    cellList.hasSuit[this.table.cards[super.game.leaderSeat.seat].suit] = false;
    if ((super.game.trump >= 0) && (this.table.cards[cellList.seat].suit == super.game.trump)) {
      return;
    }
    if (super.game.trump >= 0) {
      cellList.hasSuit[super.game.trump] = false;
    }
  }

  public final void shiftHistories()
  {
    CellList seat = this.hand;
    for (int i = 0; i < 3; i++) {
      seat.shiftHistory();
      seat = seat.next;
    }
  }

  public final void applyBarrel()
  {
    // first pass updates each seat's tally, second pass resets seats that reached the limit
    int target = 0;
    // A seat holding at 880 shows 4000 + barrelDeals and advances barrelDeals on each pass; at 3
    // it drops to 760, or to 0 on its third time at 880.
    CellList cellList = super.game.declarerSeat;
    for (int i = 0; i < super.game.seatCount; i++) {
      if ((cellList == super.game.declarerSeat) && 
        (cellList.previousTotal == 880) && (cellList.total >= 1000))
      {
        cellList.setCurrent(1000);
        cellList.total = 1000;
        super.game.finished = true;
      }
      else if ((cellList.previousTotal == 880) && (cellList.total >= 880) && (super.game.barrelDeals == 3)) {
        super.game.barrelDeals = 0;
        if (cellList.barrelCount == 3) {
          cellList.total = 0;
          cellList.setCurrent(0);
          cellList.barrelCount = 0;
        } else {
          cellList.total = 760;
          cellList.setCurrent(760);
        }
      }
      else if ((cellList.previousTotal == 880) && (cellList.total >= 880)) {
        cellList.total = 880;
        cellList.setCurrent(4000 + super.game.barrelDeals);
        super.game.barrelDeals += 1;
      }
      else if ((cellList.previousTotal < 880) && (cellList.total >= 880)) {
        cellList.setCurrent(880);
        cellList.total = 880;
        super.game.barrelDeals = 1;
        cellList.barrelCount += 1;
        target++;
        super.game.barrelSeat = cellList;
      } else if (cellList.history[0] == 2000) {
        cellList.setCurrent(cellList.total);
      }
      cellList = cellList.next;
    }
    cellList = super.game.declarerSeat;
    for (int i = 0; i < super.game.seatCount; i++) {
      // With one new arrival, a seat already holding at 880 is knocked back; with several, every
      // seat at 880 is.
      if ((target == 1) && (cellList.previousTotal == 880) && (cellList.total == 880)) {
        super.game.barrelDeals = 1;
        if (cellList.barrelCount == 3) {
          cellList.total = 0;
          cellList.setCurrent(0);
          cellList.barrelCount = 0;
        } else {
          cellList.total = 760;
          cellList.setCurrent(760);
        }
      }
      else if ((target > 1) && (cellList.total == 880)) {
        super.game.barrelDeals = 0;
        if (cellList.barrelCount == 3) {
          cellList.total = 0;
          cellList.setCurrent(0);
          cellList.barrelCount = 0;
        } else {
          cellList.total = 760;
          cellList.setCurrent(760);
        }
      }
      // Every third round resets the counter: a holding seat is knocked back and any other loses
      // 120, e.g. 700 to 580.
      if (cellList.zeroDeals == 3) {
        cellList.zeroDeals = 0;
        if ((cellList.previousTotal == 880) && (cellList.total == 880)) {
          super.game.barrelDeals = 0;
          if (cellList.barrelCount == 3) {
            cellList.total = 0;
            cellList.setCurrent(0);
            cellList.barrelCount = 0;
          } else {
            cellList.total = 760;
            cellList.setCurrent(760);
          }
        } else {
          cellList.total -= 120;
          cellList.setCurrent(cellList.total);
        }
      }
      cellList = cellList.next;
    }
  }

  public final void checkHandRedeal(CellList cellList) {
    if (cellList.safeBid > 100) {
      return;
    }
    int nines = 0;
    int score = 0;
    for (int i = 0; i < cellList.size; i++) {
      int rank = cellList.cells[i].rank;
      score += Game.cardPoints[rank];
      if (rank == 0) {
        nines++;
      }
    }
    // A total below 14 gives bonus 1; otherwise exactly four nines (rank 0) give bonus 2; otherwise
    // bonus is left as it was.
    if (score < 14) {
      cellList.bonus = 1;
      super.game.message = ("сумма карт " + " " + score);
      return;
    }
    if (nines == 4) {
      cellList.bonus = 2;
      super.game.message = "четыре девяты";
      return;
    }
  }

  public final void checkTalonRedeal(CellList cellList)
  {
    int nines = 0;
    int score = 0;
    for (int i = 0; i < this.table.count; i++) {
      int rank = this.table.cards[i].rank;
      score += Game.cardPoints[rank];
      if (rank == 0) {
        nines++;
      }
    }
    // A total under 5 becomes the bonus itself, at least 1, so every such talon may be redealt.
    if (score < 5) {
      cellList.bonus = Math.max(score, 1);
      super.game.message = ("сумма карт " + " " + score);
      return;
    }
    if (nines >= 2) {
      cellList.bonus = 3;
      super.game.message = "две девяты";
      return;
    }
  }

  public final boolean tryMeld(CellList cellList, int index) {
    // A full hand of 8 never melds. A queen (rank 2) and king (rank 3) of one suit have consecutive
    // indexes (suit 1: 8 and 9) and count only from adjacent slots.
    if (cellList.size == 8) {
      return false;
    }
    if ((index > 0) && (cellList.cells[index].rank == 3) && 
      (cellList.cells[index].index - cellList.cells[(index - 1)].index == 1)) {
      cellList.points += Game.meldPoints[(cellList.cells[index].suit)];
      return true;
    }
    if ((index < cellList.size - 1) && (cellList.cells[index].rank == 2) && 
      (cellList.cells[(index + 1)].index - cellList.cells[index].index == 1)) {
      cellList.points += Game.meldPoints[(cellList.cells[index].suit)];
      return true;
    }
    if (cellList.cells[index].rank == 5) {
      if (cellList.size >= 4) {
        int i = 0;
        for (int j = 0; j < cellList.size; j++)
          if (cellList.cells[j].rank == 5) i++;
        if (i == 4) {
          cellList.points += Game.meldPoints[4];
          return true;
        }

        return false;
      }
      return false;
    }
    return false;
  }

  /**
   * played has 24 slots, one deck; playedCount is reset by newGame and newDeal.
   */
  public final void recordPlayed() {
    for (int i = 0; i < this.table.count; i++) {
      this.played[this.playedCount] = this.table.cards[i].index;
      this.playedCount += 1;
    }
  }

  public final void addCardPoints(CellList cellList) {
    for (int i = 0; i < this.table.count; i++) {
      cellList.points += Game.cardPoints[(this.table.cards[i].rank)];
    }
  }

  public final int chooseTarget()
  {
    // Marks playable cards: lead-suit cards (the last one is returned), else trumps (the first is
    // returned), else every card, returning the last of table.leadSuit or else the last card.
    CellList list = this.hand;
    int index = -1;
    if (this.table.count > 0) {
      int suit = this.table.cards[super.game.leaderSeat.seat].suit;
      for (int i = 0; i < list.size; i++) {
        if (list.cells[i].suit == suit) {
          super.game.playable[i] = true;
          index = i;
        } else {
          super.game.playable[i] = false;
        }
      }
      if (index >= 0) {
        return index;
      }
      if (super.game.trump >= 0) {
        for (int i = 0; i < list.size; i++) {
          if (list.cells[i].suit == super.game.trump) {
            super.game.playable[i] = true;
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
      super.game.playable[i] = true;
      if (list.cells[i].suit == this.table.leadSuit) {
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
        if (super.game.playable[i2]) {
          return i2;
        }
      }
    } else if (step > 1) {
      for (int i2 = list.size - 1; i2 >= 0; i2--) {
        if (super.game.playable[i2]) {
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
      if (super.game.playable[i]) {
        return i;
      }
    }
    return index;
  }
}
