/*
 * Encodes bytes as Base64-style text using its own 64-character alphabet with '&' as padding, and
 * decodes such text back to bytes. The constructor fills decodeTable as the reverse of alphabet,
 * and every decode path depends on it. encodeBytes, decodeBytes and decodeToStream do the bit
 * work. The String and file methods wrap them, converting between text and bytes with the platform
 * default charset.
 */
package com.norsaren.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base64 编码解码 (custom alphabet, '&' as padding)
 *
 */
public class Base64Codec {

    /**
     * Entry i is the character for the 6-bit value i, so the 64 entries must be distinct, below
     * 128 to fit decodeTable, and different from padding.
     */
    protected final byte alphabet[] = "CDAEFGKLMNOPQBRSUIVWYZabTcdefghijklXmnopqrstuJvwxyz0H123456789+/".getBytes();

    /**
     * Written once for each byte missing from the final group; the decoder looks for it only in
     * the last two positions.
     */
    protected byte padding = '&';

    /**
     * Maps a character code back to its 6-bit value; codes not in alphabet keep the default 0.
     */
    protected final byte[] decodeTable = new byte[128];

    protected void buildDecodeTable() {
        for (int i = 0; i < alphabet.length; i++) {
            decodeTable[alphabet[i]] = (byte) i;
        }
    }

    public Base64Codec() {
        this.buildDecodeTable();
    }

    /**
     * Writes four characters for every three bytes of inData[inOffset, inOffset+inLen) and returns
     * the count written. For inLen 5 the loop encodes 3 bytes, modulus 2 adds one padded group,
     * and the result is 3/3*4+4 = 8.
     */
    public int encodeBytes(byte[] inData, int inOffset, int inLen, OutputStream outStream) throws IOException {
        int modulus;
        int inPos;
        int f1;
        int f2;
        int f3;

        modulus = inLen % 3;
        int stopSize = (inLen - modulus);
        // Encode full three-byte groups
        for (inPos = inOffset; inPos < inOffset + stopSize; inPos += 3) {

            // Masking with 0xff gives values from 0 to 255, so the right shifts below bring in no
            // sign bits.
            int b0 = inData[inPos] & 0xff, b1 = inData[inPos + 1] & 0xff, b2 = inData[inPos + 2] & 0xff;

            // Each character carries 6 bits, and & 0x3f drops the bits that belong to the previous
            // character. Bytes 0x4D 0x61 0x6E give the values 19, 22, 5 and 46.
            f1 = 0xff & (b0 >>> 2);
            outStream.write(alphabet[f1]);
            f2 = 0xff & (b0 << 4 | b1 >>> 4);
            outStream.write(alphabet[f2 & 0x3f]);
            f3 = 0xff & (b1 << 2 | b2 >>> 6);
            outStream.write(alphabet[f3 & 0x3f]);
            f3 = 0xff & (b2 << 0);
            outStream.write(alphabet[f3 & 0x3f]);

        }

        // Encode the remaining one or two bytes with padding
        switch (modulus) {
            // Two leftover bytes hold 16 bits: two full characters plus a third whose low two bits
            // are zero, then one padding character.
            case 2:
                int i0 = inData[inOffset + inLen - 2] & 0xff, i1 = inData[inOffset + inLen - 1] & 0xff;

                f1 = 0xff & (i0 >>> 2);
                outStream.write(alphabet[f1]);
                f2 = 0xff & (i0 << 4 | i1 >>> 4);
                outStream.write(alphabet[f2 & 0x3f]);
                f3 = 0xff & (i1 << 2);
                outStream.write(alphabet[f3 & 0x3f]);
                outStream.write(padding);

                break;
            // One leftover byte gives two characters followed by two padding characters; for 0x4D
            // the two characters carry 19 and 16.
            case 1:
                int io0 = inData[inOffset + inLen - 1] & 0xff;

                f1 = 0xff & (io0 >>> 2);
                outStream.write(alphabet[f1]);
                f2 = 0xff & (io0 << 4);
                outStream.write(alphabet[f2 & 0x3f]);
                outStream.write(padding);
                outStream.write(padding);
                break;
        }
        return stopSize / 3 * 4 + (modulus == 0 ? 0 : 4);
    }

