package unnamed;

/**
 * A function of two arguments, e.g. (post, image index) to whether a tap on the image was handled.
 */
public interface BiPredicate<A, B, R> {
    R apply(A a, B b);
}
