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

	public SaveState overlay = null;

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
	 * for effects
	 */
	public DiscardStrategy effects = null;

	public static final int[] tileIds = {0x0000, 0x0002, 0x0003,
		0x0004, 0x000A, 0x000B};

	public static final int[] thresholds = {40, 60, 80, 100, 200};

	public boolean[] actionFlags = new boolean[4];
	/**
	 * current score
	 */
	public int score;

	/**
	 * level id
	 */
	public int level;
	/**
	 * key pressed states
	 */
	public boolean[] keyStates = new boolean[8];
	/**
	 * # lives
	 */
	public int lives = 3;

	/**
	 * is machine paused?
	 */
	public boolean paused = false;
	/**
	 * sound on/off
	 */
	public boolean soundOn = false;

	public CellList playerCells;

	public CellList enemyCells;

	public CellList discardCells;

	public CellList handCells;

	public CellList reserveCells;

	public CellList trashCells;

	public int turn;

	public int phase;

	public String input = "";

	public boolean gameOver;

	public int selection = 0;

	public int cursor = 0;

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

		effects = new DiscardStrategy();

		overlay = new SaveState();
	}

	public final void tickOverlay() {
		overlay.save();
	}

	public final void resetOverlay() {
		overlay.load();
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
