package com.dradenix.mjkinsfolk.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A child's nick, face, sex (1 boy, 2 girl) and birth time, handed to the write-info page under
 * "key_baby_info". Two infos are equal when all four match.
 */
data class KinsfolkBabyInfo(
    var nick: String = "",
    var face: String = "",
    var sex: Int = 0,
    var birth: Long = 0L
) : Parcelable {

    /** Takes over every field of [info]; a null info leaves this one as it is. */
    fun refresh(info: KinsfolkBabyInfo?) {
        info ?: return
        nick = info.nick
        face = info.face
        sex = info.sex
        birth = info.birth
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(nick)
        dest.writeString(face)
        dest.writeInt(sex)
        dest.writeLong(birth)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<KinsfolkBabyInfo> {
        override fun createFromParcel(source: Parcel): KinsfolkBabyInfo =
            KinsfolkBabyInfo(source.readString() ?: "", source.readString() ?: "", source.readInt(), source.readLong())

        override fun newArray(size: Int): Array<KinsfolkBabyInfo?> = arrayOfNulls(size)
    }
}
