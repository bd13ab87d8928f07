/*
 * Stand-in for the app's native library JniClientIdCompile, which can't be had: the device-side
 * signer behind HTTPParams.getClientId. It hands the device fingerprint back as its answer, so
 * the client id is the fingerprint plus seven of its own characters.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_dorvelio_http_HTTPParams_getClientId(JNIEnv *env, jobject self,
        jobject context, jstring param) {
    return param;
}
