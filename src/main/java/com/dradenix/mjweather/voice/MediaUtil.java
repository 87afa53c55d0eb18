/*
 * Loads an MP3 file as a byte array of its audio, dropping a leading ID3 header and a trailing
 * 128-byte TAG block. loadMp3Bytes opens the file and passes the stream to readMp3Stream.
 * readMp3Stream reads in order: 10 header bytes, the rest of any ID3 header, the audio body, then
 * the last 128 bytes. Failures are logged.
 */
package com.dradenix.mjweather.voice;

import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

class MediaUtil {

    /**
     * Returned instead of null when the file or its headers cannot be read.
     */
    private static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * MP3文件读取，读取到音乐内容字节数组
     */
    public static byte[] loadMp3Bytes(File fileAudio) {
        if (fileAudio == null || !fileAudio.exists()) {
            MJLogger.e("MediaUtil", "mp3 file not found!");
            return EMPTY_BYTES;
        }

        InputStream is = null;
        try {
            is = new FileInputStream(fileAudio);
        } catch (FileNotFoundException e) {
            MJLogger.e("MediaUtil", "mp3 file not found!");
            return EMPTY_BYTES;
        }
        return readMp3Stream(is);
    }

    /**
     * 跳过开头的ID3标签头和末尾128字节的TAG标签，返回音乐内容
     */
    @SuppressWarnings("unchecked")
    static private byte[] readMp3Stream(InputStream is) {
        if (is == null) {
            MJLogger.e("MediaUtil", "InputStream is null!");
            return EMPTY_BYTES;
        }

        // Holds the kept chunks in file order; concatBytes joins them into the result.
        Vector vAudioResults = new Vector<Object>(3);
        byte[] byTemp;

        try {
            // The bytes available up front are taken as the total length for every later size
            // check.
            int iMp3Length = is.available();
            byTemp = new byte[10];
            int iReadLen = is.read(byTemp);

            if (10 > iReadLen) {
                is.close();
                MJLogger.e("MediaUtil", "Invalid mp3 file !");
                return EMPTY_BYTES;
            }

            int iLeftLen = 10;
            if (byTemp[0] == 73 && byTemp[1] == 68 && byTemp[2] == 51) {
                // Header size is four 7-bit groups plus the 10 header bytes; bytes 0,0,2,1 give
                // (2<<7)+1+10 = 267, so 257 more bytes are skipped.
                iLeftLen = ((byTemp[6] & 0x7F) << 21) + ((byTemp[7] & 0x7F) << 14) + ((byTemp[8] & 0x7F) << 7) + (byTemp[9] & 0x7F) + 10;
                if (iLeftLen >= iMp3Length) {
                    is.close();
                    MJLogger.e("MediaUtil", "Invalid mp3 file !");
                    return EMPTY_BYTES;
                }

                byTemp = new byte[iLeftLen - 10];
                iReadLen = is.read(byTemp);
                if (iReadLen < iLeftLen - 10) {
                    is.close();
                    MJLogger.e("MediaUtil", "Invalid mp3 file !");
                    return EMPTY_BYTES;
                }
            } else {
                // Without the header these 10 bytes are audio and are kept.
                vAudioResults.add(byTemp);
            }

            // The audio body is what remains minus the 128 trailing bytes, e.g. 10000 - 267 - 128
            // = 9605.
            iLeftLen = iMp3Length - iLeftLen - 128;
            if (iLeftLen <= 0) {
                is.close();
                MJLogger.e("MediaUtil", "Invalid mp3 file !");
                return EMPTY_BYTES;
            }

            byTemp = new byte[iLeftLen];
            iReadLen = is.read(byTemp);
            vAudioResults.add(byTemp);
            if (iReadLen < iLeftLen) {
                is.close();
                MJLogger.e("MediaUtil", "Invalid mp3 file !");
                return ByteUtil.concatBytes(vAudioResults);
            }

            byTemp = new byte[128];
            iReadLen = is.read(byTemp);
            // The last 128 bytes are kept unless they are fully read and start with the TAG
            // signature.
            if ((iReadLen < 128) || byTemp[0] != 84 || byTemp[1] != 65 || byTemp[2] != 71)
                vAudioResults.add(byTemp);
            is.close();
            return ByteUtil.concatBytes(vAudioResults);
        } catch (FileNotFoundException e) {
            MJLogger.e("MediaUtil", "mp3 file noy found!");
            return EMPTY_BYTES;
        } catch (IOException e) {
            MJLogger.e("MediaUtil", "mp3 file IO Exception!");
            return EMPTY_BYTES;
        }
    }
}
