/*
 * Carries one skin's description between screens as a Parcelable: writeToParcel writes every field
 * and the Parcel constructor reads them back in the same order. SkinPullParser fills the shop
 * fields from the shop XML, and SkinUtil.loadSkinInformation fills name, author, description, ID
 * and engine version from a skin's setting.xml. The other fields are plain properties, and
 * dimensions are kept as the strings given, not as numbers.
 */
package com.dradenix.skinshop.entiy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One skin as the shop lists it: what the server's skin XML or the skin's own files under the
 * skin folder tell of it, its folder name once it is on the device, and its price (whole units)
 * and pay type when it is sold.
 */
public class SkinSDInfo implements Parcelable {
    /**
     * The skin ID; SkinUtil uses it to find the cache folder skin/<id> and to check the pay list.
     */
    private String id;
    private String name;
    private String author;
    private String downNumber;
    private String rating;
    private String publishTime;
    private String skinSize;
    private String skinIconAddress;
    private String skinIconWidth;
    private String skinIconHeight;
    private String skinZipAddress;
    private String skinImage1;
    private String skinImage1_Width;
    private String skinImage1_Height;
    private String skinImage2;
    private String skinImage2_Width;
    private String skinImage2_Height;
    private String skinImage3;
    private String skinImage3_Width;
    private String skinImage3_Height;
    /**
     * skinDetailInfo comes from the SkinDetailInfo text of the shop XML, while description comes
     * from the Description of setting.xml, so different readers fill them.
     */
    private String skinDetailInfo;
    private String description;
    private String payType;
    /**
     * Whole units: SkinPullParser divides the shop's hundredths by 100, so 1999 arrives as 19, and
     * validateLocalSkin treats any value above 0 as sold.
     */
    private int price;
    /**
     * Stays 0 when the source has no usable version text.
     */
    private float skinEnginVersion;
    private String skinApkAddress;
    private String showType;
    private String skinResolution;
    private long authorId;
    private long authorType;
    private String dirPathName;
    private String imageUrl;

    /**
     * An empty info with null strings and zero numbers, ready for a reader to fill.
     */
    public SkinSDInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel keeps no names, so a
     * field added to one side and not the other shifts every later read; price, for example, would
     * then read string data as an int.
     */
    protected SkinSDInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        author = in.readString();
        downNumber = in.readString();
        rating = in.readString();
        publishTime = in.readString();
        skinSize = in.readString();
        skinIconAddress = in.readString();
        skinIconWidth = in.readString();
        skinIconHeight = in.readString();
        skinZipAddress = in.readString();
        skinImage1 = in.readString();
        skinImage1_Width = in.readString();
        skinImage1_Height = in.readString();
        skinImage2 = in.readString();
        skinImage2_Width = in.readString();
        skinImage2_Height = in.readString();
        skinImage3 = in.readString();
        skinImage3_Width = in.readString();
        skinImage3_Height = in.readString();
        skinDetailInfo = in.readString();
        description = in.readString();
        payType = in.readString();
        // The only int, float and long reads are price, skinEnginVersion, authorId and authorType,
        // and each type must match its write call as well as its position.
        price = in.readInt();
        skinEnginVersion = in.readFloat();
        skinApkAddress = in.readString();
        showType = in.readString();
        skinResolution = in.readString();
        authorId = in.readLong();
        authorType = in.readLong();
        dirPathName = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed: writeString records null and readString returns it.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(downNumber);
        dest.writeString(rating);
        dest.writeString(publishTime);
        dest.writeString(skinSize);
        dest.writeString(skinIconAddress);
        dest.writeString(skinIconWidth);
        dest.writeString(skinIconHeight);
        dest.writeString(skinZipAddress);
        dest.writeString(skinImage1);
        dest.writeString(skinImage1_Width);
        dest.writeString(skinImage1_Height);
        dest.writeString(skinImage2);
        dest.writeString(skinImage2_Width);
        dest.writeString(skinImage2_Height);
        dest.writeString(skinImage3);
        dest.writeString(skinImage3_Width);
        dest.writeString(skinImage3_Height);
        dest.writeString(skinDetailInfo);
        dest.writeString(description);
        dest.writeString(payType);
        dest.writeInt(price);
        dest.writeFloat(skinEnginVersion);
        dest.writeString(skinApkAddress);
        dest.writeString(showType);
        dest.writeString(skinResolution);
        dest.writeLong(authorId);
        dest.writeLong(authorType);
        dest.writeString(dirPathName);
        dest.writeString(imageUrl);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel, and
     * newArray backs arrays of this type.
     */
    public static final Creator<SkinSDInfo> CREATOR = new Creator<SkinSDInfo>() {
        @Override
        public SkinSDInfo createFromParcel(Parcel in) {
            // Each call builds a new instance from the parcel's current position.
            return new SkinSDInfo(in);
        }

        @Override
        public SkinSDInfo[] newArray(int size) {
            // The array's slots start null.
            return new SkinSDInfo[size];
        }
    };

