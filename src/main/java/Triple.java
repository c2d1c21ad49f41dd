/**
 * 3 cells are collected here
 * 
 **/
public final class Triple extends BaseCanvas {

	public Cell[] buffer;
	public int count;
	public boolean locked;
	public int firstRow;

	public Triple() {
		buffer = new Cell[3];
		count = 0;
		locked = false;

		for (int i = 0; i < 3; i++)
			buffer[i] = new Cell();
	}

	public final void clear() {
		count = 0;
	}

	/**
	 * col picks the slot from 0 to 2. count counts calls, not distinct slots, so putting into the
	 * same slot twice still adds 2.
	 */
	public final void put(Cell raw, int col) {
		if (count == 0) {
			// firstRow comes only from the first cell put after a clear.
			firstRow = raw.row;
		}

		buffer[col].copyFrom(raw);
		count++;
	}
}
