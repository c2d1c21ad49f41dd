/**
 * Elementary unit Cell
 * 
 *
 *
 */
public final class Cell extends BaseCanvas {

	/**
	 * table row index 
	 */
	public int row;
	/**
	 * table col index
	 */
	public int col;

	/**
	 * linear index
	 */
	public int index;

	/**
	 * sets index
	 * @param r linear index
	 */
	public final void setIndex(int r) {
		// The table is 6 cells wide. For example, r = 14 gives row 2 and col 2.
		index = r;
		col = (r % 6);
		row = r / 6;
	}

	/**
	 * 
	 * @param other cell to swap with
	 */
	public final void swap(Cell other) {
		// Swaps only the position fields, so each Cell object keeps its identity and takes the
		// other cell's place.
		int r = other.row;
		int c = other.col;
		int i = other.index;
		other.row = row;
		other.col = col;
		other.index = index;
		row = r;
		col = c;
		index = i;
	}

	/**
	 * copies from other cell
	 * @param other source of copy
	 */
	public final void copyFrom(Cell other) {
		col = other.col;
		row = other.row;
		index = other.index;
	}

	/**
	 * compares cells
	 * 
	 * @param other comp cell
	 * @return whether this cell beats other
	 */
	public final boolean precedes(Cell other) {
		// A cell whose row equals game.score ranks ahead of cells in other rows. Within one row,
		// the larger col wins.
		if (row == game.score && other.row == game.score && col > other.col)
			return true;
		else if (row == game.score && other.row != game.score)
			return true;
		else if (row == other.row && col > other.col)
			return true;

		return false;
	}
}
