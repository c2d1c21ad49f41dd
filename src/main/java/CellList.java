/**
 * A seat: its cards, sorted by linear index on insert, its bid and its scores.
 * 
 **/
public final class CellList extends BaseCanvas {

	/**
	 * default capacity
	 */
	public int capacity = 10;
	/**
	 * current size
	 */
	public int size;

	public Cell[] cells;

	public int total;

	public int points;

	public int previousTotal;

	public boolean human;

	public CellList next;

	public String name;

	public int winPercent;

	public int seat;

	public int maxBid;

	public int safeBid;

	public int bid;

	public boolean[] hasSuit = new boolean[4];

	public int bonus;

	public int zeroDeals;

	public int barrelCount;

	public int concedes;

	public int[] history;

	/**
	 * The cells are allocated once and then reused. insert and removeAt copy fields between them
	 * rather than replacing the objects.
	 */
	public CellList() {
		history = new int[11];
		size = 0;
		total = 0;
		points = 0;
		previousTotal = 0;
		cells = new Cell[capacity];

		for (int i = 0; i < capacity; i++)
			cells[i] = new Cell();
	}

	/**
	 * Empties the list and restarts the history. The configuration arguments are stored as given.
	 */
	public final void configure(boolean isHuman, CellList nextSeat, String seatName, int percent,
			int seatNumber) {
		clearState();
		total = 0;
		previousTotal = 0;
		human = isHuman;
		next = nextSeat;
		name = seatName;
		winPercent = percent;
		seat = seatNumber;
		zeroDeals = 0;
		barrelCount = 0;
		concedes = 0;
		initHistory();
	}

	/**
	 * Resets all except data.
	 */
	public final void clearState() {
		size = 0;
		points = 0;
		bid = 0;

		// All four suits count as held again.
		for (int i = 0; i < 4; i++)
			hasSuit[i] = true;

		bonus = 0;
	}

	/**
	 * Returns cell index by table position
	 */
	public final int findByIndex(int idx) {
		for (int i = 0; i < size; i++)
			if (cells[i].index == idx)
				return i;

		return -1;
	}

	/**
	 * Returns the first slot whose index is not smaller than raw.index. An equal index is
	 * therefore placed before the existing entry, so duplicates are kept.
	 */
	private int findInsertPos(Cell raw) {
		int i = 0;
		boolean found = false;

		while (!found && i < size) {
			if (raw.index > cells[i].index)
				i++;
			else
				found = true;
		}
		return i;
	}

	/**
	 * Inserts a cell at sorted pos
	 * 
	 */
	public final void insert(Cell raw) {
		// size must be below capacity (10), because slot size is written during the shift.
		int p = findInsertPos(raw);

		// Shifts from the end backwards so no entry is overwritten before it has been copied.
		for (int i = size; i > p; i--)
			cells[i].copyFrom(cells[i - 1]);

		cells[p].copyFrom(raw);
		size++;
	}

	/**
	 * Removes from position p
	 */
	public final void removeAt(int p) {
		// p must be in 0..size-1. The last slot keeps stale data, but it is beyond size.
		size--;

		for (int i = p; i < size; i++)
			cells[i].copyFrom(cells[i + 1]);
	}

	private int findByRowCol(Cell raw) {
		for (int i = 0; i < size; i++)
			if (raw.suit == cells[i].suit && raw.rank == cells[i].rank)
				return i;
		return -1;
	}

	/**
	 * Removes a cell from the list
	 */
	public final void remove(Cell raw) {
		int p;

		if ((p = findByRowCol(raw)) >= 0)
			removeAt(p);
	}

	/**
	 * history handling
	 */
	public final void initHistory() {
		// Slot 0 holds the current value and slots 1 to 10 hold older ones, with 2000 filling
		// unused entries.
		for (int i = 1; i < 11; i++)
			history[i] = 2000;
		history[0] = total;
	}

	public final void shiftHistory() {
		// Ages every entry by one slot. The oldest value, in slot 10, is dropped.
		for (int i = 10; i >= 1; i--)
			history[i] = history[i - 1];
		history[0] = 2000;
	}

	public final void setCurrent(int state) {
		history[0] = state;
	}
}
