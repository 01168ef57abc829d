package com.gallevex.bean;

/**
 * A place near the user or matching a search: its name, address and city.
 */
public class NearLocation {
    private String name;
    private String address;
    private String city;

    /**
     * No setters and private fields, so the place cannot be changed after construction.
     */
    public NearLocation(String name, String address, String city) {
        this.name = name;
        this.address = address;
        this.city = city;
    }

    public String getName() { return name; }
    public String getAddress() { return address; }
    public String getCity() { return city; }
}
