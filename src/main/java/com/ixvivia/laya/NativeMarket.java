/*
 * Bridges calls from the game's JavaScript layer to Android services and to the CsUser, CsPay and
 * CsShare plugins, and sends results back through ExportJavaFunction.CallBackToJS. Every callback
 * sent here is named after the method that sends it. Methods that take a JSON argument parse it
 * with Tools, and most results go back as a HashMap serialized to JSON. Static methods report
 * against NativeMarket.class and instance methods against this. Many calls are posted to the GUI
 * thread with PluginManager.RunInGuiThread. The static context, activity and application fields
 * are shared by all methods, so SetActivity must run before any call that reads resources,
 * display, preferences or system services.
 */
package com.ixvivia.laya;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;

import com.ixvivia.plugin.FontInfoManager;
import com.ixvivia.plugin.PluginManager;
import com.ixvivia.plugin.Tools;
import com.ixvivia.plugin.pay.CsPay;
import com.ixvivia.plugin.share.CsShare;
import com.ixvivia.plugin.user.CsUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

import layaair.game.browser.ExportJavaFunction;

public class NativeMarket {
	private final static String TAG = "NativeMarket";
	/**
	 * Per-instance count of Init calls; it is only incremented and logged.
	 */
	private int m_InitCallbackCnt = 0;
	/**
	 * Shared by every GetFontWidth call; fontInfoManagerIsInit makes the bundled font register
	 * only once.
	 */
	static FontInfoManager fontManager = new FontInfoManager();
	static boolean fontInfoManagerIsInit = false;
	/**
	 * Null until SetActivity runs; methods that dereference these throw NullPointerException if
	 * called earlier.
	 */
	static Context mContext = null;
	static Activity mActivity = null;
	static Application mApplication = null;

	public static  void SetActivity(Context context,Activity activity){
		mContext = context;
		mActivity = activity;
	}

	public static void SetApplication(Application application){
		mApplication = application;
	}

	public static Application GetApplication(){
		return mApplication;
	}

	static public void ListenOrderFinish() {

	}


	/**
	 * Bumps the counter and clears the CsUser listener before starting the SDK, so no listener
	 * registered before this call is left in place when InitSDK runs.
	 */
	public void Init()
	{
		Log.d(TAG, "Init");
		m_InitCallbackCnt=m_InitCallbackCnt+1;
		Log.d(TAG, "Reset InitCallbackCnt:"+m_InitCallbackCnt);
		Log.d(TAG, "Reset CsUser Listener");

		CsUser.GetInstance().SetListener(null);
		Log.d(TAG, "Call Init SDK");
        PluginManager.InitSDK();
    }

	public void ExitGame()
	{
		CsUser.GetInstance().ExitGame();
	}

   /**
    * Forwards the raw param string; a result code other than 1 sends the literal string "null",
    * otherwise the callback params as JSON.
    */
   public static void InitPayment(String param)
   {
        CsUser.GetInstance().InitPayment(param, (code, extra, params) -> {
                if(code !=1 ) {
                    ExportJavaFunction.CallBackToJS(NativeMarket.class, "InitPayment","null");
                    return;
                }
                ExportJavaFunction.CallBackToJS(NativeMarket.class, "InitPayment",Tools.MapToJsonString(params));
        });
	}


    /**
     * Runs the plugin login on the GUI thread; this method itself sends no callback.
     */
    public static void Login()
    {
        PluginManager.RunInGuiThread(new Runnable() {
            @Override
            public void run () {
                CsUser.GetInstance().Login();
            }
        });
	}

    public void SwitchAccount()
    {
        CsUser.GetInstance().AccountSwitch();
    }


	public static void ShowBubbleView()
    {
        CsUser.GetInstance().ShowBubbleView();
    }


    public static void Logout()
    {
        PluginManager.RunInGuiThread(new Runnable() {
            @Override
            public void run () {
                CsUser.GetInstance().Logout();
            }
        });
	}

	/**
	 * Sends {"code":0,"param":{"IsLogined":status}}; code is always 0 and the plugin's status goes
	 * inside param.
	 */
	public void IsLogined()
    {
        int status = CsUser.GetInstance().IsLogined();
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("IsLogined",status);
        CallbackToJs("IsLogined",0,map);
    }

