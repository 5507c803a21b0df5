/*
 * Connects a LayaAir game's JavaScript side, reached through NativeMarket callbacks, to Google
 * Play Billing, Play in-app updates and reviews, AppLovin MAX ads, and the GameAnalytics,
 * Singular, Firebase and Facebook SDKs. OnCreate builds the billing client and starts the MAX SDK.
 * The MAX init callback creates the ad agents, sets up analytics and answers any Login that came
 * in early. Init and OnCreate may arrive in either order, and whichever comes second turns on
 * keep-screen-on. Pay works only after InitPayment has connected billing and cached product
 * details. Finished purchases go to JS one at a time through a queue, and are consumed and
 * reported as revenue only after JS answers CallbackOrderFinish with SUCCESS.
 */
package com.ixvivia.plugin.sdk.Google;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.gameanalytics.sdk.GAErrorSeverity;
import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GAResourceFlowType;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixvivia.laya.NativeMarket;
import com.ixvivia.plugin.BaseModule;
import com.ixvivia.plugin.BaseSdkAdapter;
import com.ixvivia.plugin.ClientOrderListener;
import com.ixvivia.plugin.CsSdkListener;
import com.ixvivia.plugin.HttpTools;
import com.ixvivia.plugin.PluginManager;
import com.ixvivia.plugin.Tools;
import com.ixvivia.plugin.pay.InterfacePay;
import com.ixvivia.plugin.sdk.MaxAd.MaxAdSdkAgent;
import com.ixvivia.plugin.sdk.MaxAd.MaxInsertAdAgent;
import com.ixvivia.plugin.sdk.MaxAd.MaxRewardedAdAgent;
import com.ixvivia.plugin.user.InterfaceUser;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import layaair.game.browser.ExportJavaFunction;

/**
 * Serves as both the user interface and the pay interface of the plugin layer. Results go back to
 * JS through ExportJavaFunction.CallBackToJS on NativeMarket, with "null" as the payload for
 * failure and a JSON text otherwise, usually "{}".
 */
public class GoogleSdkAdapter extends BaseSdkAdapter implements InterfaceUser , InterfacePay {
    final static String TAG = "GoogleSdkAdapter";

    // Module
    private BaseModule m_User = null;
    private BaseModule m_Pay = null;

    private boolean m_isSwitchAccount = false;
    private Boolean m_IsKeepScreenOn = false;

    /**
     * Set at the end of OnCreate. Init reads it so that an Init arriving after OnCreate still runs
     * OnInitSuccess.
     */
    private boolean m_initSuccess = false;
    /**
     * Set by Init and read at the end of OnCreate. Together with m_initSuccess, this makes
     * OnInitSuccess fire from whichever of Init and OnCreate runs second.
     */
    private boolean m_InitIsDo = false;
    /**
     * Becomes true inside the MAX SDK init callback, before analytics are set up there. Login
     * checks it to decide whether to answer at once or to defer.
     */
    private boolean m_AllSdkInited = false;
    /**
     * Records a Login that arrived before m_AllSdkInited was set, so the MAX init callback can
     * answer it with ToLogin. Only Login sets it, and nothing resets it.
     */
    private boolean m_LoginCalled = false;

    @Override
    public void Init( Activity _activity ) {
        Log.i(TAG, "On Init!!");
        super.Init(_activity);

        // When OnCreate has already finished, the post-init step runs here. Otherwise OnCreate
        // runs it later, when it sees m_InitIsDo.
        if (m_initSuccess) {
            Log.i(TAG, "Is Init, Do OnInitSuccess");
            OnInitSuccess();
        }
        m_InitIsDo = true;
    }
    //////////////////////////////////////////////////////
    /// GooglePay   //////////////////////////////////////
    private BillingClient billingClient = null;
    /**
     * Product details keyed by product id. querySkuDetail fills the map, and Pay and the revenue
     * reports read it. An id is stored once and never replaced.
     */
    private Map<String, ProductDetails> googleSkuDetailMap = new HashMap<>();
    /**
     * Comes from the optional CallBackUrl of InitPayment. When set, orderFinishNotify sends
     * finished purchases by HTTP GET instead of through the JS queue.
     */
    private String m_PayCallBackUrl = null;

    /**
     * Request code compared in OnActivityResult. Its branch there takes no action.
     */
    private int googleActiveResultCode = 98765;

    /**
     * Starts true, and querySkuDetail overwrites it with the outcome of the PRODUCT_DETAILS
     * feature check. When it is false, Pay fails and queryNoFinishPurchases does nothing.
     */
    private Boolean supportNewGooglePay = true;
    /**
     * FIFO queue of pending JS order notifications, one per finished purchase. CallFinishCbers
     * starts them one at a time.
     */
    private ArrayList<ClientOrderListener> m_GoogleClientOrderFinishCallbackers = new ArrayList<>();
    /**
     * Completion listener of the notification that is waiting for JS. A non-null value means one
     * is in flight. CallbackOrderFinish answers it and clears it.
     */
    private CsSdkListener m_GoogleClientOrderFinishCallbacker = null;

