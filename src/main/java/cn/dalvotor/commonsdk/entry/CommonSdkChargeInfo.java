/*
 * Mutable charge request that the game fills and passes through CommonSdkManger.showChargeView to
 * the implementation. Besides product, server and role fields, it holds two order ids, an order
 * sign, a boolean state and a message. Several fields have a setter but no getter, so outside this
 * class their values appear only in toString. Nothing here validates any value, so empty or null
 * strings and zero numbers pass through unchanged.
 */
package cn.dalvotor.commonsdk.entry;

/**
 * 充值信息
 */
public class CommonSdkChargeInfo {
    /**
     * Stored as an int that defaults to 0; no unit or range is checked here.
     */
    private int amount;
    private String productId;
    private String productName;
    private String des;
    private String callbackURL;
    private String callBackInfo;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * rate is an int as well and reads 0 until set.
     */
    private int rate;
    private String sociaty;
    private String lastMoney;
    private String vipLevel;
    /**
     * chargeMount is a separate int from amount, and nothing here keeps the two in step. Setting
     * amount to 600 leaves chargeMount at 0 unless it is set too.
     */
    private int chargeMount;
    /**
     * cpOrderId and orderId are two independent ids, each with its own getter and setter. Neither
     * is generated here.
     */
    private String cpOrderId;
    private String orderId;
    private String time;
    private String uid;
    private String orderSign;
    private String cut_pay;
    private String ext;
    private String chargeUrl;
    /**
     * Defaults to false until setState is called, and is read through isState.
     */
    private boolean state;
    private String msg;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Setter only: roleLevel, like rate, sociaty, lastMoney, vipLevel and chargeMount below, has
     * no getter in this class.
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }

    public void setLastMoney(String lastMoney) {
        this.lastMoney = lastMoney;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setChargeMount(int chargeMount) {
        this.chargeMount = chargeMount;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Setter only; time is held as a String without format checks.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Setter only; orderSign can be read back only through toString.
     */
    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public String getCut_pay() {
        return cut_pay;
    }

    public void setCut_pay(String cut_pay) {
        this.cut_pay = cut_pay;
    }

    /**
     * Setter only; ext has no getter here.
     */
    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getChargeUrl() {
        return chargeUrl;
    }

    public void setChargeUrl(String chargeUrl) {
        this.chargeUrl = chargeUrl;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Concatenates every field. Unset strings print as null and unset numbers as 0, and
        // nothing is escaped or hidden.
        return "CommonSdkChargeInfo{amount=" + amount + ", productId=" + productId + ", productName=" + productName + ", des=" + des + ", callbackURL=" + callbackURL + ", callBackInfo=" + callBackInfo + ", serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", rate=" + rate + ", sociaty=" + sociaty + ", lastMoney=" + lastMoney + ", vipLevel=" + vipLevel + ", chargeMount=" + chargeMount + ", cpOrderId=" + cpOrderId + ", orderId=" + orderId + ", time=" + time + ", uid=" + uid + ", orderSign=" + orderSign + ", cut_pay=" + cut_pay + ", ext=" + ext + ", chargeUrl=" + chargeUrl + ", state=" + state + ", msg=" + msg + "}";
    }
}
