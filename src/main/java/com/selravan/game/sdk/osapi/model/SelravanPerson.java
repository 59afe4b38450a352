/*
 * Read-only user profile filled from JSON, with getters only. String and Date fields stay null
 * when their key is absent, while age and grade become 0 and hasApp becomes false.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class SelravanPerson implements Serializable {
    private static final long serialVersionUID = 7593951286778553193L;

    @SerializedName("id")
    private String mId;
    @SerializedName("nickname")
    private String mNickname;
    @SerializedName("displayName")
    private String mDisplayName;
    @SerializedName("aboutMe")
    private String mAboutMe;
    @SerializedName("birthday")
    private Date mBirthday;
    /**
     * The "addresses" key maps to one SelravanAddress object, not a list, so a JSON array here
     * makes Gson fail to parse the person.
     */
    @SerializedName("addresses")
    private SelravanAddress mAddresses;
    @SerializedName("profileUrl")
    private String mProfileUrl;
    @SerializedName("thumbnailUrl")
    private String mThumbnailUrl;
    @SerializedName("thumbnailUrlSmall")
    private String mThumbnailUrlSmall;
    @SerializedName("thumbnailUrlLarge")
    private String mThumbnailUrlLarge;
    @SerializedName("thumbnailUrlHuge")
    private String mThumbnailUrlHuge;
    @SerializedName("gender")
    private String mGender;
    /**
     * A missing "age" and an age of 0 both read as 0.
     */
    @SerializedName("age")
    private int mAge;
    /**
     * Unlike the other fields, this one has no m prefix. Its getter is getHasApp.
     */
    @SerializedName("hasApp")
    private boolean hasApp;
    @SerializedName("userType")
    private String mUserType;
    /**
     * A missing "grade" reads as 0.
     */
    @SerializedName("grade")
    private int mGrade;
    /**
     * Held as one string, not as a list of languages.
     */
    @SerializedName("languagesSpoken")
    private String mLanguagesSpoken;

    public String getId() {
        return mId;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getAboutMe() {
        return mAboutMe;
    }

    /**
     * 生年月日を取得
     *
     * @return 生年月日
     */
    public Date getBirthday() {
        // Returns the stored Date itself, and since Date is mutable, changes made by the caller
        // alter this person.
        return mBirthday;
    }

    public SelravanAddress getAddresses() {
        return mAddresses;
    }

    public String getProfileUrl() {
        return mProfileUrl;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public String getThumbnailUrlSmall() {
        return mThumbnailUrlSmall;
    }

    public String getThumbnailUrlLarge() {
        return mThumbnailUrlLarge;
    }

    public String getThumbnailUrlHuge() {
        return mThumbnailUrlHuge;
    }

    public String getGender() {
        return mGender;
    }

    public int getAge() {
        return mAge;
    }

    public boolean getHasApp() {
        return hasApp;
    }

    public String getUserType() {
        return mUserType;
    }

    public int getGrade() {
        return mGrade;
    }

    public String getLanguagesSpoken() {
        return mLanguagesSpoken;
    }
}
