// Stand-in for GameAnalytics' GAErrorSeverity (an analytics service that isn't served here).
package com.gameanalytics.sdk;

public enum GAErrorSeverity {
    Error
}
