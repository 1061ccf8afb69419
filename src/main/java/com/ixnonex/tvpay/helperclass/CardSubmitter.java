/*
 * Sends a prepaid card's type, number, password and value to the configured submit URL as a UTF-8
 * form POST on a background thread, along with the device id, app id, channel and a token built
 * from the same fields. The outcome goes back through publishProgress as a two-string pair, a flag
 * and the response body. onProgressUpdate then hands that pair on the UI thread to the
 * CardPaymentActivity set with setDelegate. The delegate must be set before execute for any result
 * to reach it.
 */
package com.ixnonex.tvpay.helperclass;

import android.app.Activity;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.activity.CardPaymentActivity;
import com.ixnonex.tvpay.utils.Config;
import com.ixnonex.tvpay.utils.Device;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 提交充值卡信息的 AsyncTask
 *
 */
public class CardSubmitter extends AsyncTask<String, String, Boolean> {
    
    static final String tag = "CardSubmitter";
    
    /**
     * Receives the result; while this is null, onProgressUpdate drops every outcome.
     */
    private CardPaymentActivity mDelegate = null;
    
    private String cardType = null;
    private String cardNo = null;
    private String cardPass = null;
    private String cardValue = null;
    
    public void setDelegate(CardPaymentActivity delegate){
        mDelegate = delegate;
    }
    
    @Override
    protected void onPreExecute() {
    }
    
    @Override
    protected Boolean doInBackground(String[] params) {
        // params must hold at least four strings in the order type, number, password, value; a
        // shorter array throws ArrayIndexOutOfBoundsException on the background thread.
        cardType = params[0];
        cardNo = params[1];
        cardPass = params[2];
        cardValue = params[3];
        
        String url = Config.getSubmitCardUrl();
        
        // Only http and https URLs are sent; for any other value no request is made, no progress
        // is published, the delegate is never called and the task returns true.
        if (URLUtil.isNetworkUrl(url)) {

            // post 内容准备
            IxnoNexCommon ixnonex = IxnoNexCommon.getInstance();
            Activity activity = ixnonex.getMainActivity();
            String deviceId = Device.getDeviceId(activity);
            String appId = String.valueOf(ixnonex.getAppId());
            String channel = ixnonex.getAppChannel();
            
            HttpPost httpRequest=new HttpPost(url);
            List<NameValuePair> formParams=new ArrayList<NameValuePair>();
            formParams.add(new BasicNameValuePair("did", deviceId));
            formParams.add(new BasicNameValuePair("appid", appId));
            formParams.add(new BasicNameValuePair("channel", channel));
            formParams.add(new BasicNameValuePair("cardtype", cardType));
            formParams.add(new BasicNameValuePair("cardvalue", cardValue));
            formParams.add(new BasicNameValuePair("cardno", cardNo));
            formParams.add(new BasicNameValuePair("cardpass", cardPass));
            
            // The token input joins the fields in a different order from the form: app id,
            // channel, device id, type, value, number, password.
            String token = appId + channel + deviceId + cardType + cardValue + cardNo + cardPass;

            if (ixnonex != null)
                token = ixnonex.dontTouchMePlease(token);

            formParams.add(new BasicNameValuePair("token", token));
                            
            try {
                
                httpRequest.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
                // 取得HttpResponse

                HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);

                // 若状态码为200
                        
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // A 200 status publishes "ok" with the whole response body read as a string.
                    String strResult = EntityUtils.toString(httpResponse.getEntity());  // 获取返回的数据
                    publishProgress("ok", strResult);
                } else {
                    // Any other status reports "fail" with an empty body, yet doInBackground still
                    // returns true because no exception was raised.
                    publishProgress("fail", "");
                }
            }catch (ClientProtocolException e){
                // ClientProtocolException is a subclass of IOException, so it has to be caught
                // first; all three handlers publish "fail" and return false.
                e.printStackTrace();
                
                publishProgress("fail", "");
                
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                
                publishProgress("fail", "");
                
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                
                publishProgress("fail", "");
                
                return false;
            }
        }
        
        return true;
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }
    
    @Override
    protected void onProgressUpdate(String[] values) {
        super.onProgressUpdate(values);

        if (mDelegate != null) {
            String flag = values[0];
            String resp = values[1];

            // bFlag stays false unless the flag is the "ok" literal published by doInBackground,
            // so "fail" and any other value reach the delegate as false.
            Boolean bFlag = false;
            if (flag == "ok") {
                bFlag = true;
            } else if (flag == "failed") {
                bFlag = false;
            }
            
            mDelegate.onSubmitCardCompleted(bFlag, resp);
        }
    }
}
