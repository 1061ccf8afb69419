/*
 * Runs a prepaid-card deposit screen. onCreate binds the views and routes the deposit button to
 * onClick, which validates the two text fields, maps the checked radio buttons to the card type
 * and value strings, and starts a CardSubmitter. The submitter calls back into
 * onSubmitCardCompleted, which turns its response into a toast and, only on success, triggers a
 * balance sync on the IxnoNexCommon singleton.
 */
package com.ixnonex.tvpay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.R;
import com.ixnonex.tvpay.helperclass.CardSubmitter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deposit by prepaid card: the user picks the card type and value, enters the card number and
 * password, and CardSubmitter posts them.
 */
public class CardPaymentActivity extends Activity implements View.OnClickListener {

    /**
     * These four views are bound in onCreate and are read on every click, so onCreate must run
     * before onClick can fire.
     */
    private RadioGroup mCardTypeGroup;
    private RadioGroup mCardAmountGroup;
    private EditText mCardNo;
    private EditText mCardPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardpayment);
        mCardTypeGroup = findViewById(R.id.youjoytvpay_cardtype_group);
        mCardAmountGroup = findViewById(R.id.youjoytvpay_cardamount_group);
        mCardNo = findViewById(R.id.youjoytvpay_edit_cardno);
        mCardPass = findViewById(R.id.youjoytvpay_edit_cardpass);
        findViewById(R.id.youjoytvpay_btn_cardpay_deposit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Leading and trailing whitespace is trimmed, so a field holding only spaces counts as
        // empty and is rejected below.
        String cardNo = mCardNo.getText().toString().trim();
        String cardPass = mCardPass.getText().toString().trim();
        // The card number is checked before the password, so when both are empty only the
        // card-number prompt appears.
        if (TextUtils.isEmpty(cardNo)) {
            Toast.makeText(this, R.string.youjoytvpay_toasttext_inputcard, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(cardPass)) {
            Toast.makeText(this, R.string.youjoytvpay_toasttext_inputpass, Toast.LENGTH_SHORT).show();
            return;
        }
        // A fresh submitter is built on each click, and this activity is set as its delegate so
        // that the result comes back to onSubmitCardCompleted.
        CardSubmitter submitter = new CardSubmitter();
        submitter.setDelegate(this);
        // The argument order is card type, number, password, value, for example ("qq", number,
        // password, "50").
        submitter.execute(cardType(), cardNo, cardPass, cardValue());
    }

    /**
     * Any id not matched below falls through to "yidong", including -1, which the RadioGroup
     * returns when nothing is checked.
     */
    private String cardType() {
        int id = mCardTypeGroup.getCheckedRadioButtonId();
        if (id == R.id.youjoytvpay_cardtype_btn_liantong) {
            return "liantong";
        } else if (id == R.id.youjoytvpay_cardtype_btn_dianxin) {
            return "dianxin";
        } else if (id == R.id.youjoytvpay_cardtype_btn_qq) {
            return "qq";
        } else if (id == R.id.youjoytvpay_cardtype_btn_shengda) {
            return "shengda";
        } else if (id == R.id.youjoytvpay_cardtype_btn_junwang) {
            return "junwang";
        } else if (id == R.id.youjoytvpay_cardtype_btn_tianxiatong) {
            return "tianxiatong";
        }
        return "yidong";
    }

    /**
     * Like cardType, an unchecked group (-1) or any unlisted button falls back to the default,
     * here "10".
     */
    private String cardValue() {
        int id = mCardAmountGroup.getCheckedRadioButtonId();
        if (id == R.id.youjoytvpay_cardamount_30) {
            return "30";
        } else if (id == R.id.youjoytvpay_cardamount_50) {
            return "50";
        } else if (id == R.id.youjoytvpay_cardamount_100) {
            return "100";
        }
        return "10";
    }

    /**
     * CardSubmitter's answer: the server's message is shown, and after a successful post the
     * balance is synced so the game sees the deposit.
     */
    public void onSubmitCardCompleted(Boolean success, String response) {
        // This fixed failure text is shown whenever success is false, and the response is ignored
        // in that case.
        String message = "充值失败";
        if (success) {
            try {
                // If the JSON has no "msg" key, the whole raw response becomes the message.
                message = new JSONObject(response).optString("msg", response);
            } catch (JSONException e) {
                // A response that is not valid JSON is shown as it is.
                message = response;
            }
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        if (success) {
            // The sync runs after the toast, and only when the submitter reported success.
            IxnoNexCommon.getInstance().syncAccountBalance();
        }
    }
}
