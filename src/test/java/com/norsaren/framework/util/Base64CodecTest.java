/*
 * Exercises Base64Codec, a Base64-style coder with its own alphabet and '&' as the padding sign,
 * through its byte-range, string and in-place file entry points. All tests share one codec
 * instance. The byte-range methods are checked both for their output and for the count they
 * return, which matches the number of bytes written.
 */
package com.norsaren.framework.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Base64CodecTest {

    private final Base64Codec codec = new Base64Codec();

    @Test
    void encodeBytesFromOffset() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only "abcde" is encoded, from offset 2 with length 5: one full 3-byte group plus a
        // 2-byte tail gives 4 + 4 = 8 characters, ending in one '&'.
        assertEquals(8, codec.encodeBytes("--abcde--".getBytes(), 2, 5, out));
        assertEquals("TaNXcKY&", out.toString());
    }

    @Test
    void decodeBytesFromOffsetGivesRawBytes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The length 8 covers exactly the code characters between the dashes, which decode to 5
        // raw bytes including values above 0x7f, so the result is compared as bytes rather than
        // text.
        assertEquals(5, codec.decodeBytes("--/xAC/jF&--".getBytes(), 2, 8, out));
        assertArrayEquals(new byte[] { (byte) 0xff, 0x00, (byte) 0x80, (byte) 0xfe, 0x01 }, out.toByteArray());
    }

    @Test
    void encodeFileThenDecodeFile(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("a.txt");
        Files.writeString(file, "hello world");
        // encodeFile and decodeFile rewrite the file in place, so decoding restores the original
        // text.
        codec.encodeFile(file.toString());
        assertEquals("dKZueK8jg29zeKU&", Files.readString(file));
        codec.decodeFile(file.toString());
        assertEquals("hello world", Files.readString(file));

        Path missing = dir.resolve("missing.txt");
        // A missing path raises no exception and leaves no file behind.
        codec.encodeFile(missing.toString());
        codec.decodeFile(missing.toString());
        assertFalse(Files.exists(missing));
    }

    @Test
    void paddingFollowsTheTailLength() throws Exception {
        // A 1-byte tail gets two '&', a 2-byte tail gets one, and a full group gets none.
        String[][] cases = { { "a", "TU&&" }, { "ab", "TaM&" }, { "abc", "TaNX" } };
        for (String[] c : cases) {
            assertEquals(c[1], codec.encodeString(c[0]));
            assertEquals(c[0], codec.decodeString(c[1]));
        }
    }

    @Test
    void whitespaceIsSkippedByBothDecoders() throws Exception {
        // LF, CRLF and a space inside the text are all ignored, so each input yields the same six
        // bytes.
        for (String text : new String[] { "TaNX\ncKZo", "TaNX\r\ncKZo\n", "Ta NXcKZo" }) {
            assertEquals("abcdef", codec.decodeString(text));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            assertEquals(6, codec.decodeBytes(text.getBytes(), 0, text.length(), out));
            assertEquals("abcdef", out.toString());
        }
    }
}
