package com.dradenix.http.msc.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * The user's cards (exchange codes): the ones still usable and the used or expired ones.
 */
public class MemberExCode extends MJBaseRespRc {
    public List<MemberExCodeDetail> code_list;
    public List<MemberExCodeDetail> invalid_code_list;

    /**
     * A card: its code, what it gives (convertCodeInfo), its kind (functionCode "0" a membership,
     * "100" a code shown as a QR code, others used at once) and when it expires. is_select is the
     * page's own mark while deleting.
     */
    public static class MemberExCodeDetail implements Parcelable {
        public String code;
        public String convertCodeInfo;
        public String functionCode;
        public String expireTime;
        public boolean is_select;

        public MemberExCodeDetail() {
        }

        protected MemberExCodeDetail(Parcel in) {
            code = in.readString();
            convertCodeInfo = in.readString();
            functionCode = in.readString();
            expireTime = in.readString();
            is_select = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(convertCodeInfo);
            dest.writeString(functionCode);
            dest.writeString(expireTime);
            dest.writeByte((byte) (is_select ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MemberExCodeDetail> CREATOR = new Creator<MemberExCodeDetail>() {
            @Override
            public MemberExCodeDetail createFromParcel(Parcel in) {
                return new MemberExCodeDetail(in);
            }

            @Override
            public MemberExCodeDetail[] newArray(int size) {
                return new MemberExCodeDetail[size];
            }
        };
    }
}
