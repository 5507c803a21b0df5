// Stand-in for GameAnalytics' GAResourceFlowType (an analytics service that isn't served here).
package com.gameanalytics.sdk;

public enum GAResourceFlowType {
    Source, Sink
}
