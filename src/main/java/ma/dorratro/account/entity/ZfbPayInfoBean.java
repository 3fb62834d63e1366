/*
 * Holds one payment-account configuration, including merchant identifiers, key strings and numeric
 * type codes, as private fields behind plain getters and setters, and implements Serializable so
 * instances can be written out with Java serialization. Getters return the stored values
 * unchanged, keys included, and setters accept anything, null too. Only toString transforms data:
 * it hides the two secret strings while printing everything else.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class ZfbPayInfoBean implements Serializable {

    /**
     * The int and boolean fields default to 0 and false, so an unset AccountId, PayType or
     * SignType reads as 0 and an unset Status as false rather than as missing.
     */
    private int AccountId;
    private String Business;
    private String BusinessAppid;
    private String Account;
    /**
     * Typed as Object rather than String, so any value can be stored; getAppId hands back the same
     * reference and toString relies on that object's own toString.
     */
    private Object AppId;
    private String MerchantId;
    private String Key;
    private String Operator;
    private String CreateTime;
    private String ModifyTime;
    private boolean Status;
    private int PayType;
    private String PublicKey;
    private String PrivateKey;
    private int SignType;

    public int getAccountId() {
        return AccountId;
    }

    public void setAccountId(int AccountId) {
        this.AccountId = AccountId;
    }

    public String getBusiness() {
        return Business;
    }

    public void setBusiness(String Business) {
        this.Business = Business;
    }

    public String getBusinessAppid() {
        return BusinessAppid;
    }

    public void setBusinessAppid(String BusinessAppid) {
        this.BusinessAppid = BusinessAppid;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public Object getAppId() {
        return AppId;
    }

    public void setAppId(Object AppId) {
        this.AppId = AppId;
    }

    public String getMerchantId() {
        return MerchantId;
    }

    public void setMerchantId(String MerchantId) {
        this.MerchantId = MerchantId;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public String getOperator() {
        return Operator;
    }

    public void setOperator(String Operator) {
        this.Operator = Operator;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String ModifyTime) {
        this.ModifyTime = ModifyTime;
    }

    /**
     * Named isStatus rather than getStatus, following the JavaBeans pattern for a primitive
     * boolean property.
     */
    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean Status) {
        this.Status = Status;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int PayType) {
        this.PayType = PayType;
    }

    public String getPublicKey() {
        return PublicKey;
    }

    public void setPublicKey(String PublicKey) {
        this.PublicKey = PublicKey;
    }

    public String getPrivateKey() {
        return PrivateKey;
    }

    public void setPrivateKey(String PrivateKey) {
        this.PrivateKey = PrivateKey;
    }

    public int getSignType() {
        return SignType;
    }

    public void setSignType(int SignType) {
        this.SignType = SignType;
    }

    @Override
    public String toString() {
        return "ZfbPayInfoBean{" +
                "AccountId=" + AccountId +
                ", Business='" + Business + '\'' +
                ", BusinessAppid='" + BusinessAppid + '\'' +
                ", Account='" + Account + '\'' +
                ", AppId=" + AppId +
                ", MerchantId='" + MerchantId + '\'' +
                ", Key='" + (Key == null ? null : "***") + '\'' +
                ", Operator='" + Operator + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", ModifyTime='" + ModifyTime + '\'' +
                ", Status=" + Status +
                ", PayType=" + PayType +
                ", PublicKey='" + PublicKey + '\'' +
                ", PrivateKey='" + (PrivateKey == null ? null : "***") + '\'' +
                ", SignType=" + SignType +
                '}';
    }
}
