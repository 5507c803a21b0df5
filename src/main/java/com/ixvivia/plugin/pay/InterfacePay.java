package com.ixvivia.plugin.pay;

import com.ixvivia.plugin.BaseModule;

import java.util.HashMap;

// What a channel's adapter answers for CsPay.
public interface InterfacePay {
    void SetPayModule(BaseModule module);
    boolean Pay(HashMap<String, Object> parms);
}
