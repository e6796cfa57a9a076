package com.belvara.otocare.models.internal;

/** An id and a name shown in a spinner or a spinner dialog; Util.extractModelTitle reads the field "name". */
public class CustomSpinnerItem {
    public String id;
    public String name;

    public CustomSpinnerItem() {
    }

    public CustomSpinnerItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
