package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Adjust's third-party-sharing setting with its granular options. */
public class AdjustThirdPartySharing {
    final Boolean isEnabled;
    final List<String> granularOptions = new ArrayList<>();

    public AdjustThirdPartySharing(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void addGranularOption(String partnerName, String key, String value) {
        granularOptions.add(partnerName + "." + key + "=" + value);
    }

    @Override
    public String toString() {
        return "enabled=" + isEnabled + " options=" + granularOptions;
    }
}
