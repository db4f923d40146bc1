/*
 * Stand-in for the app's bundled native iperf library (libiperf.so, loaded by TestFragment with
 * System.loadLibrary("iperf")), which nothing serves. It hands the work on to Debian's libiperf
 * (package libiperf0) and reports the result the way TestFragment expects.
 *
 * Contract (com.dalratra.dalratra.fragment.TestFragment):
 *   external fun startTest(packageName: String, argc: Int, argv: Array<String>): Int
 * argv is an iperf3 command line with the program name first ("iperf3", "-c", host, ...). The test
 * runs as an iperf3 client, blocking the calling thread; the output is forced to JSON, and the
 * JSON text (with "end" sums on success, an "error" member on failure) is passed to the same
 * fragment's onIperfReturn(String) on the calling thread. Returns 0 on success, -1 on failure.
 * packageName is not used: Debian's libiperf keeps its temporary files under TMPDIR or /tmp.
 * Nothing is written to stdout.
 */
#include <getopt.h>
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#include <iperf_api.h>

/* Calls fragment.onIperfReturn(text). */
static void report(JNIEnv *env, jobject fragment, const char *text)
{
    jclass cls = (*env)->GetObjectClass(env, fragment);
    jmethodID method = (*env)->GetMethodID(env, cls, "onIperfReturn", "(Ljava/lang/String;)V");
    if (method == NULL)
        return; /* NoSuchMethodError stays pending for the caller */
    jstring result = (*env)->NewStringUTF(env, text);
    (*env)->CallVoidMethod(env, fragment, method, result);
    (*env)->DeleteLocalRef(env, result);
}

JNIEXPORT jint JNICALL
Java_com_dalratra_dalratra_fragment_TestFragment_startTest(JNIEnv *env, jobject fragment,
                                                           jstring packageName, jint argc, jobjectArray argv)
{
    (void) packageName;
    jsize count = (*env)->GetArrayLength(env, argv);
    if (argc > count)
        argc = count;
    char **args = calloc((size_t) argc + 1, sizeof(char *));
    for (jint i = 0; i < argc; i++) {
        jstring arg = (jstring) (*env)->GetObjectArrayElement(env, argv, i);
        const char *chars = (*env)->GetStringUTFChars(env, arg, NULL);
        args[i] = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, arg, chars);
        (*env)->DeleteLocalRef(env, arg);
    }

    struct iperf_test *test = iperf_new_test();
    int rc = -1;
    if (test != NULL) {
        iperf_defaults(test);
        optind = 0; /* libiperf parses with getopt; each call starts afresh */
        if (iperf_parse_arguments(test, argc, args) == 0 && iperf_get_test_role(test) == 'c') {
            iperf_set_test_json_output(test, 1);
            iperf_set_test_logfile(test, "/dev/null"); /* the JSON goes to the fragment, not stdout */
            i_errno = IENONE; /* in JSON mode a failed run may return 0, with the error in i_errno */
            rc = iperf_run_client(test) < 0 || i_errno != IENONE ? -1 : 0;
            const char *json = iperf_get_test_json_output_string(test);
            report(env, fragment, json != NULL ? json : iperf_strerror(i_errno));
        } else {
            report(env, fragment, iperf_strerror(i_errno));
        }
        iperf_free_test(test);
    }

    for (jint i = 0; i < argc; i++)
        free(args[i]);
    free(args);
    return rc;
}
