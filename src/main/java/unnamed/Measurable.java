/*
 * Contract for layout items that report their bounding rectangle.
 */
package unnamed;

public interface Measurable {
	Bounds getBounds();
}
