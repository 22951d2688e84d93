/*
 * Stand-in for the app's native request-signing library (liblift_api_signing.so), which is not in the
 * tree. It keeps NativeApiSigner's contract (UTF-8 canonical request in, signature string out) with
 * no key of any kind: the "signature" is the SHA-256 hex of the canonical request, which the stub API
 * server does not treat as proof of anything.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL
Java_io_lift_app_network_NativeApiSigner_signNative(JNIEnv *env, jobject self, jbyteArray data) {
    jclass digestClass = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, digestClass, "getInstance",
                                                      "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jmethodID digestMethod = (*env)->GetMethodID(env, digestClass, "digest", "([B)[B");
    jobject digest = (*env)->CallStaticObjectMethod(env, digestClass, getInstance, (*env)->NewStringUTF(env, "SHA-256"));
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jbyteArray hash = (jbyteArray) (*env)->CallObjectMethod(env, digest, digestMethod, data);
    jbyte bytes[32];
    (*env)->GetByteArrayRegion(env, hash, 0, 32, bytes);
    char hex[65];
    for (int i = 0; i < 32; i++) {
        snprintf(hex + i * 2, 3, "%02x", (unsigned char) bytes[i]);
    }
    return (*env)->NewStringUTF(env, hex);
}