    public String encodeString(String inStr) throws IOException {
        ByteArrayOutputStream outStr = new ByteArrayOutputStream();
        encodeBytes(inStr.getBytes(), 0, inStr.getBytes().length, outStr);
        return outStr.toString();
    }

    /**
     * Encodes the contents of the file f in place.
     *
     * @param f
     *            : file to encode
     */
    public void encodeFile(String f) {
        ByteArrayOutputStream oa = new ByteArrayOutputStream();
        // A missing path is skipped silently; otherwise the whole file is read before the same
        // path is reopened with truncation, so the read must finish first.
        if ((new File(f)).exists()) {
            try {
                FileInputStream fi = new FileInputStream(f);
                String fileText = readStream(fi);

                encodeBytes(fileText.getBytes(), 0, fileText.getBytes().length, oa);
                FileOutputStream fo = new FileOutputStream(f, false);
                oa.writeTo(fo);
            } catch (Exception e) {
                // errors are ignored
            }
        }
    }

    private boolean isWhitespace(char c) {
        return (c == '\n' || c == '\r' || c == '\t' || c == ' ');
    }

    /**
     * Trailing whitespace is trimmed before decoding starts. The loop then turns each four
     * non-whitespace characters into three bytes and keeps the last four positions for the padding
     * checks after it. The return value is the number of bytes written.
     */
    public int decodeBytes(byte[] base64Text, int srcOffset, int inLen, OutputStream outStream) throws IOException {
        byte b0, b1, b2, b3;
        int outLen = 0;

        // This is an absolute end index into base64Text, not a length counted from srcOffset.
        int tokenLen = srcOffset + inLen;
        while (tokenLen > 0) {
            if (isWhitespace((char) base64Text[tokenLen - 1])) {
                tokenLen--;
            } else {
                break;
            }
        }

        int i = srcOffset;
        // The loop stops before the last four characters, which may hold padding and are decoded
        // after it, also when only whitespace stands between a group and them.
        int stopIndex = tokenLen - 4;
        while (i < stopIndex) {
            while (i < stopIndex && isWhitespace((char) base64Text[i])) {
                i++;
            }
            if (i == stopIndex) {
                break;
            }
            b0 = decodeTable[base64Text[i++]];
            while (i < stopIndex && isWhitespace((char) base64Text[i])) {
                i++;
            }
            b1 = decodeTable[base64Text[i++]];
            while (i < stopIndex && isWhitespace((char) base64Text[i])) {
                i++;
            }
            b2 = decodeTable[base64Text[i++]];
            while (i < stopIndex && isWhitespace((char) base64Text[i])) {
                i++;
            }
            b3 = decodeTable[base64Text[i++]];

            // write keeps only the low 8 bits, so the overflow from the shifts falls away. The
            // values 19, 22, 5, 46 give 76|1 = 0x4D, 353 with low byte 0x61, and 366 with low byte
            // 0x6E.
            outStream.write((b0 << 2) | (b1 >> 4));
            outStream.write((b1 << 4) | (b2 >> 2));
            outStream.write((b2 << 6) | b3);
            outLen += 3;
        }

        // Padding second-to-last means a final group of one byte; padding only last means two
        // bytes; no padding means a full three.
        if (base64Text[tokenLen - 2] == padding) {
            outStream.write((decodeTable[base64Text[tokenLen - 4]] << 2) | (decodeTable[base64Text[tokenLen - 3]] >> 4));
            outLen += 1;
        } else if (base64Text[tokenLen - 1] == padding) {
            b0 = decodeTable[base64Text[tokenLen - 4]];
            b1 = decodeTable[base64Text[tokenLen - 3]];
            b2 = decodeTable[base64Text[tokenLen - 2]];

            outStream.write((b0 << 2) | (b1 >> 4));
            outStream.write((b1 << 4) | (b2 >> 2));
            outLen += 2;
        } else {
            b0 = decodeTable[base64Text[tokenLen - 4]];
            b1 = decodeTable[base64Text[tokenLen - 3]];
            b2 = decodeTable[base64Text[tokenLen - 2]];
            b3 = decodeTable[base64Text[tokenLen - 1]];
            outStream.write((b0 << 2) | (b1 >> 4));
            outStream.write((b1 << 4) | (b2 >> 2));
            outStream.write((b2 << 6) | b3);
            outLen += 3;
        }
        return outLen;
    }

