/*
 * Media3 DataSourceException taking a message, a cause and a reason code, all passed unchanged to
 * its superclass.
 */
package app.datasource;

import androidx.media3.datasource.DataSourceException;

public final class DataSourceIOException extends DataSourceException {
    public DataSourceIOException(String message, Exception cause, int reason) {
        super(message, cause, reason);
    }
}
