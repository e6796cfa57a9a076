/*
 * Product row that can also travel between Android components as a Parcel. writeToParcel and the
 * Parcel constructor handle the same 16 fields in the same order. CREATOR is what Android calls to
 * rebuild single instances or arrays from a Parcel.
 */
package com.belvara.otocare.models.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvara.xoom.annotations.PK;

public class GardaMallProduct implements Parcelable {

    @PK
    public int ProductID;

    public String CategoryCode;

    public String IconURL;

    public String TitleEn;

    public String DescriptionEn;

    public String TitleId;

    public String DescriptionId;

    public String ButtonDescriptionEn;

    public String ButtonDescriptionId;

    public String LinkURL;

    public int Ordering;

    public String CreatedDate;

    public String ModifiedDate;

    public int RowStatus;

    public String CategorySubCode;

    public String GardaMallCode;

    public GardaMallProduct() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a field on only one side would misalign every later
     * read.
     */
    protected GardaMallProduct(Parcel in) {
        ProductID = in.readInt();
        CategoryCode = in.readString();
        IconURL = in.readString();
        TitleEn = in.readString();
        DescriptionEn = in.readString();
        TitleId = in.readString();
        DescriptionId = in.readString();
        ButtonDescriptionEn = in.readString();
        ButtonDescriptionId = in.readString();
        LinkURL = in.readString();
        Ordering = in.readInt();
        CreatedDate = in.readString();
        ModifiedDate = in.readString();
        RowStatus = in.readInt();
        CategorySubCode = in.readString();
        GardaMallCode = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel the type. newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<GardaMallProduct> CREATOR = new Creator<GardaMallProduct>() {
        @Override
        public GardaMallProduct createFromParcel(Parcel in) {
            return new GardaMallProduct(in);
        }

        @Override
        public GardaMallProduct[] newArray(int size) {
            return new GardaMallProduct[size];
        }
    };

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ProductID);
        dest.writeString(CategoryCode);
        dest.writeString(IconURL);
        dest.writeString(TitleEn);
        dest.writeString(DescriptionEn);
        dest.writeString(TitleId);
        dest.writeString(DescriptionId);
        dest.writeString(ButtonDescriptionEn);
        dest.writeString(ButtonDescriptionId);
        dest.writeString(LinkURL);
        dest.writeInt(Ordering);
        dest.writeString(CreatedDate);
        dest.writeString(ModifiedDate);
        dest.writeInt(RowStatus);
        dest.writeString(CategorySubCode);
        dest.writeString(GardaMallCode);
    }
}
