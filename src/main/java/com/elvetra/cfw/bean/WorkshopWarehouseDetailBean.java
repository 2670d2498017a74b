/*
 * Holds one detail record in 45 private fields, 43 of them Strings, plus a list of ReldataBean
 * entries that each carry their own infoid, title, address and five more values. Nothing is
 * parsed, checked or derived: each getter returns exactly what its setter stored, and unset fields
 * stay null, or 0 for infoid. Values that look numeric, such as areas, price and map coordinates,
 * are still Strings. Any code that sorts, sums or plots them must parse them and handle null or
 * empty text itself.
 */
package com.elvetra.cfw.bean;

import java.util.List;

/**厂房仓储页面的详情bean
 */

public class WorkshopWarehouseDetailBean extends ErrorBean {

    /**
     * imglist is a single String, not a List, so this class does no splitting of it; callers get
     * the raw text.
     */
    private String imglist;
    /**
     * infoid is the only int field and reads 0 until set, whereas typeid, intid, cityid, areaid,
     * vocid and siteid are Strings that read null, so comparing ids across them needs a
     * conversion.
     */
    private int infoid;
    private String title;
    private String view;
    private String update;
    private String labkey;
    private String areaname;
    private String address;
    /**
     * intname likewise has a separate intid, with no link enforced between them.
     */
    private String intname;
    /**
     * price and punit are stored separately and never combined here, so any display that joins
     * them does so outside this class.
     */
    private String price;
    private String punit;
    /**
     * typename is stored apart from typeid, and nothing keeps the two in step.
     */
    private String typename;
    /**
     * totalarea through vacantarea are six independent Strings with no unit, range or ordering
     * check among them, so empty text, text with units or null all pass through unchanged.
     */
    private String totalarea;
    private String coverarea;
    private String workarea;
    private String officearea;
    private String minarea;
    private String vacantarea;
    /**
     * sublet, alone and lift are Strings rather than booleans, so reading them as yes or no means
     * comparing text, and a null must be treated separately.
     */
    private String sublet;
    private String alone;
    private String lift;
    /**
     * floor and fheight are likewise plain Strings with no numeric check.
     */
    private String floor;
    private String fheight;
    private String struct;
    private String powerdem;
    /**
     * linkman, phone and mobile are stored as given with no format check, so any text, including
     * empty, comes back unchanged.
     */
    private String linkman;
    private String phone;
    private String mobile;
    /**
     * maplng and maplat must both be parsed before use as coordinates; Double.parseDouble turns
     * the text 121.47 into 121.47 but throws NullPointerException on null and
     * NumberFormatException on empty text.
     */
    private String maplng;
    private String maplat;
    /**
     * content is stored untouched; this class applies no trimming, escaping or length limit.
     */
    private String content;
    /**
     * Null until setReldata; getReldata returns this same list, so edits made through it change
     * the bean.
     */
    private List<ReldataBean> reldata;
    /**
     * vocid/vocname and siteid/sitename are separate pairs; setting an id never updates its name,
     * so the two can disagree if only one is set.
     */
    private String vocid;
    private String vocname;
    private String siteid;
    private String sitename;
    /**
     * useyear, useyearmin and useyearmax are three unrelated fields here: setting one never
     * updates the others, and nothing checks that useyearmin is not above useyearmax.
     */
    private String useyear;
    private String useyearmin;
    private String useyearmax;
    /**
     * housecer and landcer are plain Strings, with no fixed set of allowed values enforced here.
     */
    private String housecer;
    private String landcer;

    /**
     * These four ids are declared after the rest and, like vocid through landcer, are left out of
     * toString.
     */
    private String typeid;
    private String intid;
    private String cityid;
    private String areaid;

    public String getUseyearmin() {
        return useyearmin;
    }

    public void setUseyearmin(String useyearmin) {
        this.useyearmin = useyearmin;
    }

    public String getUseyearmax() {
        return useyearmax;
    }

