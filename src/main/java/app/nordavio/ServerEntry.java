/*
 * Immutable server settings: an id, a display name, a base URL and optional Basic-auth
 * credentials. normalize validates user input and returns a cleaned copy; ServerStore applies it
 * before saving and SnapshotStore before recording. Equality and hashing cover every field,
 * credentials included, while toString shows only the id.
 */
package app.nordavio;

public final class ServerEntry {
    public final String id;
    public final String name;
    public final String url;
    public final boolean authEnabled;
    public final String username;
    public final String password;

    /**
     * Name, URL, username and password must be non-null, while id may be null, which equals and
     * hashCode handle.
     */
    public ServerEntry(String id, String name, String url, boolean authEnabled, String username, String password) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(username, "username");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(password, "password");
        this.id = id;
        this.name = name;
        this.url = url;
        this.authEnabled = authEnabled;
        this.username = username;
        this.password = password;
    }

    /**
     * Each failed rule throws IllegalArgumentException carrying a user-facing message. On success
     * it returns a new entry and leaves this one unchanged.
     */
    public final ServerEntry normalize() {
        String rawUrl = kotlin.text.StringsKt.trim(url).toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rawUrl, "<this>");
        okhttp3.HttpUrl httpUrl;
        try {
            // HttpUrl.get throws on unparseable text; that case maps to null and gets its own
            // message below.
            httpUrl = okhttp3.HttpUrl.get(rawUrl);
        } catch (IllegalArgumentException ex) {
            httpUrl = null;
        }
        if (httpUrl == null) {
            throw new IllegalArgumentException("Укажите HTTP или HTTPS URL");
        } else if (!kotlin.jvm.internal.Intrinsics.areEqual(httpUrl.scheme(), "http") && !kotlin.jvm.internal.Intrinsics.areEqual(httpUrl.scheme(), "https")) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // The URL must not carry credentials, a query or a fragment
        String query = null;
        // The query is read only when there are no credentials; either one makes the URL fail
        // below.
        if (httpUrl.username().isEmpty() && httpUrl.password().isEmpty()) {
            query = httpUrl.query();
        }
        if ((!httpUrl.username().isEmpty() || !httpUrl.password().isEmpty()) || query != null || httpUrl.fragment() != null) {
            throw new IllegalArgumentException("В URL нельзя передавать логин, пароль или параметры");
        } else {
            String name = kotlin.text.StringsKt.trim(this.name).toString();
            // The trimmed name must be 1 to 80 characters long. The trimmed value is what gets
            // stored.
            if (name.length() <= 0 || name.length() > 80) {
                throw new IllegalArgumentException("Укажите название (до 80 символов)");
            } else if (authEnabled && kotlin.text.StringsKt.isBlank(username)) {
                throw new IllegalArgumentException("Укажите логин");
            } else {
                // CR or LF in either field, or ':' in the username, is rejected. These values end
                // up in the Authorization header built by NordaVioDataSource, where a line break
                // would split the header.
                boolean unsafeAuth = false;
                int i = 0;
                while (true) {
                    if (i >= username.length()) {
                        // The password is scanned only after the whole username passes. It may
                        // contain ':', because in Basic auth only the first colon separates the
                        // two values.
                        for (int i2 = 0; i2 < password.length(); i2++) {
                            char c = password.charAt(i2);
                            if (c == '\n' || c == '\r') {
                                unsafeAuth = true;
                                break;
                            }
                        }
                        break;
                    }
                    char c2 = username.charAt(i);
                    // A ':' in the username would make the colon separating the Basic-auth
                    // username and password ambiguous.
                    if (c2 == '\n' || c2 == '\r' || c2 == ':') {
                        unsafeAuth = true;
                        break;
                    }
                    i++;
                }
                if (unsafeAuth) {
                    throw new IllegalArgumentException("Некорректные данные авторизации");
                }
                return new ServerEntry(this.id, name, kotlin.text.StringsKt.trimEnd(httpUrl.toString(), new char[]{'/'}), this.authEnabled, this.authEnabled ? this.username : "", this.authEnabled ? this.password : "");
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ServerEntry)) {
            return false;
        }
        ServerEntry that = (ServerEntry) other;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.id, that.id)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.name, that.name)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.url, that.url)) {
            return false;
        }
        if (this.authEnabled != that.authEnabled) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.username, that.username)) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.password, that.password);
    }

    @Override
    public int hashCode() {
        int result = this.id == null ? 0 : this.id.hashCode();
        // Mixes the same six fields that equals compares, with 0 standing in for a null id.
        return (((((((((result * 31) + this.name.hashCode()) * 31) + this.url.hashCode()) * 31) + Boolean.hashCode(this.authEnabled)) * 31) + this.username.hashCode()) * 31) + this.password.hashCode();
    }

    @Override
    public String toString() {
        String id = this.id;
        // Credentials are left out, so logging an entry, or a snapshot holding one, shows no
        // username or password.
        return "NordaVioEntry(id=" + id + ", credentials=redacted)";
    }
}
