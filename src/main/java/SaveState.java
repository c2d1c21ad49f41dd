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
				game.phase = paramDataInputStream.readInt();
				for (int j = 0; j < 3; j++)
				{
					localCellList1.tick = paramDataInputStream.readInt();
					localCellList1.rounds = paramDataInputStream.readInt();
					localCellList1.wins = paramDataInputStream.readInt();
					localCellList1.losses = paramDataInputStream.readInt();
					localCellList1 = localCellList1.parent;
				}
				int k = 0;
				k = paramDataInputStream.readInt();
				// 0, 1 and 2 select hand, leftSeat and rightSeat; any other value keeps the
				// current discardCells.
				switch (k)
				{
				case 0:
					game.discardCells = game.board.hand;
					break;
				case 1:
					game.discardCells = game.board.leftSeat;
					break;
				case 2:
					game.discardCells = game.board.rightSeat;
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
			paramDataOutputStream.writeInt(game.phase);
			for (int i = 0; i < 3; i++)
			{
				paramDataOutputStream.writeInt(localCellList.tick);
				paramDataOutputStream.writeInt(localCellList.rounds);
				paramDataOutputStream.writeInt(localCellList.wins);
				paramDataOutputStream.writeInt(localCellList.losses);
				localCellList = localCellList.parent;
			}
			// Must stay the last int, matching the seat number readFrom switches on.
			paramDataOutputStream.writeInt(game.discardCells.speed);
		}
		catch (IOException localIOException)
		{
		}
	}
}
