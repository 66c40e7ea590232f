/*
 * Builds a delivery order as JSON from the product info, the payment request and an open key, then
 * hands its string to an HttpProgressAsyncTask aimed at the deliver path of C.getNSPayServer().
 * The server's answer, or the error text, is shown in a toast; the two methods are separate steps,
 * with the caller passing the built object to deliver.
 */
package com.kj.usdk.ysdk.v1_6_0;

import android.app.Activity;
import android.widget.Toast;

import com.kj.usdk.C;
import com.kj.usdk.bean.NSPayInfo;
import com.kj.usdk.tool.HttpProgressAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

// 订单发货：请求游戏的发货服务器扣除游戏币并发放道具
public class DeliverService {

    public JSONObject buildOrderData(NSPayInfo info, UnipayGameRequest req, String openkey) throws JSONException {
        // JSONObject.put drops a key whose value is null, so request fields left unset are absent
        // from the order; openKey comes from the openkey argument, not from req.
        return new JSONObject().put("productName", info.productName).put("price", info.price)
                .put("offerId", req.offerId).put("openId", req.openId).put("zoneId", req.zoneId)
                .put("pf", req.pf).put("pfKey", req.pfKey).put("openKey", openkey)
                .put("sessionId", req.sessionId).put("sessionType", req.sessionType)
                .put("acctType", req.acctType).put("saveValue", req.saveValue)
                .put("ip", req.ip).put("imei", req.imei).put("mac", req.mac).put("model", req.model)
                .put("os_version", req.os_version);
    }

    public void deliver(final Activity activity, JSONObject order) {
        new HttpProgressAsyncTask(activity, C.getNSPayServer() + "/ysdk/deliver", "正在发货……") {
            @Override
            protected void onHandleResult(JSONObject json) throws JSONException {
                // Shows msg when the reply has one, else status; a reply with neither makes
                // getString throw JSONException out of this method.
                Toast.makeText(activity, json.optString("msg", json.getString("status")), Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onHandleError(String result) {
                Toast.makeText(activity, "发货失败：" + result, Toast.LENGTH_SHORT).show();
            }
        }.execute(order.toString());
    }
}
