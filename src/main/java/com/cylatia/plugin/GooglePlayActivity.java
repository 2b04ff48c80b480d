/*
 * Hosts the game as a NativeActivity and answers the calls declared by the AndroidPlugin
 * interfaces, handing device queries to an AndroidPlugin instance and handling Google Play in-app
 * billing itself. onCreate resets the shared PurchaseStatus, binds the billing service and queues
 * a pass that consumes owned purchases. A purchase starts in CallPurchaseProduct, comes back
 * through onActivityResult with request code 1001, and ends either as a FAILURE status or as a
 * JSON message sent to Unity. Toasts, dialogs and SponsorPay start-up are posted to Handlers, so
 * they run on the thread that built the activity. The game reads the purchase outcome by polling
 * GetPurchaseStatus.
 */
package com.cylatia.plugin;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.tornelio.spartacus.OurDownloadActivity;
import com.sponsorpay.sdk.android.SponsorPay;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GooglePlayActivity extends NativeActivity implements AndroidPlugin.FreyrMethod, AndroidPlugin.FreyrIapMethod, AndroidPlugin.FreyrAdsMethod, AndroidPlugin.FreyrSPMethod {
	
	public String currentUser = "";
    IInAppBillingService mService;
    Context context;
    AndroidPlugin androidPlugin;
    
    /**
     * Gates both the offer wall in CallSponsorPayOfferWall and SponsorPay.start in adsInitHandler;
     * while it is false, both do nothing.
     */
    private boolean isSponsorPay = true;
    
    private static final String SponsorPay_APP_ID = "YOUR_SPONSORPAY_APP_ID";
    
    private static final String SponsorPay_SecurityToken  = "YOUR_SPONSORPAY_SECURITY_TOKEN";
    
    private static final String TAG = "Freyr_SP";
    
    /**
     * A sysfs file whose first line holds cpu0's maximum frequency in kHz; getMaxCpuFreq reads it.
     */
    private static final String kCpuInfoMaxFreqFilePath =
            "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    
    @Override
    public String getPackageCodePath() {
		// Reports the path from OurDownloadActivity.getDataXAPKFilePath(this) instead of the
		// default package code path, so anything asking this activity for its code path is sent
		// there.
		return OurDownloadActivity.getDataXAPKFilePath(this);
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the purchase status is reset to WAITING and the list is built before
        // anything can poll them, and context must be set before AndroidPlugin is constructed with
        // it.
        PurchaseStatus.InitPurchaseStatus();
        NonConsumeList.getConsumeList();
        context = this;
        androidPlugin = new AndroidPlugin(context);
        // Binding is asynchronous, so mService stays unset until mServiceConn.onServiceConnected
        // runs; setPackage makes the intent explicit to the Play Store package.
        bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn, Context.BIND_AUTO_CREATE);
        // Queues the consume pass instead of running it inline, so it runs on this thread's looper
        // after onCreate returns.
        checkHandler.sendMessage(new Message());
    }
    
    
    
	
	@Override
	protected void onStart() {
			super.onStart();
	}
	
	@Override
	protected void onStop() {
			super.onStop();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (mServiceConn != null) {
            unbindService(mServiceConn);
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// OpenGame is set by isStart; once it is set, returning to this activity closes and drops
    	// any dialog AndroidPlugin left open.
    	if(androidPlugin.OpenGame) {
			if(androidPlugin.dialog != null){
				androidPlugin.dialog.dismiss();
 				androidPlugin.dialog  = null;
			}
		}
    }

    @Override
    public void CallFlurryAds() {
    }

    @Override
    public void CallTapjoyOfferWall() {   
    }
    
    @Override
    public void GetTapJoyPoints() {    	
    }
    
    @Override
    public void CallSponsorPayOfferWall() {
        if( isSponsorPay )
        {
            // Wall Ad fire
            Intent offerWallIntent = SponsorPayPublisher.getIntentForOfferWallActivity(context, true);
            // Request code 255 is not one that onActivityResult acts on, since it only matches
            // 1001.
            startActivityForResult(offerWallIntent,255);
        }
    }


    @Override
    public void CallAdcolonyVideo() {
    }
    
    @Override
    public void CallChartboostAds() {
    }
    
    @Override
    public void CallPurchaseProduct(String productId) {
    	
    	// Resets the status to WAITING first; if getBuyIntent or the launch throws, the exception
    	// is only printed and the status stays WAITING.
    	InitPurchase();
    	try {
			// Uses billing API version 3 and product type "inapp", with no developer payload.
			Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), productId, "inapp", null);
			int responseCode = buyIntentBundle.getInt("RESPONSE_CODE", 0);
			// Response code 3 is the case treated as billing unavailable: it shows the dialog and
			// marks FAILURE, while any other code goes on to launch BUY_INTENT.
			if (responseCode == 3) {
				ShowAlertDialog("The Market billing service is not available at this time. You can continue to use this app but you won't be able to make purchases.");
				PurchaseStatus.FailurePurchaseStatus();
			}else {
		        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			    // onActivityResult matches request code 1001 to pick up this purchase's result.
			    startIntentSenderForResult(pendingIntent.getIntentSender(),
				        1001, new Intent(), 0, 0, 0);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public int GetPurchaseStatus() {
    	// Returns -1 (failure), 0 (waiting) or 1 (success) from the shared static status.
    	return PurchaseStatus.getPurchaseStatus();
    }
    
    @Override
    public void InitPurchase() {
    	PurchaseStatus.InitPurchaseStatus();
    }
    
    @Override
    public void DoPurchase() {
    	// This is the only path in the shown code that sets SUCCESS; onActivityResult never sets
    	// it.
    	PurchaseStatus.SuccessPurchaseStatus();
    }
    
    @Override
    public void FailPurchase() {
    	PurchaseStatus.FailurePurchaseStatus();
    }
    
    @Override
    public void CheckIap() {
    }
    
	@Override
	public void GetRestorePurchse() {    	
    }

	@Override
	public int GetLanguage() {
		return androidPlugin.GetLanguage();
	}

	@Override
	public String GetMacAddress() {
		return androidPlugin.GetMacAddress();
	}

	@Override
	public String GetAndroidId() {
		return androidPlugin.getAndroidId();
	}

	
	@Override
	public void ShowFreyrGames(String packageName, int type) {
		androidPlugin.ShowGameDialog(packageName, type);
	}
	
	@Override
	public void DoStartMethod() {
	}
	
	
	@Override
	public int GetRandomCount() {
		return 2;
	}
	
	@Override
	public void isStart() {
		// Arms the dialog dismissal that onResume performs.
		androidPlugin.OpenGame = true;
	}


	/**
	 * Counts a device as new when cpu0's maximum frequency is at least 1550000 kHz (1.55 GHz). For
	 * example, 1512000 gives false and 1700000 gives true, and a failed read yields 0 and so
	 * false.
	 */
	public boolean isNewDevice() {
		boolean isNew;
		
		int max = getMaxCpuFreq();
		if(max >= 1550000) {
			isNew = true;
			Log.v(TAG, "max cpu = "+max);
		}else {
			isNew = false;
			Log.v(TAG, "min cpu = "+max);
		}
		 
	   return isNew;
	 }
	
	@Override
	public boolean OpenShadow() {
		return isNewDevice();
	}
	
	/**
	 * Returns the file's first line parsed as an int, or 0 when the file cannot be opened or read.
	 */
	public int getMaxCpuFreq() {
        FileReader f = null;
        BufferedReader r = null;
        int result = 0;
        try {
            f = new FileReader(kCpuInfoMaxFreqFilePath);
            r = new BufferedReader(f);
            String text = r.readLine();
            result = Integer.parseInt(text.trim());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return result;
    }
    
	@Override
	public void InitAds(String user_id) {
			// Hands the user ID to adsInitHandler so SponsorPay.start runs on the thread that
			// created the activity.
			Log.v(TAG, "user_id = "+user_id);			
			Message mess = new Message();
			mess.obj = user_id;
			adsInitHandler.sendMessage(mess);		
	}
	
	/**
	 * The no-argument Handler constructor binds it to the looper of the thread constructing the
	 * activity.
	 */
	Handler adsInitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			String user_id = msg.obj.toString();
			Log.v(TAG, "User_id = "+user_id);			
			if(isSponsorPay)
			{
				// A RuntimeException from start is logged and swallowed, so it never reaches the
				// caller.
				try {	
					SponsorPay.start(
						SponsorPay_APP_ID,
						user_id, // user ID
						SponsorPay_SecurityToken,
						context);
				} catch (RuntimeException err) {
					Log.d(TAG, err.getLocalizedMessage());
				}
			}
		}
	};


	/**
	 * Asks the server at url + "SnsCheckUdid" whether the encoded MAC is known. An HTTP 200 whose
	 * body is exactly "fail" returns the MD5 ID from GetMD5UDID, and any other 200 body returns
	 * the raw MAC. A non-200 status or any exception returns an empty string, and the request runs
	 * on the calling thread.
	 */
	@Override
	public String GetUDID( String url) {
		
		String UDID = "";
		
			try {		
				
				// The MAC is prefixed with "A@" and URL-encoded as UTF-8, so ':' and '@' become
				// %3A and %40 in the query string.
				String mac = URLEncoder.encode("A@" + GetMacAddress(), "utf-8");

				
				HttpGet httpGet = new HttpGet(url+"SnsCheckUdid?udid="+mac);
				Log.v(TAG, "httpGet = "+url);
				
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
				
				if(httpResponse.getStatusLine().getStatusCode() == 200)
				{
					String result = EntityUtils.toString(httpResponse.getEntity());
					if("fail".equals(result))
					{
						Log.v(TAG, "fail");						
						UDID = GetMD5UDID();
					}
					else
					{
						Log.v(TAG, "succ");					
						UDID = GetMacAddress();
						
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				UDID = "";
			}
	
		
		return UDID;
		
	}
	
	
	/**
	 * Joins the MAC and the Android ID with '@' and returns the 32-character uppercase hex of
	 * their MD5 digest.
	 */
	public String GetMD5UDID()
	{
		String str = GetMacAddress() + "@" + GetAndroidId();
		
		return encryptToMD5(str);
	}
	
	/**
	 * Hashes info's bytes in the platform default charset and hex-encodes the 16-byte digest
	 * through byte2hex.
	 */
	public String encryptToMD5(String info) {
	    byte[] digest=null;
	    try {
	        MessageDigest md5 = MessageDigest.getInstance("MD5");
	        md5.update(info.getBytes());
	        digest=md5.digest();
	    } catch (NoSuchAlgorithmException e) {
	    	e.printStackTrace();
	    }

	    return byte2hex(digest);
	}

	/**
	 * 二进制转十六进制字符串
	 */
	public String byte2hex(byte[] b) {
	    String hs = "";
	    String stmp = "";
	    for (int n = 0; n < b.length; n++) {
	        // Masking with 0xFF maps each byte to 0..255, and single digits get a leading zero.
	        // For example, bytes -1 and 10 give "ff" and "0a", then "FF0A" after upper-casing.
	        stmp = (Integer.toHexString(b[n] & 0XFF));	
	        if (stmp.length() == 1)
	            hs = hs + "0" + stmp;
	        else
	            hs = hs + stmp;
	    }
	    return hs.toUpperCase();
	}
	
	@Override
	public void ShowToast( String str) {		
		Message msg = new Message();
		msg.obj = str;
		// Posting to toastHandler means the Toast is made on the handler's thread, whatever thread
		// calls this.
		toastHandler.sendMessage(msg);		
	}

	Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			String mess = msg.obj.toString().trim();
			
			// The keyword "device" is swapped for the fixed incompatibility message; any other
			// text is shown as given after trimming.
			if("device".equals(mess))
			{
				mess = "Your device is not compatible to active this function.";
			}
			
			Toast.makeText(context, mess, Toast.LENGTH_SHORT).show();
		}
	};
	
		
	@Override
	public boolean OpenAds() {
		return true;
	} 

	public String GetCountry() {
		return androidPlugin.GetCountry();
	}

	public void ShowAlertDialog(String message) {
		Message mess = new Message();
		mess.obj = message;
		// The AlertDialog is built on showDialogHandler's thread; CallPurchaseProduct uses this
		// for the billing-unavailable message.
		showDialogHandler.sendMessage(mess);		
	}
	
	Handler showDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			String mess = msg.obj.toString();
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("Message");
			dialog.setMessage(mess);
			// The Ok listener is empty, so pressing the button only closes the dialog.
			dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			dialog.show();
		}
	};
	
	
	/**************************************************************************************/
	/**************************************************************************************/ 
	/****************************   About IAP method   ************************************/
	/**************************************************************************************/
	/**************************************************************************************/
	
	private final int BILLING_RESPONSE_RESULT_OK = 0;
	
    /**
     * Sets mService when the binder connects and clears it on disconnect; every billing call in
     * this class goes through mService.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };
    
    // Consumes every purchase the account still owns
    Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Queries owned "inapp" purchases with billing API version 3 and a null
                // continuation token, which returns the first batch.
                Bundle ownedItems = mService.getPurchases(3, context.getPackageName(), "inapp", null);
                int response = ownedItems.getInt("RESPONSE_CODE");
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                    ArrayList<String>  signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
                    String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                    // Consumes each purchase's JSON purchaseToken in turn; any exception,
                    // including a JSON or remote error, stops the loop and is only printed.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = null;
                        if (purchaseDataList != null) {
                            purchaseData = purchaseDataList.get(i);
                            JSONObject jo = new JSONObject(purchaseData);
                            String token = jo.getString("purchaseToken");
                            mService.consumePurchase(3, context.getPackageName(), token);

                        }
                    }

                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only the purchase flow's request code is handled, and the outcome depends on both the
        // activity resultCode and the billing RESPONSE_CODE extra.
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (resultCode == RESULT_OK) {
                if (responseCode == BILLING_RESPONSE_RESULT_OK) {
                    // A successful response that lacks either the purchase JSON or its signature
                    // is marked FAILURE.
                    if(purchaseData == null || dataSignature == null) {
                    	PurchaseStatus.FailurePurchaseStatus();
                    }
                    else {
                        try {
                            JSONObject jo = new JSONObject(purchaseData);
                            String sku = jo.getString("productId");
                            String token = jo.getString("purchaseToken");
                            // The purchase is consumed before Unity is told, so the same product
                            // can be bought again. The status is left unchanged here; only
                            // DoPurchase sets SUCCESS.
                            mService.consumePurchase(3, getPackageName(), token);
                            JSONObject parameters = new JSONObject();
                            parameters.put("purchaseData", purchaseData);
                            parameters.put("dataSignature", dataSignature);
                            String objdata = parameters.toString();
                            // Sends {"purchaseData":…, "dataSignature":…} as a JSON string to
                            // method StartIAPValidationAndroid on the Unity object MithrilRewards.
                            UnityPlayer.UnitySendMessage("MithrilRewards", "StartIAPValidationAndroid", objdata);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
					// An OK activity result with a non-zero billing code marks FAILURE.
					PurchaseStatus.FailurePurchaseStatus();
				}
            }
            // A cancelled flow also marks FAILURE; any other resultCode leaves the status
            // unchanged.
            if(resultCode == RESULT_CANCELED) {
            	PurchaseStatus.FailurePurchaseStatus();
           }
           
        }
    }
}
