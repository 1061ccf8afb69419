/*
 * Maps the pay channel named in the app manifest to the channel-specific objects the library uses:
 * statistics manager, product list, pay manager, pay view manager, configuration checker and
 * whether to show a pay result. The channel comes from the "PayChannel" meta-data entry, which is
 * matched case-insensitively against the PayChannel enum names and cached in a static field. Every
 * getter reads that cache through getPayChannel and switches on it. Managers and checkers are
 * singletons fetched with getInstance, while pay view managers are built fresh. Channels without a
 * case get null, except the product list and configuration checker, which fall back to defaults.
 */
package com.ixnonex.tvpay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixnonex.tvpay.Constants.PayChannel;
import com.ixnonex.tvpay.Constants.ProductItem;
import com.ixnonex.tvpay.thirds.AiyouxiChecker;
import com.ixnonex.tvpay.thirds.AiyouxiPayManager;
import com.ixnonex.tvpay.thirds.AiyouxiStaticsManager;
import com.ixnonex.tvpay.thirds.AliyunChecker;
import com.ixnonex.tvpay.thirds.AliyunPayManagerNew;
import com.ixnonex.tvpay.thirds.AliyunStaticsManager;
import com.ixnonex.tvpay.thirds.AtetChecker;
import com.ixnonex.tvpay.thirds.AtetPayManager;
import com.ixnonex.tvpay.thirds.CmccPayManager;
import com.ixnonex.tvpay.thirds.CyberCloudChecker;
import com.ixnonex.tvpay.thirds.CyberCloudPayManager;
import com.ixnonex.tvpay.thirds.CyberCloudPayViewManager;
import com.ixnonex.tvpay.thirds.DomyPayManager;
import com.ixnonex.tvpay.thirds.HisenceChecker;
import com.ixnonex.tvpay.thirds.HisensePayManager;
import com.ixnonex.tvpay.thirds.KukaiChecker;
import com.ixnonex.tvpay.thirds.KukaiPayManager;
import com.ixnonex.tvpay.thirds.LeshengChecker;
import com.ixnonex.tvpay.thirds.LeshengPayManager;
import com.ixnonex.tvpay.thirds.LetvPayManager;
import com.ixnonex.tvpay.thirds.NineCityChecker;
import com.ixnonex.tvpay.thirds.NineCityPayManager;
import com.ixnonex.tvpay.thirds.OttConfigurationChecker;
import com.ixnonex.tvpay.thirds.OttPayManager;
import com.ixnonex.tvpay.thirds.PayViewManager;
import com.ixnonex.tvpay.thirds.SafaChecker;
import com.ixnonex.tvpay.thirds.SafaPayManager;
import com.ixnonex.tvpay.thirds.TFChecker;
import com.ixnonex.tvpay.thirds.TFPayManager;
import com.ixnonex.tvpay.thirds.TFViewManager;
import com.ixnonex.tvpay.thirds.TeaChecker;
import com.ixnonex.tvpay.thirds.TeaPayManager;
import com.ixnonex.tvpay.thirds.UnicomChecker;
import com.ixnonex.tvpay.thirds.UnicomPayManager;
import com.ixnonex.tvpay.thirds.UnionPayManager;
import com.ixnonex.tvpay.thirds.XiaomiChecker;
import com.ixnonex.tvpay.thirds.XiaomiPayManager;
import com.ixnonex.tvpay.thirds.YstChecker;
import com.ixnonex.tvpay.thirds.YstPayManager;
import com.ixnonex.tvpay.thirds.YstPayViewManager;

/**
 * The class that helps configuring the library.
 */
public class ConfigHelper {
	/**
	 * Set only by parseChannel and never reset to null, so a later parse that finds no match keeps
	 * the channel found earlier.
	 */
	private static PayChannel payChannel;

	/**
	 * 
	 * @return The StaticsManager for specific payChannel which is defined in
	 *         AndroidManifest.
	 */
	public static final StaticsManager getStaticsManager() {
		StaticsManager statics = null;
		PayChannel pc = getPayChannel();
		// Switching on a null enum throws NullPointerException, so this getter and the other
		// switching getters need a channel that parsed; only showPayResult checks for null first.
		switch (pc) {
		case AIYOUXI:
			statics = AiyouxiStaticsManager.getInstance();
			break;
		case ALIPAYSDK:
			statics = AliyunStaticsManager.getInstance();
			break;
		}

		return statics;
	}

