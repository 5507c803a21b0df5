// Stand-in for GameAnalytics' GAAdError (an analytics service that isn't served here).
package com.gameanalytics.sdk;

public enum GAAdError {
    UnableToPrecache, NoFill
}
