/* Stand-in for the CyberCloud SDK; the real SDK is not available here. */
package com.Sdk.Interface;

import com.Sdk.Vo.CSDK_Result;
import com.Sdk.Vo.GetAppProductInfoResult;
import com.Sdk.Vo.GetRankListInfoResult;
import com.Sdk.Vo.GetUserInfoResult;
import com.Sdk.Vo.OrderProductResult;

public interface ISdkCallBack {
    void InitCalBack(CSDK_Result result);

    void DeinitCalBack(CSDK_Result result);

    void GetUserInfoCallBack(GetUserInfoResult result);

    void SubmitUserScore1CallBack(CSDK_Result result);

    void GetRankListInfoCallBack(GetRankListInfoResult result);

    void GetAppProductInfoCallBack(GetAppProductInfoResult result);

    void OrderStateCallback(String orderNumber, int orderState, String orderStateDesc);

    void ConfirmOrderCallBack(CSDK_Result result);

    void OrderProductCallback(OrderProductResult result);
}
