/*
 * Checks CodeUtil's static string helpers and its command-line main. For "encode" or "decode" it
 * prints the converted text on stdout, and with no arguments it prints usage on stderr. Output is
 * captured by swapping System.out and System.err.
 */
package com.norsaren.framework.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class CodeUtilTest {

    @Test
    void encodesAndDecodesText() throws Exception {
        assertEquals("dKZueK8jg29zeKU&", CodeUtil.encodeStr("hello world"));
        assertEquals("UaMy", CodeUtil.encodeStr("Ab1"));
        assertEquals("hello world", CodeUtil.decodeStr("dKZueK8jg29zeKU&"));
        assertEquals("Ab1", CodeUtil.decodeStr("UaMy"));
        // Both helpers return null for null input instead of throwing.
        assertNull(CodeUtil.encodeStr(null));
        assertNull(CodeUtil.decodeStr(null));
    }

    @Test
    void mainEncodesDecodesOrPrintsUsage() throws Exception {
        assertEquals("gKZkMKcwflDHg28&\n", run("encode", "tea for two")[0]);
        assertEquals("tea for two\n", run("decode", "gKZkMKcwflDHg28&")[0]);
        String[] usage = run();
        // With no arguments, nothing at all is printed to stdout.
        assertEquals("", usage[0]);
        assertEquals("usage: CodeUtil encode|decode TEXT\n", usage[1]);
    }

    /**
     * Redirects both standard streams into buffers around main and returns {stdout, stderr}, with
     * CRLF turned into LF so the expected "\n" strings match on any platform.
     */
    private static String[] run(String... args) throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        try {
            CodeUtil.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return new String[] { o.toString().replace("\r\n", "\n"), e.toString().replace("\r\n", "\n") };
    }
}