    /**
     * Null until a reader sets it; SkinUtil.readSettingInfo returns null for a null or empty ID.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Set from the Name element of the shop XML or the Name of setting.xml, depending on which
     * reader filled this info.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * downNumber and rating are text, stored and parcelled without parsing.
     */
    public String getDownNumber() {
        return downNumber;
    }

    public void setDownNumber(String downNumber) {
        this.downNumber = downNumber;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Text as the shop's SkinSize element gives it; SkinUtil.kToM can turn a kilobyte count such
     * as "2048" into "2.0M".
     */
    public String getSkinSize() {
        return skinSize;
    }

    public void setSkinSize(String skinSize) {
        this.skinSize = skinSize;
    }

    public String getSkinIconAddress() {
        return skinIconAddress;
    }

    /**
     * Set from the url attribute of the SkinIconAddress element, not from its text.
     */
    public void setSkinIconAddress(String skinIconAddress) {
        this.skinIconAddress = skinIconAddress;
    }

    public String getSkinIconWidth() {
        return skinIconWidth;
    }

    public void setSkinIconWidth(String skinIconWidth) {
        this.skinIconWidth = skinIconWidth;
    }

    public String getSkinIconHeight() {
        return skinIconHeight;
    }

    public void setSkinIconHeight(String skinIconHeight) {
        this.skinIconHeight = skinIconHeight;
    }

    public String getSkinZipAddress() {
        return skinZipAddress;
    }

    /**
     * Set from the text of the SkinZipAddress element.
     */
    public void setSkinZipAddress(String skinZipAddress) {
        this.skinZipAddress = skinZipAddress;
    }

    public String getSkinImage1() {
        return skinImage1;
    }

    /**
     * The three preview images come from the url attributes of SkinImage1 to SkinImage3, and their
     * widths and heights are separate strings.
     */
    public void setSkinImage1(String skinImage1) {
        this.skinImage1 = skinImage1;
    }

    public String getSkinImage1_Width() {
        return skinImage1_Width;
    }

    public void setSkinImage1_Width(String skinImage1_Width) {
        this.skinImage1_Width = skinImage1_Width;
    }

    public String getSkinImage1_Height() {
        return skinImage1_Height;
    }

    public void setSkinImage1_Height(String skinImage1_Height) {
        this.skinImage1_Height = skinImage1_Height;
    }

    public String getSkinImage2() {
        return skinImage2;
    }

    public void setSkinImage2(String skinImage2) {
        this.skinImage2 = skinImage2;
    }

    public String getSkinImage2_Width() {
        return skinImage2_Width;
    }

    public void setSkinImage2_Width(String skinImage2_Width) {
        this.skinImage2_Width = skinImage2_Width;
    }

    public String getSkinImage2_Height() {
        return skinImage2_Height;
    }

    public void setSkinImage2_Height(String skinImage2_Height) {
        this.skinImage2_Height = skinImage2_Height;
    }

    public String getSkinImage3() {
        return skinImage3;
    }

    public void setSkinImage3(String skinImage3) {
        this.skinImage3 = skinImage3;
    }

    public String getSkinImage3_Width() {
        return skinImage3_Width;
    }

    public void setSkinImage3_Width(String skinImage3_Width) {
        this.skinImage3_Width = skinImage3_Width;
    }

    public String getSkinImage3_Height() {
        return skinImage3_Height;
    }

    public void setSkinImage3_Height(String skinImage3_Height) {
        this.skinImage3_Height = skinImage3_Height;
    }

    public String getSkinDetailInfo() {
        return skinDetailInfo;
    }

    public void setSkinDetailInfo(String skinDetailInfo) {
        this.skinDetailInfo = skinDetailInfo;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Filled by loadSkinInformation from the Description of setting.xml.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * Raw PayType text from the shop XML, kept without checks.
     */
    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Expects whole units, so a shop price must already be divided by 100.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public float getSkinEnginVersion() {
        return skinEnginVersion;
    }

    /**
     * Set from SkinEnginVersion in the shop XML or SkinEngineVersion in setting.xml, both parsed
     * as floats.
     */
    public void setSkinEnginVersion(float skinEnginVersion) {
        this.skinEnginVersion = skinEnginVersion;
    }

    public String getSkinApkAddress() {
        return skinApkAddress;
    }

    public void setSkinApkAddress(String skinApkAddress) {
        this.skinApkAddress = skinApkAddress;
    }

    public String getShowType() {
        return showType;
    }

    /**
     * Raw SkinShowType text from the shop XML.
     */
    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getSkinResolution() {
        return skinResolution;
    }

    public void setSkinResolution(String skinResolution) {
        this.skinResolution = skinResolution;
    }

    /**
     * authorId and authorType are longs, written with writeLong and read with readLong; neither
     * SkinPullParser nor loadSkinInformation sets them.
     */
    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public long getAuthorType() {
        return authorType;
    }

    public void setAuthorType(long authorType) {
        this.authorType = authorType;
    }

    public String getDirPathName() {
        return dirPathName;
    }

    public void setDirPathName(String dirPathName) {
        this.dirPathName = dirPathName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * imageUrl is a plain property outside the tag sets of both readers.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
