/*
 * Carries the fields of one payment order, set one at a time through setters, and derives a
 * request signature from part of them. getSin rebuilds that signature on every call from the
 * current field values, so every signed field should be set before it is read. Amount, rate,
 * product id, role name, user name, charge URL and the two Boolean flags travel with the order but
 * do not feed the signature.
 */
package cn.dalvotor.sdk.entry;

import cn.kkk.sdk.util.EncoderUtil;

public class DalvotorPayInfo {
    private int amount;
    private String callbackInfo;
    private String callbackURL;
    private String chargeUrl;
    private String clientSecret;
    /**
     * This is a boxed flag, so it is null rather than false until setIsOnlyPay is called; unboxing
     * an unset value throws a NullPointerException.
     */
    private Boolean isOnlyPay;
    private String producId;
    private int rate;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String timesTamp;
    private String uid;
    /**
     * This is the only field with a non-null default, so getUserName returns an empty string if
     * its setter was never called.
     */
    private String userName = "";
    private Boolean cPay;

    /**
     * Appends uid, server id, server name, role id, callback info, callback URL, timestamp and
     * client secret in that order with no separators, then hashes the text with
     * EncoderUtil.encodeByMD5. Any null field is appended as the text "null". For example, uid
     * "u1" and server id "s2" start the input as "u1s2".
     */
    private String buildSign() {
        String stringBuilder = getUid() + getServerId() + getServerName() + getRoleId() + getCallbackInfo()
        + getCallbackURL() + getTimesTamp() + getClientSecret();

        return EncoderUtil.encodeByMD5(stringBuilder);
    }

    public int getAmount() {
        return this.amount;
    }

    public String getCallbackInfo() {
        return this.callbackInfo;
    }

    public String getCallbackURL() {
        return this.callbackURL;
    }

    public String getChargeUrl() {
        return this.chargeUrl;
    }

    public String getClientSecret() {
        return this.clientSecret;
    }

    public Boolean getIsOnlyPay() {
        return this.isOnlyPay;
    }

    public String getProducId() {
        return this.producId;
    }

    public int getRate() {
        return this.rate;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getServerId() {
        return this.serverId;
    }

    public String getServerName() {
        return this.serverName;
    }

    public String getSin() {
        return buildSign();
    }

    public String getTimesTamp() {
        return this.timesTamp;
    }

    public String getUid() {
        return this.uid;
    }

    public String getUserName() {
        return this.userName;
    }

    public Boolean getcPay() {
        return this.cPay;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public void setChargeUrl(String chargeUrl) {
        this.chargeUrl = chargeUrl;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setIsOnlyPay(Boolean isOnlyPay) {
        this.isOnlyPay = isOnlyPay;
    }

    public void setProducId(String producId) {
        this.producId = producId;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setTimesTamp(String timesTamp) {
        this.timesTamp = timesTamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setcPay(Boolean cPay) {
        this.cPay = cPay;
    }
}
