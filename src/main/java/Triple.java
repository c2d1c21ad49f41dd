/**
 * The three cards on the table: the talon, then each trick, one slot per seat
 * 
 **/
public final class Triple extends BaseCanvas {

	public Cell[] cards;
	public int count;
	public boolean faceUp;
	public int leadSuit;

	public Triple() {
		cards = new Cell[3];
		count = 0;
		faceUp = false;

		for (int i = 0; i < 3; i++)
			cards[i] = new Cell();
	}

	public final void clear() {
		count = 0;
	}

	/**
	 * slot is from 0 to 2. count counts calls, not distinct slots, so putting into the
	 * same slot twice still adds 2.
	 */
	public final void put(Cell raw, int slot) {
		if (count == 0) {
			// leadSuit comes only from the first card put after a clear.
			leadSuit = raw.suit;
		}

		cards[slot].copyFrom(raw);
		count++;
	}
}
