/*
 * Holds the shared constants of the payment code: result codes, a global debug switch, meta-data
 * key names, server endpoints, request and response field names, and enums for product tiers,
 * device brands and payment channels. PayManager reads DEBUG together with the current
 * PayChannel's debug amounts to replace real prices while testing. It posts fields named in
 * ParamsName to the Url endpoints and reads the order reply by those names. The enums keep their
 * data in fields set by their constructors; all are final except ProductItem.supported, which can
 * be changed.
 */
package com.ixnonex.tvpay;

import java.math.BigDecimal;

@SuppressWarnings("unused")
public class Constants {
    /**
     * Status codes passed to PayListener.onPayFailed; PayListener reports success through its own
     * callback instead.
     */
    public enum PayStatusCode {
        PAY_SUCCESS, PAY_FAIL, PAY_CANCEL, PAY_EXECUTED, PAY_NOT_LOGIN, PAY_TIMEOUT, PAY_NOI_INIT
    }

    public enum LoginStatusCode {
        LOGIN_SUCCESS, LOGIN_FAIL, LOGIN_CANCEL, LOGIN_EXECUTED
    }

    /**
     * Not final, so it can be switched at runtime. PayManager checks it again for each order, both
     * to swap in debug amounts and to log request parameters and replies, so a change affects only
     * later orders.
     */
    public static boolean DEBUG = false;

    public static final int DEFAULT_PRODUCT_COUNT = 1;
    public static final String KEY_PAY_CHANNEL = "PayChannel";

    /**
     * Log tag that PayManager uses for its debug and error output.
     */
    public static final String DEBUG_TAG = "IXNONEX_SDK";
    // 需要配置的META_DATA
    public static final String META_NAME_LETV_SDK_APPKEY = "LetvSDKAppKey";
    public static final String META_NAME_XIAOMI_APP_ID = "META_NAME_XIAOMI_APP_ID";
    public static final String META_NAME_XIAOMI_APP_KEY = "META_NAME_XIAOMI_APP_KEY";
    public static final String META_NAME_ALI_APP_ID = "META_NAME_ALI_APP_ID";
    public static final String META_NAME_ALI_APP_SECRET = "META_NAME_ALI_APP_SECRET";
    public static final String META_NAME_ALI_BAODIAN_SECRET = "META_NAME_ALI_BAODIAN_SECRET";
    public static final String META_NAME_AIYOUXI_APP_ID = "META_NAME_AIYOUXI_APP_ID";
    /**
     * This pair uses dotted string values rather than their constant names, so the configuration
     * must use these exact strings.
     */
    public static final String META_NAME_SAFA_APP_KEY = "pay.shafa.key";
    public static final String META_NAME_SAFA_APP_SECTET = "pay.shafa.secret";

    public static final String META_NAME_KUKAI_APP_ID = "META_NAME_KUKAI_APP_ID";

    public static final String META_NAME_LESHENG_APP_ID = "META_NAME_LESHENG_APP_ID";
    public static final String META_NAME_LESHENG_APP_KEY = "META_NAME_LESHENG_APP_KEY";
    public static final String META_NAME_LESHENG_PAYPOINT_10 = "META_NAME_LESHENG_PAYPOINT_10";
    public static final String META_NAME_LESHENG_PAYPOINT_30 = "META_NAME_LESHENG_PAYPOINT_30";
    public static final String META_NAME_LESHENG_PAYPOINT_50 = "META_NAME_LESHENG_PAYPOINT_50";
    public static final String META_NAME_LESHENG_PAYPOINT_100 = "META_NAME_LESHENG_PAYPOINT_100";
    public static final String META_NAME_LESHENG_PAYPOINT_500 = "META_NAME_LESHENG_PAYPOINT_500";
    public static final String META_NAME_LESHENG_PAYPOINT_1000 = "META_NAME_LESHENG_PAYPOINT_1000";

