// Stand-in for Singular's ad revenue data (an attribution service that isn't served here).
package com.singular.sdk;

public class SingularAdData {
    private final String m_AdPlatform;
    private final String m_Currency;
    private final double m_Revenue;

    public SingularAdData(String adPlatform, String currency, double revenue) {
        m_AdPlatform = adPlatform;
        m_Currency = currency;
        m_Revenue = revenue;
    }

    public String getAdPlatform() { return m_AdPlatform; }
    public String getCurrency() { return m_Currency; }
    public double getRevenue() { return m_Revenue; }
}
