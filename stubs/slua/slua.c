/*
 * Stand-in for the game's native Lua runtime (libslua), which is not part of this repository.
 * It holds the JNI natives that the Java side declares and does no Lua: luaNewState hands out a
 * non-zero handle, ejoySDKinit returns the state it was given, nativeDoString returns its script,
 * and luaCallback / nativeSetContext print one line with what they received, which is how a run
 * sees what Lua would receive.
 */
#include <jni.h>
#include <stdio.h>

static jlong next_state = 1;

static void print_string(JNIEnv *env, jstring s) {
    if (s == NULL) {
        printf("null");
        return;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    printf("%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT jstring JNICALL Java_com_torbenix_fenvevio_FenveVio_nativeDoString(JNIEnv *env, jclass cls, jlong state, jstring script) {
    return script;
}

JNIEXPORT jlong JNICALL Java_com_torbenix_fenvevio_FenveVio_luaNewState(JNIEnv *env, jclass cls) {
    return next_state++;
}

JNIEXPORT void JNICALL Java_com_torbenix_fenvevio_FenveVio_luaClose(JNIEnv *env, jclass cls, jlong state) {
}

JNIEXPORT jlong JNICALL Java_com_torbenix_fenvevio_FenveVio_ejoySDKinit(JNIEnv *env, jclass cls, jlong state, jobject assets) {
    return state;
}

JNIEXPORT void JNICALL Java_com_torbenix_fenvevio_FenveVio_luaCallback(JNIEnv *env, jclass cls, jlong state, jstring type, jint cbid, jstring msg, jbyteArray chunk) {
    printf("luaCallback ");
    print_string(env, type);
    printf(" %d ", (int) cbid);
    print_string(env, msg);
    printf(" %d\n", chunk == NULL ? 0 : (int) (*env)->GetArrayLength(env, chunk));
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_xs_zys_jni_ZysJniHelper_nativeSetContext(JNIEnv *env, jclass cls, jobject context, jobject assets, jstring path) {
    printf("nativeSetContext ");
    print_string(env, path);
    printf("\n");
    fflush(stdout);
}
