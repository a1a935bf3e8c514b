/*
 * Holds id, name and pitch_id; pitch_id has no getter, so callers can read only id and name.
 */
package com.gardelix.Model;

public class PitchModel {
    private String id, name, pitch_id;

    public PitchModel(String id, String name, String pitch_id) {
        this.id = id;
        this.name = name;
        this.pitch_id = pitch_id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
