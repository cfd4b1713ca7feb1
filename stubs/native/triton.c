/*
 * Stand-in for the game's native library (libtriton). The game's C++ side is no part of this
 * project; this stand-in implements the two callbacks that UtilImpl declares and records each
 * status it gets through android.util.Log (tag "TritonNative").
 */
#include <jni.h>
#include <stdio.h>

static void record(JNIEnv *env, const char *callback, jint status) {
    char message[64];
    snprintf(message, sizeof message, "%s status=%d", callback, (int) status);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "TritonNative"),
                                (*env)->NewStringUTF(env, message));
}

JNIEXPORT void JNICALL Java_jp_co_zenrerix_triton_UtilImpl_callbackPostedTwitter(JNIEnv *env, jclass cls, jint status) {
    record(env, "callbackPostedTwitter", status);
}

JNIEXPORT void JNICALL Java_jp_co_zenrerix_triton_UtilImpl_callbackReviewFeedback(JNIEnv *env, jclass cls, jint status) {
    record(env, "callbackReviewFeedback", status);
}
