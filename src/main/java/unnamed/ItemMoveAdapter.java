package unnamed;

/**
 * A list adapter whose items can be dragged to another position or swiped away.
 */
public interface ItemMoveAdapter {

    /** Moves the item at fromPosition to toPosition; true when it moved. */
    boolean onItemMove(int fromPosition, int toPosition);

    /** Removes the item at position. */
    void onItemDismiss(int position);
}
