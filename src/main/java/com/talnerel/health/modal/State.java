package com.talnerel.health.modal;

import java.util.List;

/**
 * A state with its aspirational districts, a group of the state and district list.
 */
public class State {
    private String id;
    private String name;
    private List<District> districtArrayList;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<District> getDistrictArrayList() {
        return districtArrayList;
    }

    public void setDistrictArrayList(List<District> districtArrayList) {
        this.districtArrayList = districtArrayList;
    }
}
