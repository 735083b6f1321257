/*
 * Static helpers run text through a new Base64Codec in either direction and return null for null
 * input. main exposes them on the command line with a mode word and one text argument.
 */
package com.norsaren.framework.util;

public class CodeUtil {

    /**
     * 解码
     */
    public static String decodeStr(String signText) throws Exception {
        if (signText == null) {
            return null;
        }
        Base64Codec base64 = new Base64Codec();
        return base64.decodeString(signText);
    }

    /**
     * 编码
     */
    public static String encodeStr(String signText) throws Exception {
        if (signText == null) {
            return null;
        }
        Base64Codec base64 = new Base64Codec();
        return base64.encodeString(signText);
    }

    /**
     * Any argument count other than two, or a mode other than encode or decode, prints the usage
     * line to standard error.
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 2 && "encode".equals(args[0])) {
            System.out.println(encodeStr(args[1]));
        } else if (args.length == 2 && "decode".equals(args[0])) {
            System.out.println(decodeStr(args[1]));
        } else {
            System.err.println("usage: CodeUtil encode|decode TEXT");
        }
    }

}