    public void SetListener()
    {
	}
	protected void InitCallback()
	{
	}
	protected void CallbackToJs(String callbackName, int status)
    {
        this.CallbackToJs(callbackName,status,null);
    }
    /**
     * Wraps the status under "code" and adds "param" only when params is non-null, so
     * CallbackToJs(name, 0) yields just {"code":0}.
     */
    protected void CallbackToJs(String callbackName, int status, HashMap<String,Object> params)
    {
		HashMap<String,Object> res = new HashMap<String,Object>();
        res.put("code",status);
        if(params != null){
            res.put("param",params);
        }
		String resStr = Tools.MapToJsonString(res);
		Log.i(TAG,"callback to js "+callbackName+" param:"+resStr);
		ExportJavaFunction.CallBackToJS(this, callbackName,resStr);
    }


	/**
	 * Same envelope as the three-argument form plus a "fun" field naming the sub-operation.
	 */
	protected void CallbackToJs(String callbackName,String fun, int status, HashMap<String,Object> params)
	{
		HashMap<String,Object> res = new HashMap<String,Object>();
		res.put("fun",fun);
        res.put("code",status);
        if(params != null){
            res.put("param",params);
        }
		String resStr = Tools.MapToJsonString(res);
		Log.i(TAG,"callback to js "+callbackName+" param:"+resStr);
		ExportJavaFunction.CallBackToJS(this, callbackName,resStr);
	}

    /**
     * Measures the width of each character in a space-separated list of decimal code points and
     * returns them keyed by the original decimal strings. ChatList, FontName and FontSize must all
     * be present, or toString throws.
     */
    public static void GetFontWidth(String param)
    {
        // Lazy one-time setup that registers the asset font under the name "layabox" and logs a
        // probe measurement; it needs mContext to be set.
        if(!fontInfoManagerIsInit){
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(),"font/layabox.ttf");
            fontManager.SetFont("layabox",tf);
            float width= fontManager.GetWidth("layabox","22","ệ");
            Log.d(TAG,"[DebugFont]ệ:"+width);
            fontInfoManagerIsInit = true;
        }
        HashMap<String,Object> res = new HashMap<String,Object>();
        HashMap<String,Object> paramMap = Tools.JsonStringToMap(param);

