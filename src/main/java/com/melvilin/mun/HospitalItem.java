/*
 * Holds one hospital's name and location, filled through the setters and read by
 * HospitalRecyclerAdapter; both fields stay null until they are set.
 */
package com.melvilin.mun;

/**
 * One entry under "hospitals": name and location.
 */
public class HospitalItem {
    private String name;
    private String loc;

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
}
