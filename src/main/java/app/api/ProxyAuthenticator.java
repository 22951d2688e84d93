/*
 * Supplies the proxy login and password to the JDK's default Authenticator mechanism, based on
 * ProxyRuntime.config.
 */
package app.api;

import kotlin.text.StringsKt;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public final class ProxyAuthenticator extends Authenticator {
    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        AppProxyConfig config = ProxyRuntime.config;
        // Returns credentials only for a proxy challenge using the Basic scheme, when the password
        // is not pending, the login is not empty, and the requesting port and host
        // (case-insensitive) match the config. Otherwise it returns null. Example: with host
        // proxy.lan and port 3128, a challenge from PROXY.LAN:3128 is answered, but one from port
        // 8080 is not.
        return this.getRequestorType() != RequestorType.PROXY || config.passwordPending || config.username.length() == 0 || this.getRequestingPort() != config.port || !StringsKt.equals(this.getRequestingHost(), config.host, true) || !StringsKt.equals(this.getRequestingScheme(), "basic", true) ? null : new PasswordAuthentication(config.username, config.password.toCharArray());
    }
}
