/* Stand-in for the headset's native library dpvr_api (a device, not rebuilt): each call says on
 * stderr what it was asked and accepts it; nativeGetTid returns the calling thread's id. */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <unistd.h>

static jint accept(const char *call, int arg) {
	fprintf(stderr, "dpvr_api stand-in: %s(%d)\n", call, arg);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welrato_aw_vrsdk_AvrAPI_nativeAtwInit(JNIEnv *env, jclass cls, jint mode) {
	return accept("nativeAtwInit", mode);
}

JNIEXPORT jint JNICALL Java_com_welrato_aw_vrsdk_AvrAPI_nativeGetTid(JNIEnv *env, jclass cls) {
	return gettid();
}

JNIEXPORT jint JNICALL Java_com_welrato_aw_vrsdk_AvrAPI_nativeEnableDevice(JNIEnv *env, jclass cls) {
	return accept("nativeEnableDevice", 0);
}

JNIEXPORT jint JNICALL Java_com_welrato_aw_vrsdk_AvrAPI_nativeDisableDevice(JNIEnv *env, jclass cls) {
	return accept("nativeDisableDevice", 0);
}

JNIEXPORT jint JNICALL Java_com_welrato_aw_vrsdk_AvrAPI_nativeSkipAtw(JNIEnv *env, jclass cls, jint skip) {
	return accept("nativeSkipAtw", skip);
}
