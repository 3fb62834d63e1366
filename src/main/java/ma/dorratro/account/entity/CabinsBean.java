/*
 * Describes one cabin option as a Serializable bean whose fields are reached through getter and
 * setter pairs, with its prices held in a nested CabinPriceBean object instead of flat fields. The
 * outer bean keeps a reference to that nested object, so serializing a CabinsBean carries its
 * price record along. The nested class is Serializable as well, which Java serialization needs
 * when CabinPrice is non-null.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class CabinsBean implements Serializable {

    /**
     * Only cid starts lowercase; the other fields keep a capital first letter while their
     * accessors use the usual get and set prefix, so getIndex reads Index.
     */
    private int cid;
    private int Index;
    private String CabinName;
    private String CabinCount;
    /**
     * Stays null until setCabinPrice runs; getCabinPrice then returns null, and callers must check
     * before reading prices.
     */
    private CabinPriceBean CabinPrice;
    private int Level;
    private String Change;
    private String Return;
    private String RID;
    private String Remark;
    private int RateClass;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int Index) {
        this.Index = Index;
    }

    public String getCabinName() {
        return CabinName;
    }

    public void setCabinName(String CabinName) {
        this.CabinName = CabinName;
    }

    public String getCabinCount() {
        return CabinCount;
    }

    public void setCabinCount(String CabinCount) {
        this.CabinCount = CabinCount;
    }

    /**
     * Returns the stored reference itself, so changes made through it are seen by this bean.
     */
    public CabinPriceBean getCabinPrice() {
        return CabinPrice;
    }

    public void setCabinPrice(CabinPriceBean CabinPrice) {
        this.CabinPrice = CabinPrice;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int Level) {
        this.Level = Level;
    }

    public String getChange() {
        return Change;
    }

    public void setChange(String Change) {
        this.Change = Change;
    }

    public String getReturn() {
        return Return;
    }

    public void setReturn(String Return) {
        this.Return = Return;
    }

    public String getRID() {
        return RID;
    }

    public void setRID(String RID) {
        this.RID = RID;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public int getRateClass() {
        return RateClass;
    }

    public void setRateClass(int RateClass) {
        this.RateClass = RateClass;
    }

    /**
     * CabinPrice is appended through its own toString, and CabinPriceBean does not override it, so
     * the text shows the class name and hash code and not the prices.
     */
    @Override
    public String toString() {
        return "CabinsBean{" +
                "cid=" + cid +
                ", Index=" + Index +
                ", CabinName='" + CabinName + '\'' +
                ", CabinCount='" + CabinCount + '\'' +
                ", CabinPrice=" + CabinPrice +
                ", Level=" + Level +
                ", Change='" + Change + '\'' +
                ", Return='" + Return + '\'' +
                ", RID='" + RID + '\'' +
                ", Remark='" + Remark + '\'' +
                ", RateClass=" + RateClass +
                '}';
    }

    /**
     * Static, so a price object can be created without an enclosing CabinsBean; it implements
     * Serializable because the outer bean's non-transient CabinPrice field would otherwise make
     * serialization fail when set.
     */
    public static class CabinPriceBean implements Serializable {

        /**
         * Amounts are doubles, so sums carry binary floating-point rounding; for example, 0.1 plus
         * 0.2 gives 0.30000000000000004.
         */
        private int Pid;
        private double ParPrice;
        private double Tax;
        private double AirFee;
        private double Fuel;
        private double Discount;
        private double Rebate;
        private double SettlePrice;
        private double LeaveMoney;
        private double LeaveDiscount;

        public int getPid() {
            return Pid;
        }

        public void setPid(int Pid) {
            this.Pid = Pid;
        }

        public double getParPrice() {
            return ParPrice;
        }

        public void setParPrice(double ParPrice) {
            this.ParPrice = ParPrice;
        }

        public double getTax() {
            return Tax;
        }

        public void setTax(double Tax) {
            this.Tax = Tax;
        }

        public double getAirFee() {
            return AirFee;
        }

        public void setAirFee(double AirFee) {
            this.AirFee = AirFee;
        }

        public double getFuel() {
            return Fuel;
        }

        public void setFuel(double Fuel) {
            this.Fuel = Fuel;
        }

        public double getDiscount() {
            return Discount;
        }

        public void setDiscount(double Discount) {
            this.Discount = Discount;
        }

        public double getRebate() {
            return Rebate;
        }

        public void setRebate(double Rebate) {
            this.Rebate = Rebate;
        }

        public double getSettlePrice() {
            return SettlePrice;
        }

        public void setSettlePrice(double SettlePrice) {
            this.SettlePrice = SettlePrice;
        }

        public double getLeaveMoney() {
            return LeaveMoney;
        }

        public void setLeaveMoney(double LeaveMoney) {
            this.LeaveMoney = LeaveMoney;
        }

        public double getLeaveDiscount() {
            return LeaveDiscount;
        }

        public void setLeaveDiscount(double LeaveDiscount) {
            this.LeaveDiscount = LeaveDiscount;
        }
    }
}
