/*
 * Holds one turf's list data: id, name, rating, place, image, lat and lon, all as strings, plus
 * its amenities. Values are fixed at construction and read through plain getters.
 */
package com.gardelix.Model;

import java.util.List;

public class TurfListModel {
    private String id, name, rating, place, image, lat, lon;
    /**
     * The list is stored by reference, not copied, so any later change the caller makes to it
     * shows through getAmenityList.
     */
    private List<AmenityModel> amenityList;

    public TurfListModel(String id, String name, String rating, String place, String image, String lat, String lon, List<AmenityModel> amenityList) {
        this.id = id;
        this.name = name;
        this.rating = rating;
        this.place = place;
        this.image = image;
        this.lat = lat;
        this.lon = lon;
        this.amenityList = amenityList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRating() {
        return rating;
    }

    public String getPlace() {
        return place;
    }

    public String getImage() {
        return image;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public List<AmenityModel> getAmenityList() {
        return amenityList;
    }
}
