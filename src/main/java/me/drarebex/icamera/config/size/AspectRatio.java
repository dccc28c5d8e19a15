/*
 * Stores a ratio as two ints in lowest terms with the larger side first, so a portrait and a
 * landscape size of the same shape compare equal.
 */
package me.drarebex.icamera.config.size;

/**
 * A width:height ratio reduced to lowest terms, with the longer side first (1080x1920 is 16:9).
 */
public class AspectRatio {

    public final int x;
    public final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int a, int b) {
        // For of(1080, 1920): x=1920, y=1080, gcd=120, giving 16:9. For of(0, 0) the gcd is 0, so
        // the pair is kept unreduced as 0:0 and no division by zero happens.
        int x = Math.max(a, b), y = Math.min(a, b), g = gcd(x, y);
        return g == 0 ? new AspectRatio(x, y) : new AspectRatio(x / g, y / g);
    }

    public static AspectRatio of(Size size) {
        return of(size.width, size.height);
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    public float toFloat() {
        // A zero y, as in of(5, 0) which reduces to 1:0, reports 0 rather than dividing by zero.
        return y == 0 ? 0 : (float) x / y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AspectRatio && ((AspectRatio) o).x == x && ((AspectRatio) o).y == y;
    }

    @Override
    public int hashCode() {
        return x * 31 + y;
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
