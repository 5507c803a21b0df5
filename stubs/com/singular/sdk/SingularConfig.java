// Stand-in for Singular's settings (an attribution service that isn't served here).
package com.singular.sdk;

public class SingularConfig {
    private final String m_ApiKey;

    public SingularConfig(String apiKey, String secret) {
        m_ApiKey = apiKey;
    }

    public String getApiKey() {
        return m_ApiKey;
    }
}
