/*
 * NativeLibrary: this build's own settings for App and web/Crypto.
 * - the server's base URL: the environment variable SOLMEVIK_SERVER_URL, else the loopback default;
 * - the app's DES key and IV (comma-separated hex bytes);
 * - the source name and colour, equal to R.string.app_title / app_name and R.color.appColor.
 */
#include <jni.h>
#include <stdlib.h>

#define DEFAULT_URL "http://127.0.0.1:8085"
#define APP_KEY "53,6f,6c,4d,65,76,31,6b"
#define APP_IV "12,34,56,78,90,ab,cd,ef"
#define APP_SOURCE "Solmevik Agent"
#define APP_SOURCE_COLOR "#1565C0"

static jstring url(JNIEnv *env) {
    const char *u = getenv("SOLMEVIK_SERVER_URL");
    return (*env)->NewStringUTF(env, u && *u ? u : DEFAULT_URL);
}

JNIEXPORT jstring JNICALL Java_com_solmevik_phone_app_App_getAppUrlmyurlu1(JNIEnv *env, jclass c) { return url(env); }
JNIEXPORT jstring JNICALL Java_com_solmevik_phone_app_App_getAppUrlmyurlu2(JNIEnv *env, jclass c) { return url(env); }
JNIEXPORT jstring JNICALL Java_com_solmevik_phone_app_App_getAppUrlmservice(JNIEnv *env, jobject o) { return url(env); }
JNIEXPORT jstring JNICALL Java_com_solmevik_phone_app_App_getAppId(JNIEnv *env, jobject o) { return (*env)->NewStringUTF(env, APP_KEY); }
JNIEXPORT jstring JNICALL Java_com_solmevik_phone_app_App_getAppIv(JNIEnv *env, jobject o) { return (*env)->NewStringUTF(env, APP_IV); }
JNIEXPORT jstring JNICALL Java_com_solmevik_phone_app_App_getAppSource(JNIEnv *env, jobject o) { return (*env)->NewStringUTF(env, APP_SOURCE); }
JNIEXPORT jstring JNICALL Java_com_solmevik_phone_app_App_getAppSourceColor(JNIEnv *env, jobject o) { return (*env)->NewStringUTF(env, APP_SOURCE_COLOR); }
JNIEXPORT jstring JNICALL Java_com_solmevik_phone_app_web_Crypto_getAppId_1key(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, APP_KEY); }
JNIEXPORT jstring JNICALL Java_com_solmevik_phone_app_web_Crypto_getAppIv_1key(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, APP_IV); }