    public static final String META_NAME_UNICOM_APP_ID = "META_NAME_UNICOM_APP_ID";
    public static final String META_NAME_UNICOM_CHANNEL_ID = "META_NAME_UNICOM_CHANNEL_ID";
    public static final String META_NAME_UNICOM_PAYPOINT_10 = "META_NAME_UNICOM_PAYPOINT_10";
    /**
     * In this group the 30, 50 and 1000 keys follow a different string pattern from the 10, 100
     * and 500 keys, so configuration entries must match the values, not the constant names.
     */
    public static final String META_NAME_UNICOM_PAYPOINT_30 = "META_UNICOM_ATET_PAYPOINT_30";
    public static final String META_NAME_UNICOM_PAYPOINT_50 = "META_UNICOM_ATET_PAYPOINT_50";
    public static final String META_NAME_UNICOM_PAYPOINT_100 = "META_NAME_UNICOM_PAYPOINT_100";
    public static final String META_NAME_UNICOM_PAYPOINT_500 = "META_NAME_UNICOM_PAYPOINT_500";
    public static final String META_NAME_UNICOM_PAYPOINT_1000 = "META_UNICOM_ATET_PAYPOINT_1000";

    /**
     * Unlike the other pay-point groups, this one has a 5 tier, matching
     * ProductItem.PRODUCT_PRICE_5, and stops at 50.
     */
    public static final String META_NAME_CYBER_CLOUD_PAYPOINT_5 = "META_NAME_CYBER_CLOUD_PAYPOINT_5";
    public static final String META_NAME_CYBER_CLOUD_PAYPOINT_10 = "META_NAME_CYBER_CLOUD_PAYPOINT_10";
    public static final String META_NAME_CYBER_CLOUD_PAYPOINT_30 = "META_NAME_CYBER_CLOUD_PAYPOINT_30";
    public static final String META_NAME_CYBER_CLOUD_PAYPOINT_50 = "META_NAME_CYBER_CLOUD_PAYPOINT_50";

    public static final String META_NAME_YST_TEST_PAYPOINT = "META_NAME_YST_TEST_PAYPOINT";
    public static final String META_NAME_YST_PAYPOINT_10 = "META_NAME_YST_PAYPOINT_10";
    public static final String META_NAME_YST_PAYPOINT_30 = "META_NAME_YST_PAYPOINT_30";
    public static final String META_NAME_YST_PAYPOINT_50 = "META_NAME_YST_PAYPOINT_50";
    public static final String META_NAME_YST_PAYPOINT_100 = "META_NAME_YST_PAYPOINT_100";
    public static final String META_NAME_YST_PAYPOINT_500 = "META_NAME_YST_PAYPOINT_500";
    public static final String META_NAME_YST_PAYPOINT_1000 = "META_NAME_YST_PAYPOINT_1000";
    public static final String META_NAME_YST_TEST_AMOUNT = "META_NAME_YST_TEST_AMOUNT";
    public static final String META_NAME_YST_APP_KEY = "META_NAME_YST_APP_KEY";
    public static final String META_NAME_YST_APP_ID = "META_NAME_YST_APP_ID";

    public static final String META_NAME_HISENSE_MD5KEY = "META_NAME_HISENSE_MD5KEY";

    public static final String META_NAME_TF_CLIENT_ID = "META_NAME_TF_CLIENT_ID";
    public static final String META_NAME_TF_CLIENT_SECRET = "META_NAME_TF_CLIENT_SECRET";
    public static final String META_NAME_TF_PAYPOINT_10 = "META_NAME_TF_PAYPOINT_10";
    public static final String META_NAME_TF_PAYPOINT_30 = "META_NAME_TF_PAYPOINT_30";
    public static final String META_NAME_TF_PAYPOINT_50 = "META_NAME_TF_PAYPOINT_50";
    public static final String META_NAME_TF_PAYPOINT_100 = "META_NAME_TF_PAYPOINT_100";
    public static final String META_NAME_TF_PAYPOINT_500 = "META_NAME_TF_PAYPOINT_500";
    public static final String META_NAME_TF_PAYPOINT_1000 = "META_NAME_TF_PAYPOINT_1000";

