/*
 * Holds one row for RestaurantRecyclerAdapter: name, location and speciality, each null until set.
 * Both the restaurant and the transport lists use this type, with spec carrying whatever third
 * field each list has.
 */
package com.melvilin.mun;

/**
 * One entry under "restaurants" or "transport": name, location and speciality.
 */
public class RestaurantItem {
    private String name;
    private String loc;
    private String spec;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }
}
