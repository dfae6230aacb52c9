package com.ue.projects.framework.dfplibrary.dfpparse.datatypes;

import java.util.List;

/** The items (never empty) of one model and ad type of an ad unit. */
public class UEAdUnit {

    private final String model;
    private final String type;
    private final List<UEAdItem> items;

    public UEAdUnit(String model, String type, List<UEAdItem> items) {
        this.model = model;
        this.type = type;
        this.items = items;
    }

    public String getModel() {
        return model;
    }

    public String getType() {
        return type;
    }

    public List<UEAdItem> getItems() {
        return items;
    }

    public UEAdItem getItem(int index) {
        return items.get(index);
    }
}
