/*
 * Looks up a package's signatures through PackageManager, hashes the first one with MessageDigest
 * and formats the digest bytes as hex pairs joined by colons. Any failure along the way, from an
 * unknown package to an unknown algorithm, returns "" instead of throwing.
 */
package com.my.xze.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Facts about an installed package.
 */
public class AppInfoUtils {

    /**
     * The digest (e.g. "SHA1", "MD5") of the package's first signing certificate as colon-separated
     * upper-case hex, or "" when the package or the algorithm is unknown.
     */
    public static String getSingInfo(Context context, String packageName, String algorithm) {
        try {
            // GET_SIGNATURES fills info.signatures. When there are several signers, only the first
            // is hashed.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // algorithm is a MessageDigest name; an unknown one throws NoSuchAlgorithmException,
            // which the catch below turns into "".
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // A colon goes before every byte but the first, so a 20-byte SHA1 gives 59
                // characters and a 16-byte MD5 gives 47.
                if (hex.length() > 0) {
                    hex.append(':');
                }
                // %02X formats a negative byte as unsigned, so the byte -85 becomes "AB" and the
                // byte 10 becomes "0A".
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
