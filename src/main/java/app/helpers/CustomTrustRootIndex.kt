/*
 * Adapts an X509TrustManager to OkHttp's TrustRootIndex by calling a supplied Method on it
 * reflectively, then returning the trusted certificate of the TrustAnchor that call yields.
 */
package app.helpers

import okhttp3.internal.tls.TrustRootIndex
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/**
 * Finds the trusted root of a certificate by reflectively invoking the trust manager's
 * issuer-and-signature lookup method.
 */
internal data class CustomTrustRootIndex(
    private val trustManager: X509TrustManager,
    private val findByIssuerAndSignatureMethod: Method,
) : TrustRootIndex {
    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        try {
            val trustAnchor =
                findByIssuerAndSignatureMethod.invoke(
                    trustManager,
                    cert,
                ) as TrustAnchor

            return trustAnchor.trustedCert
        } catch (e: IllegalAccessException) {
            throw AssertionError("unable to get issues and signature", e)
        } catch (e: InvocationTargetException) {
            // An exception thrown inside the invoked lookup means no trusted root was found, so
            // the caller gets null.
            return null
        }
    }
}