    public static final String META_NAME_SERVICE_PROVIDER = "META_NAME_SERVICE_PROVIDER";
    public static final String META_NAME_SERVICE_LINE = "META_NAME_SERVICE_LINE";
    public static final String META_NAME_ATET_APP_ID = "META_NAME_ATET_APP_ID";
    public static final String META_NAME_ATET_APP_KEY = "META_NAME_ATET_APP_KEY";
    public static final String META_NAME_ATET_TEST_PAYPOINT = "META_NAME_ATET_TEST_PAYPOINT";
    public static final String META_NAME_ATET_TEST_AMOUNT = "META_NAME_ATET_TEST_AMOUNT";
    public static final String META_NAME_ATET_PAYPOINT_10 = "META_NAME_ATET_PAYPOINT_10";
    public static final String META_NAME_ATET_PAYPOINT_30 = "META_NAME_ATET_PAYPOINT_30";
    public static final String META_NAME_ATET_PAYPOINT_50 = "META_NAME_ATET_PAYPOINT_50";
    public static final String META_NAME_ATET_PAYPOINT_100 = "META_NAME_ATET_PAYPOINT_100";
    public static final String META_NAME_ATET_PAYPOINT_500 = "META_NAME_ATET_PAYPOINT_500";
    public static final String META_NAME_ATET_PAYPOINT_1000 = "META_NAME_ATET_PAYPOINT_1000";
    /**
     * A format pattern, not a meta-data key: String.format fills %s with an amount such as 30, and
     * the text after it is the same word as PRODUCT_NAME.
     */
    public static final String META_NAME_ATET_PAYPOINT_NAME_FORMAT = "%s乐币";

    public static final String META_NAME_OTT_APP_ID = "META_NAME_OTT_APP_ID";
    public static final String META_NAME_OTT_APP_KEY = "META_NAME_OTT_APP_KEY";

    public static final String META_NAME_TEA_APP_ID = "META_NAME_TEA_APP_ID";
    public static final String META_NAME_TEA_APP_KEY = "META_NAME_TEA_APP_KEY";

    public static final String PRODUCT_NAME = "乐币";

    /**
     * PayManager posts to CREATE_ORDER from both order-creation methods, and to one of the three
     * REPORT URLs from notifyServer, chosen by the current channel.
     */
    public static class Url {
        public static final String CREATE_ORDER = "http://pay.sdkvendor.example/index.php?a=index&a=sdk_order";
        public static final String XIAOMI_VERIFY_SESSION = "http://mis.migc.xiaomi.com/api/biz/service/verifySession.do";
        public static final String XIAOMI_QUERY_ORDER = "http://mis.migc.xiaomi.com/api/biz/service/queryOrder.do";

        public static final String ALITVPAY_NOTIFY_URL = "http://pay.sdkvendor.example/alipay/alitvpay/notify.php";
        public static final String HISENSE_NOTIFY_URL = "http://pay.sdkvendor.example/static/new_sdk/hisense.php";
        public static final String LESHENG_REPORT = "http://pay.sdkvendor.example/static/new_sdk/lesheng.php";
        public static final String UNICOM_REPORT = "http://pay.sdkvendor.example/static/new_sdk/liantong.php";
        public static final String YST_REPORT = "http://pay.sdkvendor.example/static/new_sdk/yishiteng.php";
        public static final String CYBER_NOTIFY_URL = "http://pay.sdkvendor.example/static/new_sdk/shiboyun.php";
        public static final String CYBER_CLIENT_URL = "http://pay.sdkvendor.example/static/new_sdk/shiboyunclient.php";
        public static final String NINE_CITY_NOTIFY_URL = "http://pay.sdkvendor.example/static/new_sdk/zte9c.php";
        public static final String OTT_NOTIFY_URL = "http://pay.sdkvendor.example/static/new_sdk/dxott.php";
        /**
         * Same value as CYBER_CLIENT_URL, so changing that constant also moves this endpoint.
         */
        public static final String TEA_NOTIFY_URL = CYBER_CLIENT_URL;
    }


