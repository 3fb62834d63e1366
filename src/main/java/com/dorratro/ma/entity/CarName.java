/*
 * Groups cart entries under one store name and id, with flags for whether the group is checked and
 * whether it is in edit mode.
 */
package com.dorratro.ma.entity;

import java.util.ArrayList;
import java.util.List;

public class CarName {
    public String name;
    public String storeId;
    private boolean isChecked;
    /**
     * Starts as an empty list, so getList returns non-null until setList is given null. getList
     * hands out this same list, so callers add to it in place.
     */
    private List<CarInfo> list = new ArrayList<CarInfo>();
    private boolean isEdit = false;


    public CarName(String name, String storeId) {
        this.name = name;
        this.storeId = storeId;
    }

    public List<CarInfo> getList() {
        return list;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setList(List<CarInfo> list) {
        this.list = list;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

}
