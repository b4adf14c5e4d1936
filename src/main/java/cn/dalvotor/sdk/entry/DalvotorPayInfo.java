package cn.dalvotor.sdk.entry;

import cn.kkk.sdk.util.EncoderUtil;

public class DalvotorPayInfo {
    private int amount;
    private String callbackInfo;
    private String callbackURL;
    private String chargeUrl;
    private String clientSecret;
    private Boolean isOnlyPay;
    private String producId;
    private int rate;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String timesTamp;
    private String uid;
    private String userName = "";
    private Boolean cPay;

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

    public void setAmount(int paramInt) {
        this.amount = paramInt;
    }

    public void setCallbackInfo(String paramString) {
        this.callbackInfo = paramString;
    }

    public void setCallbackURL(String paramString) {
        this.callbackURL = paramString;
    }

    public void setChargeUrl(String paramString) {
        this.chargeUrl = paramString;
    }

    public void setClientSecret(String paramString) {
        this.clientSecret = paramString;
    }

    public void setIsOnlyPay(Boolean paramBoolean) {
        this.isOnlyPay = paramBoolean;
    }

    public void setProducId(String paramString) {
        this.producId = paramString;
    }

    public void setRate(int paramInt) {
        this.rate = paramInt;
    }

    public void setRoleId(String paramString) {
        this.roleId = paramString;
    }

    public void setRoleName(String paramString) {
        this.roleName = paramString;
    }

    public void setServerId(String paramString) {
        this.serverId = paramString;
    }

    public void setServerName(String paramString) {
        this.serverName = paramString;
    }

    public void setTimesTamp(String paramString) {
        this.timesTamp = paramString;
    }

    public void setUid(String paramString) {
        this.uid = paramString;
    }

    public void setUserName(String paramString) {
        this.userName = paramString;
    }

    public void setcPay(Boolean paramBoolean) {
        this.cPay = paramBoolean;
    }
}
