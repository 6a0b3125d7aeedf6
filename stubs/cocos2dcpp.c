/* Stand-in for the native game (libcocos2dcpp.so, C++ on the Cocos2d-x engine): the calls that the
   Java side makes into the game only log themselves through android.util.Log, tag cocos2dcpp. */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"),
                                (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_cyritec_sssl_eightDir_navExitGame(JNIEnv *env, jclass cls) {
    logCall(env, "navExitGame");
}

JNIEXPORT void JNICALL Java_com_cyritec_sssl_eightDir_paymentCompleted(JNIEnv *env, jclass cls, jint payCode) {
    char text[32];
    snprintf(text, sizeof text, "paymentCompleted %d", (int) payCode);
    logCall(env, text);
}
