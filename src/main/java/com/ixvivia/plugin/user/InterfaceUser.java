/*
 * The calls a channel adapter answers for CsUser. Twelve of them return an int code,
 * GetInterfaceName returns a String, GetAbTestGroupCnt returns an Integer and the other six return
 * nothing.
 */
package com.ixvivia.plugin.user;

import com.ixvivia.plugin.BaseModule;
import com.ixvivia.plugin.CsSdkListener;

import java.util.HashMap;

// What a channel's adapter answers for CsUser.
public interface InterfaceUser {
    /**
     * PluginManager passes the CsUser singleton here before the adapter's OnCreate.
     */
    void SetUserModule(BaseModule module);
    int Login();
    int Logout();
    int AccountSwitch();
    int IsLogined();
    int ExitGame();
    int EnterPlatform();
    int RealNameRegister();
    int ShowToolBar(int toolbarPlace);
    int ShowBubbleView();
    int IsNeedShowUserPlatform();
    int IsNeedShowLogoutBtn();
    int SubmitUserData(HashMap<String, String> map);
    String GetInterfaceName();
    void KeepScreenOn(Boolean isOn);
    void ShowVideoAd(HashMap<String, String> map);
    void InitPayment(String requestData, CsSdkListener callback);
    void CallbackOrderFinish(String resultJson);
    void TryReview(Boolean infoStrIsFake);
    Integer GetAbTestGroupCnt();
}
