/*
 * Reads device identifiers, locale and screen size from a wrapped Context, and shows a centered
 * promotional dialog. ShowGameDialog packs a package name and a type into a "name:type" message;
 * the handler splits it, refreshes the screen size, sizes the dialog with GetFactor and wires its
 * clicks. A click on the body opens a store listing, and the close button either dismisses the
 * dialog or ends the process, depending on the type. The dialog field is shared by the handler and
 * both listeners. The nested interfaces only declare method sets for other classes to implement.
 */
package com.cylatia.plugin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tornelio.spartacus.R;

import java.util.Locale;

public class AndroidPlugin{
	private static String TAG="FreyrGames"; 
	Context context;
	/**
	 * Cache used by GetAndroidPlugin; it is an instance field, so each AndroidPlugin keeps its own
	 * cached copy.
	 */
	AndroidPlugin androidPlugin=null;
	int screenWidth;
	int screenHeight;
	/**
	 * Share of the screen the dialog may fill on its tighter axis.
	 */
	float factor=0.7f;
	final int SHOW_START_DIALOG_START=0;
	final int SHOW_CLOSE_DIALOG_START=1;
	Dialog dialog=null;
	boolean OpenGame=false;
	public AndroidPlugin(Context context){
		this.context = context;
	}
	/**
	 * Creates the cached instance on the first call only, so the context passed to later calls is
	 * ignored.
	 */
	public AndroidPlugin GetAndroidPlugin(Context context){
		if (androidPlugin == null) {
			androidPlugin =  new AndroidPlugin(context);
		}
		return androidPlugin;
	}
	public String GetMacAddress() {
		WifiManager wifi=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info=wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	public String getImieStatus() {
		TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	public String getAndroidId() {
		return Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 
	}
	String China="zh";
	String Japan="ja";
	String France="fr";
	String English="en";
	String German="de";
	/**
	 * Matches on the language prefix and returns an integer code; any other language, including
	 * "en", gets 10.
	 */
	public int GetLanguage() {
		Locale locale=context.getResources().getConfiguration().locale;
		String language=locale.getLanguage();

		if (language.startsWith(China)) {
			return 6;
		}else if (language.startsWith(Japan)) {
			return 22;
		}else if (language.startsWith(France)) {
			return 14;
		}else if (language.startsWith(German)) {
			return 15;
		}
		return 10;
	}
	public String GetCountry() {
		return Locale.getDefault().getCountry();
	}
	public void ShowGameDialog(String packageName,int type){
		Message msg=new Message();
		// The handler splits on ':' and reads only the first two parts, so packageName must not
		// contain ':' and type must be an int.
		msg.obj=packageName+":"+type;
		showFreyrGamesHandler.sendMessage(msg);
	}
	/**
	 * Built with no Looper argument, so it delivers messages on the thread that created this
	 * plugin, and the dialog is built there.
	 */
	Handler showFreyrGamesHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String[] mess = msg.obj.toString().split(":");
			// Screen size must be current before GetFactor reads it below.
			GetDisplayMetrics();
			final String bundleId =mess[0].trim();
			final int type =Integer.parseInt(mess[1].trim());
			dialog=new Dialog(context);    
        	View v=LayoutInflater.from(context).inflate(R.layout.freyrgames_dialog, null);    
        	ImageView  close=v.findViewById(R.id.close);
        	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        	dialog.setContentView(v);  
        	Window dialogWindow=dialog.getWindow();
        	dialogWindow.setGravity(Gravity.CENTER);  
        	WindowManager.LayoutParams p=dialogWindow.getAttributes();
        	// Keeps the 1024x500 design ratio and scales it by the screen fit factor.
        	p.height=(int) (500*GetFactor());
        	p.width=(int) (1024*GetFactor());
        	dialogWindow.setAttributes(p);  
        	dialog.show();
        	v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ShowGames(bundleId);
					dialog.dismiss();
					dialog=null;
				}
			});
        	close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Type 0 only closes the dialog, type 1 logs and ends the whole process, and
					// any other value leaves the close button inert.
					if (type==SHOW_START_DIALOG_START) {
						dialog.dismiss();
						dialog=null;
					}else if (type==SHOW_CLOSE_DIALOG_START) {
						ShowLog("close dialog");
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				}
			});
		}
	};
	public void GetDisplayMetrics(){
		DisplayMetrics dm=context.getResources().getDisplayMetrics();
		screenWidth=dm.widthPixels;
		screenHeight=dm.heightPixels;   
	}
	public void ShowGames(String packageName){
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p="+packageName)); 
			context.startActivity(i); 
	}
	public void ShowLog(String message){
		Log.v(TAG, message);
	}
	/**
	 * Picks the smaller of the height and width scales so the 1024x500 box fits in 70% of both
	 * axes. For a 1920x1080 screen, h=756 and w=1344, giving f1=1.512 and f2=1.3125, so f=1.3125
	 * and the dialog is 1344x656. If GetDisplayMetrics has not run, both sizes are 0 and the
	 * result is 0.
	 */
	public float GetFactor(){
		float h=factor*screenHeight;
		float w=factor*screenWidth;
		float f1=h/500;
		float f2=w/1024;
		float f=1;
		if(f1<=f2){
			f=f1;
		}else{
			f=f2;
		}
		return f;
	}
	/**
	 * Declares methods only; this class implements none of these interfaces.
	 */
	public interface FreyrMethod{
		public void DoStartMethod();
		public void isStart();
		public void ShowToast(String message);
		public String GetUDID(String url);
		public String GetMacAddress();
		public String GetAndroidId();
		public int GetLanguage();
		public void ShowFreyrGames(String packageName,int type);
		public int GetRandomCount();
	}
	public interface FreyrIapMethod{
		public void CheckIap();
		public void InitPurchase();
		public void DoPurchase();
		public int GetPurchaseStatus();
		public void GetRestorePurchse();
		public void CallPurchaseProduct(String productId);
		public void FailPurchase();
	}
	public interface FreyrAdsMethod{
		public void InitAds(String user_id);
		public boolean OpenAds();
		public void CallTapjoyOfferWall();
		public void CallSponsorPayOfferWall();
		public void CallAdcolonyVideo();
		public void CallFlurryAds();
		public void CallChartboostAds();
		public void GetTapJoyPoints();
	}
	public interface FreyrMethodAWS{
		public String GetCurrentPlayerName();
		public String getCurrentUser();
		public void setCurrentUser(String user);
		public void OpenAwsUrl(String urls);
		public boolean IsLoginKindle();
	}
	public interface FreyrSWMethod{
		public void SetRoleName(int roleLocation);
		public String GetVersionUrl();
	}
	public interface FreyrSPMethod{
		public boolean OpenShadow();
	}
}
