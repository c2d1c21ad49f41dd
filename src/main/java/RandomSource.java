import java.util.Random;

/**
 * Random numbers for dealing and decisions.
 */
public final class RandomSource {

	private Random random = new Random();

	/**
	 * @return a number from lo to hi, both included
	 */
	public final int nextInRange(int lo, int hi) {
		return lo + random.nextInt(hi - lo + 1);
	}
}
