/**
 * A card: its suit, its rank and its linear index.
 */
public final class Cell extends BaseCanvas {

	/**
	 * suit, 0 to 3
	 */
	public int suit;
	/**
	 * rank, 0 to 5: 9, J, Q, K, 10, A
	 */
	public int rank;

	/**
	 * linear index
	 */
	public int index;

	/**
	 * sets index
	 * @param r linear index
	 */
	public final void setIndex(int r) {
		// A suit holds 6 ranks. For example, r = 14 gives suit 2 and rank 2.
		index = r;
		rank = (r % 6);
		suit = r / 6;
	}

	/**
	 * 
	 * @param other cell to swap with
	 */
	public final void swap(Cell other) {
		// Swaps only the position fields, so each Cell object keeps its identity and takes the
		// other cell's place.
		int r = other.suit;
		int c = other.rank;
		int i = other.index;
		other.suit = suit;
		other.rank = rank;
		other.index = index;
		suit = r;
		rank = c;
		index = i;
	}

	/**
	 * copies from other cell
	 * @param other source of copy
	 */
	public final void copyFrom(Cell other) {
		rank = other.rank;
		suit = other.suit;
		index = other.index;
	}

	/**
	 * compares cells
	 * 
	 * @param other comp cell
	 * @return whether this cell beats other
	 */
	public final boolean precedes(Cell other) {
		// A trump (suit equal to game.trump) beats the other suits. Within one suit, the higher
		// rank wins.
		if (suit == game.trump && other.suit == game.trump && rank > other.rank)
			return true;
		else if (suit == game.trump && other.suit != game.trump)
			return true;
		else if (suit == other.suit && rank > other.rank)
			return true;

		return false;
	}
}
