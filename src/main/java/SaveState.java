import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveState extends SaveStore
{
	/**
	 * Reads the record that writeTo produces; any first int other than 10 leaves the game state
	 * untouched.
	 */
	public final void readFrom(DataInputStream dis)
	{
		// An IOException part way through keeps the fields already read and drops the rest.
		try
		{
			// 10 marks a valid saved record
			if (dis.readInt() == 10)
			{
				// Three seats of four ints each, starting at hand and following next, in the
				// same order writeTo uses.
				CellList seat = game.board.hand;
				game.barrelDeals = dis.readInt();
				for (int j = 0; j < 3; j++)
				{
					seat.total = dis.readInt();
					seat.zeroDeals = dis.readInt();
					seat.barrelCount = dis.readInt();
					seat.concedes = dis.readInt();
					seat = seat.next;
				}
				// 0, 1 and 2 select hand, leftSeat and rightSeat; any other value keeps the
				// current dealerSeat.
				switch (dis.readInt())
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
		catch (IOException e)
		{
		}
	}

	public final void writeTo(DataOutputStream dos)
	{
		try
		{
			dos.writeInt(10);
			CellList seat = game.board.hand;
			dos.writeInt(game.barrelDeals);
			for (int i = 0; i < 3; i++)
			{
				dos.writeInt(seat.total);
				dos.writeInt(seat.zeroDeals);
				dos.writeInt(seat.barrelCount);
				dos.writeInt(seat.concedes);
				seat = seat.next;
			}
			// Must stay the last int, matching the seat number readFrom switches on.
			dos.writeInt(game.dealerSeat.seat);
		}
		catch (IOException e)
		{
		}
	}
}
