import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Core class of application
 *
 */
public final class Game {

	/**
	 * Created eagerly, so getInstance never returns null. Its fields are still empty until
	 * initScreens runs and navigator is assigned.
	 */
	private static Game instance = new Game();
	/**
	 * instance who holds instance of the application
	 */
	public MIDlet midlet;

	public Display display;

	/**
	 * current screen navigator
	 */
	public GameController navigator;

	/**
	 * application's width
	 */
	public int screenWidth = 128;

	/**
	 * application's height
	 */
	public int screenHeight = 128;

	/**
	 * random number source
	 */
	public RandomSource random = new RandomSource();

	public ImageCache imageCache = new ImageCache();

	public SaveState saveState = null;

	/**
	 * backdrop image used to show in screen background
	 */
	public Image backgroundImage = null;

	/**
	 * for board stuff
	 */
	public GameLogic board = null;

	/**
	 * rendereing
	 */
	public TableRenderer renderer = null;

	/**
	 * the opponents' decisions
	 */
	public DiscardStrategy strategy = null;

	public static final int[] cardPoints = {0, 2, 3,
		4, 10, 11};

	public static final int[] meldPoints = {40, 60, 80, 100, 200};

	public boolean[] actionFlags = new boolean[4];
	/**
	 * trump suit, -1 for none
	 */
	public int trump;

	/**
	 * position in the current seat's cells of the card it plays
	 */
	public int cardToPlay;
	/**
	 * which of the hand's cards may be played
	 */
	public boolean[] playable = new boolean[8];
	/**
	 * number of seats
	 */
	public int seatCount = 3;

	/**
	 * a seat has reached 1000
	 */
	public boolean finished = false;
	/**
	 * the tricks are being played
	 */
	public boolean playing = false;

	public CellList currentSeat;

	public CellList winnerSeat;

	public CellList dealerSeat;

	public CellList leaderSeat;

	public CellList declarerSeat;

	public CellList barrelSeat;

	public int contract;

	public int barrelDeals;

	public String message = "";

	public boolean acesDeclared;

	public int delay = 0;

	public int nextScreen = 0;

	private Game() {
	}

	public static Game getInstance() {
		return instance;
	}

	/**
	 * Must run before tickOverlay, resetOverlay or any screen that uses board or renderer, or
	 * those fields stay null.
	 */
	public final void initScreens() {
		board = new GameLogic();

		renderer = new TableRenderer();

		strategy = new DiscardStrategy();

		saveState = new SaveState();
	}

	public final void saveGame() {
		saveState.save();
	}

	public final void loadGame() {
		saveState.load();
	}

	/**
	 * open another screen (commands navigator to switch screen accordingly!)
	 * 	@see GameController#sendCommand 
	 * @param cmd switch command
	 */
	public final void showScreen(int cmd) {
		// navigator must be assigned before the first call.
		navigator.sendCommand(cmd);
	}
}
