package com.dalratra.dalratra.model;

/**
 * A model that has a text to show, e.g. as the label of a FlowLayout button.
 */
public interface ITextShowInterface {
    /** The text shown for this item. */
    String getShowText();
}
