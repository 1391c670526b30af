package com.my.xze.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with Base64 text, as AnchorManager uses it for the anchor-detail cache it
 * writes: encrypt(text, key) gives Base64 text, decrypt reverses it. encodeToFile writes a file's
 * bytes as Base64 text to another file.
 */
public class Base64DES {

    public static String encrypt(String data, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String data, String key) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void encodeToFile(String sourcePath, String targetPath) {
        try (FileOutputStream out = new FileOutputStream(targetPath)) {
            byte[] bytes = Files.readAllBytes(new File(sourcePath).toPath());
            out.write(Base64.encode(bytes, Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher;
    }
}
