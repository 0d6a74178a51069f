package com.talnerel.health.modal;

/**
 * An item of the state and district pickers; id "-1" stands for "No District".
 */
public class SpinnerList {
    private String id;
    private String name;
    private boolean adStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAdStatus() {
        return adStatus;
    }

    public void setAdStatus(boolean adStatus) {
        this.adStatus = adStatus;
    }
}
