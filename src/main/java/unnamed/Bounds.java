package unnamed;

/**
 * A rectangle of layout: x and y of its top left corner, with its width and height. Text elements
 * give y relative to their baseline, so it is usually negative (the ascent).
 */
public class Bounds {
    private final float x;
    private final float y;
    private final float width;
    private final float height;

    public Bounds() {
        this(0, 0, 0, 0);
    }

    public Bounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean contains(float px, float py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    /**
     * The same rectangle moved by dx and dy.
     */
    public Bounds offset(float dx, float dy) {
        return new Bounds(x + dx, y + dy, width, height);
    }
}
