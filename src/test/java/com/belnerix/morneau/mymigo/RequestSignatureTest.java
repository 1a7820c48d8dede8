/*
 * Checks the Authorization header that NetworkRequest builds from UserSession. The header has the
 * form "MSSECV1 Credential=" followed by the credential and ",signature=". The credential's first
 * slash-separated segment is a one-time password and its second is the user id. The signature is
 * an HMAC-SHA256 of the credential, keyed with the hex-decoded secret. The last test checks that a
 * RequestTask sent after a real sign-in is accepted by the stub.
 */
package com.belnerix.morneau.mymigo;

import com.belnerix.morneau.mymigo.activities.WelcomeActivity;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.tasks.RequestTask;
import com.belnerix.morneau.mymigo.tasks.ResultData;
import com.belnerix.morneau.mymigo.tasks.delegates.RequestDelegate;
import com.belnerix.morneau.mymigo.util.StringUtil;

import org.jboss.aerogear.security.otp.Totp;
import org.jboss.aerogear.security.otp.api.Base32;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class RequestSignatureTest extends AppHarness {

    @Test
    public void authorizationIsHmacOfCredentialWithSecretKey() throws Exception {
        UserSession session = UserSession.getInstance();
        session.setSecretKey("ABCDEF234567ABCDEF234567ABCDEF23");
        session.setUserid("user-7");

        Map<String, String> headers = new HashMap<>();
        // An empty anonymous subclass is enough to call populateHeaders, which fills the given
        // map.
        new NetworkRequest<Object>() {
        }.populateHeaders(headers);

        String authorization = headers.get("Authorization");
        assertTrue(authorization, authorization.startsWith("MSSECV1 Credential="));
        String[] parts = authorization.substring("MSSECV1 Credential=".length()).split(",signature=");
        String credential = parts[0];
        assertEquals("user-7", credential.split("/")[1]);

        // The expected key reads the 32-character secret as 16 hex pairs, so "AB" at i = 0 becomes
        // byte 0xAB. The header must therefore be signed with the decoded bytes, not with the
        // secret's characters.
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt("ABCDEF234567ABCDEF234567ABCDEF23".substring(2 * i, 2 * i + 2), 16);
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        StringBuilder expected = new StringBuilder();
        // The MAC covers the UTF-8 bytes of everything before ",signature=". Each MAC byte is
        // printed as two lowercase hex digits, and the header's value is lowercased before
        // comparing, so either case passes.
        for (byte b : mac.doFinal(credential.getBytes("UTF-8"))) {
            expected.append(String.format("%02x", b));
        }
        assertEquals(expected.toString(), parts[1].toLowerCase());
    }

    @Test
    public void aSecretWithAnyHexDigitGivesAnOtpOfTheDecodedKey() throws Exception {
        // The secret contains every hex digit from 0 to F, so each digit's decoding affects the
        // key the OTP must match.
        String secret = "0123456789ABCDEF0123456789ABCDEF";
        UserSession.getInstance().setSecretKey(secret);
        Map<String, String> headers = new HashMap<>();
        new NetworkRequest<Object>() {
        }.populateHeaders(headers);

        String otp = headers.get("Authorization").substring("MSSECV1 Credential=".length()).split("/")[0];
        // Totp takes a Base32 key, so the hex secret is decoded to bytes and then encoded as
        // Base32. verify accepts the first credential segment only if it is the current code for
        // that key.
        assertTrue(otp, new Totp(Base32.encode(StringUtil.hexStringToByteArray(secret))).verify(otp));
    }

    @Test
    public void aRequestTaskIsSignedForTheSignedInUser() throws Exception {
        signIn("alice@example.org", WelcomeActivity.class);
        boolean[] done = new boolean[1];
        // The delegate only flags completion. The result is checked on the stub account, not
        // through ResultData.
        new RequestTask(new RequestDelegate() {
            public void preRequest() {
            }

            public void postRequest(ResultData result) {
                done[0] = true;
            }
        }, RuntimeEnvironment.getApplication(), "/api/v1/riskassessment", RequestTask.REQUEST_TYPE.POST,
                new JSONObject().put("has_risk", false)).execute();
        waitFor(() -> done[0]);
        // Posting has_risk false must leave risk_assessment_required false on the signed-in
        // account.
        assertFalse(backend.account("alice@example.org").get("risk_assessment_required").getAsBoolean());
    }
}