    /**
     * DEVICE_ID, APP_ID, MARKET_CHANNEL, CHARGE_CHANNEL_ID and AMOUNT are sent to create an order.
     * TRADE_ID, TRADE_AMOUNT and TRADE_STATUS are read back from its JSON reply. TRADE_ID,
     * THIRD_TRADE_ID and SIGN make up the payment report.
     */
    public static class ParamsName {
        public static final String MARKET_CHANNEL = "market_channel";
        public static final String APP_ID = "app_id";
        public static final String DEVICE_ID = "device_id";
        public static final String KEY = "key";
        public static final String CHARGE_CHANNEL_ID = "charge_channel_id";
        public static final String AMOUNT = "charge_amount";
        public static final String SIGN = "sign";
        /**
         * Used both as a field in the order reply and as a report parameter, so renaming it
         * changes both exchanges.
         */
        public static final String TRADE_ID = "out_trade_no";
        public static final String TRADE_AMOUNT = "total_fee";
        public static final String TRADE_STATUS = "trade_status";
        public static final String LETV_APP_KEY = "appKey";

        public static final String PACKAGE_NAME = "package_name";
        public static final String THIRD_TRADE_ID = "trade_no";

        public static final String YST_KEY_VALUE = "YST_KEY_PLACEHOLDER";
    }

    /**
     * PayManager.setDebugItem attaches one of these to an Order; both constructors set id to "1",
     * and price is a decimal string.
     */
    public static class DebugProductItem {
        public DebugProductItem() {
            this.id = "1";
            this.price = "0.01";
        }

        /**
         * String.valueOf writes the double in Java's shortest form, so 0.01 gives "0.01" but 1
         * gives "1.0".
         */
        public DebugProductItem(double amount) {
            this.id = "1";
            this.price = String.valueOf(amount);
        }

        /**
         * These initialisers run before either constructor body, which then assigns these fields
         * again.
         */
        public String id = "1";
        public String price = "0.01";
    }

    /**
     * Each tier's int id is its price times ten, so lookups by id need that scaled value.
     */
    public enum ProductItem {
        /**
         * The int literal 5 widens to 5.0, so this tier gets id 50, following the same rule as the
         * rest.
         */
        PRODUCT_PRICE_5(5, "http://pay.sdkvendor.example/static/sdk_img/le.png"),
        PRODUCT_PRICE_10(10.0, "http://pay.sdkvendor.example/static/sdk_img/le.png"),
        PRODUCT_PRICE_30(30.0, "http://pay.sdkvendor.example/static/sdk_img/le.png"),
        PRODUCT_PRICE_50(50.0, "http://pay.sdkvendor.example/static/sdk_img/le.png"),
        PRODUCT_PRICE_100(100.0, "http://pay.sdkvendor.example/static/sdk_img/le.png"),
        PRODUCT_PRICE_500(500.0, "http://pay.sdkvendor.example/static/sdk_img/le.png"),
        PRODUCT_PRICE_1000(1000.0, "http://pay.sdkvendor.example/static/sdk_img/le.png");

        /**
         * Public and mutable on a shared enum constant, so a change made anywhere is seen by every
         * caller for the life of the process; each tier starts as true.
         */
        public boolean supported = true;

        /**
         * Overloads the enum's built-in valueOf(String). It scans values() in declaration order
         * and returns null, not an exception, when nothing matches. Since ids are price times ten,
         * valueOf(100) returns PRODUCT_PRICE_10 and valueOf(10) returns null.
         */
        public static ProductItem valueOf(int id) {
            ProductItem result = null;

            for (ProductItem productItem : ProductItem.values()) {
                if (productItem.id == id) {
                    result = productItem;
                    break;
                }
            }

            return result;
        }

        /**
         * new BigDecimal(double) keeps the double's exact binary value; the whole-number prices
         * here convert exactly, but a fractional one such as 0.1 would not equal 0.1.
         */
        ProductItem(double price, String imageUrl) {
            id = generateId(price);
            this.price = new BigDecimal(price);
            this.imageUrl = imageUrl;
        }

        public final int id;
        public final BigDecimal price;
        public final String imageUrl;

        /**
         * The cast truncates toward zero: 1000.0 gives 10000, while a price of 0.05 would give 0,
         * because 0.5 is cut off.
         */
        private int generateId(double price) {
            return (int) (price * 10);
        }

