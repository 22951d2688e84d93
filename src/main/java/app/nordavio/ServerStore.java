/*
 * Persists the server list, the active server id and the playback engine choice in private
 * SharedPreferences, with the list encrypted by an AES-GCM key kept in the Android Keystore.
 * Mutating methods read current state through loadServers, build a new list and write it back in a
 * single commit. The public ones are synchronized on the instance, so one store serializes its own
 * read-modify-write cycles. loadServers also repairs state as it reads: an active id naming no
 * stored server becomes null, and any engine value other than nordavio becomes plugin.
 */
package app.nordavio;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServerStore {
    private static final String PREF_NAME = "lift_nordavio_v1";
    private static final String PREF_SERVERS = "servers";
    private static final String PREF_ACTIVE = "active";
    private static final String PREF_ENGINE = "engine";
    private static final String ENGINE_PLUGIN = "plugin";
    private static final String ENGINE_NORDAVIO = "nordavio";
    /**
     * Names the Keystore entry. Changing it would create a fresh key, and the stored list could no
     * longer be decrypted.
     */
    private static final String KEY_ALIAS = "lift_nordavio_servers_v1";
    /**
     * Static, so lookup-or-create of the key is serialized across all store instances and two
     * threads cannot each generate a key.
     */
    public static final Object LOCK = new Object();

    public final SharedPreferences preferences;

    public ServerStore(Context context) {
        // Mode 0 is MODE_PRIVATE.
        this.preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, 0);
    }

    public synchronized NordaVioConfiguration loadServers() {
        List<ServerEntry> entries;
        String encrypted = this.preferences.getString(PREF_SERVERS, null);
        List emptyList = kotlin.collections.CollectionsKt.emptyList();
        // No stored blob means an empty list. A blob that fails to decrypt or parse throws instead
        // of reading as empty.
        if (encrypted == null) {
            entries = emptyList;
        } else {
            try {
                JSONArray array = new JSONArray(decrypt(encrypted));
                kotlin.ranges.IntRange indexRange = kotlin.ranges.RangesKt.until(0, array.length());
                ArrayList<ServerEntry> resultList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(indexRange, 10));
                Iterator indexIterator = indexRange.iterator();
                while (indexIterator.hasNext()) {
                    JSONObject jsonServer = array.getJSONObject(((kotlin.collections.IntIterator) indexIterator).nextInt());
                    String id = jsonServer.getString("id");
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(id, "getString(...)");
                    String name = jsonServer.getString("name");
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                    String url = jsonServer.getString("url");
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(url, "getString(...)");
                    // Missing "auth" reads as false, and missing username or password as empty
                    // strings.
                    boolean authEnabled = jsonServer.optBoolean("auth", false);
                    String username = jsonServer.optString("username");
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(username, "optString(...)");
                    String password = jsonServer.optString("password");
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(password, "optString(...)");
                    // Entries are rebuilt exactly as stored, without normalize.
                    resultList.add(new ServerEntry(id, name, url, authEnabled, username, password));
                }
                entries = resultList;
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
        // The stored active id counts only if that server still exists
        String activeId = this.preferences.getString(PREF_ACTIVE, null);
        boolean activeFound = false;
        if (activeId != null && !entries.isEmpty()) {
            Iterator<ServerEntry> it = entries.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (((ServerEntry) it.next()).id.equals(activeId)) {
                    activeFound = true;
                    break;
                }
            }
        }
        if (!activeFound) {
            activeId = null;
        }
        // Any stored value other than "nordavio", including a missing one, reads as the plugin
        // engine.
        String storedEngine = this.preferences.getString(PREF_ENGINE, ENGINE_PLUGIN);
        if (kotlin.jvm.internal.Intrinsics.areEqual(storedEngine, ENGINE_NORDAVIO)) {
            storedEngine = ENGINE_NORDAVIO;
        } else {
            storedEngine = ENGINE_PLUGIN;
        }
        // Carries the repaired engine, the checked active id and the list in stored order.
        return new NordaVioConfiguration(storedEngine, activeId, entries);
    }

    /**
     * Removing an id that is not stored rewrites the same list unchanged.
     */
    public synchronized void removeServer(String serverId) {
        NordaVioConfiguration configuration = loadServers();
        Iterable<ServerEntry> iterable = configuration.servers;
        ArrayList<ServerEntry> newList = new ArrayList<>();
        for (ServerEntry item : iterable) {
            if (!((ServerEntry) item).id.equals(serverId)) {
                newList.add(item);
            }
        }

        String activeId;
        // If the removed server was active, the first remaining one takes over: removing active
        // "a" from [a, b, c] makes "b" active. With none left, the active id is null.
        if (kotlin.jvm.internal.Intrinsics.areEqual(configuration.activeId, serverId)) {
            ServerEntry firstServer = (ServerEntry) kotlin.collections.CollectionsKt.firstOrNull(newList);
            activeId = firstServer != null ? firstServer.id : null;
        } else {
            activeId = configuration.activeId;
        }

        saveServers(activeId, newList);
        // With no servers left, the engine goes back to plugin, since setEngine requires an active
        // server for the nordavio engine.
        if (newList.isEmpty()) {
            setEngine(ENGINE_PLUGIN);
        }
    }

    public synchronized void saveServer(ServerEntry rawServer) {
        // Normalizing first means invalid input throws before anything is read or written.
        ServerEntry server = rawServer.normalize();
        NordaVioConfiguration configuration = loadServers();
        List<ServerEntry> currentServers = configuration.servers;
        boolean serverExists = false;
        if (currentServers != null && !currentServers.isEmpty()) {
            Iterator<ServerEntry> it = currentServers.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (((ServerEntry) it.next()).id.equals(server.id)) {
                    serverExists = true;
                    break;
                }
            }
        }

        ArrayList<ServerEntry> newList;
        // An existing id is replaced where it stands, keeping list order; a new id is appended at
        // the end.
        if (serverExists) {
            Iterable<ServerEntry> iterable = configuration.servers;
            newList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (ServerEntry item : iterable) {
                newList.add(item.id.equals(server.id) ? server : item);
            }
        } else {
            newList = (ArrayList<ServerEntry>) kotlin.collections.CollectionsKt.plus(configuration.servers, server);
        }

        // The first server saved while none is active becomes active; an existing active id is
        // kept.
        String activeId = configuration.activeId != null ? configuration.activeId : server.id;
        saveServers(activeId, newList);
    }

    public synchronized void setActiveServer(String serverId) {
        List<ServerEntry> servers = loadServers().servers;
        boolean exists = false;
        if (servers != null && !servers.isEmpty()) {
            Iterator<ServerEntry> it = servers.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (((ServerEntry) it.next()).id.equals(serverId)) {
                    exists = true;
                    break;
                }
            }
        }

        // Writes only the active id. An unknown id throws and nothing is written.
        if (!exists) {
            throw new IllegalArgumentException("Server not found");
        } else if (!this.preferences.edit().putString(PREF_ACTIVE, serverId).commit()) {
            throw new IllegalStateException("Failed to save active server");
        }
    }

    public synchronized void setEngine(String engine) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(engine, "engine");
        // Only "plugin" and "nordavio" are accepted, and "nordavio" also needs the loaded
        // configuration to report an active server.
        if (!engine.equals(ENGINE_PLUGIN) && !engine.equals(ENGINE_NORDAVIO)) {
            throw new IllegalArgumentException("Failed requirement.");
        } else if (!engine.equals(ENGINE_PLUGIN) && loadServers().getActiveServer() == null) {
            throw new IllegalArgumentException("Select a NordaVio first");
        } else if (!this.preferences.edit().putString(PREF_ENGINE, engine).commit()) {
            throw new IllegalStateException("Failed to save engine");
        }
    }

    // Stores the server list encrypted as "iv:ciphertext" in Base64
    public void saveServers(String activeId, ArrayList<ServerEntry> servers) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (ServerEntry server : servers) {
                JSONObject jsonServer = new JSONObject();
                jsonServer.put("id", server.id);
                jsonServer.put("name", server.name);
                jsonServer.put("url", server.url);
                jsonServer.put("auth", server.authEnabled);
                jsonServer.put("username", server.username);
                jsonServer.put("password", server.password);
                jsonArray.put(jsonServer);
            }

            String json = jsonArray.toString();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Initialized without an IV, the cipher draws a new one for every save; getIV reads it
            // back so it can be stored beside the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey());
            // NO_WRAP keeps the blob on one line. ':' is not in the Base64 alphabet, so decrypt
            // can split on the first colon.
            String encryptedBlob = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP)
                + ":"
                + Base64.encodeToString(cipher.doFinal(json.getBytes(kotlin.text.Charsets.UTF_8)), Base64.NO_WRAP);

            // The list and the active id go in one commit so they cannot be saved apart. A null
            // activeId removes the stored active entry, as SharedPreferences treats a null value
            // like remove.
            if (!this.preferences.edit().putString(PREF_SERVERS, encryptedBlob).putString(PREF_ACTIVE, activeId).commit()) {
                throw new IllegalStateException("Failed to save NordaVio settings");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String decrypt(String encryptedBlob) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A limit of 2 splits at the first ':' only. Text without a colon yields one part and is
        // rejected.
        List<String> parts = kotlin.text.StringsKt.split(encryptedBlob, new char[]{':'}, false, 2);
        if (parts.size() != 2) {
            throw new IllegalArgumentException("Invalid encrypted server list");
        } else {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The 128-bit tag length must match what encryption produced. A wrong key or changed
            // bytes make doFinal throw AEADBadTagException, a BadPaddingException.
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(), new GCMParameterSpec(128, Base64.decode(parts.get(0), Base64.NO_WRAP)));
            byte[] decryptedBytes = cipher.doFinal(Base64.decode(parts.get(1), Base64.NO_WRAP));
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(decryptedBytes, "doFinal(...)");
            return new String(decryptedBytes, kotlin.text.Charsets.UTF_8);
        }
    }

    public static SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        synchronized (LOCK) {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The AndroidKeyStore must be loaded, with null parameters, before entries can be
            // read.
            keyStore.load(null);
            Key key = keyStore.getKey(KEY_ALIAS, null);
            SecretKey parsedKey = key instanceof SecretKey ? (SecretKey) key : null;
            // A missing alias, or an entry that is not a secret key, creates a new key; any list
            // saved under an earlier key then fails to decrypt.
            if (parsedKey == null) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                // Purpose 3 is PURPOSE_ENCRYPT | PURPOSE_DECRYPT, restricted to GCM without
                // padding to match the cipher transformation.
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(KEY_ALIAS, 3);
                builder.setBlockModes("GCM");
                builder.setEncryptionPaddings("NoPadding");

                keyGenerator.init(builder.build());
                parsedKey = keyGenerator.generateKey();
            }
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(parsedKey, "synchronized(...)");
            return parsedKey;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
