/*
 * Shared MethodToken constants: one for GET, one built from NetworkHeaders.EMPTY, and one holding
 * null.
 */
package network;

import keys.MethodToken;

public abstract class HttpMethods {
    public static final MethodToken GET = new MethodToken("GET");
    public static final MethodToken CUSTOM = new MethodToken(NetworkHeaders.EMPTY);

    public static final MethodToken UNSET = new MethodToken(null);
}