        /**
         * Built from a string, so the value is exactly 0.01, unlike the prices built from doubles
         * above.
         */
        public static BigDecimal getDebugPrice() {
            return new BigDecimal("0.01");
        }
    }

    /**
     * Each brand has a display name and one or more keywords; only the first two entries list two
     * keywords.
     */
    public enum DeviceModel {
        XIAOMI("小米", "xiaomi", "mibox"),
        TMALL("天猫", "tmall", "tmb"),
        DIYOMATE("迪优美特", "diyomate"),
        INPHIC("英菲克", "inphic"),
        IDER("忆典", "ider"),
        _10MOONS("天敏", "10moons"),
        KAIBOER("开博尔", "kaiboer"),
        GIEC("杰科", "giec"),
        LG("乐光", "LG"),
        HYUNDAI("现代", "hyundai"),
        SKYWORTH("创维", "skyworth"),
        HUAWEI("华为", "huawei"),
        HIMEDIA("海美迪", "himedia"),
        MELE("迈乐", "mele"),
        LETV("乐视", "letv");

        /**
         * Varargs lets an entry pass any number of keywords; the array is stored directly.
         */
        DeviceModel(String name, String... keywords) {
            this.readableName = name;
            this.keywords = keywords;
        }

        public final String readableName;
        public final String[] keywords;
    }

    /**
     * Each channel has a wire name, a numeric id and two debug amounts; ids run from 0 to 20 in
     * declaration order, and OTHER uses 100.
     */
    public enum PayChannel {
        /**
         * These two use the two-argument constructor, so both debug amounts are 0.01; the same
         * applies to OTHER.
         */
        ALIPAY("alipay", 0), WECHAT("wechat", 1),
        /**
         * An entry that passes 1 changes its debug orders. applyDebugPrice sends debugAmountRMB,
         * so an entry with (1, 1) creates 1 RMB test orders, while one with (0.01, 1) still sends
         * 0.01.
         */
        LETV("letv", 2, 0.01, 0.01), XIAOMI("xiaomi", 3, 1, 1),
        ALIPAYSDK("alipaysdk", 4, 0.01, 1), DOMY("domy", 5, 0.01, 0.01),
        AIYOUXI("aiyouxi", 6, 1, 1), SAFA("safa", 7, 0.01, 0.01),
        KUKAI("kukai", 8, 0.01, 0.01), LESHENG("lesheng", 9, 0.01, 0.01), UNICOM("unicom", 10, 0.01, 0.01), ATET("atet", 11, 0.01, 0.01),
        YST("yst", 12, 0.01, 0.01), CMCC("cmcc", 13, 0.01, 0.01),
        NINE_CITY("nine_city", 14, 0.01, 0.01),
        OTT("ott", 15, 0.01, 0.01),
        CYBER_CLOUD("cyber_cloud", 16, 0.01, 0.01),
        HISENSE("hisense", 17, 0.01, 0.01),
        UNION("union", 18, 0.01, 0.01),
        TEA("tea", 19, 0.01, 0.01),
        THTF("thtf", 20, 0.01, 0.01),
        OTHER("other", 100);

        /**
         * This field is separate from the inherited name() method: for the first entry, name holds
         * "alipay" while name() returns "ALIPAY".
         */
        public final String name;
        public final int id;
        /**
         * When DEBUG is on and useDebugPrice() is true, PayManager puts this in place of the
         * product price, both in the order request and in the debug item.
         */
        public final double debugAmountRMB;
        public final double debugAmountVirtualCurrency;

        PayChannel(String name, int id) {
            this.name = name;
            this.id = id;
            this.debugAmountRMB = 0.01;
            this.debugAmountVirtualCurrency = 0.01;
        }

        PayChannel(String name, int id, double debugAmountRMB, double debugAmountVirtualCurrency) {
            this.name = name;
            this.id = id;
            this.debugAmountRMB = debugAmountRMB;
            this.debugAmountVirtualCurrency = debugAmountVirtualCurrency;
        }
    }
}