        String ChatList = paramMap.get("ChatList").toString();
        String FontName = paramMap.get("FontName").toString();
        String FontSize = paramMap.get("FontSize").toString();
        HashMap<String,Object> table = new HashMap<String,Object>();
        // Each token must be a decimal integer; an empty ChatList splits to [""], and parseInt
        // then throws NumberFormatException.
        String[] codePoints = ChatList.split(" ");
        for(int i=0;i<codePoints.length;i++){
            String ch = "0000"+Integer.toHexString(Integer.parseInt(codePoints[i]));
            // Pads the hex to at least four digits. For 65, "0000"+"41" is "000041" and
            // substring(2) gives "0041". For 8364, "000020ac" with substring(4) gives "20ac".
            // Five-digit hex such as "1f600" keeps all five digits.
            ch = "\\u"+ch.substring(Math.min(4,ch.length()-4));
            ch = Tools.unicodeToString(ch);
            float width = fontManager.GetWidth(FontName,FontSize,ch);
            table.put(codePoints[i],width);
        }
        res.put("FontSize",FontSize);
        res.put("Table",table);
        ExportJavaFunction.CallBackToJS(NativeMarket.class,"GetFontWidth",Tools.MapToJsonString(res));
    }

    //获取安全区域
    public static void GetSystemWidthHeight(String param){

	    Log.d(TAG,"GetSysBarHeight");
	    HashMap<String,Object> map = new HashMap<String,Object>();
	    // Below API 28 the map stays empty. "top" is the cutout's safe top inset, or 0 when there
	    // is no cutout. "height" is added only on API 30+ when a display is returned.
	    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
        {
            Log.d(TAG,"Ver >= 28 getSafeInsetTop");
            DisplayCutout displayCutout = mActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            int topHeight = 0;
            if(displayCutout!=null)
            {
                topHeight = displayCutout.getSafeInsetTop();
            }
            map.put("top",topHeight);
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R)
            {
                Log.d(TAG,"Ver >= 30 getSize");
                Display ds = mContext.getDisplay();
                Point outPoint = new Point();
                if(ds!=null)
                {
                    ds.getSize(outPoint);
                    map.put("height",outPoint.y);
                }
            }
        }

		// Serialized before posting, so the runnable only captures the finished string.
		String jsonRet = Tools.MapToJsonString(map);
        PluginManager.RunInGuiThread(new Runnable() {
            @Override
            public void run () {
                Log.d(TAG,"GetSysBarHeight CallBackToJS");
                ExportJavaFunction.CallBackToJS(NativeMarket.class,"GetSystemWidthHeight",jsonRet);
            }
        });

    }

    //获取系统语言接口
    public static void GetSystemLanguage(){

	    // Produces language-country, such as "en-US"; when the locale has no country, getCountry
	    // is empty and the result ends in "-", as in "en-".
	    Locale locale = mActivity.getResources().getConfiguration().locale;
	    String language = locale.getLanguage();
	    String country = locale.getCountry();
	    String languagePlus = language+"-"+country;

	    Log.d(TAG,"GetSystemLanguage :"+languagePlus);
		ExportJavaFunction.CallBackToJS(NativeMarket.class,"GetSystemLanguage",languagePlus);
    }
 
    //分享接口
    public void OneKeyShare(String param)
    {
        Log.d(TAG,"LP_enterShareAndFeed jsonParam = "+param);
		HashMap<String,Object> paramMap = Tools.JsonStringToMap(param);
		// Plugin failures are printed and swallowed; no callback to JS is sent from here in either
		// case.
		try {
			CsShare.GetInstance().OneKeyShare(paramMap);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	//支付接口
	public static void Pay(String param){
		Log.d(TAG,"LP_enterShareAndFeed jsonParam = "+param);
		HashMap<String,Object> paramMap = Tools.JsonStringToMap(param);
		try {
			CsPay.GetInstance().Pay(paramMap);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void SubmitUserData(String param){
		Log.d(TAG,"LP_enterShareAndFeed jsonParam = "+param);
		HashMap<String,String> paramMap = Tools.JsonStringToStringMap(param);
		try {
			CsUser.GetInstance().SubmitUserData(paramMap);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	public void GetUserChannelName(String param)
	{
		ExportJavaFunction.CallBackToJS(this,"GetUserChannelName",CsUser.GetInstance().GetInterfaceName());
	}

	/**
	 * Ignores param and always sends the same fixed string.
	 */
	public static void GetPacketName(String param)
	{
		ExportJavaFunction.CallBackToJS(NativeMarket.class,"GetPacketName","fortress.of.gears b:20261102_1340");
	}

	/**
	 * Runs on the caller's thread and sends the device's Settings.Secure ANDROID_ID value.
	 */
	public static void GetDeviceId(){
		ExportJavaFunction.CallBackToJS(NativeMarket.class, "GetDeviceId",
				Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/**
	 * After setting the clipboard, echoes the copied text back as the callback payload.
	 */
	public static void CopyToClipboard(final String str){
		PluginManager.RunInGuiThread(new Runnable() {
			@Override
			public void run () {
				ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(str);
				ExportJavaFunction.CallBackToJS(NativeMarket.class,"CopyToClipboard",str);
			}
		});
	}

	public static void KeepScreenOn(final String isOn){
		PluginManager.RunInGuiThread(new Runnable() {
			@Override
			public void run () {
				// Only the exact string "true" enables; any other value disables, and a null
				// argument throws on the GUI thread.
				CsUser.GetInstance().KeepScreenOn(isOn.equals("true"));
				ExportJavaFunction.CallBackToJS(NativeMarket.class,"KeepScreenOn","{}");
			}
		});
	}

	/**
	 * time must parse as an integer number of milliseconds or the GUI-thread runnable throws. The
	 * "{}" callback is sent even when the device has no vibrator.
	 */
	public static void Vibrate(final String time){
		PluginManager.RunInGuiThread(new Runnable() {
			@Override
			public void run () {
				int milliseconds = Integer.parseInt(time);
				Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);

				if (vibrator != null && vibrator.hasVibrator()) {
					// API 26+ uses a one-shot VibrationEffect at default amplitude; older versions
					// use the millisecond overload.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
					} else {
						vibrator.vibrate(milliseconds);
					}
				}
				ExportJavaFunction.CallBackToJS(NativeMarket.class,"Vibrate","{}");
			}
		});
	}

	public static void ShowVideoAd(String param){
		PluginManager.RunInGuiThread(new Runnable() {
			@Override
			public void run () {
				Log.d(TAG,"LP_enterShareAndFeed jsonParam = "+param);
				// Parsing happens inside the runnable, so a malformed param fails on the GUI
				// thread.
				HashMap<String,String> paramMap = Tools.JsonStringToStringMap(param);
				CsUser.GetInstance().ShowVideoAd(paramMap);
			}
		});
	}

	public static void GetSystemInfo() {
		HashMap<String,Object> map = new HashMap<String,Object>();
		// Any exception here is only logged, so the map may be partly filled and the callback
		// still goes out.
		try {

			String model= Build.MODEL;
			String systemVersion= Build.VERSION.RELEASE;
			String brand= Build.BRAND;
			map.put("model", model);
			map.put("system", systemVersion);
			map.put("brand",brand);
			map.put("platform", "android");

			// Reads the same "TEMP_DATA" preferences that SaveData writes, so storing
			// K="SdkVersion" there makes "sdk_version" appear.
			SharedPreferences sp = mActivity.getSharedPreferences("TEMP_DATA", Context.MODE_PRIVATE);
			String SdkVersion = sp.getString("SdkVersion",null);
			if(SdkVersion!=null){
				map.put("sdk_version", SdkVersion);
			}
			map.put("sdk_version_cnt",CsUser.GetInstance().GetAbTestGroupCnt());

		} catch (Exception e) {
			Log.i(TAG,"GetSystemInfo Fail,E:"+e.getMessage());
		}
		File externalFilesDir = mActivity.getExternalFilesDir(null);
		if (externalFilesDir != null) {
			// The target string contains no "com.", so the replace leaves it as is and the file
			// name is "fortress.of.gears.DEBUG".
			String debugInfoFileName = "fortress.of.gears".replace("com.","DEBUG.") + ".DEBUG";
			File debugInfoFile = new File(externalFilesDir, debugInfoFileName);
			if (debugInfoFile.exists()) {
				boolean hasError = false;
				StringBuilder stringBuilder = new StringBuilder();
				try (FileInputStream fis = new FileInputStream(debugInfoFile);
					 InputStreamReader inputStreamReader = new InputStreamReader(fis);
					 BufferedReader reader = new BufferedReader(inputStreamReader)) {
					String line;
					while ((line = reader.readLine()) != null) {
						// Every line gets a trailing newline; the last one is trimmed below, so a
						// file "a\nb" yields "a\nb".
						stringBuilder.append(line).append("\n");
					}
				} catch (IOException e) {
					hasError = true;
					Log.e(TAG,"GetSystemInfo.DebugInfo Fail,e:"+e.getMessage());
				}
				// On a read error the key is left out entirely rather than sending partial text.
				if (!hasError) {
					String debugInfoStr = stringBuilder.toString();
					if (debugInfoStr.endsWith("\n")) {
						debugInfoStr = debugInfoStr.substring(0,debugInfoStr.length()-1);
					}
					map.put("debug_file_context",debugInfoStr);
				}
			}
		}
		ExportJavaFunction.CallBackToJS(NativeMarket.class, "GetSystemInfo",Tools.MapToJsonString(map));
	}

	public static void TryReview(final String fake){
		PluginManager.RunInGuiThread(new Runnable() {
			@Override
			public void run () {
				// Only the exact string "true" passes true to the plugin.
				CsUser.GetInstance().TryReview(fake.equals("true"));
			}
		});
	}

	//强制crash
	public static void ForceCrash() {
		// The callback is issued before the throwing runnable is posted; the exception is thrown
		// on the GUI thread.
		ExportJavaFunction.CallBackToJS(NativeMarket.class, "ForceCrash","");
		PluginManager.RunInGuiThread(new Runnable() {
			@Override
			public void run () {
				throw new RuntimeException("Test Crash");
			}
		});
	}
	//SharePrefer 存取local数据

	public static void GetData(String param) {

		// A missing "K" or a missing stored value both produce the literal string "null".
		HashMap<String, String> paramMap = Tools.JsonStringToStringMap(param);
		String key = paramMap.get("K");
		if (key == null) {
			ExportJavaFunction.CallBackToJS(NativeMarket.class, "GetData", "null");
			return;
		}
		SharedPreferences prefs = mActivity.getSharedPreferences("TEMP_DATA", Context.MODE_PRIVATE);
		String value = prefs.getString(key, null);
		if (value == null) {
			ExportJavaFunction.CallBackToJS(NativeMarket.class, "GetData", "null");
			return;
		}
		ExportJavaFunction.CallBackToJS(NativeMarket.class, "GetData", value);
	}

	public static void SaveData(String param) {
		HashMap<String, String> paramMap = Tools.JsonStringToStringMap(param);
		String key = paramMap.get("K");
		String value = paramMap.get("V");
		if (key == null || value == null) {
			ExportJavaFunction.CallBackToJS(NativeMarket.class, "SaveData", "null");
			return;
		}
		SharedPreferences prefs = mActivity.getSharedPreferences("TEMP_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// apply updates the in-memory preferences at once and writes to disk asynchronously, so an
		// immediate GetData already sees the value.
		editor.apply();
		ExportJavaFunction.CallBackToJS(NativeMarket.class, "SaveData","true");
	}


	/**
	 * Forwards the raw param to the plugin on the GUI thread and sends no callback of its own.
	 */
	public static void CallbackOrderFinish(final String param){
		PluginManager.RunInGuiThread(new Runnable() {
			@Override
			public void run () {
				CsUser.GetInstance().CallbackOrderFinish(param);
			}
		});
	}
}