	/**
	 * 
	 * @return The ProductItem list for specific payChannel which is defined in
	 *         AndroidManifest.
	 */
	public static final ProductItem[] getProductList() {
		ProductItem[] products;

		PayChannel pc = getPayChannel();
		// A new array is built per call: YST gives two items (10 and 30), CYBER_CLOUD four, and
		// every other channel the six-item default from 10 up to 1000.
		// ConfigurationChecker.checkInternal requires configured entries for exactly this list.
		switch (pc) {
		case YST:
			products = new ProductItem[] { ProductItem.PRODUCT_PRICE_10,
					ProductItem.PRODUCT_PRICE_30};
			break;
		case CYBER_CLOUD:
			products = new ProductItem[] { ProductItem.PRODUCT_PRICE_5,
					ProductItem.PRODUCT_PRICE_10, ProductItem.PRODUCT_PRICE_30,
					ProductItem.PRODUCT_PRICE_50 };
			break;
		default:
			products = new ProductItem[] { ProductItem.PRODUCT_PRICE_10,
					ProductItem.PRODUCT_PRICE_30, ProductItem.PRODUCT_PRICE_50,
					ProductItem.PRODUCT_PRICE_100, ProductItem.PRODUCT_PRICE_500,
					ProductItem.PRODUCT_PRICE_1000 };
			break;
		}
		return products;
	}

	/**
	 * 
	 * @return The PayManager for specific payChannel which is defined in
	 *         AndroidManifest.
	 */
	public static final PayManager getPayManager() {
		PayManager pm = null;
		PayChannel pc = getPayChannel();
		switch (pc) {
		case YST:
			pm = YstPayManager.getInstance();
			break;
		case ALIPAYSDK:
			pm = AliyunPayManagerNew.getInstance();
			break;
		case CYBER_CLOUD:
			pm = CyberCloudPayManager.getInstance();
			break;
		case XIAOMI:
			pm = XiaomiPayManager.getInstance();
			break;
		case LETV:
			pm = LetvPayManager.getInstance();
			break;
		case DOMY:
			pm = DomyPayManager.getInstance();
			break;
		case HISENSE:
			pm = HisensePayManager.getInstance();
			break;
		case SAFA:
			pm = SafaPayManager.getInstance();
			break;
		case KUKAI:
			pm = KukaiPayManager.getInstance();
			break;
		case LESHENG:
			pm = LeshengPayManager.getInstance();
			break;
		case UNICOM:
			pm = UnicomPayManager.getInstance();
			break;
		case ATET:
			pm = AtetPayManager.getInstance();
			break;
		case CMCC:
			pm = CmccPayManager.getInstance();
			break;
		case NINE_CITY:
			pm = NineCityPayManager.getInstance();
			break;
		case OTT:
			pm = OttPayManager.getInstance();
			break;
		case AIYOUXI:
			pm = AiyouxiPayManager.getInstance();
			break;
		case UNION:
			pm = UnionPayManager.getInstance();
			break;
		case TEA:
			pm = TeaPayManager.getInstance();
			break;
		case THTF:
			pm = TFPayManager.getInstance();
			break;
		}

		return pm;
	}

	/**
	 * 
	 * @return The PayViewManager for specific payChannel which is defined in
	 *         AndroidManifest.
	 */
	public static final PayViewManager newPayViewManager() {
		// Unlike the other getters, each call constructs a new view manager; only YST, CYBER_CLOUD
		// and THTF have one.
		PayViewManager pvm = null;
		PayChannel pc = getPayChannel();
		switch (pc) {
		case YST:
			pvm = new YstPayViewManager();
			break;
		case CYBER_CLOUD:
			pvm = new CyberCloudPayViewManager();
			break;
		case THTF:
			pvm = new TFViewManager();
			break;
		}
		return pvm;
	}

