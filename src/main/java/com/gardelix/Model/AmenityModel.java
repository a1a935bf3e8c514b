/*
 * Holds one amenity's id, name and full image URL; only name and image are readable.
 */
package com.gardelix.Model;

public class AmenityModel {
    private String id, name, image;

    public AmenityModel(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
