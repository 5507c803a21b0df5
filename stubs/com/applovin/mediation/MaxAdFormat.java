// Stand-in for AppLovin MAX's ad formats (an ad service that isn't rebuilt here).
package com.applovin.mediation;

public class MaxAdFormat {
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
    private final String m_Label;

    private MaxAdFormat(String label) {
        m_Label = label;
    }

    public String getLabel() {
        return m_Label;
    }
}
