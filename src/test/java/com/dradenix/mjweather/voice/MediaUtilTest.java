/*
 * Builds small files in a TemporaryFolder from byte parts and checks MediaUtil.loadMp3Bytes. One
 * file has an ID3v2 header, its body, 300 audio bytes and a 128-byte TAG block, and only the audio
 * must come back. A file with only its tags, and a path that does not exist, must each give an
 * empty array.
 */
package com.dradenix.mjweather.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** A voice file's audio is what lies between its ID3 header and its trailing TAG block; a file without audio is not played. */
@RunWith(RobolectricTestRunner.class)
public class MediaUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the parts one after another, in argument order, into a new file in the temporary
     * folder.
     */
    private File write(byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        File file = folder.newFile();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /** An ID3v2 header announcing a tag body of the given (small) size. */
    private static byte[] id3(int bodySize) {
        // Ten bytes: "ID3", major version 3, revision 0, flags 0, then four size bytes with only
        // the last one set. Because ID3v2 sizes use seven bits per byte, this form only holds
        // sizes up to 127; id3(6) announces the six zero bytes written after it.
        return new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) bodySize};
    }

    private static byte[] tagBlock() {
        // 128 bytes starting with "TAG" and zero-filled after it, the size of an ID3v1 block at
        // the end of a file.
        byte[] tag = new byte[128];
        tag[0] = 'T';
        tag[1] = 'A';
        tag[2] = 'G';
        return tag;
    }

    @Test
    public void theHeaderAndTheTagBlockAreLeftOut() throws Exception {
        byte[] audio = new byte[300];
        for (int i = 0; i < audio.length; i++) {
            // Values cycle through 1 to 50, so no audio byte is zero, and the audio differs from
            // the zero-filled tag body and tag block around it.
            audio[i] = (byte) (i % 50 + 1);
        }
        File file = write(id3(6), new byte[6], audio, tagBlock());

        assertArrayEquals(audio, MediaUtil.loadMp3Bytes(file));
    }

    @Test
    public void aFileWithOnlyItsTagsHasNoAudio() throws Exception {
        File file = write(id3(6), new byte[6], tagBlock());

        assertEquals(0, MediaUtil.loadMp3Bytes(file).length);
        // A missing file also gives an empty array; no exception reaches the test.
        assertEquals(0, MediaUtil.loadMp3Bytes(new File(folder.getRoot(), "missing.mp3")).length);
    }
}
