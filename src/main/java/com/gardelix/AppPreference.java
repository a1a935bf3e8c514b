package com.gardelix;

public class AppPreference {

    // the booking screen handles the payment result itself
    public boolean isOverrideResultScreen() {
        return true;
    }
}
