/*
 * Holds HTTP proxy settings as one immutable value, checks them and normalizes the host through
 * validate. The proxy selector, the authenticators and the credential store all use this value. A
 * disabled config passes validate unchecked. An enabled one must have a port in range, a password
 * that is not pending, a bare host and credentials without line breaks. Error messages are
 * user-facing text.
 */
package app.api;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.HttpUrl;
import kotlin.text.StringsKt;

public final class AppProxyConfig {
    public final boolean enabled;
    public final String host;
    public final int port;
    public final String username;
    public final String password;
    public final boolean passwordPending;

    public AppProxyConfig(boolean enabled, String host, int port, String username, String password, boolean passwordPending) {
        this.enabled = enabled;
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.passwordPending = passwordPending;
    }

    // Each set bit of defaults replaces the matching argument with its default value.
    public AppProxyConfig(int port, int defaults, String host, String username, String password, boolean enabled) {
        // Example: defaults 6 sets bits 2 and 4, so host becomes "" and port 0 while the other
        // arguments pass through. ProxyRuntime passes 63, which gives a disabled config with every
        // field empty. passwordPending is false on this path.
        this((defaults & 1) != 0 ? false : enabled, (defaults & 2) != 0 ? "" : host, (defaults & 4) != 0 ? 0 : port,
                (defaults & 8) != 0 ? "" : username, (defaults & 0x10) != 0 ? "" : password, false);
    }

    /**
     * Checks run in this order: port, pending password, host, credentials. The first failure
     * throws IllegalArgumentException. On success a new instance is returned with the host as
     * OkHttp's HttpUrl renders it.
     */
    public final AppProxyConfig validate() {
        boolean enabled = this.enabled;
        if(!enabled) {
            return this;
        }
        // 0x10000 is 65536, so the accepted range is 1 to 65535 inclusive.
        if(1 > this.port || this.port >= 0x10000) {
            throw new IllegalArgumentException("Порт должен быть от 1 до 65535");
        }
        // loadConfig sets passwordPending when the stored password could not be decrypted. The
        // config is refused until the user types the password again.
        if(this.passwordPending) {
            throw new IllegalArgumentException("Введите пароль прокси повторно");
        }
        String trimmedHost = StringsKt.trim(this.host).toString();
        // Brackets around an IPv6 literal are dropped.
        String bareHost = StringsKt.removeSurrounding(trimmedHost, "[", "]");
        if(StringsKt.isBlank(bareHost) || StringsKt.contains(bareHost, '/', false) || StringsKt.contains(bareHost, '@', false)) {
            throw new IllegalArgumentException("Укажите домен или IP без http:// и пути");
        }
        String normalizedHost;
        try {
            HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
            urlBuilder.scheme("http");
            urlBuilder.host(bareHost);
            urlBuilder.port(this.port);
            // HttpUrl.Builder.host throws IllegalArgumentException for a malformed host and
            // canonicalizes a valid one, so "Proxy.LAN" is stored as "proxy.lan".
            normalizedHost = urlBuilder.build().host();
        }
        catch(IllegalArgumentException ignored) {
            throw new IllegalArgumentException("Некорректный адрес прокси");
        }
        String username = this.username;
        for(int index = 0; index < username.length(); ++index) {
            char c = username.charAt(index);
            if(c == '\r' || c == '\n') {
                throw new IllegalArgumentException("Некорректный логин или пароль");
            }
        }
        String password = this.password;
        for(int index = 0; index < password.length(); ++index) {
            char c = password.charAt(index);
            if(c == '\r' || c == '\n') {
                throw new IllegalArgumentException("Некорректный логин или пароль");
            }
        }
        // Basic authentication joins login and password with a colon, so a colon in the login
        // would make the pair ambiguous. A colon in the password is allowed.
        if(StringsKt.contains(username, ':', false)) {
            throw new IllegalArgumentException("Некорректный логин или пароль");
        }
        // A login without a password is accepted, but a password without a login is not.
        if(username.length() <= 0 && password.length() != 0) {
            throw new IllegalArgumentException("Укажите логин для пароля");
        }
        return new AppProxyConfig(enabled, normalizedHost, this.port, username, password, this.passwordPending);
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof AppProxyConfig)) {
            return false;
        }
        if(this.enabled != ((AppProxyConfig)other).enabled) {
            return false;
        }
        if(!Intrinsics.areEqual(this.host, ((AppProxyConfig)other).host)) {
            return false;
        }
        if(this.port != ((AppProxyConfig)other).port) {
            return false;
        }
        if(!Intrinsics.areEqual(this.username, ((AppProxyConfig)other).username)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.password, ((AppProxyConfig)other).password)) {
            return false;
        }
        return this.passwordPending == ((AppProxyConfig)other).passwordPending;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(this.passwordPending) + HashUtils.addStringHash(this.password, HashUtils.addStringHash(this.username, HashUtils.addIntHash(this.port, HashUtils.addStringHash(this.host, Boolean.hashCode(this.enabled) * 0x1F, 0x1F), 0x1F), 0x1F), 0x1F);
    }

    @Override
    public String toString() {
        // Host, port, login and password are all left out, so logging a config never prints them.
        return "AppProxyConfig(enabled=" + this.enabled + ", credentials=redacted)";
    }
}
