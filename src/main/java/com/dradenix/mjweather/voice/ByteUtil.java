package com.dradenix.mjweather.voice;

import java.util.List;

/** Byte helpers of the voice files. */
class ByteUtil {

    /** The byte arrays of the list, one after another. */
    static byte[] concatBytes(List<?> parts) {
        int length = 0;
        for (Object part : parts) {
            length += ((byte[]) part).length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (Object part : parts) {
            byte[] bytes = (byte[]) part;
            System.arraycopy(bytes, 0, result, offset, bytes.length);
            offset += bytes.length;
        }
        return result;
    }
}
