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

    public String getLabel() {
        return label;
    }

    public double getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }
}
