package unnamed;

import java.util.Random;

public final class RandomUtil {
    private static final Random random = new Random();

    private RandomUtil() {
    }

    // A whole number from min to max, both included.
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    // True when map[y][x] is none of ids.
    public static boolean isFree(int x, int y, int[] ids, int[][] map) {
        for (int i = 0; i < ids.length; i++) {
            if (map[y][x] == ids[i]) {
                return false;
            }
        }
        return true;
    }
}
