/*
 * Holds one boolean flag, which the constructor sets and the setter can change later.
 */
package com.sybetec.entities;

public class DilogEnity {

    public DilogEnity(boolean status) {

        isDialogShow=status;
    }

    private boolean isDialogShow;

    public boolean isDialogShow() {
        return isDialogShow;
    }

    public void setDialogShow(boolean dialogShow) {
        isDialogShow = dialogShow;
    }
}
