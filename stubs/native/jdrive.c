/*
 * Stand-in for the driver-screen engine's native library (libJDRIVE, loaded by
 * com.pridatra.internal.EventQueue), which has no Linux build. It holds only EventQueue's five
 * native methods, each calling the method of the same name on the engine stand-in,
 * com.pridatra.internal.JDrive.instance(). FindClass in a native method looks the class up in the
 * class loader of the class declaring that method, so this reaches the JDrive that EventQueue's
 * own class loader holds. Built by app/pom.xml into app/target/native/libJDRIVE.so.
 */
#include <jni.h>

/* JDrive.instance(), with its class in *type; NULL with the Java exception pending on failure. */
static jobject engine(JNIEnv *env, jclass *type)
{
    *type = (*env)->FindClass(env, "com/pridatra/internal/JDrive");
    if (*type == NULL) {
        return NULL;
    }
    jmethodID instance = (*env)->GetStaticMethodID(env, *type, "instance", "()Lcom/pridatra/internal/JDrive;");
    return instance == NULL ? NULL : (*env)->CallStaticObjectMethod(env, *type, instance);
}

static jmethodID method(JNIEnv *env, jclass type, const char *name, const char *signature)
{
    return (*env)->GetMethodID(env, type, name, signature);
}

JNIEXPORT jlong JNICALL Java_com_pridatra_internal_EventQueue_addQueueListener(JNIEnv *env, jobject queue, jstring key)
{
    jclass type;
    jobject jdrive = engine(env, &type);
    jmethodID call = jdrive == NULL ? NULL : method(env, type, "addQueueListener", "(Ljava/lang/String;)J");
    return call == NULL ? 0 : (*env)->CallLongMethod(env, jdrive, call, key);
}

JNIEXPORT jlong JNICALL Java_com_pridatra_internal_EventQueue_addQueueListenerWithOptions(JNIEnv *env, jobject queue,
        jstring key, jboolean updateLastEvent, jboolean newSubscription)
{
    jclass type;
    jobject jdrive = engine(env, &type);
    jmethodID call = jdrive == NULL ? NULL : method(env, type, "addQueueListenerWithOptions", "(Ljava/lang/String;ZZ)J");
    return call == NULL ? 0 : (*env)->CallLongMethod(env, jdrive, call, key, updateLastEvent, newSubscription);
}

JNIEXPORT jstring JNICALL Java_com_pridatra_internal_EventQueue_pop(JNIEnv *env, jobject queue, jlong ptr)
{
    jclass type;
    jobject jdrive = engine(env, &type);
    jmethodID call = jdrive == NULL ? NULL : method(env, type, "pop", "(J)Ljava/lang/String;");
    return call == NULL ? NULL : (jstring) (*env)->CallObjectMethod(env, jdrive, call, ptr);
}

JNIEXPORT jint JNICALL Java_com_pridatra_internal_EventQueue_size(JNIEnv *env, jobject queue, jlong ptr)
{
    jclass type;
    jobject jdrive = engine(env, &type);
    jmethodID call = jdrive == NULL ? NULL : method(env, type, "size", "(J)I");
    return call == NULL ? 0 : (*env)->CallIntMethod(env, jdrive, call, ptr);
}

JNIEXPORT void JNICALL Java_com_pridatra_internal_EventQueue_removeQueueListener(JNIEnv *env, jobject queue, jlong ptr)
{
    jclass type;
    jobject jdrive = engine(env, &type);
    jmethodID call = jdrive == NULL ? NULL : method(env, type, "removeQueueListener", "(J)V");
    if (call != NULL) {
        (*env)->CallVoidMethod(env, jdrive, call, ptr);
    }
}
