/*
 * Callback receiving an integer result and an integer number.
 */
package com.ixvivia.plugin;

public interface ClientOrderListener {
    void Call(int result, int number);
}
