/*
 * Mutable bag of role data that the game fills and hands to the manager's extend-data, role-create
 * and level-update calls. Most values are Strings, while professionid, partyid, partyroleid and
 * power are ints that default to 0. Some fields have only a setter and others only a getter, so
 * what can be written differs from what can be read. Nothing validates the values, and unset
 * fields stay null or 0.
 */
package cn.dalvotor.commonsdk.entry;

/**
 * 角色扩展信息
 */
public class CommonSdkExtendData {
    private String roleId;
    private String roleName;
    /**
     * roleLevel is a String, so no numeric range applies and empty text is accepted.
     */
    private String roleLevel;
    private String servceId;
    private String servceName;
    private String vipLevel;
    /**
     * Setter only; userMoney has no getter.
     */
    private String userMoney;
    private String roleCTime;
    /**
     * Setter only, like gender below; both are readable only through toString.
     */
    private String roleLevelMTime;
    private String gender;
    /**
     * professionid has a setter only and reads as 0 until set, which is indistinguishable from an
     * explicit 0.
     */
    private int professionid;
    private String profession;
    /**
     * partyid, partyname, partyroleid and partyrolename all have setters but no getters.
     */
    private int partyid;
    private String partyname;
    private int partyroleid;
    private String partyrolename;
    /**
     * power has both accessors and defaults to 0.
     */
    private int power;
    private String pay_total;
    private String task_id;
    private String task_name;
    private String status;
    private String honor_id;
    private String honor_name;
    /**
     * task_detail, honor_detail, coin_1 and coin_2 have getters but no setters, and nothing in
     * this class assigns them.
     */
    private String task_detail;
    private String honor_detail;
    private String coin_1;
    private String coin_2;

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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServceId() {
        return servceId;
    }

    public void setServceId(String servceId) {
        this.servceId = servceId;
    }

    public String getServceName() {
        return servceName;
    }

    public void setServceName(String servceName) {
        this.servceName = servceName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setPartyid(int partyid) {
        this.partyid = partyid;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public void setPartyroleid(int partyroleid) {
        this.partyroleid = partyroleid;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getPay_total() {
        return pay_total;
    }

    public void setPay_total(String pay_total) {
        this.pay_total = pay_total;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHonor_id() {
        return honor_id;
    }

    public void setHonor_id(String honor_id) {
        this.honor_id = honor_id;
    }

    public String getHonor_name() {
        return honor_name;
    }

    public void setHonor_name(String honor_name) {
        this.honor_name = honor_name;
    }

    /**
     * Always returns null, since no code in this class ever assigns task_detail. The same holds
     * for the honor_detail, coin_1 and coin_2 getters below.
     */
    public String getTask_detail() {
        return task_detail;
    }

    public String getHonor_detail() {
        return honor_detail;
    }

    public String getCoin_1() {
        return coin_1;
    }

    public String getCoin_2() {
        return coin_2;
    }

    @Override
    public String toString() {
        // Prints every field. The four getter-only fields always show null, and unset ints show 0.
        return "CommonSdkExtendData{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", servceId=" + servceId + ", servceName=" + servceName + ", vipLevel=" + vipLevel + ", userMoney=" + userMoney + ", roleCTime=" + roleCTime + ", roleLevelMTime=" + roleLevelMTime + ", gender=" + gender + ", professionid=" + professionid + ", profession=" + profession + ", partyid=" + partyid + ", partyname=" + partyname + ", partyroleid=" + partyroleid + ", partyrolename=" + partyrolename + ", power=" + power + ", pay_total=" + pay_total + ", task_id=" + task_id + ", task_name=" + task_name + ", status=" + status + ", honor_id=" + honor_id + ", honor_name=" + honor_name + ", task_detail=" + task_detail + ", honor_detail=" + honor_detail + ", coin_1=" + coin_1 + ", coin_2=" + coin_2 + "}";
    }
}
