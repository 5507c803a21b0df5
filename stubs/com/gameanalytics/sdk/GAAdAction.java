// Stand-in for GameAnalytics' GAAdAction (an analytics service that isn't served here).
package com.gameanalytics.sdk;

public enum GAAdAction {
    Show, Clicked, RewardReceived, FailedShow
}
