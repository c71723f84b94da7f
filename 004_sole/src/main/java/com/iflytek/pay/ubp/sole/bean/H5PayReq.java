/*
 * Holds the fields of one H5 payment request and turns them into a key-value map. buildMap first
 * builds a TreeMap of the token fields and passes its JSON form to TokenUtils.getBusinessToken. It
 * then adds token, appid and money, so those three are not part of the token input. toString
 * returns that full map as JSON, which means every toString call computes the token again. The
 * public fields must be set before buildMap; fixed values live in static constants.
 */
package com.iflytek.pay.ubp.sole.bean;

import android.text.TextUtils;

import com.iflytek.pay.ubp.sole.net.Config;
import com.iflytek.pay.ubp.sole.utils.JSONCreater;
import com.iflytek.pay.ubp.sole.utils.TokenUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class H5PayReq {
    static final String BusiType = "2";     // 2：apkh5（固定写死）
    public String backUrl = "";	            // 支付结果回调通知商家地址

    private String cmtokenid;               //申请的能力id（服务器默认分配一个，固定值）
    public String notifyurl;                //后台通知地址
    private String token;                   //业务token
    public String orderid;                  //商家订单号
    static final String paymode = "9";      // 1：现金账户 4：集团V网通 6：现金+集团V网通 9:自适应模式
    public String appid = "001440000";      // APPID
    public String money;                    //现金账户付款金额，单位：分
    public String productid;                //商品编码 如[11001]
    static final String productcount = "1";//商品数量
    static final String productunit = "个";//商品单位
    static final String spCode = "";        //ucp商户ID 没有则为空
    public String transid;                  //商家交易号=商家订单号

    public void setDebugCmtokenid(String cmtokenid) {
        this.cmtokenid = cmtokenid;
    }

    /**
     * TreeMap iterates keys in natural string order, so the JSON handed to the token step does not
     * depend on the order of the put calls; for example "BusiType" sorts before "backUrl" because
     * uppercase letters come first.
     */
    private TreeMap<String, String> buildTokenMap() {
        TreeMap<String, String> data = new TreeMap();
        data.put("BusiType", BusiType);
        data.put("backUrl", backUrl);
        // A null or empty cmtokenid falls back to Config.cmtokenid, and the fallback is written
        // back to the field, so later builds reuse it.
        if (TextUtils.isEmpty(cmtokenid)) {
            cmtokenid = Config.cmtokenid;
        }
        data.put("cmtokenid", cmtokenid);
        data.put("notifyurl", notifyurl);
        data.put("orderid", orderid);

        data.put("paymode", paymode);
        data.put("productcount", productcount);
        data.put("productunit", productunit);
        data.put("productid", productid);

        data.put("spCode", spCode);
        data.put("transid", transid);

        return data;
    }

    @Override
    public String toString() {
        return new JSONObject(buildMap()).toString();
    }

    public Map<String,String> buildMap(){
        TreeMap<String, String> data = buildTokenMap();
        // The token is derived from the sorted fields gathered so far; changing any of them after
        // this line would leave the token stale.
        this.token = TokenUtils.getBusinessToken("YOUR_BUSINESS_TOKEN_KEY", "/1.0/hop/svc/pay/toPay.ajax", JSONCreater.toJSON(data));
        data.put("token", this.token);
        // appid and money are added after the token is computed, so their values never influence
        // it.
        data.put("appid", appid);
        data.put("money", money);
        return data;
    }
}
