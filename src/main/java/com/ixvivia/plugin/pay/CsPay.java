/*
 * Lazily created singleton that forwards Pay to the InterfacePay that PluginManager.OnCreate sets.
 */
package com.ixvivia.plugin.pay;

import com.ixvivia.plugin.BaseModule;

import java.util.HashMap;

// The pay module: Pay goes to the channel's InterfacePay.
public class CsPay extends BaseModule {
    private static CsPay m_Instance = null;
    private InterfacePay m_Interface = null;

    public static CsPay GetInstance() {
        if (m_Instance == null) {
            m_Instance = new CsPay();
        }
        return m_Instance;
    }

    public void SetInterface(InterfacePay _interface) {
        m_Interface = _interface;
    }

    public boolean Pay(HashMap<String, Object> parms) {
        // Returns the adapter's answer unchanged; SetInterface must have run first.
        return m_Interface.Pay(parms);
    }
}
