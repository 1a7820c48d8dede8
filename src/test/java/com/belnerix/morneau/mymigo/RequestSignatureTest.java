package com.belnerix.morneau.mymigo;

import com.belnerix.morneau.mymigo.services.NetworkRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class RequestSignatureTest {

    @Test
    public void authorizationIsHmacOfCredentialWithSecretKey() throws Exception {
        UserSession session = UserSession.getInstance();
        session.setSecretKey("ABCDEF234567ABCDEF234567ABCDEF23");
        session.setUserid("user-7");

        Map<String, String> headers = new HashMap<>();
        new NetworkRequest<Object>() {
        }.populateHeaders(headers);

        String authorization = headers.get("Authorization");
        assertTrue(authorization, authorization.startsWith("MSSECV1 Credential="));
        String[] parts = authorization.substring("MSSECV1 Credential=".length()).split(",signature=");
        String credential = parts[0];
        assertEquals("user-7", credential.split("/")[1]);

        byte[] key = new byte[16];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt("ABCDEF234567ABCDEF234567ABCDEF23".substring(2 * i, 2 * i + 2), 16);
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        StringBuilder expected = new StringBuilder();
        for (byte b : mac.doFinal(credential.getBytes("UTF-8"))) {
            expected.append(String.format("%02x", b));
        }
        assertEquals(expected.toString(), parts[1].toLowerCase());
    }
}