    /// AppUpdate
    private AppUpdateManager mAppUpdateManager = null;
    /**
     * Request code passed to startUpdateFlowForResult and matched in OnActivityResult.
     */
    private int googleAppUpdateResultCode = 98766;

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "OnActivityResult");
        // Only the app-update request code has handling here. Results for googleActiveResultCode
        // fall into an empty branch.
        if (requestCode == googleActiveResultCode) {
        } else if (requestCode == googleAppUpdateResultCode) {
            // Check for the update again when the update flow was canceled or failed.
            if (resultCode == Activity.RESULT_CANCELED || resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                checkAppUpdate();
            }
        }
    }
    @Override
    public void OnResume() {
        Log.i(TAG, "OnResume");
        AppsFlyerStartup.startIfReady(GetActivity());
        // Stays null until checkAppUpdate has run from OnCreate, so a resume before that skips the
        // check.
        if (mAppUpdateManager != null) {
            mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                // An immediate update that was started and then left shows this state. Starting
                // the flow again puts the full-screen update back in front.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    startAppUpdate(appUpdateInfo);
                }
            });
        }
    }

    @Override
    public void OnPause() {
        Log.i(TAG, "OnPause");
    }

    @Override
    public void OnNewIntent(Intent intent) {
        Log.i(TAG, "OnNewIntent");
    }

    @Override
    public void OnDestroy() {
        Log.i(TAG, "OnDestroy");
    }



    @Override
    public void OnStop() {
        Log.i(TAG, "OnStop");
    }

    @Override
    public void OnRestart() {
        Log.i(TAG, "OnRestart");
    }

    @Override
    public void OnStart() {
        Log.i(TAG, "OnStart");
    }


    /**
     * Shows a two-button dialog. "exit" kills the process outright, so no further lifecycle
     * callbacks run. "continue" only dismisses the dialog. ExitGame does not call this.
     */
    public void DefaultExit() {
        AlertDialog.Builder exit = new AlertDialog.Builder( GetActivity() );
        exit.setTitle("tips");
        exit.setPositiveButton("exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //关闭进程
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        exit.setNeutralButton("continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        exit.setMessage("Do you want to exit game?");
        exit.create().show();
    }

    ///////////////////////////////////////////
    //  GA //////////////////
    private String m_GA_GameKey = "YOUR_GA_GAME_KEY";
    /**
     * Game key and secret passed to GameAnalytics.initialize. The MAX init callback uses them only
     * when the Play Store installed the app.
     */
    private String m_GA_SecretKey = "YOUR_GA_SECRET_KEY";
    /**
     * Set only after GameAnalytics.initialize has run. Each GA call in SubmitUserData and in the
     * revenue report checks it; SubmitUserData logs "GA No Init" when it is false, and the revenue
     * report just skips the call.
     */
    private Boolean m_GA_Inited = false;

    /// Singular
    private String m_Singular_SdkKey = "YOUR_SINGULAR_SDK_KEY";
    /**
     * Key and secret for SingularConfig. Singular.init uses them in the MAX init callback,
     * whatever the installer is.
     */
    private String m_Singular_SdkSecret = "YOUR_SINGULAR_SDK_SECRET";
    /**
     * Stays null until the MAX init callback sets it. The Firebase purchase report checks it
     * before logging.
     */
    private FirebaseAnalytics m_FirebaseAnalytics = null;

    ////  MaxSdkAgent
    private MaxAdSdkAgent m_MaxSdkAgent = null;
    /**
     * Both ad agents stay null until the MAX SDK init callback creates them, so ShowVideoAd must
     * not run before that callback.
     */
    private MaxRewardedAdAgent m_MaxRewardAdAgent = null;
    private MaxInsertAdAgent m_MaxInsertAdAgent = null;

    /**
     * Number of A/B groups. The random group picked in OnCreate lies in 0 to m_ABVersionCnt-1, so
     * with 1 it is always 0. GetAbTestGroupCnt reports this value.
     */
    private int m_ABVersionCnt = 1;

    @Override
    public void OnCreate(Bundle savedInstanceState) {
        Log.i(TAG, "OnCreate");

        ////////////////////////////////////////////////
        /// Init Google Pay
        Log.i(TAG, "InitGoogleSdk");
        // Receives the outcome of flows started by Pay. A non-null list with OK sends "{}" to Pay
        // and hands every listed purchase to orderFinishNotify. Any other code, including a user
        // cancel, sends "null".
        PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                int responseCode = billingResult.getResponseCode();
                Log.i(TAG, "onPurchasesUpdated responseCode:"+responseCode);
                if (list != null && responseCode == BillingClient.BillingResponseCode.OK) {
                    ExportJavaFunction.CallBackToJS(
                            NativeMarket.class
                            ,"Pay"
                            ,"{}"
                    );
                    orderFinishNotify(list);
                } else {
                    Log.i(TAG, "onPurchasesUpdated purchases is null or code err");
                    ExportJavaFunction.CallBackToJS(
                            NativeMarket.class
                            ,"Pay"
                            ,"null"
                    );
                }
            }
        };
        // The client is built here but not connected. InitPayment connects it through
        // Connect2Google before any product query or Pay can succeed.
        billingClient = BillingClient.newBuilder(GetActivity())
                .setListener(purchasesListener)
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build()
                )
                .build();


        /// Init GA
        String finalSavedVersion;
        // The build string is kept in private prefs under SdkVersion, so the A/B group picked on
        // first run stays fixed across launches.
        SharedPreferences pref = GetActivity().getSharedPreferences("TEMP_DATA", Context.MODE_PRIVATE);
        String savedVersion = pref.getString("SdkVersion", null);
        if (savedVersion == null) {
            savedVersion = "2.6.6";
            Random random = new Random();
            int abTestGroup = random.nextInt(m_ABVersionCnt);
            // Worked example: "2.6.6" loses its dots to become "266", and group 0 is appended,
            // giving "2660". Later launches read "2660" back instead of drawing again.
            savedVersion = savedVersion.replace( "." , "" );
            String VersionString = savedVersion + abTestGroup;
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("SdkVersion", VersionString);
            editor.apply();
            Log.d(TAG, "init sdkversion:" + VersionString);
            finalSavedVersion = VersionString;
        } else {
            Log.d(TAG, "exist saved sdkversion:" + savedVersion);
            finalSavedVersion = savedVersion;
        }

        // Everything in this callback waits for the ad SDK. Only billing setup, checkAppUpdate and
        // the init flags below run right away.
        m_MaxSdkAgent = new MaxAdSdkAgent();
        m_MaxSdkAgent.SetActivity( GetActivity() );
        m_MaxSdkAgent.InitSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration sdkConfig) {

                AppsFlyerStartup.onCmpFlowCompleted(GetActivity());

                m_AllSdkInited = true;

                m_MaxRewardAdAgent = new MaxRewardedAdAgent();
                m_MaxRewardAdAgent.Init( m_MaxSdkAgent );

                m_MaxInsertAdAgent = new MaxInsertAdAgent();
                m_MaxInsertAdAgent.Init( m_MaxSdkAgent );

                // GameAnalytics is configured and started only for Play Store installs. Other
                // installs leave m_GA_Inited false, so no GA events are sent.
                if (IsInstallingByGoogle()) {
                    // The stored A/B build string becomes the GA build, so GA data is split by
                    // group.
                    GameAnalytics.configureBuild( finalSavedVersion );
                    // Reward and Consume events from SubmitUserData pass Key as the currency and
                    // FnType as the item type, and GA checks these against the lists set here
                    // before initialize.
                    GameAnalytics.configureAvailableResourceCurrencies( "Money" , "Diamond" , "Stamina" , "Voucher" );
                    GameAnalytics.configureAvailableResourceItemTypes( "Battle" , "Shop" , "Gm" , "Other" , "Ad" );
                    GameAnalytics.initialize(GetActivity(), m_GA_GameKey, m_GA_SecretKey);
                    m_GA_Inited = true;
                }

                //// Singular Init
                SingularConfig config = new SingularConfig(m_Singular_SdkKey, m_Singular_SdkSecret);
                Singular.init(GetActivity(), config);

                /// Firebase Init
                m_FirebaseAnalytics = FirebaseAnalytics.getInstance( GetActivity() );
                // Hands the Firebase instance, and below it the GA ready state, to the shared ad
                // SDK agent.
                m_MaxSdkAgent.SetFirebase(m_FirebaseAnalytics);

                /// GA Ready State
                m_MaxSdkAgent.SetGAReadyState(m_GA_Inited);

                /// Facebook
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

                // A Login that arrived before init was only recorded. It is answered here, after
                // the ad agents and analytics exist.
                if (m_LoginCalled) {
                    ToLogin();
                }
            }
        });
        // The update check and the init flags do not wait for the ad SDK callback.
        checkAppUpdate();
        m_initSuccess = true;
        if(m_InitIsDo){
            OnInitSuccess();
        }
    }

    /**
     * Answers Login with an empty JSON object built by Tools.MapToJsonString from an empty map.
     */
    private void ToLogin() {
        ExportJavaFunction.CallBackToJS(
                NativeMarket.class
                ,"Login"
                ,Tools.MapToJsonString(new HashMap<>())
        );
    }

    /**
     * Runs once both Init and OnCreate have happened, and turns on keep-screen-on.
     */
    private void OnInitSuccess() {
        Log.d(TAG, "Call KeepScreenOn");
        KeepScreenOn(true);
    }

    /**
     * Sends "null" to Login. The result code is not used.
     */
    private void OnLoginFailed(int result) {
        ExportJavaFunction.CallBackToJS(
                NativeMarket.class
                ,"Login"
                ,"null"
        );
    }


    @Override
    public void SetUserModule(BaseModule module) {
        m_User = module;
    }

    @Override
    public int ExitGame() {

        // Only logs on the GUI thread and returns 1. No exit dialog is shown.
        PluginManager.RunInGuiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "ExitGame ");
            }
        });

        return 1;
    }

    @Override
    public void KeepScreenOn(Boolean isOn) {
        // The window flag change is posted to the GUI thread. m_IsKeepScreenOn records the last
        // state applied.
        PluginManager.RunInGuiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Do KeepScreenOn");
                if (isOn) {
                    Log.d(TAG, "KeepScreenOn On");
                    GetActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    m_IsKeepScreenOn = true;
                } else {
                    Log.d(TAG, "KeepScreenOn Off");
                    GetActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    m_IsKeepScreenOn = false;
                }
            }
        });
    }

    @Override public int EnterPlatform() {

        return -1;
    }
    @Override public int RealNameRegister() {

        return -1;
    }
    @Override public int AccountSwitch() {
        Log.i(TAG, "AccountSwitch");
        return -1;
    }
    /**
     * No account state is kept here. JS gets "{}" on Logout, and the method returns 0.
     */
    @Override public int Logout() {

        ExportJavaFunction.CallBackToJS(
                NativeMarket.class
                ,"Logout"
                ,"{}"
        );
        return 0;
    }

    /**
     * The Format entry picks the agent. "Interstitial" goes to the interstitial agent; anything
     * else, including a missing Format, goes to the rewarded agent. The whole map is passed on to
     * ShowAd.
     */
    @Override public void ShowVideoAd(HashMap<String, String> map) {

        final String adFormat = map.get("Format") != null ? map.get("Format") : "";
        Log.d(TAG, "adFormat:" + adFormat);
        switch (adFormat) {
            case "Rewarded":
                m_MaxRewardAdAgent.ShowAd( map );
                break;
            case "Interstitial":
                m_MaxInsertAdAgent.ShowAd( map );
                break;
            default:
                m_MaxRewardAdAgent.ShowAd( map );
        }

    }

    @Override public String GetInterfaceName() {
        return "Google";
    }

    /**
     * Before the ad SDK finishes initializing, the call is only remembered, and the MAX init
     * callback answers it. Either way the return value is 0.
     */
    @Override public int Login() {
        if (m_AllSdkInited) {
            ToLogin();
        } else {
            m_LoginCalled = true;
        }
        return 0;
    }

    /**
     * Maps game events named by Type to GameAnalytics and, for RecordPlayTime, also to Singular.
     * An absent or empty Type returns at once without a JS callback. Any other Type, known or not,
     * ends with a SubmitUserData "{}" callback.
     */
    @Override public int SubmitUserData(HashMap<String, String> map) {
        Log.i(TAG, "SubmitUserData");
        String type = map.get("Type");
        if (type == null || type.isEmpty()) {
            return 0;
        }
        switch (type) {
            case "Reward":
                // Once Key is present, Value, FnType and FnName must be present too, since
                // toString is called on each. An empty Key or Value skips the event but still
                // reaches the JS callback.
                if (!map.containsKey("Key")) {
                    break;
                }

                String Reward_Key = map.get("Key").toString();
                String Reward_Value = map.get("Value").toString();

                String Reward_FnType = map.get("FnType").toString();
                String Reward_FnName = map.get("FnName").toString();

                if (Reward_Value.equals("") || Reward_Key.equals("")) {
                    break;
                }

                // Value must parse as a float. For example, Key "Money" with Value "50" is
                // reported as a Source flow of 50.0 Money.
                float Reward_Value_Float = Float.parseFloat(Reward_Value);

                Log.i(TAG, "Reward Event:" + Reward_Key + ","+Reward_Value_Float+","+Reward_FnType+","+Reward_FnName);
                ////////// ADD EVENT
                if(m_GA_Inited)
                    GameAnalytics.addResourceEvent(GAResourceFlowType.Source , Reward_Key, Reward_Value_Float, Reward_FnType, Reward_FnName);
                else
                    Log.d(TAG, "GA No Init, Report Fail");
                break;
            // Uses the same entries and rules as Reward, but is reported as a Sink flow.
            case "Consume":
                if (!map.containsKey("Key")) {
                    break;
                }

                String Consume_Key = map.get("Key").toString();
                String Consume_Value = map.get("Value").toString();

                String Consume_FnType = map.get("FnType").toString();
                String Consume_FnName = map.get("FnName").toString();

                if (Consume_Value.equals("") || Consume_Key.equals("")) {
                    break;
                }

                float Consume_Value_Float = Float.parseFloat(Consume_Value);

                Log.i(TAG, "Consume Event:" + Consume_Key + ","+Consume_Value_Float+","+Consume_FnType+","+Consume_FnName);
                ////////// ADD EVENT
                if(m_GA_Inited)
                    GameAnalytics.addResourceEvent(GAResourceFlowType.Sink , Consume_Key ,Consume_Value_Float, Consume_FnType, Consume_FnName);
                else
                    Log.d(TAG, "GA No Init, Report Fail");
                break;
            case "EnterBattle":
                if (!map.containsKey("Stage")) {
                    break;
                }
                Integer Stage;
                // A numeric stage is zero-padded to three digits, so "7" becomes "007" and "125"
                // stays "125". A non-numeric stage passes through as given. A missing stage makes
                // parseInt throw and leaves StageStr null.
                try {
                    Stage = Integer.parseInt(map.get("Stage"));
                } catch (NumberFormatException e) {
                    Stage = null;
                }
                String StageStr = "";
                if (Stage == null) {
                    StageStr = map.get("Stage");
                } else {
                    StageStr = String.format("%03d", Stage);
                }
                // BattleType only goes into the log, but it must be present because toString is
                // called on it.
                String EnterBattle_BattleType = map.get("BattleType").toString();
                Log.i(TAG, "EnterBattle Event:"+ EnterBattle_BattleType + "," + StageStr);
                ////////// ADD EVENT
                if(m_GA_Inited)
                    GameAnalytics.addProgressionEvent( GAProgressionStatus.Start, StageStr);
                else
                    Log.d(TAG, "GA No Init, Report Fail");
                break;
            // A missing IsWin counts as a loss, and only the exact text "true" counts as a win.
            // Wave must parse as a double in both branches and is sent with the padded stage.
            case "ExistBattle":
                if (!map.containsKey("Stage")) {
                    break;
                }
                String ExistBattle_IsWin;
                if (map.containsKey("IsWin")) {
                    ExistBattle_IsWin = map.get("IsWin").toString();
                } else {
                    ExistBattle_IsWin = "false";
                }
                Integer ExistBattle_Stage;
                try {
                    ExistBattle_Stage = Integer.parseInt(map.get("Stage"));
                } catch (NumberFormatException e) {
                    ExistBattle_Stage = null;
                }
                String ExistBattle_StageStr = "";
                if (ExistBattle_Stage == null) {
                    ExistBattle_StageStr = map.get("Stage");
                } else {
                    ExistBattle_StageStr = String.format("%03d", ExistBattle_Stage);
                }
                String ExistBattle_BattleType = map.get("BattleType").toString();
                String ExistBattle_Wave = map.get("Wave").toString();

                if (Objects.equals(ExistBattle_IsWin, "true")) {
                    double WaveDouble = Double.parseDouble(ExistBattle_Wave);

                    Log.i(TAG, "ExistBattle Event Win:" + ExistBattle_IsWin + ","+ ExistBattle_BattleType + "," + ExistBattle_StageStr + "," + WaveDouble);

                    ////////// ADD EVENT
                    if(m_GA_Inited)
                        GameAnalytics.addProgressionEvent( GAProgressionStatus.Complete, ExistBattle_StageStr, WaveDouble  );
                    else
                        Log.d(TAG, "GA No Init, Report Fail");
                } else {
                    double WaveDouble = Double.parseDouble(ExistBattle_Wave);

                    Log.i(TAG, "ExistBattle Event Lose:" + ExistBattle_IsWin + ","+ ExistBattle_BattleType + "," + ExistBattle_StageStr + "," + WaveDouble);
                    ////////// ADD EVENT
                    if(m_GA_Inited)
                        GameAnalytics.addProgressionEvent( GAProgressionStatus.Fail, ExistBattle_StageStr, WaveDouble  );
                    else
                        Log.d(TAG, "GA No Init, Report Fail");
                }
                break;
            case "OnError":
                String Error_Info = map.get("Info");
                Log.i(TAG, "Client OnError,e:" + Error_Info);
                ////////// ADD EVENT
                if(m_GA_Inited)
                    GameAnalytics.addErrorEvent(GAErrorSeverity.Error , Error_Info);
                else
                    Log.d(TAG, "GA No Init, Report Fail");
                break;
            // Time is the value and Stage names the event. For example, Stage "3" with Time "42.5"
            // gives "pass_stage_playtime:003" with 42.5, plus the Singular event
            // "LevelCompete_003", which is sent even when GA is off.
            case "RecordPlayTime":
                String Rpt_PlayTime_Str = map.get("Time");
                if (Rpt_PlayTime_Str == null) {
                    break;
                }

                Integer Rpt_Stage;
                try {
                    Rpt_Stage = Integer.parseInt(map.get("Stage"));
                } catch (NumberFormatException e) {
                    Rpt_Stage = null;
                }
                String Rpt_StageStr = "";
                if (Rpt_Stage == null) {
                    Rpt_StageStr = map.get("Stage");
                } else {
                    Rpt_StageStr = String.format("%03d", Rpt_Stage);
                }
                double Rpt_PlayTime_Double = Double.parseDouble(Rpt_PlayTime_Str);
                String Rpt_EventString = "pass_stage_playtime:" + Rpt_StageStr;
                Log.i(TAG, "RecordPlayTime e:" + Rpt_EventString + ",v:" + Rpt_PlayTime_Double);
                ////////// ADD EVENT
                if(m_GA_Inited)
                    GameAnalytics.addDesignEvent(Rpt_EventString, Rpt_PlayTime_Double );
                else
                    Log.d(TAG, "GA No Init, Report Fail");

                // A missing Stage leaves the string null, which skips the Singular event. The GA
                // event name then ends in "null".
                if (Rpt_StageStr != null) {
                    String SingularName = "LevelCompete" + "_" + Rpt_StageStr;
                    Singular.event(SingularName);
                }

                break;
            // Locale.US keeps the decimal separator a dot, so parseDouble can read the rounded
            // text back. For example, "123.456" gives "total_play_time:123.5" with value 123.5.
            case "TotalPlayTime":
                String Tpt_PlayTime_Str = map.get("Time");
                if (Tpt_PlayTime_Str == null) {
                    break;
                }
                String Tpt_TimeFormatStr = String.format(Locale.US,"%.1f",Double.parseDouble(Tpt_PlayTime_Str));
                double Tpt_PlayTime_Double = Double.parseDouble(Tpt_TimeFormatStr);
                String Tpt_EventString = "total_play_time:" + Tpt_TimeFormatStr;
                Log.i(TAG, "TotalPlayTime e:" + Tpt_EventString + ",v:" + Tpt_PlayTime_Double);
                ////////// ADD EVENT
                if(m_GA_Inited)
                    GameAnalytics.addDesignEvent(Tpt_EventString, Tpt_PlayTime_Double );
                else
                    Log.d(TAG, "GA No Init, Report Fail");
                break;
            // Lv is the value, and the stage gets the same padding as above. For example, Stage
            // "12" with Lv "4.5" gives "first_stage_avglv:012" with 4.5.
            case "AvgEquiptLevel":
                String AEL_AvgLevel_Str = map.get("Lv");
                if (AEL_AvgLevel_Str == null) {
                    break;
                }

                Integer AEL_Stage;
                try {
                    AEL_Stage = Integer.parseInt(map.get("Stage"));
                } catch (NumberFormatException e) {
                    AEL_Stage = null;
                }
                String AEL_StageStr = "";
                if (AEL_Stage == null) {
                    AEL_StageStr = map.get("Stage");
                } else {
                    AEL_StageStr = String.format("%03d", AEL_Stage);
                }

                double AEL_AvgLevel_Double = Double.parseDouble(AEL_AvgLevel_Str);

                String AEL_EventString = "first_stage_avglv:" + AEL_StageStr;
                Log.i(TAG, "AvgEquiptLevel e:" + AEL_EventString + ",v:" + AEL_AvgLevel_Double);
                ////////// ADD EVENT
                if(m_GA_Inited)
                    GameAnalytics.addDesignEvent(AEL_EventString, AEL_AvgLevel_Double );
                else
                    Log.d(TAG, "GA No Init, Report Fail");
                break;
            // All three entries are required, and Stage is used as given, without padding. For
            // example, Asset "gold", Stage "5" and Value "300" give "player_gold_value:5" with
            // 300.0.
            case "AssetsReport":
                String Asset = map.get("Asset");
                String Asset_Stage = map.get("Stage");
                String Value = map.get("Value");
                if (Asset == null || Value == null || Asset_Stage == null) {
                    break;
                }

                double ValueDouble = Double.parseDouble(Value);

                String EventString = "player_" + Asset + "_value" + ":" + Asset_Stage;
                Log.i(TAG, "AssetsReport e:" + EventString + ",v:" + ValueDouble);
                //////////// ADD EVENT
                if(m_GA_Inited)
                    GameAnalytics.addDesignEvent(EventString, ValueDouble);
                else
                    Log.d(TAG, "GA No Init, Report Fail");
                break;
            default:
                break;
        }
        // Sent even when the event was skipped for missing data or an unknown Type.
        ExportJavaFunction.CallBackToJS(
                NativeMarket.class
                ,"SubmitUserData"
                ,"{}"
        );
        return 0;
    }
    @Override public int ShowToolBar(int toolbarPlace) {
        return 0;
    }
    @Override public int ShowBubbleView() {

        return 0;
    }
    @Override public int IsLogined() {

        return -1;
    }

    @Override public int IsNeedShowUserPlatform() {
        // -1 not support, 0 not show, 1 show
        return -1;
    }
    @Override public int IsNeedShowLogoutBtn() {
        // 0 not show, 1 show
        return 0;
    }

    ////////////////////////////////////////////////
    ////    Pay
    @Override
    public void SetPayModule(BaseModule module) {
        m_Pay = module;
    }

    /**
     * Platform is the product id and GameSrvOrderId is the game server's order id. The product
     * must already be cached by InitPayment and the client must be ready; otherwise JS gets "null"
     * and Pay returns false.
     */
    @Override
    public boolean Pay(HashMap<String, Object> parms) {
        String sku = parms.get("Platform").toString();
        String orderId = parms.get("GameSrvOrderId").toString();
        if (!(supportNewGooglePay && this.googleSkuDetailMap.containsKey(sku))
                || !billingClient.isReady()
        ) {
            OnPayFail();
            return false;
        }
        // Before launching, owned purchases are fetched again, so any left unconsumed are re-sent
        // through orderFinishNotify.
        queryNoFinishPurchases();
        if (supportNewGooglePay) {
            ProductDetails skuDetails = this.googleSkuDetailMap.get(sku);
            if (skuDetails == null) {
                OnPayFail();
                Log.d(TAG, "sku:"+sku+" not exist");
                return false;
            } else {
                Log.i(TAG, "pay skudetails:"+skuDetails.getTitle());

                List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
                params.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(skuDetails)
                        .build()
                );

                // The game server order id goes into the purchase's account identifier, and
                // orderFinishNotify reads it back to tie the purchase to that order.
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(params)
                        .setObfuscatedAccountId(orderId)
                        .build();
                // JS gets "{}" as soon as the flow is launched, whatever its response code. The
                // purchase outcome comes later through the listener built in OnCreate, which sends
                // Pay a second time.
                BillingResult br = billingClient.launchBillingFlow(
                        this.GetActivity(),
                        flowParams
                );
                Log.i(TAG, "billingClient.launchBillingFlow responseCode:"
                        + br.getResponseCode());
                ExportJavaFunction.CallBackToJS(
                        NativeMarket.class
                        ,"Pay"
                        ,"{}"
                );
                return true;
            }
        } else {
            OnPayFail();
            Log.d(TAG, "sku:"+sku+" not exist");
            return false;
        }
    }

    /**
     * Reports a failed Pay to JS with a "null" payload.
     */
    public void OnPayFail() {
        ExportJavaFunction.CallBackToJS(
                NativeMarket.class
                ,"Pay"
                ,"null"
        );
    }

    /**
     * Starts the billing connection and reports to the listener: 1 when setup returns OK, and 0 on
     * a setup error. A later disconnect also reports 0 to the same listener. Without a client it
     * does nothing and never calls the listener.
     */
    private void Connect2Google(CsSdkListener listener) {
        if (billingClient == null) {
            return;
        }
        BillingClientStateListener clientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ) {
                    Log.i(TAG, "billingClient onBillingSetupFinished");
                    if (listener != null) {
                        listener.Callback(1, 0,  null);
                    }
                } else {
                    Log.i(TAG, "billingClient onBillingSetupFinished, Result Err:"
                            + billingResult.getResponseCode()
                            + " Msg:"+billingResult.getDebugMessage()
                    );
                    if (listener != null) {
                        listener.Callback(0, 0,  null);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i(TAG, "billingClient onBillingServiceDisconnected");
                if (listener != null) {
                    listener.Callback(0, 0, null);
                }
            }
        };
        billingClient.startConnection(clientStateListener);
    }

    /**
     * requestData is JSON holding a comma-separated ProductIds, which must be present, and an
     * optional CallBackUrl. Without a client the method returns without calling callback.
     * Otherwise callback gets 0 on a failed connection, or the result of querySkuDetail.
     */
    @Override
    public void InitPayment(String requestData, CsSdkListener callback) {
        if (billingClient == null) {
            Log.i(TAG, "InitPayment : billingClient is Null");
            return;
        }
        HashMap<String, Object> requestMap = Tools.JsonStringToMap(requestData);
        this.m_PayCallBackUrl = requestMap.containsKey("CallBackUrl") ?
                requestMap.get("CallBackUrl").toString() : null;
        //// get productids
        Object payIDString = requestMap.get("ProductIds");
        String payIDs = payIDString.toString();
        // For example, "coin_1,coin_2" gives two ids. Spaces are kept, so " coin_2" would be
        // queried as a different id.
        String[] staticSkus = payIDs.split(",");
        List<String> skuList = new ArrayList<>(Arrays.asList(staticSkus));
        if (!billingClient.isReady()) {
            Log.i(TAG, "InitPayment : Connect2Google");
            Connect2Google(new CsSdkListener() {
                @Override
                public void Callback(int result, int num, HashMap<String, Object> data) {
                    if (result == 0) {
                        callback.Callback(0, 0, null);
                        Log.i(TAG, "InitPayment : Connect2Google Fail");
                    } else {
                        Log.i(TAG, "InitPayment : Connect2Google OK , querySkuDetail");
                        querySkuDetail(skuList, callback);
                    }
                }
            });
        } else {
            Log.i(TAG, "InitPayment : querySkuDetail");
            querySkuDetail(skuList, callback);
        }
    }

    /**
     * Records PRODUCT_DETAILS support in supportNewGooglePay and queries every id as a one-time
     * INAPP product. The callback gets 1 with a map from each newly cached id to its formatted
     * price, or 0 on failure. Ids already cached are skipped, so repeating the call for the same
     * ids returns an empty map.
     */
    private void querySkuDetail(List<String> skuList, CsSdkListener callback) {
        BillingResult br = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
        supportNewGooglePay = (br.getResponseCode() == BillingClient.BillingResponseCode.OK);
        Log.d(TAG, "Google 6.0 PaySupport:" + supportNewGooglePay);
        if (!supportNewGooglePay) {
            Log.i(TAG, "querySkuDetail : resultCode Not Ok");
            callback.Callback(0, 0, null);
        } else {
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (String sku : skuList) {
                productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                );
                Log.d(TAG, "Build Product Detail Params:" + sku);
            }
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                            .build();
            Log.d(TAG, "call queryProductDetailsAsync");
            billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result) {
                        Log.d(TAG, "onProductDetailsResponse callback");
                        List<ProductDetails> skuDetailsList = result.getProductDetailsList();
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            Log.i(TAG, "querySkuDetail : resultCode Ok, put sku, detail len:"+skuDetailsList.size());
                            HashMap<String, Object> skusMaps = new HashMap<>();
                            for (ProductDetails details: skuDetailsList) {
                                String productId = details.getProductId();
                                if (googleSkuDetailMap.containsKey(productId)) {
                                    continue;
                                }
                                googleSkuDetailMap.put(productId, details);
                                ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                                String priceString = offerDetails.getFormattedPrice();
                                Log.i(TAG, "querySkuDetail : put sku detail:"+productId+","+"price:"+priceString);
                                skusMaps.put(productId, priceString);
                            }
                            // Owned purchases from earlier sessions are re-sent before the caller
                            // is told the products are ready.
                            queryNoFinishPurchases();
                            callback.Callback(1, 0, skusMaps);
                        } else {
                            Log.i(TAG, "querySkuDetail : resultCode Not Ok");
                            callback.Callback(0, 0, null);
                        }
                    }
                }
            );
        }
    }


    /**
     * Lists owned one-time purchases and forwards only those in state 1 (PURCHASED in the billing
     * library; pending ones are 2) to orderFinishNotify on the GUI thread. Purchases stay owned
     * until consumed, so each call re-sends every unconsumed one.
     */
    private void queryNoFinishPurchases() {
        if (supportNewGooglePay) {
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build(),
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        final List<Purchase> okPurchase = new ArrayList<>();
                        for (Purchase purchase : list) {
                            if (1 == purchase.getPurchaseState()) {
                                okPurchase.add(purchase);
                            }
                        }

                        PluginManager.RunInGuiThread(new Runnable() {
                            @Override
                            public void run() {
                                orderFinishNotify(okPurchase);
                            }
                        });
                    }
                }
            );
        }
    }

    /**
     * Handles each purchase that carries an account identifier and skips the others. With a
     * callback URL, the encoded purchase goes out as HTTP GET query parameters. Otherwise it is
     * queued for JS, and only a SUCCESS answer leads to consuming it and reporting revenue.
     */
    private void orderFinishNotify(List<Purchase> purchases) {
        Log.i(TAG, "orderFinishNotify");

        for (final Purchase purchase: purchases) {
            String purchaseJson = purchase.getOriginalJson();
            String signature = purchase.getSignature();
            String orderid = purchase.getAccountIdentifiers().getObfuscatedAccountId();

            if (orderid == null) {
                continue;
            }
            // The JSON and the signature are URL-encoded first and then Base64-encoded. A receiver
            // must Base64-decode first and URL-decode second.
            String PurchaseJsonEncode = URLEncoder.encode(purchaseJson);
            String PurchaseJsonB64 = Base64.encodeToString(
                    PurchaseJsonEncode.getBytes(), Base64.DEFAULT);
            String SignEncode = URLEncoder.encode(signature);
            String SignB64 = Base64.encodeToString(
                    SignEncode.getBytes(), Base64.DEFAULT);
            // The raw JSON and signature are kept for the GA business event in the consume
            // callback.
            String finalPurchaseJson = purchaseJson;
            String finalSign = signature;


            if (m_PayCallBackUrl != null) {
                Log.i(TAG, "Net Notify");
                String httpUrl = this.m_PayCallBackUrl
                        + "?ChannelOrderId="+orderid
                        + "&" + "PurchaseJson="+ PurchaseJsonB64
                        + "&" + "sign="+ SignB64;
                Log.i(TAG, "orderFinishNotify httpUrl:"+httpUrl);
                // This handler only logs the status and body and returns early on anything other
                // than 200. No consume happens on this path.
                AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.i(TAG, "orderFinishNotify http onSuccess statusCode:"+statusCode);
                        if (statusCode != 200) return;
                        String resp = "";
                        // Each byte becomes one char, which reads plain ASCII replies such as
                        // SUCCESS correctly.
                        for (byte i: responseBody) {
                            resp += (char)i;
                        }
                        Log.i(TAG, "orderFinishNotify http responseBody:"+resp);
                        if (resp.equals("SUCCESS")) {}
                    }
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                };
                HttpTools.DoHttpGet(httpUrl, handler);
            } else {
                Log.i(TAG, "Client Notify");
                Log.i(TAG, "orderFinishNotify params:"+orderid+"\n"+PurchaseJsonB64+"\n"+SignB64);
                clientFinishOrder(orderid, PurchaseJsonB64, SignB64, new CsSdkListener() {
                    @Override
                    public void Callback(int result, int number, HashMap<String, Object> data) {
                        Log.i(TAG, "Client Notify Callback,R:"+result);
                        // Only result 1, meaning JS answered SUCCESS, leads to consuming.
                        // Otherwise the purchase stays owned and comes back on the next
                        // queryNoFinishPurchases.
                        if (result != 1) {
                            return;
                        }
                        Log.i(TAG, "Order Notify OK, Try Consume Purchase");
                        //////////////
                        /// 通知成功，消耗商品
                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(
                                        purchase.getPurchaseToken()
                                )
                                .build();
                        ConsumeResponseListener consumeResponseListener =
                        new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Log.i(TAG, "consume Purchase OK, Report");

                                    /// Report
                                    if (supportNewGooglePay) {
                                        for (String productid : purchase.getProducts()) {
                                            ProductDetails skuDetails = googleSkuDetailMap.get(productid);
                                            if (skuDetails == null) {
                                                continue;
                                            }
                                            String title = skuDetails.getTitle();
                                            ProductDetails.OneTimePurchaseOfferDetails offerDetails = skuDetails.getOneTimePurchaseOfferDetails();
                                            String currency = offerDetails.getPriceCurrencyCode();

                                            // Worked example: a 1.99 price is 1,990,000 micros.
                                            // Times 0.8 and divided by 10,000, that gives 159.2,
                                            // so GA gets priceInt 159, while Singular and Firebase
                                            // get 159.2/100 = 1.592.
                                            double taxmoney = offerDetails.getPriceAmountMicros() * 0.8 / (100 * 100);

                                            int priceInt = (int) taxmoney;
                                            // This check gates only the analytics reports. The
                                            // purchase has already been consumed at this point.
                                            if (verifyPurchase(purchase)) {
                                                Log.i(TAG, "GameAnalytics Report:" + currency + "," + priceInt + "," + title + "," + productid);
                                                if (m_GA_Inited)
                                                    GameAnalytics.addBusinessEvent(currency, priceInt, title, productid, "", finalPurchaseJson, "google_play", finalSign);

                                                // Singular Report
                                                double SingularRevenue = taxmoney / 100;
                                                Log.i(TAG, "Singular Report:" + currency + "," + SingularRevenue);
                                                Singular.revenue(currency, SingularRevenue, purchase);

                                                // Firebase Report
                                                if (m_FirebaseAnalytics != null) {
                                                    Bundle purchaseBundle = new Bundle();
                                                    purchaseBundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchase.getOrderId());
                                                    purchaseBundle.putString(FirebaseAnalytics.Param.AFFILIATION, "Google Store");
                                                    purchaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, productid);
                                                    purchaseBundle.putDouble(FirebaseAnalytics.Param.VALUE, SingularRevenue);
                                                    purchaseBundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
                                                    purchaseBundle.putString(FirebaseAnalytics.Param.TAX, "");
                                                    purchaseBundle.putString(FirebaseAnalytics.Param.SHIPPING, "");
                                                    purchaseBundle.putString(FirebaseAnalytics.Param.COUPON, "");
                                                    m_FirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, purchaseBundle);

                                                    ///// total revenue
                                                    Bundle revenueBundle = new Bundle();
                                                    revenueBundle.putDouble("value", SingularRevenue);
                                                    revenueBundle.putString("currency", "USD"); //// USD default
                                                    m_FirebaseAnalytics.logEvent( "Total_Revenue", revenueBundle);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        };
                        billingClient.consumeAsync(consumeParams, consumeResponseListener);
                    }
                });
            }
        }
    }





    /**
     * Checks fields of the purchase locally: a non-empty signature of at least 50 characters, a
     * purchase time within the last 30 days and not in the future, and an order id starting with
     * "GPA.". Any exception, such as from a null signature, returns false.
     */
    private boolean verifyPurchase(Purchase purchase) {
        // 检查空值以及基本属性
        try {
            if (purchase == null
                    || purchase.getSignature().isEmpty()
            ) {
                Log.e(TAG, "购买信息不完整");
                return false;
            }

            // 验证购买时间是否合理（不早于当前时间30天）
            long purchaseTime = purchase.getPurchaseTime();
            long currentTime = System.currentTimeMillis();
            // The L suffix keeps the arithmetic in long. 2,592,000,000 is above the int maximum of
            // 2,147,483,647, so int math would overflow.
            final long THIRTY_DAYS_MS = 30L * 24 * 60 * 60 * 1000; // 30天的毫秒数
            if (purchaseTime > currentTime || (currentTime - purchaseTime) > THIRTY_DAYS_MS) {
                Log.e(TAG, "购买时间异常: " + purchaseTime);
                return false;
            }

            // 验证订单ID格式（以"GPA."开头）
            String orderId = purchase.getOrderId();
            if (orderId == null || !orderId.startsWith("GPA.")) {
                Log.e(TAG, "订单ID格式异常: " + orderId);
                return false;
            }

            // 验证签名长度（不少于50个字符）
            if (purchase.getSignature().length() < 50) {
                Log.e(TAG, "签名长度异常");
                return false;
            }

            Log.d(TAG, "购买验证通过: " + purchase.getOrderId());
            return true;
        } catch (Exception e) {
            Log.e(TAG, "验证过程出错", e);
            return false;
        }
    }

    /**
     * Wraps one purchase's notification in a queued listener, then tries to start the queue. When
     * its turn comes, the listener first installs inputListener as the active callbacker and then
     * sends ListenOrderFinish to JS. JS must later call CallbackOrderFinish to release the next
     * purchase.
     */
    private void clientFinishOrder(String orderId, String purchaseJsonB64, String signB64, CsSdkListener inputListener) {
        ClientOrderListener resultListener = new ClientOrderListener() {
            @Override
            public void Call(int result, int number) {
                m_GoogleClientOrderFinishCallbacker = inputListener;
                HashMap<String, Object> resultParams = new HashMap<>();
                resultParams.put("ChannelOrderId", orderId);
                resultParams.put("PurchaseJson", purchaseJsonB64);
                resultParams.put("sign", signB64);
                ExportJavaFunction.CallBackToJS(
                        NativeMarket.class
                        ,"ListenOrderFinish"
                        ,Tools.MapToJsonString(resultParams)
                );
                Log.d(TAG, "FinishOrder CallBackToJS");
            }
        };
        m_GoogleClientOrderFinishCallbackers.add(resultListener);
        CallFinishCbers();
    }

    /**
     * Starts at most one queued notification, and only when none is active. The first listener
     * runs and is removed. The break right after the removal stops the for-each before it steps
     * over the changed list, which would throw ConcurrentModificationException.
     */
    private void CallFinishCbers() {
        if (m_GoogleClientOrderFinishCallbacker != null) {
            Log.d(TAG, "CallFinishCbers, Exist Callbacker, Wait");
            return;
        }
        Log.d(TAG, "CallFinishCbers Left:"+m_GoogleClientOrderFinishCallbackers.size());
        for (ClientOrderListener listener: m_GoogleClientOrderFinishCallbackers) {
            listener.Call(0,0);
            m_GoogleClientOrderFinishCallbackers.remove(listener);
            break;
        }
    }

    /**
     * Only the exact string "SUCCESS" gives (1,1); anything else, including null, gives (0,0). A
     * call with no active notification is ignored. Clearing the active callbacker before
     * CallFinishCbers lets the next queued purchase go out.
     */
    @Override
    public void CallbackOrderFinish(String resultJson) {
        Log.d(TAG, "JSOrderFinish Callbacked,r:"+resultJson);
        if(null == m_GoogleClientOrderFinishCallbacker){
            return;
        }
        if (!Objects.equals(resultJson, "SUCCESS")) {
            Log.d(TAG, "codeString not success, callback fail");
            m_GoogleClientOrderFinishCallbacker.Callback(0, 0, new HashMap<String, Object>());
        } else {
            Log.d(TAG, "codeString is success, callback ok");
            m_GoogleClientOrderFinishCallbacker.Callback(1, 1, new HashMap<String, Object>());
        }

        ExportJavaFunction.CallBackToJS(
            NativeMarket.class
                ,"CallbackOrderFinish"
                ,"{}"
        );

        m_GoogleClientOrderFinishCallbacker = null;
        CallFinishCbers();
    }

    /**
     * Creates a new manager on each call. It starts an immediate update only when one is available
     * and the immediate type is allowed, so flexible-only updates are never offered.
     */
    private void checkAppUpdate() {
        mAppUpdateManager = AppUpdateManagerFactory.create(GetActivity());
        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startAppUpdate(appUpdateInfo);
                }
            }
        });
    }

    /**
     * Without a manager, falls back to a fresh check. The result comes to OnActivityResult under
     * googleAppUpdateResultCode. A send failure is only printed.
     */
    private void startAppUpdate(AppUpdateInfo info) {
        if (mAppUpdateManager == null) {
            checkAppUpdate();
            return;
        }
        try {
            mAppUpdateManager.startUpdateFlowForResult(
                    info,
                    GetActivity(),
                    AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                    googleAppUpdateResultCode);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * true selects FakeReviewManager from the Play testing package, which shows no real dialog. JS
     * gets "{}" once the launched flow completes, and "null" when the review request itself fails.
     */
    @Override
    public void TryReview(Boolean infoStrIsFake) {
        ReviewManager manager;
        if (infoStrIsFake) {
            manager = new FakeReviewManager(GetActivity());
        } else {
            manager = ReviewManagerFactory.create(GetActivity());
        }
        final ReviewManager finalManager = manager;
        final Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = finalManager.launchReviewFlow(GetActivity(), reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    Log.d(TAG, "review complete");
                    ExportJavaFunction.CallBackToJS(
                            NativeMarket.class
                            ,"TryReview"
                            ,"{}"
                    );
                });
            } else {
                // There was some problem, log or handle the error code.
                int reviewErrorCode = ((ReviewException) task.getException()).getErrorCode();
                Log.e(TAG, "review fail,e:" + reviewErrorCode);
                ExportJavaFunction.CallBackToJS(
                        NativeMarket.class
                        ,"TryReview"
                        ,"null"
                );
            }
        });
    }


    /**
     * Reads the installer package name through getInstallSourceInfo on API 30 and above, and
     * getInstallerPackageName below that. A failed lookup or a null name becomes "", which gives
     * false. The result is true only when the name contains com.android.vending, the Play Store
     * package.
     */
    private Boolean IsInstallingByGoogle() {
        Context thisContext = GetActivity().getApplicationContext();
        if (thisContext == null) {
            return false;
        }
        String installerPackageName = "";
        PackageManager pm = thisContext.getPackageManager();
        String thisPkgName = thisContext.getPackageName();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            InstallSourceInfo info = null;
            try {
                info = pm.getInstallSourceInfo(thisPkgName);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (info != null) installerPackageName = info.getInstallingPackageName();
        } else {
            installerPackageName = pm.getInstallerPackageName(thisPkgName);
        }
        if (installerPackageName == null || installerPackageName.isEmpty()) {
            installerPackageName = "";
        }
        return installerPackageName.contains("com.android.vending");
    }

    /**
     * Both AliPay and WXPay return true without doing any work.
     */
    public boolean AliPay(HashMap<String, Object> parms) { return true; }
    public boolean WXPay(HashMap<String, Object> parms) { return true; }

    /**
     * Reports the same count that bounds the random A/B group chosen in OnCreate.
     */
    @Override
    public Integer GetAbTestGroupCnt() {
        return m_ABVersionCnt;
    }
    @Override
    public void OnConfigurationChanged(Configuration _configuration) {}

    @Override
    public void OnBackPressed() {}
}
