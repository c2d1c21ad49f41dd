public final class Deck
  extends BaseCanvas
{
  public int top;
  public Cell[] cards = new Cell[24];

  public Deck()
  {
    for (int i = 0; i < 24; i++)
      this.cards[i] = new Cell();
  }

  public final void reset()
  {
    // Builds 24 cards, suits 0 to 3 by ranks 0 to 5, then shuffles.
    this.top = 24;
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 6; j++) {
        this.cards[(i * 6 + j)].suit = i;
        this.cards[(i * 6 + j)].rank = j;
      }
    }
    shuffle();
    assignValues();
  }

  private void shuffle() {
    for (int i = 0; i < 24; i++) {
      int j = super.game.random.nextInRange(0, 23);
      this.cards[i].swap(this.cards[j]);
    }
  }

  /**
   * index is rank + 6 * suit, e.g. suit 2 rank 4 gives 16, and it is set after shuffling.
   */
  private void assignValues() {
    for (int i = 0; i < 24; i++) {
      int rank = this.cards[i].rank;
      this.cards[i].index = (rank + 6 * this.cards[i].suit);
    }
  }

  /**
   * At most 24 draws are possible per reset; a further draw indexes -1 and throws.
   */
  public final Cell draw()
  {
    Cell card = this.cards[(this.top - 1)];
    this.top -= 1;
    return card;
  }
}
