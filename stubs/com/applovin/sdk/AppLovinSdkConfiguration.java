// Stand-in for AppLovin's SDK configuration (an ad service that isn't rebuilt here).
package com.applovin.sdk;

import java.util.Locale;

public class AppLovinSdkConfiguration {
    // The device locale's country, or null when it names none.
    public String getCountryCode() {
        String country = Locale.getDefault().getCountry();
        return country.isEmpty() ? null : country.toLowerCase(Locale.ROOT);
    }
}
