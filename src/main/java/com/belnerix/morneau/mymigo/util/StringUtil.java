package com.belnerix.morneau.mymigo.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StringUtil {

    public static boolean isNullorEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Reads the rest of the stream as UTF-8; a null stream, as a connection without a body gives,
     * reads "".
     */
    public static String getStringFromInputStream(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
        return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Decodes hex pairs to characters; null reads "".
     */
    public static String convertHexToString(String hex) {
        return hex == null ? "" : new String(hexStringToByteArray(hex), StandardCharsets.ISO_8859_1);
    }

    /**
     * "0AFF" gives {0x0A, (byte) 0xFF}; a last odd digit is ignored.
     */
    public static byte[] hexStringToByteArray(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4) + Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return data;
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
