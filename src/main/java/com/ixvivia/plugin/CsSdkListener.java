/*
 * Callback receiving an integer result, a number and a data map.
 */
package com.ixvivia.plugin;

import java.util.HashMap;

public interface CsSdkListener {
    void Callback(int result, int number, HashMap<String, Object> data);
}
