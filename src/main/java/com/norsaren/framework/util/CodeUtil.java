package com.norsaren.framework.util;

public class CodeUtil {

    /**
     * 解码
     */
    public static String decodeStr(String signText) throws Exception {
        // A null input returns null instead of throwing; otherwise each call builds a new codec
        // with its own decode table.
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

    public static void main(String[] args) {

    }

}
