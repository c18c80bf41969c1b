/*
 * Stand-in for XCL-Charts (org.xclcharts), which no registry serves under these names: its
 * enumerations.
 */
package org.xclcharts.renderer;

/**
 * Options of the chart renderers.
 */
public final class XEnum {

    private XEnum() {
    }

    /**
     * Where a pie slice's label is drawn.
     */
    public enum SliceLabelStyle {
        INSIDE
    }
}
