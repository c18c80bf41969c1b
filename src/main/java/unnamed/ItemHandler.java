package unnamed;

/**
 * Handles one item (a click on it, a like, a send...) and answers a result.
 */
public interface ItemHandler<T, R> {

    R handleItem(T item);

    default R handle(T item) {
        return handleItem(item);
    }

    default R apply(T item) {
        return handleItem(item);
    }
}
