// Stand-in for the PayUmoney payment SDK (a billing service that can't be had here):
// only the members that BookTurfActivity calls. See README.md.
package com.payumoney.core;

public class PayUmoneyConfig {
    private static final PayUmoneyConfig INSTANCE = new PayUmoneyConfig();

    public static PayUmoneyConfig getInstance() {
        return INSTANCE;
    }

    // the stand-in's payment screen shows nothing, so these settings change nothing

    public void setDoneButtonText(String text) {
    }

    public void setPayUmoneyActivityTitle(String title) {
    }

    public void disableExitConfirmation(boolean disable) {
    }
}
