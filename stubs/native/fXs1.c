/*
 * Stand-in for the payment token library fXs1 that PayUtil loads. The real one makes the token
 * that proves a payment result came from the payment app; this one makes none (NULL), so
 * PayUtil.verifyToken refuses every payment result and the purchase check stays in force.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_solbelor_pay_PayUtil_jniEncodeToken(JNIEnv *env, jclass clazz,
		jstring key, jstring price, jstring title, jstring desc, jstring pname)
{
	return NULL;
}
