/*
 * A Parcelable record for one stored entry, either a single person or a couple, each tied to an
 * orderId and cesuanName. The migrator sets userType 0 for a single person, using name, birthday,
 * gender and isUnHour, and userType 1 for a couple, using the male and female fields.
 * writeToParcel and the Parcel constructor must list the fields in the same order, and CREATOR
 * routes unparcelling through that constructor. The fields match the table columns after _id built
 * in OnlineDbHelper.
 */
package oms.mmc.web.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserModel implements Parcelable{

    private int userType;
    private String name;
    private String familyName;
    /**
     * When filled by the migrator, birthday values are the legacy date-time divided by 1000.
     */
    private long birthday;
    private int gender;
    private String email;
    private String orderId;
    private String cesuanName;
    private String maleName;
    private long maleBirthday;
    private String femaleName;
    private long femaleBirthday;
    /**
     * The migrator sets these flags to 1 or 0 from the legacy isWeiZhi boolean.
     */
    private int isUnHour;
    private int maleIsUnHour;
    private int femaleIsUnHour;
    private String cesuanType;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is read back by position, so fields go out in declaration order, and a new
        // field must be added at the same spot here and in the Parcel constructor or every later
        // value shifts.
        dest.writeInt(this.userType);
        dest.writeString(this.name);
        dest.writeString(this.familyName);
        dest.writeLong(this.birthday);
        dest.writeInt(this.gender);
        dest.writeString(this.email);
        dest.writeString(this.orderId);
        dest.writeString(this.cesuanName);
        dest.writeString(this.maleName);
        dest.writeLong(this.maleBirthday);
        dest.writeString(this.femaleName);
        dest.writeLong(this.femaleBirthday);
        dest.writeInt(this.isUnHour);
        dest.writeInt(this.maleIsUnHour);
        dest.writeInt(this.femaleIsUnHour);
        dest.writeString(this.cesuanType);
    }

    public UserModel() {
    }

    /**
     * Copies only the single-person fields; orderId, cesuanName and all couple fields stay null or
     * 0 until set.
     */
    public UserModel(int userType, String name, long birthday, int gender, int isUnHour) {
        this.userType = userType;
        this.name = name;
        this.birthday = birthday;
        this.gender = gender;
        this.isUnHour = isUnHour;
    }

    /**
     * Reads the exact int, string and long sequence that writeToParcel produced.
     */
    protected UserModel(Parcel in) {
        this.userType = in.readInt();
        this.name = in.readString();
        this.familyName =in.readString();
        this.birthday = in.readLong();
        this.gender = in.readInt();
        this.email = in.readString();
        this.orderId = in.readString();
        this.cesuanName = in.readString();
        this.maleName = in.readString();
        this.maleBirthday =in.readLong();
        this.femaleName = in.readString();
        this.femaleBirthday =in.readLong();
        this.isUnHour = in.readInt();
        this.maleIsUnHour = in.readInt();
        this.femaleIsUnHour = in.readInt();
        this.cesuanType = in.readString();
    }

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel source) {
            // Both CREATOR callbacks delegate to helper methods in the anonymous class, and
            // readFromParcel calls the protected Parcel constructor.
            return readFromParcel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return newModelArray(size);
        }

        public UserModel[] newModelArray(int size) {
            return new UserModel[size];
        }

        public UserModel readFromParcel(Parcel source) {
            return new UserModel(source);
        }
    };

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCesuanName() {
        return cesuanName;
    }

    public void setCesuanName(String cesuanName) {
        this.cesuanName = cesuanName;
    }

    public String getMaleName() {
        return maleName;
    }

    public void setMaleName(String maleName) {
        this.maleName = maleName;
    }

    public long getMaleBirthday() {
        return maleBirthday;
    }

    public void setMaleBirthday(long maleBirthday) {
        this.maleBirthday = maleBirthday;
    }

    public String getFemaleName() {
        return femaleName;
    }

    public void setFemaleName(String femaleName) {
        this.femaleName = femaleName;
    }

    public long getFemaleBirthday() {
        return femaleBirthday;
    }

    public void setFemaleBirthday(long femaleBirthday) {
        this.femaleBirthday = femaleBirthday;
    }

    public int getIsUnHour() {
        return isUnHour;
    }

    public void setIsUnHour(int isUnHour) {
        this.isUnHour = isUnHour;
    }

    public int getMaleIsUnHour() {
        return maleIsUnHour;
    }

    public void setMaleIsUnHour(int maleIsUnHour) {
        this.maleIsUnHour = maleIsUnHour;
    }

    public int getFemaleIsUnHour() {
        return femaleIsUnHour;
    }

    public void setFemaleIsUnHour(int femaleIsUnHour) {
        this.femaleIsUnHour = femaleIsUnHour;
    }

    public String getCesuanType() {
        return cesuanType;
    }

    public void setCesuanType(String cesuanType) {
        this.cesuanType = cesuanType;
    }
}
