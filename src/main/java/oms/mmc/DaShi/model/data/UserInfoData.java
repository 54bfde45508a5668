/*
 * Holds a saved person's name, gender, lunar flag and birthday in two forms. Only check can
 * change, marking the entry as selected.
 */
package oms.mmc.DaShi.model.data;

/**
 * 保存过的求测人资料，birthday 以秒计。
 */
public class UserInfoData {
    private long id;
    private String name;
    /**
     * A long in seconds. birthday_str is a separate string that this class does not derive from
     * it.
     */
    private long birthday;
    private String birthday_str;
    private String gender;
    private String is_lunar;
    private boolean check;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getBirthday_str() {
        return birthday_str;
    }

    public String getGender() {
        return gender;
    }

    public String getIs_lunar() {
        return is_lunar;
    }

    /**
     * The accessor here is isCheck, while DaShiInfoData.ServicesBean exposes its flag as getCheck.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
