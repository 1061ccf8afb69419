package com.ixnonex.tvpay;

/** @brief 用到的资源 */
public final class R {
	
	public static final class dimen {
		// 选择支付方式尺寸
		public static final int ixnonex_select_gateway_width = 0x7f050000; 
		public static final int ixnonex_select_gateway_height = 0x7f050001; 
		public static final int ixnonex_select_gateway_image_height = 0x7f050002; 
		public static final int ixnonex_select_gateway_content_item_width = 0x7f050005;
		public static final int ixnonex_select_gateway_content_item_height = 0x7f050006;
		public static final int ixnonex_select_gateway_content_inner_top_margin = 0x7f050007;
		public static final int ixnonex_select_gateway_content_padding_horizontal = 0x7f050003;
		public static final int ixnonex_select_gateway_content_padding_bottom = 0x7f050004;

		// alipay尺寸
		public static final int ixnonex_alipay_inner_content_height = 0x7f050008;
		public static final int ixnonex_alipay_item_width = 0x7f050009;
		public static final int ixnonex_alipay_item_height = 0x7f05000a;
		public static final int ixnonex_alipay_content_padding_horizontal = 0x7f05000b;
		public static final int ixnonex_alipay_content_padding_vertical = 0x7f05000c; 

		// 手机支付尺寸
		public static final int ixnonex_mobile_pay_content_top_margin = 0x7f05001e;
		public static final int ixnonex_mobile_pay_item_size = 0x7f05001d;
		public static final int ixnonex_mobile_pay_text_top_margin = 0x7f05001f;
		public static final int ixnonex_mobile_pay_text_width = 0x7f050020;
		public static final int ixnonex_mobile_pay_text_height = 0x7f050021;

		// 充值卡充值尺寸
		public static final int ixnonex_card_pay_ok_button_width = 0x7f05000d;
		public static final int ixnonex_card_pay_ok_button_height = 0x7f05000e;
		public static final int ixnonex_card_pay_ok_button_left_margin = 0x7f05000f;
		public static final int ixnonex_card_pay_input_width = 0x7f050010;
		public static final int ixnonex_card_pay_input_height = 0x7f050011;
		public static final int ixnonex_card_pay_input_left_margin = 0x7f050012;
		public static final int ixnonex_card_pay_input_left_padding = 0x7f050013;
		public static final int ixnonex_card_pay_card_type_item_width = 0x7f050014;
		public static final int ixnonex_card_pay_card_type_item_height = 0x7f050015;
		public static final int ixnonex_card_pay_card_type_item_left_margin = 0x7f050016;
		public static final int ixnonex_card_pay_card_type_item_left_margin2 = 0x7f050017;
		public static final int ixnonex_card_pay_amount_item_width = 0x7f050018;
		public static final int ixnonex_card_pay_amount_item_height = 0x7f050019;
		public static final int ixnonex_card_pay_amount_left_margin = 0x7f05001a;
		public static final int ixnonex_card_pay_amount_height = 0x7f05001b;
		public static final int ixnonex_card_pay_input_label_left_margin = 0x7f05001c;
		public static final int ixnonex_card_pay_amount_left_margin2 = 0x7f050022;
	}
	
	/** @brief 用到的string */
	public static final class string {
		public static final int youjoytvpay_channel = 0x7f040000;			// 渠道

		public static final int youjoytvpay_hint_choosecard = 0x7f040001;	// 充值卡充值选择卡类型提示
		public static final int youjoytvpay_hint_chooseamount = 0x7f040002;	// 充值卡充值选择金额提示
		public static final int youjoytvpay_hint_inputcard = 0x7f040003;	// 输入卡号提示
		public static final int youjoytvpay_hint_inputpass = 0x7f040004;	// 输入密码提示

		public static final int youjoytvpay_hinttext_inputcard = 0x7f040005;	// 输入内容提示—卡号
		public static final int youjoytvpay_hinttext_inputpass = 0x7f040006;	// 输入内容提示—密码

		public static final int youjoytvpay_toasttext_inputcard = 0x7f040007;	// 输入内容错误—卡号
		public static final int youjoytvpay_toasttext_inputpass = 0x7f040008;	// 输入内容提示错误—密码

