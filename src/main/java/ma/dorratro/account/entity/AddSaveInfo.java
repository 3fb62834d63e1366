/*
 * Holds one delivery address record in public fields, with getter and setter pairs for the default
 * flag and the selection flag. It implements Serializable so a whole record can pass through Java
 * serialization. Two overlapping sets of address fields sit side by side, and the full constructor
 * copies every one of them in a single call.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class AddSaveInfo implements Serializable {
    public String addrId, uid, province, city, area, detailed, consignee, mobile, zipcode, isDef, createTime, tvdetailed,
            tvarea;
    /**
     * Starts false in both constructors unless the full constructor is given true; read through
     * isSelect() and written through setSelect.
     */
    public boolean isSelect = false;
    public String address, cname, delivery_mobile, delivery_name, id,pname,zip;
    /**
     * Held as an int, unlike the String isDef, so the two default markers are independent and
     * setting one does not change the other.
     */
    public int is_default;

    public String getIsDef() {
        return isDef;
    }

    public void setIsDef(String isDef) {
        this.isDef = isDef;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public AddSaveInfo() {
        super();
    }

    /**
     * Parameter order does not follow field declaration order: isSelect comes right after tvarea,
     * and is_default sits between id and pname, so positional arguments must match this list and
     * not the field list.
     */
    public AddSaveInfo(String addrId, String uid, String province, String city,
                       String area, String detailed, String consignee, String mobile,
                       String zipcode, String isDef, String createTime, String tvdetailed,
                       String tvarea,boolean isSelect,String address,String cname,String delivery_mobile,
                       String delivery_name,String id,int is_default,String pname,String zip) {
        super();
        this.addrId = addrId;
        this.uid = uid;
        this.province = province;
        this.city = city;
        this.area = area;
        this.detailed = detailed;
        this.consignee = consignee;
        this.mobile = mobile;
        this.zipcode = zipcode;
        this.isDef = isDef;
        this.createTime = createTime;
        this.tvdetailed = tvdetailed;
        this.tvarea = tvarea;
        this.isSelect = isSelect;
        this.address = address;
        this.cname = cname;
        this.delivery_mobile = delivery_mobile;
        this.delivery_name = delivery_name;
        this.id = id;
        this.is_default = is_default;
        this.pname = pname;
        this.zip = zip;
    }

    /**
     * Prints every field; is_default is wrapped in quotes like the String fields even though it is
     * an int, so a value of 1 appears as is_default='1'.
     */
    @Override
    public String toString() {
        return "AddSaveInfo{" +
                "addrId='" + addrId + '\'' +
                ", uid='" + uid + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", detailed='" + detailed + '\'' +
                ", consignee='" + consignee + '\'' +
                ", mobile='" + mobile + '\'' +
                ", zipcode='" + zipcode + '\'' +
                ", isDef='" + isDef + '\'' +
                ", createTime='" + createTime + '\'' +
                ", tvdetailed='" + tvdetailed + '\'' +
                ", tvarea='" + tvarea + '\'' +
                ", isSelect=" + isSelect +
                ", address='" + address + '\'' +
                ", cname='" + cname + '\'' +
                ", delivery_mobile='" + delivery_mobile + '\'' +
                ", delivery_name='" + delivery_name + '\'' +
                ", id='" + id + '\'' +
                ", is_default='" + is_default + '\'' +
                ", pname='" + pname + '\'' +
                ", zip='" + zip + '\'' +
                '}';
    }
}
