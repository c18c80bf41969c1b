package unnamed;

/**
 * The post list's handler of taps on a post's images: a {@link BiPredicate} of (post, index).
 */
public interface ImageViewHandler<A, B, R> extends BiPredicate<A, B, R> {
}
