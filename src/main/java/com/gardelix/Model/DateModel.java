/*
 * Holds day_id, fulldate, month, date and day as strings, each returned unchanged by its own
 * getter. There are no setters, so the object cannot change after construction.
 */
package com.gardelix.Model;

public class DateModel {
    private String day_id, fulldate, month, date, day;

    public DateModel(String day_id, String fulldate, String month, String date, String day) {
        this.day_id = day_id;
        this.fulldate = fulldate;
        this.month = month;
        this.date = date;
        this.day = day;
    }

    public String getDay_id() {
        return day_id;
    }

    public String getFulldate() {
        return fulldate;
    }

    public String getMonth() {
        return month;
    }

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }
}
