/*
 * The SDK's native library youjoytv, loaded by IxnoNexCommon.
 * dontTouchMePlease(input) signs input with the SDK key: the MD5 of input followed by the key,
 * computed by the project's own MD5Tool. getToken() returns the key.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* Placeholder key; a real build puts the vendor's key here. */
static const char *SDK_KEY = "YOUR_SDK_KEY";

JNIEXPORT jstring JNICALL
Java_com_ixnonex_tvpay_IxnoNexCommon_getToken(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, SDK_KEY);
}

JNIEXPORT jstring JNICALL
Java_com_ixnonex_tvpay_IxnoNexCommon_dontTouchMePlease(JNIEnv *env, jobject self, jstring input)
{
    const char *in = input == NULL ? "null" : (*env)->GetStringUTFChars(env, input, NULL);
    size_t len = strlen(in) + strlen(SDK_KEY) + 1;
    char *joined = malloc(len);
    strcpy(joined, in);
    strcat(joined, SDK_KEY);
    if (input != NULL) {
        (*env)->ReleaseStringUTFChars(env, input, in);
    }

    jstring data = (*env)->NewStringUTF(env, joined);
    free(joined);
    jclass md5Tool = (*env)->FindClass(env, "com/ixnonex/tvpay/utils/MD5Tool");
    jmethodID encode = (*env)->GetStaticMethodID(env, md5Tool, "getMD5Encoding",
                                                 "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, md5Tool, encode, data);
}