	/**
	 * 
	 * @return The ConfigurationChecker for specific payChannel which is defined
	 *         in AndroidManifest.
	 */
	public static final ConfigurationChecker getConfigurationChecker() {
		// Every non-null channel gets a checker because the default case falls back to the no-op
		// BaseConfigurationChecker.
		ConfigurationChecker cc = null;
		PayChannel pc = getPayChannel();
		switch (pc) {
		case YST:
			cc = YstChecker.getInstance();
			break;
		case ALIPAYSDK:
			cc = AliyunChecker.getInstance();
			break;
		case CYBER_CLOUD:
			cc = CyberCloudChecker.getInstance();
			break;
		case XIAOMI:
			cc = XiaomiChecker.getInstance();
			break;
		case HISENSE:
			cc = HisenceChecker.getInstance();
			break;
		case SAFA:
			cc = SafaChecker.getInstance();
			break;
		case KUKAI:
			cc = KukaiChecker.getInstance();
			break;
		case LESHENG:
			cc = LeshengChecker.getInstance();
			break;
		case UNICOM:
			cc = UnicomChecker.getInstance();
			break;
		case ATET:
			cc = AtetChecker.getInstance();
			break;
		case NINE_CITY:
			cc = NineCityChecker.getInstance();
			break;
		case AIYOUXI:
			cc = AiyouxiChecker.getInstance();
			break;
		case OTT:
			cc = OttConfigurationChecker.getInstance();
			break;
		case CMCC:
			cc = BaseConfigurationChecker.getInstance();
			break;
		case TEA:
			cc = TeaChecker.getInstance();
			break;
		case THTF:
			cc = TFChecker.getInstance();
			break;
		// Covers LETV, DOMY, UNION and any other unlisted channel.
		default:
			cc = BaseConfigurationChecker.getInstance();
		}
		return cc;
	}

	public static final PayChannel getPayChannel() {
		// Parsing runs only while the cache is empty; if the manifest names no known channel, each
		// call repeats the lookup and returns null.
		if (payChannel == null) {
			// The first call needs the main activity from IxnoNexCommon.
			Activity ma = IxnoNexCommon.getInstance().getMainActivity();
			parseChannel(ma.getApplicationContext());
		}
		return payChannel;
	}

	public static final boolean showPayResult() {
		boolean showPayReslut = false;
		PayChannel pc = getPayChannel();
		// True only for CYBER_CLOUD and YST; a missing channel is logged and reported as false
		// instead of reaching the switch.
		if (pc == null) {
			Log.e("IXNONEX_SDK", "Pay channel is null");
		} else {
			switch (pc) {
			case CYBER_CLOUD:
				showPayReslut = true;
				break;
			case YST:
				showPayReslut = true;
				break;
			}

		}
		return showPayReslut;
	}

	/**
	 * Gets the string value for the specific key which is defined in the
	 * AndroidManifest.
	 * 
	 * @return The meta data value for key.
	 */
	public static String getMetaData(Context context, String key) {
		String value = null;
		try {
			ApplicationInfo info = context.getApplicationContext()
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing key leaves obj null so toString throws, and a null metaData bundle fails
			// one step earlier; both land in the empty catch, so the method returns null. Other
			// values come back through toString, e.g. an integer entry 5 becomes "5".
			Object obj = info.metaData.get(key);
			value = obj.toString();
		} catch (Exception e) {
		}
		return value;
	}

	static boolean parseChannel(Context context) {
		PayChannel[] channels = PayChannel.values();
		for (PayChannel p : channels) {
			// The manifest is read again on each loop pass. A null value never matches because
			// equalsIgnoreCase(null) is false, and case is ignored, so "yst" selects YST.
			String s = getMetaData(context, "PayChannel");
			if (p.name().equalsIgnoreCase(s)) {
				payChannel = p;
				break;
			}
		}
		// Also true when nothing matched this time but an earlier parse already set the cache.
		return payChannel != null;
	}

	public static boolean hasAccountSystem(Context context) {
		// Parses with the given context on every call instead of going through getPayChannel, so
		// the lookup does not depend on IxnoNexCommon holding a main activity.
		parseChannel(context);
		if (payChannel == null) {
			Log.e("IXNONEX_SDK", "Please configure Paychannel correctly");
			return false;
		}

		PayManager pm = getPayManager();
		// A channel with no pay manager reports no account system.
		boolean result = pm != null && pm.hasAccountSystem();
		return result;
	}
}
