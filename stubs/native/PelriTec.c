/*
 * Stand-in for the SDK's native library PelriTec (outside code that can't be had).
 * setUserBaseUrl/setPayBaseUrl return "<server>user/" and "<server>pay/", where <server> is the
 * system property pelritec.server, else the environment variable PELRITEC_SERVER (set to the local
 * server stand-in, e.g. http://127.0.0.1:PORT/). It holds no address of the real servers.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jstring base_url(JNIEnv *env, const char *suffix) {
    char buf[512];
    const char *server = NULL;
    jstring prop = NULL;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    prop = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "pelritec.server"));
    if (prop != NULL) {
        server = (*env)->GetStringUTFChars(env, prop, NULL);
    } else {
        server = getenv("PELRITEC_SERVER");
    }
    snprintf(buf, sizeof buf, "%s%s", server != NULL ? server : "", suffix);
    if (prop != NULL) {
        (*env)->ReleaseStringUTFChars(env, prop, server);
    }
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring JNICALL Java_com_pelritec_sdk_utils_PelriTecNativeMethod_setUserBaseUrl(JNIEnv *env, jclass cls) {
    return base_url(env, "user/");
}

JNIEXPORT jstring JNICALL Java_com_pelritec_sdk_utils_PelriTecNativeMethod_setPayBaseUrl(JNIEnv *env, jclass cls) {
    return base_url(env, "pay/");
}

JNIEXPORT jstring JNICALL Java_com_pelritec_sdk_utils_PelriTecNativeMethod_setContext(JNIEnv *env, jclass cls, jobject obj) {
    return (*env)->NewStringUTF(env, "");
}
