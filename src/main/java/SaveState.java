import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveState extends SaveStore
{
	/**
	 * Reads the record that writeTo produces; any first int other than 10 leaves the game state
	 * untouched.
	 */
	public final void readFrom(DataInputStream paramDataInputStream)
	{
		int i = 0;
		// An IOException part way through keeps the fields already read and drops the rest.
		try
		{
			// 10 marks a valid saved record
			if ((i = paramDataInputStream.readInt()) == 10)
			{
				// Three seats of four ints each, starting at hand and following parent, in the
				// same order writeTo uses.
				CellList localCellList1 = game.board.hand;
				game.barrelDeals = paramDataInputStream.readInt();
				for (int j = 0; j < 3; j++)
				{
					localCellList1.total = paramDataInputStream.readInt();
					localCellList1.zeroDeals = paramDataInputStream.readInt();
					localCellList1.barrelCount = paramDataInputStream.readInt();
					localCellList1.concedes = paramDataInputStream.readInt();
					localCellList1 = localCellList1.next;
				}
				int k = 0;
				k = paramDataInputStream.readInt();
				// 0, 1 and 2 select hand, leftSeat and rightSeat; any other value keeps the
				// current discardCells.
				switch (k)
				{
				case 0:
					game.dealerSeat = game.board.hand;
					break;
				case 1:
					game.dealerSeat = game.board.leftSeat;
					break;
				case 2:
					game.dealerSeat = game.board.rightSeat;
				}
			}
		}
		catch (IOException localIOException)
		{
		}
	}

	public final void writeTo(DataOutputStream paramDataOutputStream)
	{
		try
		{
			paramDataOutputStream.writeInt(10);
			CellList localCellList = game.board.hand;
			paramDataOutputStream.writeInt(game.barrelDeals);
			for (int i = 0; i < 3; i++)
			{
				paramDataOutputStream.writeInt(localCellList.total);
				paramDataOutputStream.writeInt(localCellList.zeroDeals);
				paramDataOutputStream.writeInt(localCellList.barrelCount);
				paramDataOutputStream.writeInt(localCellList.concedes);
				localCellList = localCellList.next;
			}
			// Must stay the last int, matching the seat number readFrom switches on.
			paramDataOutputStream.writeInt(game.dealerSeat.seat);
		}
		catch (IOException localIOException)
		{
		}
	}
}
