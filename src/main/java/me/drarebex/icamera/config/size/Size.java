/*
 * Value pair built only through of; equals and hashCode compare both fields, so equal sizes taken
 * from different lists match in contains and in map keys.
 */
package me.drarebex.icamera.config.size;

/**
 * An immutable width x height pair in pixels.
 */
public class Size {

    public final int width;
    public final int height;

    private Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static Size of(int width, int height) {
        return new Size(width, height);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
