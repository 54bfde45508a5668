/*
 * Serializable holder for a payment request: who asks (uid, name, gender, birth data), what they
 * send (content, attachments), how they pay (pay_id, pay_method) and where from (device serial,
 * channel), plus master and service ids. It has no logic beyond plain getters and setters and a
 * toString that prints all fifteen instance fields.
 */
package oms.mmc.DaShi.model.data;

import java.io.Serializable;

public class DaShiPayData implements Serializable {

    /**
     * Fixed so that serialized instances still match this class; changing it makes Java
     * serialization reject earlier serialized data with InvalidClassException.
     */
    private static final long serialVersionUID = -8737543994428394052L;
    /**
     * Unlike the other fields, this one's accessors drop the underscore prefix and are named
     * isOnline and setOnline.
     */
    private boolean is_online;
    private String uid;
    private String name;
    private String gender;
    private String attachments;
    private String content;
    /**
     * Stored as a String rather than a boolean, so callers decide what value it carries.
     */
    private String is_lunar;
    private String pay_id;
    /**
     * Numeric birthday; birthday_str holds a separate text form, and neither setter fills in the
     * other.
     */
    private long birthday;
    private long master_id;
    private String birthday_str;
    private String pay_method;
    private String mmc_devicesn;
    private String channel;
    private long service_id;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMmc_devicesn() {
        return mmc_devicesn;
    }

    public void setMmc_devicesn(String mmc_devicesn) {
        this.mmc_devicesn = mmc_devicesn;
    }

    public String getBirthday_str() {
        return birthday_str;
    }

    public void setBirthday_str(String birthday_str) {
        this.birthday_str = birthday_str;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public boolean isOnline() {
        return is_online;
    }

    public void setOnline(boolean online) {
        is_online = online;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }


    public String getIs_lunar() {
        return is_lunar;
    }

    public void setIs_lunar(String is_lunar) {
        this.is_lunar = is_lunar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }


    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }


    public long getMaster_id() {
        return master_id;
    }

    public void setMaster_id(long master_id) {
        this.master_id = master_id;
    }

    public long getService_id() {
        return service_id;
    }

    public void setService_id(long service_id) {
        this.service_id = service_id;
    }

    /**
     * Prints personal fields such as uid, name, gender and birthday in plain text, so any logging
     * of this object exposes them.
     */
    @Override
    public String toString() {
        return "DaShiPayData{" +
                "is_online=" + is_online +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", gender='" + gender + '\'' +
                ", birthday=" + birthday +
                ", is_lunar='" + is_lunar + '\'' +
                ", birthday_str='" + birthday_str + '\'' +
                ", content='" + content + '\'' +
                ", pay_id='" + pay_id + '\'' +
                ", pay_method='" + pay_method + '\'' +
                ", attachments='" + attachments + '\'' +
                ", mmc_devicesn='" + mmc_devicesn + '\'' +
                ", channel='" + channel + '\'' +
                ", master_id=" + master_id +
                ", service_id=" + service_id +
                '}';
    }
}
