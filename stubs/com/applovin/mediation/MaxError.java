// Stand-in for AppLovin MAX's error (an ad service that isn't rebuilt here).
package com.applovin.mediation;

public interface MaxError {
    int getCode();
    String getMessage();
}