    /**
     *
     * @param base64Text
     *            text to decode (whitespace allowed)
     * @return number of decoded bytes written to outStream
     */
    public int decodeToStream(String base64Text, OutputStream outStream) throws IOException {
        // Same steps as decodeBytes, reading characters of the whole String from index 0.
        byte b0, b1, b2, b3;
        int tokenLen = base64Text.length();
        int outLen = 0;
        while (tokenLen > 0) {
            if (isWhitespace(base64Text.charAt(tokenLen - 1))) {
                tokenLen--;
            } else {
                break;
            }
        }

        int i = 0;
        int stopIndex = tokenLen - 4;
        while (i < stopIndex) {
            while (i < stopIndex && isWhitespace(base64Text.charAt(i))) {
                i++;
            }
            if (i == stopIndex) {
                break;
            }
            b0 = decodeTable[base64Text.charAt(i++)];
            while (i < stopIndex && isWhitespace(base64Text.charAt(i))) {
                i++;
            }
            b1 = decodeTable[base64Text.charAt(i++)];
            while (i < stopIndex && isWhitespace(base64Text.charAt(i))) {
                i++;
            }
            b2 = decodeTable[base64Text.charAt(i++)];
            while (i < stopIndex && isWhitespace(base64Text.charAt(i))) {
                i++;
            }
            b3 = decodeTable[base64Text.charAt(i++)];

            outStream.write((b0 << 2) | (b1 >> 4));
            outStream.write((b1 << 4) | (b2 >> 2));
            outStream.write((b2 << 6) | b3);
            outLen += 3;
        }

        if (base64Text.charAt(tokenLen - 2) == padding) {
            outStream.write((decodeTable[base64Text.charAt(tokenLen - 4)] << 2)
                    | (decodeTable[base64Text.charAt(tokenLen - 3)] >> 4));
            outLen += 1;
        } else if (base64Text.charAt(tokenLen - 1) == padding) {
            b0 = decodeTable[base64Text.charAt(tokenLen - 4)];
            b1 = decodeTable[base64Text.charAt(tokenLen - 3)];
            b2 = decodeTable[base64Text.charAt(tokenLen - 2)];

            outStream.write((b0 << 2) | (b1 >> 4));
            outStream.write((b1 << 4) | (b2 >> 2));
            outLen += 2;
        } else {
            b0 = decodeTable[base64Text.charAt(tokenLen - 4)];
            b1 = decodeTable[base64Text.charAt(tokenLen - 3)];
            b2 = decodeTable[base64Text.charAt(tokenLen - 2)];
            b3 = decodeTable[base64Text.charAt(tokenLen - 1)];
            outStream.write((b0 << 2) | (b1 >> 4));
            outStream.write((b1 << 4) | (b2 >> 2));
            outStream.write((b2 << 6) | b3);
            outLen += 3;
        }
        return outLen;
    }

    /**
     * The decoded bytes become text in the platform default charset, matching the charset
     * encodeString used.
     */
    public String decodeString(String base64Text) throws IOException {
        ByteArrayOutputStream outStr = new ByteArrayOutputStream();
        decodeToStream(base64Text, outStr);

        return outStr.toString();

    }

    public void decodeFile(String f) {
        ByteArrayOutputStream oa = new ByteArrayOutputStream();
        // Like encodeFile, the file's text is replaced in place, here by its decoded bytes.
        if ((new File(f)).exists()) {
            try {
                FileInputStream fi = new FileInputStream(f);

                decodeToStream(readStream(fi), oa);
                FileOutputStream fo = new FileOutputStream(f, false);
                oa.writeTo(fo);
            } catch (Exception e) {
                // errors are ignored
            }
        }
    }

    private String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i = -1;
        while ((i = is.read()) != -1) {
            bo.write(i);
        }
        return bo.toString();
    }
}
