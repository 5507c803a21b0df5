/*
 * Lazily created singleton through which game code reaches the user side of the channel adapter.
 * PluginManager.OnCreate sets that adapter as its InterfaceUser, and each call is forwarded with
 * its arguments unchanged, so any call must come after that.
 */
package com.ixvivia.plugin.user;

import com.ixvivia.plugin.BaseModule;
import com.ixvivia.plugin.CsSdkListener;

import java.util.HashMap;

// The user module: each call goes to the channel's InterfaceUser.
public class CsUser extends BaseModule {
    private static CsUser m_Instance = null;
    private InterfaceUser m_Interface = null;
    private CsSdkListener m_Listener = null;

    public static CsUser GetInstance() {
        if (m_Instance == null) {
            m_Instance = new CsUser();
        }
        return m_Instance;
    }

    public void SetInterface(InterfaceUser _interface) {
        m_Interface = _interface;
    }

    public void SetListener(CsSdkListener listener) {
        m_Listener = listener;
    }

    /**
     * The int codes that InterfaceUser returns for Login, Logout, AccountSwitch, ExitGame,
     * ShowBubbleView and SubmitUserData are not passed on; IsLogined's code is.
     */
    public void Login() { m_Interface.Login(); }
    public void Logout() { m_Interface.Logout(); }
    public void AccountSwitch() { m_Interface.AccountSwitch(); }
    public int IsLogined() { return m_Interface.IsLogined(); }
    public void ExitGame() { m_Interface.ExitGame(); }
    public void ShowBubbleView() { m_Interface.ShowBubbleView(); }
    public void SubmitUserData(HashMap<String, String> map) { m_Interface.SubmitUserData(map); }
    public String GetInterfaceName() { return m_Interface.GetInterfaceName(); }
    /**
     * The primitive boolean is boxed for InterfaceUser's Boolean parameter, and TryReview is boxed
     * the same way.
     */
    public void KeepScreenOn(boolean isOn) { m_Interface.KeepScreenOn(isOn); }
    public void ShowVideoAd(HashMap<String, String> map) { m_Interface.ShowVideoAd(map); }
    public void InitPayment(String param, CsSdkListener callback) { m_Interface.InitPayment(param, callback); }
    public void CallbackOrderFinish(String param) { m_Interface.CallbackOrderFinish(param); }
    public void TryReview(boolean fake) { m_Interface.TryReview(fake); }
    public Integer GetAbTestGroupCnt() { return m_Interface.GetAbTestGroupCnt(); }
}
