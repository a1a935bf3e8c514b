/*
 * Holds one time slot's six strings, fixed at construction, plus a selected flag, which is the
 * only part that can change.
 */
package com.gardelix.Model;

public class TimeModel {
    private String id, from_time, to_time, status, ft, tt;
    /**
     * Starts false, as Java defaults booleans. setSelected changes it in place, so every holder of
     * the same object sees the new value.
     */
    private boolean selected;

    public TimeModel(String id, String from_time, String to_time, String status, String ft, String tt) {
        this.id = id;
        this.from_time = from_time;
        this.to_time = to_time;
        this.status = status;
        this.ft = ft;
        this.tt = tt;
    }

    public String getId() {
        return id;
    }

    public String getFrom_time() {
        return from_time;
    }

    public String getTo_time() {
        return to_time;
    }

    public String getStatus() {
        return status;
    }

    public String getFt() {
        return ft;
    }

    public String getTt() {
        return tt;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
