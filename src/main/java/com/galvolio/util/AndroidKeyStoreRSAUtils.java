/*
 * Creates and uses one RSA key pair stored in the platform keystore under a single fixed alias.
 * generateRSAKeyPair must run before getLocalPublicKey or decryptByPrivateKeyForSpilt can succeed;
 * isHaveKeyStore tells whether it has run. Encryption takes X.509-encoded public key bytes, such
 * as those from a PublicKey's getEncoded. Decryption always uses the keystore's private key. Both
 * split the data into blocks sized from the modulus and run one doFinal per block.
 */
package com.galvolio.util;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

/**
 * RSA key pair kept in the AndroidKeyStore: the public key encrypts, the private key (which never
 * leaves the keystore) decrypts. Data longer than one RSA block is handled block by block.
 */
public class AndroidKeyStoreRSAUtils {

    private static final String KEYSTORE_PROVIDER = "AndroidKeyStore";
    /**
     * Every method reads or writes this one alias, so all callers share a single key pair.
     */
    private static final String KEY_ALIAS = "galvolio_rsa_key";
    /**
     * The padding here has to stay within the encryption padding authorized when the key is
     * generated, or decryption with the keystore key fails.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * Also used as the fallback block length: 2048 / 8 = 256 bytes.
     */
    private static final int KEY_SIZE = 2048;
    /**
     * PKCS#1 v1.5 padding takes 11 bytes of every block.
     */
    private static final int PADDING_LENGTH = 11;

    private AndroidKeyStoreRSAUtils() {
        // Throwing keeps the class from being instantiated even through reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 生成 RSA 密钥对并保存在 AndroidKeyStore 中。没有 AndroidKeyStore（如 JVM 测试环境）时抛出
     * NoSuchProviderException。
     */
    public static KeyPair generateRSAKeyPair(Context context)
            throws InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", KEYSTORE_PROVIDER);
        // API 23 and later describe the key with KeyGenParameterSpec, including the allowed
        // paddings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            generator.initialize(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setKeySize(KEY_SIZE)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .build());
        } else {
            // Android 5.x: the older spec, which needs a self-signed certificate's details.
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // The self-signed certificate is valid for 30 years from the moment of generation.
            end.add(Calendar.YEAR, 30);
            generator.initialize(new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(KEY_ALIAS)
                    .setKeySize(KEY_SIZE)
                    .setSubject(new X500Principal("CN=" + KEY_ALIAS))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build());
        }
        // Generating also stores the pair in the keystore under the alias, which is what the other
        // methods later load.
        return generator.generateKeyPair();
    }

    /**
     * 密钥库中是否已有本应用的密钥；没有 AndroidKeyStore 时返回 false
     */
    public static boolean isHaveKeyStore() {
        try {
            // Any failure to load the keystore counts as having no key.
            return loadKeyStore().containsAlias(KEY_ALIAS);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 读取密钥库中的公钥，取不到时返回 null
     */
    public static PublicKey getLocalPublicKey() {
        try {
            Certificate certificate = loadKeyStore().getCertificate(KEY_ALIAS);
            // The public key is read from the certificate stored with the entry; a missing entry
            // yields null.
            return certificate == null ? null : certificate.getPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 用 X.509 编码的公钥分段加密
     */
    public static byte[] encryptByPublicKeyForSpilt(byte[] data, byte[] publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(publicKey));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Plaintext per block is the modulus length minus padding. For a 2048-bit key that is 256
        // - 11 = 245 bytes, so 600 bytes encrypt as blocks of 245, 245 and 110, giving 3 × 256 =
        // 768 bytes of output.
        int blockSize = blockLength(key, KEY_SIZE / 8) - PADDING_LENGTH;
        return doFinalBySegment(cipher, data, blockSize);
    }

    /**
     * 用密钥库中的私钥分段解密
     */
    public static byte[] decryptByPrivateKeyForSpilt(byte[] encrypted) throws Exception {
        // Keystore entries of this kind take no password, hence null.
        PrivateKey key = (PrivateKey) loadKeyStore().getKey(KEY_ALIAS, null);
        if (key == null) {
            throw new IllegalStateException("no private key in keystore");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Ciphertext is consumed in whole 256-byte blocks. For example, 768 bytes decrypt in three
        // doFinal calls, which only works if the input came from the block-wise encryption above.
        return doFinalBySegment(cipher, encrypted, blockLength(key, KEY_SIZE / 8));
    }

    private static KeyStore loadKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
        keyStore.load(null);
        return keyStore;
    }

    /**
     * The modulus length in bytes; keystore private keys may not expose it, so the default
     * key size is used then.
     */
    private static int blockLength(Object key, int fallback) {
        if (key instanceof RSAKey && ((RSAKey) key).getModulus() != null) {
            // Rounds the bit length up to whole bytes. For example, (2048 + 7) / 8 = 256.
            return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
        }
        return fallback;
    }

    /**
     * Each doFinal finishes one block and resets the cipher, so the same instance serves every
     * segment. Empty input returns an empty array without calling the cipher.
     */
    private static byte[] doFinalBySegment(Cipher cipher, byte[] data, int segment) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        while (offset < data.length) {
            int len = Math.min(segment, data.length - offset);
            out.write(cipher.doFinal(data, offset, len));
            offset += len;
        }
        return out.toByteArray();
    }
}
