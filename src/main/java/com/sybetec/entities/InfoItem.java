/*
 * Holds a label and its value, fixed at construction; InfoItemAdapter shows them as a title over a
 * subtitle.
 */
package com.sybetec.entities;

/**
 * One label/value row of the song info popup.
 */
public class InfoItem {

    private String label;
    private String value;

    public InfoItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
