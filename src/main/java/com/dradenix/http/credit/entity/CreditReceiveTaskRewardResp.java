/*
 * Holds the answer to taking a task's reward and implements Parcelable through CREATOR and
 * writeToParcel, so it can be passed between Android components.
 */
package com.dradenix.http.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * What taking a task's reward gave: the credits and ink shells earned, and the grade and stars the
 * user now has (upgrade 1 when the grade went up).
 */
public class CreditReceiveTaskRewardResp extends MJBaseRespRc implements Parcelable {
    public int inkrity;
    public int ink_shell;
    public int grade;
    public int star;
    public int upgrade;

    public CreditReceiveTaskRewardResp() {
    }

    /**
     * Reads the five ints in the same order writeToParcel writes them; changing one order without
     * the other swaps values such as grade and star.
     */
    protected CreditReceiveTaskRewardResp(Parcel in) {
        inkrity = in.readInt();
        ink_shell = in.readInt();
        grade = in.readInt();
        star = in.readInt();
        upgrade = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these five fields cross the parcel; the fields inherited from MJBaseRespRc are
        // neither written nor read.
        dest.writeInt(inkrity);
        dest.writeInt(ink_shell);
        dest.writeInt(grade);
        dest.writeInt(star);
        dest.writeInt(upgrade);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreditReceiveTaskRewardResp> CREATOR = new Creator<CreditReceiveTaskRewardResp>() {
        @Override
        public CreditReceiveTaskRewardResp createFromParcel(Parcel in) {
            return new CreditReceiveTaskRewardResp(in);
        }

        @Override
        public CreditReceiveTaskRewardResp[] newArray(int size) {
            return new CreditReceiveTaskRewardResp[size];
        }
    };
}
