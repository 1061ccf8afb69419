/*
 * Connects the payment layer to the HomeSDK billing library through one shared instance.
 * initOnStart runs the configuration check and loads a native library. initPay builds the game
 * description and creates the HomeSDK object with the callback below. pay then submits a billing
 * request on a background thread, using the order id as the pass-through parameter. Results arrive
 * later in mHomeSDKCallback, which only logs them, as it does for every controller and game event;
 * initPay must succeed with an Activity before pay or exitGame can reach the SDK.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cmgame.homesdk.Controller;
import com.cmgame.homesdk.GameInfo;
import com.cmgame.homesdk.HomeSDK;
import com.cmgame.homesdk.HomeSDKCallback;
import com.cmgame.homesdk.PayResultInfo;
import com.cmgame.homesdk.PaymentInfo;
import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.InitListener;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.R;
import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.activity.BaseThirdPayer;
import com.ixnonex.tvpay.models.Order;

import java.util.List;

public class CmccPayManager extends PayManager {
	private static final String TAG = "CmccPayManager";
	private static CmccPayManager sInstance = null;
	
	/**
	 * Set only by initPay when it gets an Activity and null until then, in which case the call in
	 * pay throws a NullPointerException that pay's catch logs.
	 */
	private HomeSDK mHomeSDK;
    
    /**
     * 是否打印日志
     */
    private static final boolean LOG_DEBUG = true;
    
    /**
     * 是否打印支付相关日志
     */
    private static final boolean PAY_DEBUG = true;
    
    private CmccPayManager() {
    	
    }
    
    /**
     * Creates the instance lazily on first use; synchronized so two concurrent first calls cannot
     * create two instances.
     */
    public static synchronized CmccPayManager getInstance() {
    	if (sInstance == null) {
    		sInstance = new CmccPayManager();
    	}
    	
    	return sInstance;
    }

	@Override
	protected Class<? extends Activity> getChargePage() {
		return BaseThirdPayer.class;
	}

	@Override
	public void pay(final Activity activity, final Order order,  
			final PayListener listener) {
		// Each call starts a new thread so the SDK call does not block the caller; listener is not
		// used here, so errors only reach the log.
		new Thread() {

			@Override
			public void run() {
				try {
					// 支付计费代码
				    String billingIndex = "1";
					// 道具代码
				    String propertyId = "001"; 
				    // 是否继续弹出对话框
				    boolean isRepeated = true; 
					// cpParam is just the order id (see bulidServerMessage), so the cpParam logged
					// in onPayResult can be matched to its order.
					String cpParam = bulidServerMessage(activity, order);
					// Every order uses the same fixed billing index, property id, repeat flag and
					// SMS setting; only cpParam varies.
					String useSms = "0";
					
			        PaymentInfo paymentInfo = new PaymentInfo();
			        paymentInfo.setBillingIndex(billingIndex);
			        paymentInfo.setCpparam(cpParam);
			        paymentInfo.setIsRepeated(isRepeated);
			        paymentInfo.setPropertyId(propertyId);
			        paymentInfo.setUseSms(useSms);
			        
			        Log.d("IXNONEX_SDK", String.format(
			        		"CmccPayManager pay billingIndex: %s, cpParam :%s, isRepeated: %s, propertyId: %s",
			        	    billingIndex, cpParam, isRepeated, propertyId));

			        // 添加计费，计费结果在 mHomeSDKCallback 中回调
			        mHomeSDK.pay(paymentInfo, activity);
			        
				} catch (Exception e) {
					Log.e("IXNONEX_SDK", "Pay error", e);
				}
			}
			
		}.start();
	}

	@Override
	public String bulidServerMessage(Context context, Order order) {
		// A null order throws here, which happens inside pay's try block and is therefore only
		// logged.
		return order.orderId;
	}

	@Override
	public void initOnStart(Context context) {
		super.initOnStart(context);

		// Runs after the base class's start-up step.
		initCMCCIfNecessary(context);
		
		Log.d("IXNONEX_SDK", "CmccPayManager initOnStart");
	}

	@Override
	public void initPay(Context context, InitListener listener) {
		// HomeSDK is built only for an Activity; a plain Context logs an error, leaves mHomeSDK
		// null and skips super.initPay, so listener is not passed on.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			
			// 游戏基本信息设置,和游戏的一些控制选项
			GameInfo gameInfo = new GameInfo();
			// 游戏手柄控制方式
			int nCtrlStyle = -1;
			// -1 is the controller style id; the player range set below is 1 to 3.
			gameInfo.setGameCtrlId(nCtrlStyle);
			// 游戏名称设置
			IxnoNexCommon sdk = IxnoNexCommon.getInstance();
			gameInfo.setGameName(sdk.getAppName());
			// 游戏最大最小玩家设置
			gameInfo.setMinPlayers(1);
			gameInfo.setMaxPlayers(3);
			// 游戏名称图标
			int nIcon = R.drawable.ic_launcher;
			gameInfo.setGameMakerRes(nIcon);
			// 实例化HomeSDK目标类
			mHomeSDK = HomeSDK.getInstance(gameInfo, mHomeSDKCallback, context);
			Log.d("IXNONEX_SDK", "CmccPayManager init");
			
	    	 // The base initialisation receives listener only after the SDK object has been
	    	 // created.
	    	 super.initPay(context, listener);
		} else {
			Log.e(TAG, "context must be Activity!");
		}
	}

	@Override
	public void exitGame(Context context) {
		// Before a successful initPay only the log line runs.
		if (mHomeSDK != null) {
			mHomeSDK.exitGame();
		}
		Log.d("IXNONEX_SDK", "exitGame");
	}

	private void initCMCCIfNecessary(Context context) {
		ConfigurationChecker config = ConfigHelper.getConfigurationChecker();

		// The configuration is checked before the native library is loaded.
		config.checkConfiguration(context);

		try {
			// A thrown Exception is logged instead of rethrown, so start-up continues.
			System.loadLibrary("megjb");
			Log.d("IXNONEX_SDK", "CmccPayManager library loaded");
		} catch (Exception e) {
			Log.e("IXNONEX_SDK", "load library error", e);
		}
	}
	
	/**
	 * 核心SDK的回调接口
	 */
	private  HomeSDKCallback mHomeSDKCallback = new HomeSDKCallback() {

		/**
		 * 支付结果回调，目前只打印日志
		 */
		@Override
		public void onPayResult(PayResultInfo result) {
		    int payResut = result.getPayResult();
		    // The billing index and cpParam come back from the values set in pay, here the fixed
		    // index and the order id.
		    String cp = result.getCpParam();
		    String bi = result.getBillingIndex();
		    Log.d("IXNONEX_SDK", "payResult = " + result.getPayResult() + ", cpParam = " + cp + ", billingIndex = " + bi );
		    // Every listed status only breaks out, and unknown codes fall to an empty default, so
		    // no branch acts beyond the log above.
		    switch(payResut) {
		    
		    case HomeSDK.PAY_OK:
               break;
               
		    case HomeSDK.PAY_CALLBACK_ERROR:
                break;
                
            case HomeSDK.PAY_FAIL:
                break;
                
            case HomeSDK.PAY_OK_NO_REPEATED:
                break;
                
            case HomeSDK.PAY_FORBIDDEN:
                break;
                
            case HomeSDK.PAY_PREPARED_BILLING:
                break;
            
            //默认处理
            default:
                
            
		    }
		}

        @Override
        public void onAskToJoin(Controller ctrler) {
            // LOG_DEBUG is a constant true, so this and the handlers below always log and do
            // nothing else.
            if (LOG_DEBUG)Log.d("IXNONEX_SDK","onAskToJoin");
        }

        @Override
        public void onCtrlKeyEvent(Controller ctrler, KeyEvent ke) {
            if (LOG_DEBUG)Log.d("IXNONEX_SDK","onCtrlKeyEvent");
        }

        @Override
        public void onCtrlMotionEvent(Controller ctrler, MotionEvent me) {
            if (LOG_DEBUG)Log.d("IXNONEX_SDK","onCtrlMotionEvent");
        }

        @Override
        public void onCtrlSensorEvent(Controller ctrler, int type,
                float[] values) {
            if (LOG_DEBUG)Log.d("IXNONEX_SDK","onCtrlSensorEvent");
        }

        @Override
        public void onCtrlUpdate(Controller ctrler) {
            if (LOG_DEBUG)Log.d("IXNONEX_SDK","onCtrlUpdate");
        }

        @Override
        public void onDataRecv(Controller ctrl, byte[] recvData) {
            if (LOG_DEBUG)Log.d("IXNONEX_SDK","onDataRecv");
        }

        @Override
        public void onDisComplete(List<Controller> list) {
            if (LOG_DEBUG)Log.d("IXNONEX_SDK","onDisComplete");
        }

        @Override
        public void onGameEnd() {
            if (LOG_DEBUG)Log.d("IXNONEX_SDK","onGameEnd");
        }

        @Override
        public void onGameHelpOpen(boolean bHelpOpen) {
            if (LOG_DEBUG)Log.d("IXNONEX_SDK","onGameHelpOpen " + bHelpOpen);
        }

        @Override
        public void onGameStart() {
            if (LOG_DEBUG)Log.d("IXNONEX_SDK","onGameStart");
        }

        @Override
        public void onIsAniming(boolean bIsOver) {
            if (LOG_DEBUG)Log.d("IXNONEX_SDK","onIsAniming? " + bIsOver);
        }

        @Override
        public void onLogout(Controller ctrl) {
            if (LOG_DEBUG)Log.d("IXNONEX_SDK","onLogout");
        }

        @Override
        public void onOffline(Controller ctrl) {
            if (LOG_DEBUG)Log.d("IXNONEX_SDK","onOffline");
        }
        
    };
}
