/*
 * Plain holder pairing a success flag with an int bean type; it has no logic beyond getters and
 * setters.
 */
package com.norvomex.main.model;

public class AddRandomBean {

    private boolean isAddOk;
    private int beanType;

    public boolean isAddOk() {
        return isAddOk;
    }

    public void setAddOk(boolean addOk) {
        isAddOk = addOk;
    }

    public int getBeanType() {
        return beanType;
    }

    public void setBeanType(int beanType) {
        this.beanType = beanType;
    }
}
