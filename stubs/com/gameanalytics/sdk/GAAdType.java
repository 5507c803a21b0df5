// Stand-in for GameAnalytics' GAAdType (an analytics service that isn't served here).
package com.gameanalytics.sdk;

public enum GAAdType {
    RewardedVideo
}
