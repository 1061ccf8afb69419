/*
 * Launches an external cash-payment screen for an order through an implicit intent, passing order
 * details as extras plus an MD5 token computed over a subset of them. pay builds the intent, fills
 * it via setIntent and starts it for a result with DomyPayer's request code; getChargePage names
 * DomyPayer as the charge page. setIntent takes the amount from the order, puts the fields into a
 * sorted map and copies them into extras. sign then hashes the selected fields in key order with
 * the partner key appended. The class also has helpers that check for and install a companion
 * package from assets, plus static helpers that read system properties and sysfs nodes.
 */
package com.ixnonex.tvpay.thirds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.hiveview.devicesinfo.devices.Device;
import com.hiveview.devicesinfo.devices.DeviceFactory;
import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.activity.DomyPayer;
import com.ixnonex.tvpay.models.Order;
import com.ixnonex.tvpay.utils.MD5Tool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance creates the single instance on first call, without locking.
 */
public class DomyPayManager extends PayManager {
    private static final String DAMAI_ACTION = "com.hiveview.pay.cashpay";
    private static final String DAMAI_CATEGORY = "android.intent.category.DEFAULT";
    // 充值多少大麦币
    private static final String KEY_CASHAMT = "cashAmt";
    // 充值项名 如"1元大礼包"
    private static final String KEY_PRODUCT_NAME = "productName";
    // 分类 如"增值"、"内购"
    private static final String KEY_CHARGING_NAME = "chargingName";
    // 合作者秒数 值需要是 -1
    private static final String KEY_CHARGING_DURATION = "chargingDuration";
    // p开头
    private static final String KEY_PARTNER_ID = "partnerId";
    // 应用包名
    private static final String KEY_PACKAGENAME = "packageName";
    // 客户端拼接方式MD5string(字章串排序（拼接token至末尾再拼接合作商秘钥）)
    private static final String KEY_TOKEN = "token";
    // 透传到通服务器的应用头附带参数
    private static final String KEY_APPENDATTR = "appendAttr";
    
    /**
     * The id is sent as an extra and is part of the signed fields; the key is only appended to the
     * hashed string and is not put into the intent.
     */
    private static final String PARTNER_ID = "YOUR_PARTNER_ID";
    private static final String PARTNER_KEY = "YOUR_PARTNER_KEY";
    
    private static DomyPayManager sInstance;

    private DomyPayManager() {
    }

