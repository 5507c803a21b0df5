// Stand-in for GameAnalytics' GAProgressionStatus (an analytics service that isn't served here).
package com.gameanalytics.sdk;

public enum GAProgressionStatus {
    Start, Complete, Fail
}
