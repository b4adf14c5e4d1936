/*
 * Payment order built through setters and turned by toJsonOrder into a JSON string with snake_case
 * keys. Every field is a String, amount included, and there are no getters, so that string is the
 * only way the contents leave the object.
 */
package cn.dalvotor.commonsdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道支付订单
 */
public class Order {
    private String gameCode;
    private String gameName;
    private String gameOrderid;
    private String notifyUrl;
    /**
     * amount is a String here while CommonSdkChargeInfo holds an int, so conversion is left to
     * whoever fills the order.
     */
    private String amount;
    private String productDes;
    private String productName;
    private String productID;
    private String session;
    private String usercode;

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameOrderid(String gameOrderid) {
        this.gameOrderid = gameOrderid;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProductDes(String productDes) {
        this.productDes = productDes;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    /**
     * 与 getOderId 的 extraParams 同名的键
     */
    public String toJsonOrder() {
        JSONObject json = new JSONObject();
        // JSONObject.put removes a key when its value is null. Unset fields are therefore absent
        // from the output rather than present as null.
        try {
            json.put("game_code", gameCode);
            json.put("game_name", gameName);
            json.put("game_order_id", gameOrderid);
            json.put("notify_url", notifyUrl);
            json.put("amount", amount);
            json.put("product_des", productDes);
            json.put("product_name", productName);
            json.put("product_id", productID);
            // Field names differ from keys: session is written as session_id and usercode as
            // user_code.
            json.put("session_id", session);
            json.put("user_code", usercode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