		public static final int youjoytvpay_toasttext_selectcard_type = 0x7f040009;	// 选中卡提示
		public static final int youjoytvpay_toasttext_selectcard_amount = 0x7f04000a;	// 选中额度提示
	}
	
	/** @brief 使用到布局文件 */
	public static final class layout {
		public static final int layout_amount_chooser = 0x7f030008;
		public static final int layout_amount_chooser_single_line = 0x7f030009;
		
		public static final int main_pay_activity = 0x7f03000b;
		public static final int main_recharge_activity = 0x7f03000c;
		public static final int main_confirm_activity = 0x7f03000a;
		
		public static final int activity_selectgateway = 0x7f030007;
		public static final int activity_alipayselamount = 0x7f030000;
		public static final int activity_mobilepay = 0x7f030006;
		public static final int activity_cardpayment = 0x7f030002;
		public static final int activity_alipaywebview = 0x7f030001;
		public static final int activity_cybercloud_payment = 0x7f030003;
		public static final int activity_letv_payment = 0x7f030004;
	}
	
	/** @brief 内部使用到的id */
	public static final class id {
		
		public static final int p10_btn = 0x7f080020; 
		public static final int p20_btn = 0x7f080021;
		public static final int p50_btn = 0x7f080022;
		public static final int p100_btn = 0x7f080023;
		public static final int p200_btn = 0x7f080024;
		public static final int p500_btn = 0x7f080025;
		
		public static final int tipstextView1 = 0x7f08001e;
		public static final int pay_button1 = 0x7f08001f;
		public static final int pay_button2 = 0x7f08002c;
		public static final int button1 = 0x7f080026;
		
		public static final int textView1 = 0x7f080027;
		public static final int textView2 = 0x7f080028;
		public static final int textView3 = 0x7f080029;
		public static final int textView4 = 0x7f08002a;
		
		public static final int pay_image = 0x7f080013;
		public static final int imageView1 = 0x7f08002b;
		
		public static final int ixnonex_scroll = 0x7f080001;
		
		public static final int youjoytvpay_cardtype_group = 0x7f080002;

		public static final int youjoytvpay_cardtype_btn_yidong = 0x7f080003;
		public static final int youjoytvpay_cardtype_btn_liantong = 0x7f080004;
		public static final int youjoytvpay_cardtype_btn_dianxin = 0x7f080005;
		public static final int youjoytvpay_cardtype_btn_qq = 0x7f080006;
		public static final int youjoytvpay_cardtype_btn_shengda = 0x7f080007;
		public static final int youjoytvpay_cardtype_btn_junwang = 0x7f080008;
		public static final int youjoytvpay_cardtype_btn_tianxiatong = 0x7f080009;
		
		public static final int youjoytvpay_cardamount_group = 0x7f08000a;
	
		public static final int youjoytvpay_btn_cardpay_deposit = 0x7f080011;			// 充值卡提交
		public static final int youjoytvpay_qrcode = 0x7f080012;						// 二维码
		public static final int youjoytvpay_btn_alipay = 0x7f080014;					// 支付宝
		public static final int youjoytvpay_btn_mobilepay = 0x7f080015;					// 手机支付
		public static final int youjoytvpay_btn_cardpay = 0x7f080016;					// 充值卡
		public static final int youjoytvpay_btn_alipay_amt5 = 0x7f08001d;				// 支付宝5元
		public static final int youjoytvpay_btn_alipay_amt10 = 0x7f080017;				// 支付宝10元
		public static final int youjoytvpay_btn_alipay_amt30 = 0x7f080018;				// 支付宝30元
		public static final int youjoytvpay_btn_alipay_amt50 = 0x7f080019;				// 支付宝50元
		public static final int youjoytvpay_btn_alipay_amt100 = 0x7f08001a;				// 支付宝100元
		public static final int youjoytvpay_btn_alipay_amt500 = 0x7f08001b;				// 支付宝500元
		public static final int youjoytvpay_btn_alipay_amt1000 = 0x7f08001c;			// 支付宝1000元
		
