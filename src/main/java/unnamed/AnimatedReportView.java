package unnamed;

/**
 * The report charts' name for {@link Magic}: startAnimation, hasPendingReport and getViewType
 * are its startMagic, hasPendingData and getMagicIndex.
 */
public interface AnimatedReportView extends Magic {

    void startAnimation();

    boolean hasPendingReport();

    int getViewType();

    @Override
    default void startMagic() {
        startAnimation();
    }

    @Override
    default boolean hasPendingData() {
        return hasPendingReport();
    }

    @Override
    default int getMagicIndex() {
        return getViewType();
    }
}
