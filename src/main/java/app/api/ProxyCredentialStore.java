/*
 * Saves and loads the proxy settings in the private preferences file app_http_proxy_v1. The
 * password is stored encrypted with AES-GCM, using a key kept in the Android Keystore. The key is
 * created on first use, under a lock shared by every instance. saveConfig validates the config,
 * encrypts a non-empty password and commits synchronously. loadConfig decrypts the password again.
 * If decryption fails, it returns an empty password and marks it pending, so validate asks the
 * user to type it again.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import app.lift.util.AppHelpers;
import kotlin.Result.Failure;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class ProxyCredentialStore {
    public static final Object keyLock;
    public final SharedPreferences prefs;

    static {
        keyLock = new Object();
    }

    public ProxyCredentialStore(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("app_http_proxy_v1", 0);
    }

    // The stored value is "<iv>:<ciphertext>", both Base64 without line breaks.
    public static String decrypt(String stored) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The limit of 2 splits only at the first colon, which the Base64 alphabet never contains.
        // Any input without a colon fails the check below.
        List parts = StringsKt.split(stored, new char[]{':'}, false, 2);
        if(parts.size() != 2) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Mode 2 is Cipher.DECRYPT_MODE. The tag length is 128 bits. Base64 flag 2 is NO_WRAP,
        // which matches the encoding in saveConfig.
        cipher.init(2, ProxyCredentialStore.getOrCreateKey(), new GCMParameterSpec(128, Base64.decode((String)parts.get(0), 2)));
        // GCM checks the tag here. A changed ciphertext, a wrong IV or a different key throws
        // instead of returning bytes.
        byte[] plain = cipher.doFinal(Base64.decode((String)parts.get(1), 2));
        Charset charset = Charsets.UTF_8;
        return new String(plain, charset);
    }

    public static SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        SecretKey key;
        // Looking up and creating the key as one locked step stops concurrent first calls from
        // each generating a key under the same alias.
        synchronized(ProxyCredentialStore.keyLock) {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            key = null;
            // AndroidKeyStore must be loaded, with a null parameter, before any entry can be read.
            keyStore.load(null);
            Key existing = keyStore.getKey("lift_http_proxy_password_v1", null);
            if(existing instanceof SecretKey) {
                key = (SecretKey)existing;
            }
            if(key == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                // Purpose 3 is PURPOSE_ENCRYPT | PURPOSE_DECRYPT. The block mode and padding must
                // match the "AES/GCM/NoPadding" transformation used by decrypt and saveConfig.
                generator.init(new KeyGenParameterSpec.Builder("lift_http_proxy_password_v1", 3).setBlockModes("GCM")
                        .setEncryptionPaddings("NoPadding").build());
                key = generator.generateKey();
            }
        }
        return key;
    }

    public final AppProxyConfig loadConfig() {
        SharedPreferences pref = this.prefs;
        String storedPassword = pref.getString("password", "");
        if(storedPassword == null) {
            storedPassword = "";
        }
        Object password;
        try {
            // An empty stored value means there is no password. It stays "" without touching the
            // Keystore, so a lost key cannot mark it pending.
            password = storedPassword.length() == 0 ? "" : ProxyCredentialStore.decrypt(storedPassword);
        }
        catch(Throwable throwable) {
            // Any failure during decryption, including Keystore errors, is wrapped rather than
            // thrown, so loadConfig itself does not fail on a bad password.
            password = AppHelpers.wrapFailure(throwable);
        }
        boolean enabled = pref.getBoolean("enabled", false);
        String host = pref.getString("host", "");
        if(host == null) {
            host = "";
        }
        int port = pref.getInt("port", 0);
        String username = pref.getString("username", "");
        boolean unreadable = password instanceof Failure;
        // A password that could not be read becomes "" with passwordPending set to true.
        // passwordPending is never stored itself; it is worked out on each load.
        return new AppProxyConfig(enabled, host, port, (username == null ? "" : username), (String)(unreadable ? "" : password), unreadable);
    }

    public final void saveConfig(AppProxyConfig config) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Validation runs before anything is written, so an invalid config leaves the stored
        // settings unchanged. A disabled config skips the checks and is stored as given.
        AppProxyConfig validated = config.validate();
        String password = validated.password;
        String encrypted;
        if(password.length() == 0) {
            encrypted = "";
        }
        else {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 1 is Cipher.ENCRYPT_MODE. No IV is passed, so the cipher picks one, and getIV
            // reads it back to store next to the ciphertext.
            cipher.init(1, ProxyCredentialStore.getOrCreateKey());
            String iv = Base64.encodeToString(cipher.getIV(), 2);
            byte[] bytes = password.getBytes(Charsets.UTF_8);
            encrypted = iv + ":" + Base64.encodeToString(cipher.doFinal(bytes), 2);
        }
        // commit writes synchronously and returns false if the write fails. That false result is
        // turned into an IllegalStateException, so a failed save is never silent.
        if(!this.prefs.edit().putBoolean("enabled", validated.enabled).putString("host", validated.host).putInt("port", validated.port).putString("username", validated.username).putString("password", encrypted).commit()) {
            throw new IllegalStateException("Не удалось сохранить настройки");
        }
    }
}