		public static final int youjoytvpay_edit_cardno = 0x7f08000f;					// 输入卡号
		public static final int youjoytvpay_edit_cardpass = 0x7f080010;					// 输入密码
		public static final int youjoytvpay_cardamount_10 = 0x7f08000b;					// 充值卡10元
		public static final int youjoytvpay_cardamount_30 = 0x7f08000c;					// 充值卡30元
		public static final int youjoytvpay_cardamount_50 = 0x7f08000d;					// 充值卡50元
		public static final int youjoytvpay_cardamount_100 = 0x7f08000e;				// 充值卡100元

		public static final int youjoytvpay_alipay_webview = 0x7f080000;				// 支付宝支付
	}
	
	public static final class drawable {
		
		public static final int cz_price_10 = 0x7f020000;
		public static final int cz_price_20 = 0x7f020002;
		public static final int cz_price_50 = 0x7f020004;
		public static final int cz_price_100 = 0x7f020001;
		public static final int cz_price_200 = 0x7f020003;
		public static final int cz_price_500 = 0x7f020005;
		
		public static final int cz_title = 0x7f020006;
		public static final int ic_launcher = 0x7f020008;
		public static final int main_bg = 0x7f02000a;
		
		public static final int ixnonex_bg_erweima  = 0x7f02003d;
		
		public static final int ixnonex_qbi_0 = 0x7f020059;
		public static final int ixnonex_qbi_1 = 0x7f02005a;
		public static final int ixnonex_qbi_2 = 0x7f02005b;

		public static final int ixnonex_dianxin_0 = 0x7f02004f; 
		public static final int ixnonex_dianxin_1 = 0x7f020050;
		public static final int ixnonex_dianxin_2 = 0x7f020051;

		public static final int ixnonex_shurukuang_0 = 0x7f020061;
		public static final int ixnonex_shurukuang_1 = 0x7f020062;
		
		public static final int ixnonex_yidong_0= 0x7f02006d;
		public static final int ixnonex_yidong_1= 0x7f02006e;
		public static final int ixnonex_yidong_2= 0x7f02006f;
		
		public static final int ixnonex_liantong_0= 0x7f020056;
		public static final int ixnonex_liantong_1= 0x7f020057;
		public static final int ixnonex_liantong_2= 0x7f020058;
		
		public static final int ixnonex_zhifubao_0= 0x7f02007e;
		public static final int ixnonex_zhifubao_1= 0x7f02007f;
		
		public static final int ixnonex_tianxia_0= 0x7f020068;
		public static final int ixnonex_tianxia_1= 0x7f020069;
		public static final int ixnonex_tianxia_2= 0x7f02006a;
		
		public static final int ixnonex_shengda_0= 0x7f02005e;
		public static final int ixnonex_shengda_1= 0x7f02005f;
		public static final int ixnonex_shengda_2= 0x7f020060;
		
		public static final int ixnonex_junwang_0= 0x7f020053;
		public static final int ixnonex_junwang_1= 0x7f020054;
		public static final int ixnonex_junwang_2= 0x7f020055;
		
		public static final int ixnonex_bd_1000_0 = 0x7f020030;					
		public static final int ixnonex_bd_1000_1 = 0x7f020031;					

		public static final int ixnonex_bd_100_0 = 0x7f020032;					
		public static final int ixnonex_bd_100_1 = 0x7f020033;					

		public static final int ixnonex_bd_10_0 = 0x7f020034;	
		public static final int ixnonex_bd_10_1 = 0x7f020035;	

		public static final int ixnonex_bd_30_0 = 0x7f020036;	
		public static final int ixnonex_bd_30_1 = 0x7f020037;	

		public static final int ixnonex_bd_500_0 = 0x7f020038;	
		public static final int ixnonex_bd_500_1 = 0x7f020039;	

		public static final int ixnonex_bd_50_0 = 0x7f02003a;	
		public static final int ixnonex_bd_50_1 = 0x7f02003b;	
		
		public static final int ixnonex_zfb_5_0 = 0x7f02007c;	
		public static final int ixnonex_zfb_5_1 = 0x7f02007d;	

