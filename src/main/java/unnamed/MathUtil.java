package unnamed;

/**
 * Fixed-point numbers with 8 fraction bits.
 */
public final class MathUtil {

	private static final int SHIFT = 8;

	public static int toFixed(int value) {
		// For example, 3 becomes 768.
		return value << SHIFT;
	}

	public static int toInt(int fixed) {
		// The arithmetic shift rounds down, so -128 (-0.5) gives -1.
		return fixed >> SHIFT;
	}

	/**
	 * The square root of a fixed-point number, rounded down, by Newton's method.
	 */
	public static int sqrt(int fixed) {
		// The extra shift keeps 8 fraction bits in the root. For example, 4.0 is 1024, which
		// shifted becomes 262144; its root is 512, which is 2.0.
		long n = (long) fixed << SHIFT;
		if (n <= 0) {
			return 0;
		}
		long root = n;
		long next = (root + 1) >> 1;
		while (next < root) {
			root = next;
			next = (root + n / root) >> 1;
		}
		return (int) root;
	}
}
