/*
 * Manages a key set held in HttpPreference. isValid checks that the stored fields exist and that
 * the deadline is far enough ahead. needRetry recognizes a four-byte all-0xFF array. reFetch
 * builds fresh values from Digest, requests new data through EncRequest and persists it. reFetch
 * is synchronized, meant for a worker thread, and exposes its running state through inReFetch.
 */
package com.dradenix.requestcore.enc

import android.text.TextUtils

import androidx.annotation.WorkerThread

import com.dradenix.mjweather.library.Digest
import com.dradenix.requestcore.helper.HttpPreference
import com.dradenix.tool.log.MJLogger

import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class EncHelper {
    companion object {

        @Volatile
        var inReFetch = AtomicBoolean(false)


        /**
         * Each byte becomes two uppercase hex digits, high nibble first: byte -1 masks to 0xFF and
         * gives "FF", and byte 10 gives "0A".
         */
        private fun ByteArray?.toHex(): String? {
            if (this == null) return null
            val hexChar = "0123456789ABCDEF".toCharArray()
            val hex = CharArray(this.size * 2)
            for (i in this.indices) {
                val bi = 0xff and this[i].toInt()
                hex[i * 2] = hexChar[bi ushr 4]
                hex[i * 2 + 1] = hexChar[bi and 0xf]
            }
            return String(hex)
        }

        fun isValid(): Boolean {
            val preference = HttpPreference()
            val ms = preference.ms
            val tp = preference.tp
            val se = preference.se
            val deadLine = preference.timeout

            if (ms.isNullOrEmpty()) {
                return false
            }

            if (tp.isNullOrEmpty()) {
                return false
            }

            if (se.isNullOrEmpty()) {
                return false
            }

            if (deadLine <= 0) {
                return false
            }

            val time = preference.time
            // The key set is valid only if the deadline exceeds time by more than 3600000. For
            // example, with time 1000, a deadline of 3601001 passes and 3601000 does not.
            return deadLine > time && deadLine - time > 3600000
        }

        fun needRetry(byteArray: ByteArray?): Boolean {

            if (byteArray == null) {
                return false
            }
            // Returns true only for exactly four bytes that all equal -1 (0xFF). Null, any other
            // length, or any other byte value gives false.
            if (byteArray.size != 4) {
                return false
            }

            byteArray.forEach {
                if (it != (-1).toByte()) {
                    return false
                }
            }

            return true
        }

        @WorkerThread
        @Synchronized
        fun reFetch() {
            // Each early return below clears the flag again before leaving.
            inReFetch.set(true)
            val preference = HttpPreference()
            val ms = Digest.getMS()

            if (ms == null) {
                inReFetch.set(false)
                return
            }

            val mp = Digest.getMP(ms)

            if (mp == null) {
                inReFetch.set(false)
                return
            }


            val msStr = ms.toHex()

            val mpStr = mp.toHex()

            if (msStr.isNullOrEmpty()) {
                inReFetch.set(false)
                return
            }
            if (mpStr.isNullOrEmpty()) {
                inReFetch.set(false)
                return
            }
            val se = UUID.randomUUID().formatUuid()
            if (se.isNullOrEmpty()) {
                inReFetch.set(false)
                return
            }

            val encData = EncRequest(mpStr, se).executeSync()
            if (encData == null) {
                inReFetch.set(false)
                return
            }


            // If tp or exTime is empty, nothing is stored. A non-numeric exTime throws in toLong
            // before updateID runs, and the exception is only logged.
            if (!TextUtils.isEmpty(encData.tp) && !TextUtils.isEmpty(encData.exTime)) {
                // 持久化新的密钥
                try {
                    preference.updateID(msStr, mpStr, encData.tp, se, encData.exTime!!.toLong())
                } catch (e: Exception) {
                    MJLogger.e("EncHelper", e)
                }
            }

            inReFetch.set(false)

        }


        private fun UUID?.formatUuid(): String? {
            if (this == null) {
                return null
            }

            val result = this.toString()
            if (result.isNullOrEmpty()) {
                return result
            }

            // Strips the dashes and uppercases the result, turning the 36-character UUID form into
            // 32 hex characters.
            return result.replace("-".toRegex(), "").toUpperCase()
        }
    }


}
