package app;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import app.util.AppUtils;

import lombok.SneakyThrows;

import java.util.Base64;

/**
 * Password based encryption and decryption helpers.
 */
public final class PbeCipher {

    /**
     * <p><b>private static final</b> byte[] <em>salt</em></p>
     */
    private static final byte[] salt = { // 8 bytes
    (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};

    /**
     * <p><b>private static final</b> int <em>iterationCount</em></p>
     */
    private static final int iterationCount = 30;

    /**
     * <p>
     * <b>private static final</b> String <em>algorithm</em>
     * </p>
     */
    private static final String algorithm = "PBEWithMD5AndDES";

    /**
     * <p><b>private static</b> String <em>scrambledKeyA</em></p>
     */
    private static String scrambledKeyA = "PLACEHOLDER_KEY_A";

    /**
     * <p><b>private static</b> String <em>scrambledKeyB</em></p>
     */
    private static String scrambledKeyB = "PLACEHOLDER_KEY_B";

    private PbeCipher() {
    // NOP
    }

    /**
     * @param password
     *            The password to use while encrypting
     * @param input
     *            The String to encrypt
     * @return The encrypted String, Base64 and URL encoded
     */
    @SneakyThrows
    public static String encryptToUrl(final String password, String input) {
        final Cipher cip = createCipher(password, true);
        input = Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(cip.doFinal(input.getBytes("UTF-8")));
        return URLEncoder.encode(input, "UTF-8");
    }

    /**
     * Reads the whole stream and decrypts its content.
     *
     * @param password the password to use while decrypting
     * @param st the stream to read the data from
     * @return the decrypted byte array
     * @throws IllegalBlockSizeException if the buffer is not an even multiple of the block size
     * @throws BadPaddingException if the given input has not been properly padded
     */
    public static byte[] decryptStreamToBytes(String password, InputStream st) throws BadPaddingException,
            IllegalBlockSizeException {
        if (st == null) return null;

        BufferedInputStream bis = new BufferedInputStream(st);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            byte[] acr = new byte[0x80000];
            int nCount;
            while ((nCount = bis.read(acr, 0, acr.length)) != -1) {
                bos.write(acr, 0, nCount);
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }

        return decryptBytes(password, bos.toByteArray());
    }

    /**
     * Reads the whole stream and returns its decrypted content as a new stream.
     *
     * @param psw the password to use while decrypting
     * @param st the stream to read the data from
     * @return the stream of the decrypted data
     * @throws IOException if the data cannot be decrypted
     */
    public static InputStream decryptStream(String psw, InputStream st) throws IOException {
        if (st != null) try {
            return new ByteArrayInputStream(decryptStreamToBytes(psw, st));
        } catch (IllegalBlockSizeException e) {
            throw new IOException("Failed to decrypt stream", e);
        } catch (BadPaddingException e) {
            throw new IOException("Failed to decrypt stream", e);
        }

        return null;
    }

    private static byte[] encryptUtf8(final String password, final String input) throws UnsupportedEncodingException,
            BadPaddingException, IllegalBlockSizeException {
        return encryptBytes(password, input.getBytes("UTF-8"));
    }

    /**
     * Encrypt the content of a byte array.
     */
    public static byte[] encryptBytes(final String psw, byte[] input) throws BadPaddingException,
            IllegalBlockSizeException {
        final Cipher cipher = createEncryptCipher(psw);
        return cipher.doFinal(input);
    }

    /**
     * Decrypts a Base64 encoded String.
     */
    @SneakyThrows
    public static String decryptToString(final String password, final String input) {
        final Cipher dcip = createCipher(password, false);
        return new String(dcip.doFinal(Base64.getMimeDecoder().decode(input)), "UTF-8");
    }

    /**
     * Decrypt the content of a byte array.
     */
    public static byte[] decryptBytes(final String psw, final byte[] input) throws BadPaddingException,
            IllegalBlockSizeException {
        Cipher cipher = createCipher(psw, false);
        return cipher.doFinal(input);
    }

    /**
     * @param password The password to use while encrypting or decrypting.
     * @param forEncrypting Flag that bears whether the cipher is created for encrypting or not
     * @return The cipher having type {@link javax.crypto.Cipher#ENCRYPT_MODE} or 
     *         {@link javax.crypto.Cipher#DECRYPT_MODE} as per the parameter's value,
     *         or <code>null</code> if it cannot be created.
     */
    public static Cipher createCipher(final String password, boolean forEncrypting) {
        Cipher result = null;
        try {

            final PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, iterationCount);

            final SecretKey key = SecretKeyFactory.getInstance(algorithm).generateSecret(keySpec);

            result = Cipher.getInstance(key.getAlgorithm());

            result.init(forEncrypting
                    ? Cipher.ENCRYPT_MODE
                    : Cipher.DECRYPT_MODE, key, new PBEParameterSpec(salt, iterationCount));
        } catch (final Exception ex) {
            AppUtils.logException(ex);
        }
        return result;
    }

    /**
     * Creates a cipher object ready for encryption.
     *
     * @param password the password for encryption
     * @return the created cipher
     */
    private static Cipher createEncryptCipher(final String password) {
        return createCipher(password, true);
    }
}
