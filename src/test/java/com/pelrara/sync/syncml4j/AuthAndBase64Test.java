package com.pelrara.sync.syncml4j;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import auth.Authenticator;
import auth.AuthenticatorFactory;
import auth.ChallengeAuthenticator;
import auth.Credentials;

import base64.Base64Encoder;
import com.pelrara.android.common.Base64Decoder;
import com.pelrara.sync.notes.common.RFC822Parser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthAndBase64Test {
    @Test
    public void base64EncodesInPiecesAsInOne() {
        byte[] raw = "Aladdin:open sesame".getBytes();
        assertEquals("QWxhZGRpbjpvcGVuIHNlc2FtZQ==", new String(Base64Encoder.encode(raw)));
        // Item streams chunks through the block form, carrying the leftover bytes in the state.
        byte[] out = new byte[40];
        long first = Base64Encoder.encode(out, 0, raw, 0, 7, 0, true);
        long rest = Base64Encoder.encode(out, (int) first, raw, 7, raw.length - 7, (int) (first >> 32), false);
        assertEquals("QWxhZGRpbjpvcGVuIHNlc2FtZQ==", new String(out, 0, (int) first + (int) rest));
        assertArrayEquals(raw, Base64Decoder.decodeBytes(Base64Encoder.encode(raw)));
    }

    @Test
    public void credentialsAnswerTheServersChallenge() {
        Credentials user = new Credentials("Bruce2", "OhBehave", null);
        // A basic challenge: B64(user:password), no LocName.
        DataElement chal = new DataElement("syncml:auth-basic", 2, null);
        ChallengeAuthenticator basic = (ChallengeAuthenticator) AuthenticatorFactory.fromCred(chal, false);
        ValueElement cred = (ValueElement) basic.createChallenge(false, user);
        assertTrue(cred.matches("QnJ1Y2UyOk9oQmVoYXZl".getBytes()));
        assertEquals("syncml:auth-basic", cred.meta.mimeType);

        // MD5 (SyncML 1.1+): B64(MD5(B64(MD5("Bruce2:OhBehave")):"Nonce")), user named in LocName.
        chal = new DataElement("syncml:auth-md5", 2, Base64Encoder.encode("Nonce".getBytes()));
        ChallengeAuthenticator md5 = (ChallengeAuthenticator) AuthenticatorFactory.fromCred(chal, false);
        assertTrue(md5.needsLocName());
        assertTrue(((ValueElement) md5.createChallenge(false, user)).matches("Zz6EivR3yeaaENcRN6lpAQ==".getBytes()));
        assertTrue(!md5.verify((ValueElement) md5.createChallenge(false, user), false, new Credentials("Bruce2", "x", null)));

        Authenticator unknown = AuthenticatorFactory.fromCred(new DataElement("syncml:auth-x", 2, null), false);
        assertNull(unknown);
    }

    @Test
    public void encodedHeaderWordsAreDecoded() {
        // Q words: "_" is a space, "=XX" a byte of the word's charset; B words are Base64.
        assertEquals("Caf\u00e9 menu", RFC822Parser.decodeHeader("=?ISO-8859-1?Q?Caf=E9_menu?="));
        assertEquals("Hello", RFC822Parser.decodeHeader("=?UTF-8?B?SGVsbG8=?="));
    }
}
