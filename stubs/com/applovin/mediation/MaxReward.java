// Stand-in for AppLovin MAX's reward (an ad service that isn't rebuilt here); the project reads
// nothing from it.
package com.applovin.mediation;

public interface MaxReward {
}
