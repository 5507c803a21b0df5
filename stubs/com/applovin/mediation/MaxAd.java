// Stand-in for AppLovin MAX's ad (an ad service that isn't rebuilt here).
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();
    String getNetworkName();
    String getAdUnitId();
    MaxAdFormat getFormat();
    String getPlacement();
    String getCreativeId();
}
