// Stand-in for the PayUmoney payment SDK (a billing service that can't be had here):
// only the members that BookTurfActivity calls. See README.md.
package com.payumoney.core;

public class PayUmoneyConfig {
    private static final PayUmoneyConfig INSTANCE = new PayUmoneyConfig();
    String doneButtonText, activityTitle;
    boolean exitConfirmationDisabled;

    public static PayUmoneyConfig getInstance() {
        return INSTANCE;
    }

    public void setDoneButtonText(String text) {
        doneButtonText = text;
    }

    public void setPayUmoneyActivityTitle(String title) {
        activityTitle = title;
    }

    public void disableExitConfirmation(boolean disable) {
        exitConfirmationDisabled = disable;
    }
}