		public static final int ixnonex_zfb_10_0 = 0x7f020074;	
		public static final int ixnonex_zfb_10_1 = 0x7f020075;	
		public static final int ixnonex_zfb_30_0 = 0x7f020076;	
		public static final int ixnonex_zfb_30_1 = 0x7f020077;	
		public static final int ixnonex_zfb_50_0 = 0x7f02007a;	
		public static final int ixnonex_zfb_50_1 = 0x7f02007b;	
		public static final int ixnonex_zfb_100_0 = 0x7f020072;	
		public static final int ixnonex_zfb_100_1 = 0x7f020073;	

		public static final int ixnonex_zfb_500_0 = 0x7f020078;	
		public static final int ixnonex_zfb_500_1 = 0x7f020079;
		public static final int ixnonex_zfb_1000_0 = 0x7f020070;	
		public static final int ixnonex_zfb_1000_1 = 0x7f020071;	

		public static final int ixnonex_cybercloud_5_0 = 0x7f02004d;	
		public static final int ixnonex_cybercloud_5_1 = 0x7f02004e;
		public static final int ixnonex_cybercloud_10_0 = 0x7f020047;	
		public static final int ixnonex_cybercloud_10_1 = 0x7f020048;	
		public static final int ixnonex_cybercloud_30_0 = 0x7f020049;	
		public static final int ixnonex_cybercloud_30_1 = 0x7f02004a;	
		public static final int ixnonex_cybercloud_50_0 = 0x7f02004b;	
		public static final int ixnonex_cybercloud_50_1 = 0x7f02004c;	
		
		public static final int ixnonex_btn = 0x7f02003e;			
		
		public static final int youjoytvpay_alipay_btn_amt5_selector = 0x7f020089;					// 支付宝5元
		public static final int youjoytvpay_alipay_btn_amt10_selector = 0x7f020085;					// 支付宝10元
		public static final int youjoytvpay_alipay_btn_amt30_selector = 0x7f020086;					// 支付宝30元
		public static final int youjoytvpay_alipay_btn_amt50_selector = 0x7f020088;					// 支付宝50元
		public static final int youjoytvpay_alipay_btn_amt100_selector = 0x7f020084;				// 支付宝100元
		public static final int youjoytvpay_alipay_btn_amt500_selector = 0x7f020087;				// 支付宝500元
		public static final int youjoytvpay_alipay_btn_amt1000_selector = 0x7f020083;				// 支付宝1000元

		public static final int youjoytvpay_bd_amt10_selector = 0x7f02008d;					// 百度钱包10元
		public static final int youjoytvpay_bd_amt30_selector = 0x7f02008e;				// 百度钱包30元
		public static final int youjoytvpay_bd_amt50_selector = 0x7f020090;					// 百度钱包50元
		public static final int youjoytvpay_bd_amt100_selector = 0x7f02008c;					// 百度钱包100元
		public static final int youjoytvpay_bd_amt500_selector = 0x7f02008f;				// 百度钱包500元
		public static final int youjoytvpay_bd_amt1000_selector = 0x7f02008b;

		public static final int youjoytvpay_alipay_btn_selector = 0x7f02008a;						// 支付宝支付
		public static final int youjoytvpay_qrpay_btn_selector = 0x7f02009a;						// 扫码支付
		public static final int youjoytvpay_cardpay_btn_selector = 0x7f020092;						// 充值卡支付
		public static final int youjoytvpay_cardpay_btndeposit_selector = 0x7f020093;				// 充值卡提交

		public static final int youjoytvpay_cardtype_selector = 0x7f020094;							// 充值卡类型
		public static final int youjoytvpay_cardamount_selector = 0x7f020091;						// 充值卡选择金额
		public static final int youjoytvpay_edittext_selector = 0x7f020099;							// 编辑框
		
		public static final int ixnonex_btn_disable = 0x7f020040;	
		public static final int ixnonex_btn_pressed = 0x7f020041;
		public static final int ixnonex_btn_bg_selector= 0x7f02003f;
		
		public static final int youjoytvpay_cybercloud_amt5_selector = 0x7f020098;
		public static final int youjoytvpay_cybercloud_amt10_selector = 0x7f020095;	 
		public static final int youjoytvpay_cybercloud_amt30_selector = 0x7f020096;	 
		public static final int youjoytvpay_cybercloud_amt50_selector = 0x7f020097;	 
		