    public static DomyPayManager getInstance() {
        if (sInstance == null) {
            sInstance = new DomyPayManager();
        }
        return sInstance;
    }
    @Override
    public String bulidServerMessage(Context context, Order order) {
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("out_trade_no", order.orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return jsObject.toString();
    }
    
    @Override
    protected Class<? extends Activity> getChargePage() {
        return DomyPayer.class;
    }

    @Override
    public void pay(Activity activity, Order order, PayListener listener) {
        // Any failure while building extras is logged and shown as a toast. This includes the
        // IllegalArgumentException for a bad amount, and ActivityNotFoundException when nothing
        // resolves the intent. On success, the outcome returns through the activity's
        // onActivityResult with DomyPayer.REQUEST_PAY_CASH_CODE.
        try {
            Intent intent = new Intent();
            intent.setAction(DAMAI_ACTION);
            intent.addCategory(DAMAI_CATEGORY);
            setIntent(activity, order, intent);
            activity.startActivityForResult(intent, DomyPayer.REQUEST_PAY_CASH_CODE);
        } catch (Exception e) {
            Log.e("IXNONEX_SDK", "Start domy pay failed", e);
            Toast.makeText(activity, "对不起,无法启动支付界面", Toast.LENGTH_SHORT).show();
        }
    }
    
    @SuppressLint("NewApi")
    private void showInstallApkDialog(final Activity context) {
        String msg = "您需要安装SK插件才能进行支付,仅需安装一次，是否立即安装？";
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("提示").setCancelable(false).setMessage(msg).setPositiveButton("安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                installService(context);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
    
    /**
     * A NameNotFoundException means the package is absent; any returned PackageInfo counts as
     * installed, whatever its contents.
     */
    private boolean checkSDKExists(Context context) {
        boolean installed = true;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.hiveview.user",
                    PackageManager.GET_ACTIVITIES);
            if (info == null) {
                installed = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

    /**
     * exec starts the process and returns without waiting for it to finish; only an IOException
     * from starting it is caught.
     */
    private void chmod(String auth, String path) {
        try {
            String command = "chmod " + auth + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Copies the asset in 1024-byte chunks into the cache directory, sets mode 777 via chmod, then
     * opens it with an ACTION_VIEW package-archive intent. Returns true once the installer
     * activity is started, and false on any exception.
     */
    private boolean installService(Context context) {
        boolean installed = false;
        String apkName = "HiveUserCenter_2.01.07_201408041051.apk";
        try {
            InputStream ins = context.getAssets().open(apkName);
            File file = new File(context.getCacheDir(), apkName);
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = ins.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            ins.close();
            this.chmod("777", file.getAbsolutePath());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because the context passed in is not required to be an Activity, and starting
            // an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()), "application/vnd.android.package-archive");
            context.startActivity(intent);
            installed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }
    
    private void setIntent(Activity activity, Order order, Intent intent) {
        double orderAmount = order.product.price.multiply(new BigDecimal(order.productQuantity)).doubleValue();
        double amount = 0;
        try {
            // For example, "6" parses to 6.0 and is later sent as the string "6.0". A null or
            // non-numeric amount ends in IllegalArgumentException, which pay catches.
            amount = Double.parseDouble(order.amount);
        } catch (Exception e) {
            Log.e("IXNONEX_SDK", "order amount error " + order.amount);
            amount = new BigDecimal(orderAmount).multiply(buyVirtualCurrencyForOneRMB()).doubleValue();
            throw new IllegalArgumentException("支付参数错误");
        }
        
        // In debug builds, the configured debug amount replaces the order amount, for both the
        // extra and the token.
        if (Constants.DEBUG) {
            amount = ConfigHelper.getPayChannel().debugAmountVirtualCurrency;
            Log.d("IXNONEX_SDK", "charge damaibi: " + amount);
        }
        
        // The TreeMap keeps keys alphabetically sorted, which fixes the order in which sign
        // concatenates them; the extras loop below uses its own key array instead.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(KEY_CASHAMT, String.valueOf(amount));
        treeMap.put(KEY_PRODUCT_NAME, "乐币");
        treeMap.put(KEY_CHARGING_NAME, "充值乐币");
        treeMap.put(KEY_CHARGING_DURATION, String.valueOf(-1));
        treeMap.put(KEY_PARTNER_ID, PARTNER_ID);
        treeMap.put(KEY_PACKAGENAME, activity.getPackageName());
        treeMap.put(KEY_APPENDATTR, bulidServerMessage(activity, order));
        String[] keys = new String[] { KEY_CASHAMT, KEY_PRODUCT_NAME, KEY_CHARGING_NAME, KEY_CHARGING_DURATION, KEY_PARTNER_ID, KEY_PACKAGENAME, KEY_APPENDATTR };
        for (String key : keys) {
            // chargingDuration goes out as an int extra (-1), while every other field is a String
            // extra.
            if (KEY_CHARGING_DURATION.equals(key)) {
                int intValue = Integer.parseInt(treeMap.get(key));
                intent.putExtra(key, intValue);
            } else {
                intent.putExtra(key, treeMap.get(key));
            }
        }
        // The token is computed from the same map after the extras are set, and is not itself one
        // of the signed fields.
        String sign = sign(treeMap, PARTNER_KEY);
        Log.d("IXNONEX_SDK", "treeMap " + treeMap + " sign " + sign);
        intent.putExtra(KEY_TOKEN, sign);
    }
    
    /**
     * Keeps only cashAmt, chargingDuration, partnerId and appendAttr, in sorted order: appendAttr,
     * cashAmt, chargingDuration, partnerId. It joins them as key=value pairs separated by &, then
     * appends the partner key with no separator and hashes with MD5. Example:
     * appendAttr={"out_trade_no":"A1"}&cashAmt=6.0&chargingDuration=-1&partnerId=P, followed
     * directly by the key.
     */
    private String sign(TreeMap<String, String> treeMap, String partnerKey) {
        String[] signParams = new String[] { KEY_CASHAMT, KEY_CHARGING_DURATION, KEY_PARTNER_ID, KEY_APPENDATTR };
        Set<String> signParamSet = new HashSet<String>(Arrays.asList(signParams));
        StringBuffer signSb = new StringBuffer();
        Set<String> keys = treeMap.keySet();
        for (String key : keys) {
            if (!signParamSet.contains(key))
                continue;
            signSb.append(key).append("=").append(treeMap.get(key)).append("&");
        }
        // Drops the trailing & left after the last pair; with no pairs the buffer is empty and
        // this step is skipped.
        if (signSb.length() > 1) {
            signSb.deleteCharAt(signSb.length() - 1);
        }
        signSb.append(partnerKey);
        String sign = MD5Tool.getMD5Encoding(signSb.toString());
        return sign;
    }
    
    private void getDomyDeviceId() {
        String hardwareVersion = null;
        String wlanMac = null;

        Device device = DeviceFactory.getInstance().getDevice();
        hardwareVersion = device.getHardwareVersion();
        wlanMac = device.getWlanMac();

    }
    /**
     * Calls the hidden SystemProperties.get(String) by reflection. Any failure, including a
     * missing class or method or a null result, is printed and leaves the empty string.
     */
    protected static String getProperty(String node) {
        String value = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Object obj = cls.newInstance();
            Method method = cls.getDeclaredMethod("get", new Class[] { String.class });
            Object result = method.invoke(obj, new Object[] { node });
            value = result.toString();
            Log.d("Rom", "getProperty(\"" + node + "\") result : " + value);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value.toString();
    }

    protected String snNode = "/sys/class/aml_keys/aml_keys/usid"; // 机器号
    protected String macNode = "/sys/class/net/eth0/address"; // MAC地址
    protected String wlanMacNode = "sys/class/net/wlan0/address"; // wlanMAC地址
    protected String hardwareNode = "/sys/class/aml_keys/aml_keys/hw"; // 硬件型号 

    /**
     * Reads the whole file as text in 1024-char chunks and returns it unchanged, including any
     * trailing newline. A missing file throws from FileReader, and an empty file throws a plain
     * Exception.
     */
    protected static String loadNode(String node) throws Exception {
        Log.d("Device", "loadNode() --> node : " + node);

        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader;
        reader = new BufferedReader(new FileReader(node));
        char[] buf = new char[1024];
        int numRead = 0;
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();

        Log.d("Device", "loadNode() --> node : " + node + "  value : " + fileData.toString());
        if ("".equals(fileData.toString()))
            throw new Exception();

        return fileData.toString();
    }

    /**
     * Falls back to Build.MODEL whenever getProperty returns empty, which includes every
     * reflection failure.
     */
    public static String getModel() {
        String model = getProperty("ro.product.model");
        if (model == null || "".equals(model)) {
            model = Build.MODEL;
        }
        return model;
    }
}
