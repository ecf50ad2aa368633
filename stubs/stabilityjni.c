/*
 * Stand-in for the device's library stabilityjni, which talks to the phone's drivers. It plays the
 * device with one small text file per switch and reading, in the folder named by the environment
 * variable STABILITY_DEVICE_DIR (default target/device): a switch writes 1 or 0 to its file, a
 * reading is the number in its file, and a component's info is the text in its file.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <sys/stat.h>

static const char *device_dir(void)
{
    const char *dir = getenv("STABILITY_DEVICE_DIR");
    return dir ? dir : "target/device";
}

static void device_path(const char *name, char *path, size_t size)
{
    snprintf(path, size, "%s/%s", device_dir(), name);
}

static jint write_switch(const char *name, int on)
{
    char path[4096];
    mkdir(device_dir(), 0755);
    device_path(name, path, sizeof path);
    FILE *f = fopen(path, "w");
    if (!f)
        return -1;
    fprintf(f, "%d\n", on);
    fclose(f);
    return 0;
}

static jint read_number(const char *name)
{
    char path[4096];
    int value = 0;
    device_path(name, path, sizeof path);
    FILE *f = fopen(path, "r");
    if (f) {
        if (fscanf(f, "%d", &value) != 1)
            value = 0;
        fclose(f);
    }
    return value;
}

/* Copies the component's text into buf, at most size bytes; returns the length, 0 where none. */
static jint read_info(JNIEnv *env, const char *name, jbyteArray buf, jint size)
{
    char path[4096];
    device_path(name, path, sizeof path);
    FILE *f = fopen(path, "r");
    if (!f)
        return 0;
    jint capacity = (*env)->GetArrayLength(env, buf);
    if (size > capacity)
        size = capacity;
    jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
    jint length = size > 0 ? (jint) fread(bytes, 1, size, f) : 0;
    (*env)->ReleaseByteArrayElements(env, buf, bytes, 0);
    fclose(f);
    return length;
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_OpticalActivity_ALSPSOn(JNIEnv *env, jclass cls)
{
    return write_switch("alsps", 1);
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_OpticalActivity_ALSPSOff(JNIEnv *env, jclass cls)
{
    return write_switch("alsps", 0);
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_OpticalActivity_getCdata(JNIEnv *env, jclass cls)
{
    return read_number("cdata");
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_OpticalActivity_getIRdata(JNIEnv *env, jclass cls)
{
    return read_number("irdata");
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_TempOverProtectActivity_TempOverOn(JNIEnv *env, jclass cls)
{
    return write_switch("temp_over", 1);
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_TempOverProtectActivity_TempOverOff(JNIEnv *env, jclass cls)
{
    return write_switch("temp_over", 0);
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_TempOverProtectActivity_GetStatus(JNIEnv *env, jclass cls)
{
    return read_number("temp_over");
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_ledKeepOnSetting_ledkeepOn(JNIEnv *env, jclass cls)
{
    return write_switch("led", 1);
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_ledKeepOnSetting_ledOff(JNIEnv *env, jclass cls)
{
    return write_switch("led", 0);
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_engfetch_engGetLcdInfo(JNIEnv *env, jobject obj, jbyteArray buf, jint size)
{
    return read_info(env, "lcd", buf, size);
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_engfetch_engGetTpInfo(JNIEnv *env, jobject obj, jbyteArray buf, jint size)
{
    return read_info(env, "tp", buf, size);
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_engfetch_engBackCameraInfo(JNIEnv *env, jobject obj, jbyteArray buf, jint size)
{
    return read_info(env, "camera_back", buf, size);
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_engfetch_engFrontCameraInfo(JNIEnv *env, jobject obj, jbyteArray buf, jint size)
{
    return read_info(env, "camera_front", buf, size);
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_engfetch_engBTInfo(JNIEnv *env, jobject obj, jbyteArray buf, jint size)
{
    return read_info(env, "bt", buf, size);
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_engfetch_engWifiInfo(JNIEnv *env, jobject obj, jbyteArray buf, jint size)
{
    return read_info(env, "wifi", buf, size);
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_engfetch_engFmInfo(JNIEnv *env, jobject obj, jbyteArray buf, jint size)
{
    return read_info(env, "fm", buf, size);
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_engfetch_vibratortest(JNIEnv *env, jobject obj, jint value)
{
    return write_switch("vibrator", 1);
}

JNIEXPORT jint JNICALL Java_com_obvonor_stability_engfetch_vibratorstop(JNIEnv *env, jobject obj, jint value)
{
    return write_switch("vibrator", 0);
}
