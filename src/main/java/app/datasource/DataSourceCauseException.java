/*
 * Media3 DataSourceException that carries a cause and a reason code, with no message.
 */
package app.datasource;

import androidx.media3.datasource.DataSourceException;

public final class DataSourceCauseException extends DataSourceException {
    public DataSourceCauseException(Exception cause, int reason) {
        super(cause, reason);
    }
}