    public void setUseyearmax(String useyearmax) {
        this.useyearmax = useyearmax;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getIntid() {
        return intid;
    }

    public void setIntid(String intid) {
        this.intid = intid;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getVocid() {
        return vocid;
    }

    public void setVocid(String vocid) {
        this.vocid = vocid;
    }

    public String getVocname() {
        return vocname;
    }

    public void setVocname(String vocname) {
        this.vocname = vocname;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getSitename() {
        return sitename;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    public void setUseyear(String useyear) {
        this.useyear = useyear;
    }

    public String getUseyear() {
        return useyear;
    }

    public void setHousecer(String housecer) {
        this.housecer = housecer;
    }

    public String getHousecer() {
        return housecer;
    }

    public void setLandcer(String landcer) {
        this.landcer = landcer;
    }

    public String getLandcer() {
        return landcer;
    }

    public String getImglist() {
        return imglist;
    }

    public void setImglist(String imglist) {
        this.imglist = imglist;
    }

    public int getInfoid() {
        return infoid;
    }

    public void setInfoid(int infoid) {
        this.infoid = infoid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getLabkey() {
        return labkey;
    }

    public void setLabkey(String labkey) {
        this.labkey = labkey;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIntname() {
        return intname;
    }

    public void setIntname(String intname) {
        this.intname = intname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPunit() {
        return punit;
    }

    public void setPunit(String punit) {
        this.punit = punit;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getTotalarea() {
        return totalarea;
    }

    public void setTotalarea(String totalarea) {
        this.totalarea = totalarea;
    }

    public String getCoverarea() {
        return coverarea;
    }

    public void setCoverarea(String coverarea) {
        this.coverarea = coverarea;
    }

    public String getWorkarea() {
        return workarea;
    }

    public void setWorkarea(String workarea) {
        this.workarea = workarea;
    }

    public String getOfficearea() {
        return officearea;
    }

    public void setOfficearea(String officearea) {
        this.officearea = officearea;
    }

    public String getMinarea() {
        return minarea;
    }

    public void setMinarea(String minarea) {
        this.minarea = minarea;
    }

    public String getVacantarea() {
        return vacantarea;
    }

    public void setVacantarea(String vacantarea) {
        this.vacantarea = vacantarea;
    }

    public String getSublet() {
        return sublet;
    }

    public void setSublet(String sublet) {
        this.sublet = sublet;
    }

    public String getAlone() {
        return alone;
    }

    public void setAlone(String alone) {
        this.alone = alone;
    }

    public String getLift() {
        return lift;
    }

    public void setLift(String lift) {
        this.lift = lift;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getFheight() {
        return fheight;
    }

    public void setFheight(String fheight) {
        this.fheight = fheight;
    }

    public String getStruct() {
        return struct;
    }

    public void setStruct(String struct) {
        this.struct = struct;
    }

    public String getPowerdem() {
        return powerdem;
    }

    public void setPowerdem(String powerdem) {
        this.powerdem = powerdem;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMaplng() {
        return maplng;
    }

    public void setMaplng(String maplng) {
        this.maplng = maplng;
    }

    public String getMaplat() {
        return maplat;
    }

    public void setMaplat(String maplat) {
        this.maplat = maplat;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ReldataBean> getReldata() {
        return reldata;
    }

    public void setReldata(List<ReldataBean> reldata) {
        this.reldata = reldata;
    }

    /**
     * Prints 32 of the 45 fields, in declaration order up to reldata. The 13 declared after it,
     * vocid through landcer and the four ids, never appear, so a logged bean hides them. reldata
     * prints through each ReldataBean's own toString.
     */
    @Override
    public String toString() {
        return "WorkshopWarehouseDetailBean{" +
                "imglist='" + imglist + '\'' +
                ", infoid=" + infoid +
                ", title='" + title + '\'' +
                ", view='" + view + '\'' +
                ", update='" + update + '\'' +
                ", labkey='" + labkey + '\'' +
                ", areaname='" + areaname + '\'' +
                ", address='" + address + '\'' +
                ", intname='" + intname + '\'' +
                ", price='" + price + '\'' +
                ", punit='" + punit + '\'' +
                ", typename='" + typename + '\'' +
                ", totalarea='" + totalarea + '\'' +
                ", coverarea='" + coverarea + '\'' +
                ", workarea='" + workarea + '\'' +
                ", officearea='" + officearea + '\'' +
                ", minarea='" + minarea + '\'' +
                ", vacantarea='" + vacantarea + '\'' +
                ", sublet='" + sublet + '\'' +
                ", alone='" + alone + '\'' +
                ", lift='" + lift + '\'' +
                ", floor='" + floor + '\'' +
                ", fheight='" + fheight + '\'' +
                ", struct='" + struct + '\'' +
                ", powerdem='" + powerdem + '\'' +
                ", linkman='" + linkman + '\'' +
                ", phone='" + phone + '\'' +
                ", mobile='" + mobile + '\'' +
                ", maplng='" + maplng + '\'' +
                ", maplat='" + maplat + '\'' +
                ", content='" + content + '\'' +
                ", reldata=" + reldata +
                '}';
    }

    /**
     * Has eight fields: infoid is an int reading 0 until set, and the rest are Strings reading
     * null. It names its values area, isalone and haslift where the outer class uses
     * totalarea-style names, alone and lift, so copying between the two means mapping each field
     * by hand.
     */
    public static class ReldataBean {

        private int infoid;
        private String title;
        private String imgurl;
        private String address;
        private String area;
        private String isalone;
        private String floor;
        private String haslift;

        public int getInfoid() {
            return infoid;
        }

        public void setInfoid(int infoid) {
            this.infoid = infoid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getIsalone() {
            return isalone;
        }

        public void setIsalone(String isalone) {
            this.isalone = isalone;
        }

        public String getFloor() {
            return floor;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public String getHaslift() {
            return haslift;
        }

        public void setHaslift(String haslift) {
            this.haslift = haslift;
        }

        /**
         * Prints all eight fields, so each related entry shows in full inside the outer toString.
         */
        @Override
        public String toString() {
            return "ReldataBean{" +
                    "infoid=" + infoid +
                    ", title='" + title + '\'' +
                    ", imgurl='" + imgurl + '\'' +
                    ", address='" + address + '\'' +
                    ", area='" + area + '\'' +
                    ", isalone='" + isalone + '\'' +
                    ", floor='" + floor + '\'' +
                    ", haslift='" + haslift + '\'' +
                    '}';
        }
    }
}