		public static final int ixnonex_cb_bg = 0x7f020042;	
		public static final int ixnonex_cb_bg_checked = 0x7f020043;	
		
		public static final int ixnonex_checkbox_bg_selector = 0x7f020044;	
		
		public static final int ixnonex_chongzhika_0 = 0x7f020045;
		public static final int ixnonex_chongzhika_1 = 0x7f020046;
		
		public static final int ixnonex_queding_0 = 0x7f02005c;
		public static final int ixnonex_queding_1 = 0x7f02005d;
		
		public static final int ixnonex_wangyin_0 = 0x7f02006b;
		public static final int ixnonex_wangyin_1 = 0x7f02006c;
		
		public static final int ixnonex_amt_10_9_0 = 0x7f02001b; 
		public static final int ixnonex_amt_10_9_1 = 0x7f02001c; 
		public static final int ixnonex_amt_10_9_2 = 0x7f02001d; 

		public static final int ixnonex_amt_30_27_0 = 0x7f020021; 
		public static final int ixnonex_amt_30_27_1 = 0x7f020022; 
		public static final int ixnonex_amt_30_27_2 = 0x7f020023; 

		public static final int ixnonex_amt_50_45_0 = 0x7f02002a; 
		public static final int ixnonex_amt_50_45_1 = 0x7f02002b; 
		public static final int ixnonex_amt_50_45_2 = 0x7f02002c; 

		public static final int ixnonex_amt_100_90_0 = 0x7f020012; 
		public static final int ixnonex_amt_100_90_1 = 0x7f020013; 
		public static final int ixnonex_amt_100_90_2 = 0x7f020014; 

		public static final int ixnonex_amt_10_8_0 = 0x7f020018; 
		public static final int ixnonex_amt_10_8_1 = 0x7f020019; 
		public static final int ixnonex_amt_10_8_2 = 0x7f02001a; 

		public static final int ixnonex_amt_30_24_0 = 0x7f02001e; 
		public static final int ixnonex_amt_30_24_1 = 0x7f02001f; 
		public static final int ixnonex_amt_30_24_2 = 0x7f020020; 

		public static final int ixnonex_amt_50_40_0 = 0x7f020027; 
		public static final int ixnonex_amt_50_40_1 = 0x7f020028; 
		public static final int ixnonex_amt_50_40_2 = 0x7f020029; 

		public static final int ixnonex_amt_100_80_0= 0x7f02000f; 
		public static final int ixnonex_amt_100_80_1= 0x7f020010; 
		public static final int ixnonex_amt_100_80_2= 0x7f020011; 
		
		public static final int ixnonex_amt_10_10_0= 0x7f020015; 
		public static final int ixnonex_amt_10_10_1= 0x7f020016; 
		public static final int ixnonex_amt_10_10_2= 0x7f020017; 
		
		public static final int ixnonex_amt_30_30_0= 0x7f020024; 
		public static final int ixnonex_amt_30_30_1= 0x7f020025; 
		public static final int ixnonex_amt_30_30_2= 0x7f020026; 

		public static final int ixnonex_amt_50_50_0= 0x7f02002d; 
		public static final int ixnonex_amt_50_50_1= 0x7f02002e; 
		public static final int ixnonex_amt_50_50_2= 0x7f02002f; 

		public static final int ixnonex_amt_100_100_0= 0x7f02000c; 
		public static final int ixnonex_amt_100_100_1= 0x7f02000d; 
		public static final int ixnonex_amt_100_100_2= 0x7f02000e; 
		
		public static final int ixnonex_slogan_chongzhi = 0x7f020063;
		public static final int ixnonex_slogan_zhifu = 0x7f020066; 
		public static final int ixnonex_slogan_zhifubao = 0x7f020067; 

		public static final int ixnonex_slogan_chongzhika = 0x7f020064; 
		public static final int ixnonex_slogan_wangyin = 0x7f020065; 
		public static final int ixnonex_bg = 0x7f02003c;
		public static final int ixnonex_zi_wangyin = 0x7f020081; 
		public static final int ixnonex_zi_zhifubao= 0x7f020082; 
		public static final int ixnonex_zi_ka = 0x7f020080; 
		
		public static final int ixnonex_hint_qrcode = 0x7f020052; 
	}
}
