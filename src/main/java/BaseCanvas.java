/**
 * Base of the game's model and helper classes: gives each the shared game instance.
 */
public class BaseCanvas {

	/**
	 * game instance
	 */
	public Game game = Game.getInstance();
}
