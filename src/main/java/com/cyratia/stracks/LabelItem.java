/*
 * Abstract holder of a mutable text label that toString returns unchanged.
 */
package com.cyratia.stracks;

abstract class LabelItem {
    String label;

    public LabelItem(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }
}
