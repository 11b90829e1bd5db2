/*
 * Wraps a list of ManageDevicesItem entries.
 */
package com.taltator.norravia.core.model;

import java.util.ArrayList;

public class DeviceListEntity {

    /**
     * Declared as the concrete ArrayList type and null until set; getList returns the stored list
     * itself, so callers who edit it change this entity.
     */
    private ArrayList<com.taltator.norravia.core.model.ManageDevicesItem> List;

    public ArrayList<com.taltator.norravia.core.model.ManageDevicesItem> getList() {
        return List;
    }

    public void setList(ArrayList<com.taltator.norravia.core.model.ManageDevicesItem> list) {
        List = list;
    }
}
