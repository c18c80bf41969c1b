package unnamed;

/**
 * One slice of a pie chart: its label, its value (the share of the pie is value / sum of values),
 * its colour and whether it stands out as selected.
 */
public class PieSlice {
    private final String label;
    private final double value;
    private final int color;
    private final boolean selected;

    public PieSlice(String label, double value, int color, boolean selected) {
        this.label = label;
        this.value = value;
        this.color = color;
        this.selected = selected;
    }

    /** A slice that is not selected, as the weekly report's answer-count pie makes them. */
    public PieSlice(String name, double count, int color) {
        this(name, count, color, false);
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return getLabel();
    }

    public double getValue() {
        return value;
    }

    public double getCount() {
        return getValue();
    }

    public int getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }
}
