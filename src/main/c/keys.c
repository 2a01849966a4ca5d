/* The native library keys: gives SplashActivity the API server's address, Base64-encoded.
 * HOST_URL is set by build-android.sh from the Maven property api.url. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_lannetro_paperprotcode_SplashActivity_gethosturl(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, HOST_URL);
}
