/*
 * Provides AES/CBC/PKCS5 string encryption with Base64 output and builds key codes on top of it.
 * generateKeyCode packs user@group, expiry and permission into length-prefixed fields with a
 * three-digit checksum, then encrypts the result with the built-in key and IV. getKeyCodeInfo
 * decrypts and unpacks a code, calcCheckSum recomputes the checksum, and checkKeyCodeIsLegal
 * combines these to accept or reject a code and report the days left.
 */
package com.dalvadex.common.util;

import com.dalvadex.common.rest.UserGroupRestClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Encryptor {
    public static final String DEFAULT_PASSWORD = "123456";
    private static final Logger LOGGER = LoggerFactory.getLogger(Encryptor.class);

    /**
     * The single-argument forms use a fixed key and IV, each 16 UTF-8 bytes, so AES-128 is used;
     * encrypt and decrypt share the same pair.
     */
    public static String encrypt(String value) {
        return encrypt("PLACEHOLDER_KEY0", "YIELD_INIT_VECTO", value);
    }

    public static String encrypt(String key, String initVector, String value) {
        try {
            // Key bytes must number 16, 24 or 32 and IV bytes 16; any other length makes init
            // throw, and the catch then returns the input.
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            // value.getBytes() uses the platform default charset while key and IV use UTF-8;
            // decrypt rebuilds the string with the default charset as well.
            byte[] encrypted = cipher.doFinal(value.getBytes());
            LOGGER.debug("encrypted string: {}", Base64.encodeBase64String(encrypted));

            return Base64.encodeBase64String(encrypted);
        } catch (Exception ex) {
            LOGGER.error("Error when encrypt for key: {} ", key, ex);
        }

        // On any failure the plain value is returned unchanged, whereas decrypt throws.
        return value;
    }

    public static String decrypt(String encrypted) {
        return decrypt("PLACEHOLDER_KEY0", "YIELD_INIT_VECTO", encrypted);
    }

    public static String decrypt(String key, String initVector, String encrypted) {
        try {
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            // Input that does not decode to whole 16-byte blocks, or padding that fails to check
            // under the wrong key, makes doFinal throw; the exception is rethrown as a
            // RuntimeException.
            byte[] original = cipher.doFinal(Base64.decodeBase64(encrypted));

            return new String(original);
        } catch (Exception ex) {
            LOGGER.error("Error when decrypt for: ", ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Writes, for each field, one length byte followed by its bytes: userAtGroup, expireDate in
     * decimal, permission in decimal, then the checksum as three digits. For "a@b", 0, 1: lengths
     * 3+1+1 plus byte sums 259+48+49 give 361, so the stream ends with length 3 and "361".
     */
    public static String generateKeyCode(String userAtGroup, int expireDate, byte permission) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream(100);
        try {
            int checksum = 0;
            byte[] ug = userAtGroup.getBytes();
            checksum += ug.length;
            // Each length takes one byte, so every field must be under 256 bytes to be read back
            // correctly.
            stream.write(ug.length);
            for (byte ugc : ug) {
                // Java bytes are signed, so non-ASCII bytes lower the sum and can make it
                // negative.
                checksum += ugc;
            }

            stream.write(ug);

            byte[] md = String.valueOf(expireDate).getBytes();
            checksum += md.length;
            stream.write(md.length);
            for (byte mdc : md) {
                checksum += mdc;
            }
            stream.write(md);

            byte[] pn = String.valueOf(permission).getBytes();
            checksum += pn.length;
            stream.write(pn.length);
            for (byte pnc : pn) {
                checksum += pnc;
            }
            stream.write(pn);

            // Java's % keeps the sign, so -12 stays negative and DecimalFormat produces "-012", a
            // four-byte field that getKeyCodeInfo still reads through its length byte.
            checksum %= 1000;
            LOGGER.info("Checksum = {}", checksum);
            NumberFormat nf = new DecimalFormat("000");
            byte[] cs = nf.format(checksum).getBytes();
            stream.write(cs.length);
            stream.write(cs);

            stream.flush();
        } catch (Exception e) {
            LOGGER.error("", e);
        }

        // The raw bytes are turned back into a String with the default charset before encrypt
        // turns them into bytes again.
        String keyCodeStr = new String(stream.toByteArray());
        LOGGER.info("keyCodeStr = {}", keyCodeStr);

        return encrypt(keyCodeStr);
    }

    /**
     * Reads the fields in the order generateKeyCode wrote them. A decrypt failure, a read past the
     * end (read returns -1, so new byte[-1] throws) or non-numeric text all throw. The stored
     * checksum is returned as read and is not checked here.
     */
    public static KeyCodeInfo getKeyCodeInfo(String keyCode) throws Exception {
        KeyCodeInfo keyCodeInfo = new KeyCodeInfo();
        String data = decrypt(keyCode);
        ByteArrayInputStream stream = new ByteArrayInputStream(data.getBytes());
        int uglen = stream.read();
        byte[] ug = new byte[uglen];
        stream.read(ug, 0, uglen);
        keyCodeInfo.setUserAtGroup(new String(ug));
        int mdlen = stream.read();

        byte[] md = new byte[mdlen];
        stream.read(md, 0, mdlen);
        keyCodeInfo.setExpireDate(Integer.parseInt(new String(md)));
        int pnlen = stream.read();
        byte[] pn = new byte[pnlen];
        stream.read(pn, 0, pnlen);
        // Permission is parsed as an int and narrowed to a byte, the reverse of
        // String.valueOf(byte) on the writing side.
        keyCodeInfo.setPermission((byte) Integer.parseInt(new String(pn)));
        int cslen = stream.read();
        byte[] cs = new byte[cslen];
        stream.read(cs, 0, cslen);
        keyCodeInfo.setCheckSum(Integer.parseInt(new String(cs)));

        return keyCodeInfo;
    }

    /**
     * Must add up exactly as generateKeyCode does, or every existing code fails the check; a null
     * userAtGroup is caught and logged, and 0 is returned.
     */
    public static int calcCheckSum(String userAtGroup, int expireDate, byte permission) {
        int checksum = 0;
        try {
            byte[] ug = userAtGroup.getBytes();
            checksum += ug.length;
            for (byte ugc : ug) {
                checksum += ugc;
            }

            byte[] md = String.valueOf(expireDate).getBytes();
            checksum += md.length;
            for (byte mdc : md) {
                checksum += mdc;
            }

            byte[] pn = String.valueOf(permission).getBytes();
            checksum += pn.length;
            for (byte pnc : pn) {
                checksum += pnc;
            }

            checksum %= 1000;
            LOGGER.info("Checksum = {}", checksum);
        } catch (Exception e) {
            LOGGER.error("", e);
        }

        return checksum;
    }

    /**
     * Checks in order that the code is non-empty, decodable, issued to this user@group, carries a
     * matching checksum and has not expired; the first failure is logged through the given logger
     * and returns false.
     */
    public static boolean checkKeyCodeIsLegal(int userId, String userName, String groupName, String keyCode, Logger logger, UserGroupRestClient userGroupRestClient) {
        if (StringUtils.isEmpty(keyCode)) {
            logger.info("Please add keyCode for User: {}@{}", userName, groupName);
            return false;
        }

        KeyCodeInfo keyCodeInfo = null;
        try {
            keyCodeInfo = getKeyCodeInfo(keyCode);
        } catch (Exception e) {
            logger.error("", e);
            return false;
        }

        // Exact, case-sensitive comparison against userName + "@" + groupName.
        if (!keyCodeInfo.getUserAtGroup().equals(userName + "@" + groupName)) {
            logger.info("Invalid code found for {}@{}!", userName, groupName);
            return false;
        }

        int checkSum = calcCheckSum(keyCodeInfo.getUserAtGroup(), keyCodeInfo.getExpireDate(), keyCodeInfo.getPermission());
        if (checkSum != keyCodeInfo.getCheckSum()) {
            logger.info("The checkSum[{}] was wrong for {}", keyCodeInfo.getCheckSum(), keyCode);
            return false;
        }

        // expireDate 0 means no expiry; otherwise the code is rejected once the trading day from
        // Utils is greater than expireDate, so the code still passes on that day itself.
        if (Utils.getTradingDay() > keyCodeInfo.getExpireDate() && keyCodeInfo.getExpireDate() != 0) {
            logger.info("keyCode's expiredDate is {}, Please renew your Keycode!", keyCodeInfo.getExpireDate());
            return false;
        }

        // Runs for every accepted code, including one with expireDate 0; an exception from this
        // call propagates instead of producing false.
        userGroupRestClient.updateUserDayLeft(userId, Utils.daysDiff(Utils.getTradingDay(), keyCodeInfo.getExpireDate()));

        return true;
    }

    /**
     * Plain holder for a decoded key code; checkSum is the value read from the code, which
     * checkKeyCodeIsLegal compares against a fresh calcCheckSum.
     */
    public static class KeyCodeInfo {
        private String userAtGroup;
        private int expireDate;
        private byte permission;
        private int checkSum;

        public String getUserAtGroup() {
            return userAtGroup;
        }

        public void setUserAtGroup(String userAtGroup) {
            this.userAtGroup = userAtGroup;
        }

        public int getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(int expireDate) {
            this.expireDate = expireDate;
        }

        public byte getPermission() {
            return permission;
        }

        public void setPermission(byte permission) {
            this.permission = permission;
        }

        public int getCheckSum() {
            return checkSum;
        }

        public void setCheckSum(int checkSum) {
            this.checkSum = checkSum;
        }

        @Override
        public String toString() {
            return "KeyCodeInfo{" +
                    "userAtGroup='" + userAtGroup + '\'' +
                    ", expireDate=" + expireDate +
                    ", permission=" + permission +
                    ", checkSum=" + checkSum +
                    '}';
        }
    }
}
