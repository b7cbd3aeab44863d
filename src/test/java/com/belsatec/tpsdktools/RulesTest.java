/*
 * Plain unit checks, without Robolectric, for ID card validation and for the signing helpers that
 * build an MD5 sign and an encoded query from ordered parameters.
 */
package com.belsatec.tpsdktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belsatec.tpsdktools.utils.IdCardUtils;
import com.belsatec.tpsdktools.utils.SdkTools;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class RulesTest {

    @Test
    public void idCardNeedsDigitsBirthDateAndCheckDigit() {
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002X"));
        // A lowercase x is accepted as the check character as well as an uppercase X.
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002x"));
        assertTrue(IdCardUtils.isValidIdCard("440524198001010013"));
        assertFalse("before 1900", IdCardUtils.isValidIdCard("440524188001010014"));
        assertFalse("check digit", IdCardUtils.isValidIdCard("110105194912310021"));
        assertFalse("month 13", IdCardUtils.isValidIdCard("110105194913310021"));
        assertFalse("born in the future", IdCardUtils.isValidIdCard("110105299912310020"));
        assertFalse("17 digits", IdCardUtils.isValidIdCard("11010519491231002"));
        assertFalse("letter inside", IdCardUtils.isValidIdCard("1101051949123100AX"));
    }

    @Test
    public void signIsMd5OfPairsInOrderAndQueryIsEncoded() {
        // LinkedHashMap keeps insertion order, which both the sign and the query follow, so the
        // key pair comes last.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("app", "sgqh");
        params.put("name", "张 三");
        params.put("key", "k");
        // md5("app=sgqh&name=张 三&key=k")
        assertEquals("e089c5f6375df99551bbe714b30b2929", SdkTools.makeMd5Str(params));
        // URL form encoding: the space becomes + and each Chinese character becomes its UTF-8
        // bytes as percent escapes.
        assertEquals("app=sgqh&name=%E5%BC%A0+%E4%B8%89&key=k", SdkTools.makeGetString(params));
        // getLinuxTime is in seconds: times 1000 it must not pass the current milliseconds.
        assertTrue(Long.parseLong(SdkTools.getLinuxTime()) * 1000 <= System.currentTimeMillis());
    }
}
