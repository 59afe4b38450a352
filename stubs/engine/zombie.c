/*
 * Stand-in for the game's native engine (libzombie), which is not rebuilt here.
 * It implements the native entry points the Java side calls (com.selranex.zombie.Native,
 * com.selranex.zombie.net.Net), keeps what it is handed, and prints each call to stderr
 * as "[engine] name(args)". The same lines are kept in an in-memory call log that tests
 * read through com.selranex.zombie.standin.EngineStandIn.told().
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define S(s) ((s) ? (s) : "null")

typedef struct { char **v; size_t n, cap; } strlist;
typedef struct { int type, height; } viewheight;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* Call log: lines separated by '\n', no trailing newline. */
static char *calllog;
static size_t loglen, logcap;

/* What the engine has been handed. */
static struct {
    char *token, *uid, *secret;
    char *head_img;
    char *google_name, *google_token;
    char *facebook_name, *facebook_token;
    strlist payments;       /* finished order ids */
    strlist notifications;  /* "oid" or "oid json" */
    viewheight *heights;
    size_t nheights;
    int logged_out, disconnected;
} st;

static char *xstrdup(const char *s)
{
    char *d;
    if (!s) return NULL;
    d = malloc(strlen(s) + 1);
    if (d) strcpy(d, s);
    return d;
}

/* Copy of a Java string (NULL for a null jstring); the UTF chars are released here. */
static char *jdup(JNIEnv *env, jstring s)
{
    const char *c;
    char *d;
    if (!s) return NULL;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    if (!c) return NULL;
    d = xstrdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return d;
}

static void keep(char **slot, const char *s) { free(*slot); *slot = xstrdup(s); }

static void list_add(strlist *l, char *s)
{
    if (l->n == l->cap) {
        size_t cap = l->cap ? l->cap * 2 : 8;
        char **v = realloc(l->v, cap * sizeof *v);
        if (!v) { free(s); return; }
        l->v = v;
        l->cap = cap;
    }
    l->v[l->n++] = s;
}

/* Print one call to stderr and append it to the call log. Called with the lock held. */
static void told(const char *fmt, ...)
{
    va_list ap;
    int len;
    char *line;

    va_start(ap, fmt);
    len = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    if (len < 0) return;
    line = malloc((size_t)len + 1);
    if (!line) return;
    va_start(ap, fmt);
    vsnprintf(line, (size_t)len + 1, fmt, ap);
    va_end(ap);

    fprintf(stderr, "[engine] %s\n", line);
    fflush(stderr);

    if (loglen + (size_t)len + 2 > logcap) {
        size_t cap = logcap ? logcap : 256;
        char *p;
        while (loglen + (size_t)len + 2 > cap) cap *= 2;
        p = realloc(calllog, cap);
        if (!p) { free(line); return; }
        calllog = p;
        logcap = cap;
    }
    if (loglen) calllog[loglen++] = '\n';
    memcpy(calllog + loglen, line, (size_t)len + 1);
    loglen += (size_t)len;
    free(line);
}

/* Log a call that takes no arguments and changes nothing. */
static void plain(const char *name)
{
    pthread_mutex_lock(&lock);
    told("%s()", name);
    pthread_mutex_unlock(&lock);
}

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_selranex_zombie_Native_##name

/* ---- com.selranex.zombie.Native ---- */

NATIVE(jstring, nativeGetProductIcon)(JNIEnv *env, jclass cls, jstring productId)
{
    char *id = jdup(env, productId);
    char *url = NULL;
    jstring r = NULL;
    pthread_mutex_lock(&lock);
    told("nativeGetProductIcon(%s)", S(id));
    pthread_mutex_unlock(&lock);
    if (id && (url = malloc(strlen(id) + 64)) != NULL) {
        sprintf(url, "https://cdn.wasteland.example/icons/%s.png", id);
        r = (*env)->NewStringUTF(env, url);
    }
    free(url);
    free(id);
    return r;
}

NATIVE(void, nativeFinishPayment)(JNIEnv *env, jclass cls, jstring orderId)
{
    char *id = jdup(env, orderId);
    pthread_mutex_lock(&lock);
    told("nativeFinishPayment(%s)", S(id));
    list_add(&st.payments, id);
    pthread_mutex_unlock(&lock);
}

/* An account binding: the name and access token are kept in the given slots. */
static void binding(JNIEnv *env, const char *call, jstring name, jstring accessToken, char **name_slot, char **token_slot)
{
    char *n = jdup(env, name), *t = jdup(env, accessToken);
    pthread_mutex_lock(&lock);
    told("%s(%s, %s)", call, S(n), S(t));
    keep(name_slot, n);
    keep(token_slot, t);
    pthread_mutex_unlock(&lock);
    free(n);
    free(t);
}

NATIVE(void, nativeBindingGooglePlayAccount)(JNIEnv *env, jclass cls, jstring name, jstring accessToken)
{ binding(env, "nativeBindingGooglePlayAccount", name, accessToken, &st.google_name, &st.google_token); }

NATIVE(void, nativeBindingFacebookAccount)(JNIEnv *env, jclass cls, jstring name, jstring accessToken)
{ binding(env, "nativeBindingFacebookAccount", name, accessToken, &st.facebook_name, &st.facebook_token); }

NATIVE(jstring, nativeGetUID)(JNIEnv *env, jclass cls)
{
    char *uid;
    jstring r;
    pthread_mutex_lock(&lock);
    told("nativeGetUID()");
    /* The uid last handed over; empty before any, and while logged out. */
    uid = xstrdup(st.uid && !st.logged_out ? st.uid : "");
    pthread_mutex_unlock(&lock);
    r = (*env)->NewStringUTF(env, uid ? uid : "");
    free(uid);
    return r;
}

/* No account data behind these: plain answers. */
NATIVE(jstring, nativeGetNickname)(JNIEnv *env, jclass cls)
{ plain("nativeGetNickname"); return (*env)->NewStringUTF(env, "Survivor"); }
NATIVE(jint, nativeGetLevel)(JNIEnv *env, jclass cls) { plain("nativeGetLevel"); return 1; }
NATIVE(jint, nativeGetServerId)(JNIEnv *env, jclass cls) { plain("nativeGetServerId"); return 1; }
NATIVE(jstring, nativeGetServerName)(JNIEnv *env, jclass cls)
{ plain("nativeGetServerName"); return (*env)->NewStringUTF(env, "Wasteland-1"); }

NATIVE(void, nativeOnBackPressed)(JNIEnv *env, jclass cls) { plain("nativeOnBackPressed"); }
NATIVE(void, nativeShowWaitInterface)(JNIEnv *env, jclass cls) { plain("nativeShowWaitInterface"); }
NATIVE(void, nativePurgeCachedData)(JNIEnv *env, jclass cls) { plain("nativePurgeCachedData"); }
NATIVE(void, nativeRemoveWaitInterface)(JNIEnv *env, jclass cls) { plain("nativeRemoveWaitInterface"); }
NATIVE(void, showQuitGameDialog)(JNIEnv *env, jclass cls) { plain("showQuitGameDialog"); }
NATIVE(void, quitGame)(JNIEnv *env, jclass cls) { plain("quitGame"); }

NATIVE(void, logOut)(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    told("logOut()");
    st.logged_out = 1;
    pthread_mutex_unlock(&lock);
}

NATIVE(void, nativeSetViewHeight)(JNIEnv *env, jclass cls, jint iType, jint iHeight)
{
    size_t i;
    pthread_mutex_lock(&lock);
    told("nativeSetViewHeight(%d, %d)", (int)iType, (int)iHeight);
    for (i = 0; i < st.nheights && st.heights[i].type != iType; i++)
        ;
    if (i == st.nheights) {
        viewheight *h = realloc(st.heights, (st.nheights + 1) * sizeof *h);
        if (h) {
            st.heights = h;
            h[st.nheights].type = iType;
            st.nheights++;
        }
    }
    if (i < st.nheights)
        st.heights[i].height = iHeight;
    pthread_mutex_unlock(&lock);
}

NATIVE(void, nativePostNotification)(JNIEnv *env, jclass cls, jstring oid)
{
    char *o = jdup(env, oid);
    pthread_mutex_lock(&lock);
    told("nativePostNotification(%s)", S(o));
    list_add(&st.notifications, xstrdup(S(o)));
    pthread_mutex_unlock(&lock);
    free(o);
}

NATIVE(void, nativePostNotificationArgs)(JNIEnv *env, jclass cls, jstring oid, jstring json)
{
    char *o = jdup(env, oid), *j = jdup(env, json), *n;
    pthread_mutex_lock(&lock);
    told("nativePostNotificationArgs(%s, %s)", S(o), S(j));
    if ((n = malloc(strlen(S(o)) + strlen(S(j)) + 2)) != NULL)
        sprintf(n, "%s %s", S(o), S(j));
    list_add(&st.notifications, n);
    pthread_mutex_unlock(&lock);
    free(o);
    free(j);
}

NATIVE(void, nativeSendHeadImgUrl)(JNIEnv *env, jclass cls, jstring url)
{
    char *u = jdup(env, url);
    pthread_mutex_lock(&lock);
    told("nativeSendHeadImgUrl(%s)", S(u));
    keep(&st.head_img, u);
    pthread_mutex_unlock(&lock);
    free(u);
}

NATIVE(void, nativeSetPlatformTokenAndUid)(JNIEnv *env, jclass cls, jstring token, jstring uid)
{
    char *t = jdup(env, token), *u = jdup(env, uid);
    pthread_mutex_lock(&lock);
    told("nativeSetPlatformTokenAndUid(%s, %s)", S(t), S(u));
    keep(&st.token, t);
    keep(&st.uid, u);
    st.logged_out = 0;
    pthread_mutex_unlock(&lock);
    free(t);
    free(u);
}

NATIVE(void, nativeSetPlatformTokenAndUidAndSecret)(JNIEnv *env, jclass cls, jstring token, jstring uid, jstring secret)
{
    char *t = jdup(env, token), *u = jdup(env, uid), *s = jdup(env, secret);
    pthread_mutex_lock(&lock);
    told("nativeSetPlatformTokenAndUidAndSecret(%s, %s, %s)", S(t), S(u), S(s));
    keep(&st.token, t);
    keep(&st.uid, u);
    keep(&st.secret, s);
    st.logged_out = 0;
    pthread_mutex_unlock(&lock);
    free(t);
    free(u);
    free(s);
}

/* ---- com.selranex.zombie.net.Net ---- */

JNIEXPORT void JNICALL Java_com_selranex_zombie_net_Net_disconnect(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    told("disconnect()");
    st.disconnected = 1;
    pthread_mutex_unlock(&lock);
}

/* ---- com.selranex.zombie.standin.EngineStandIn (test hook, not logged) ---- */

JNIEXPORT jstring JNICALL Java_com_selranex_zombie_standin_EngineStandIn_told(JNIEnv *env, jclass cls)
{
    char *copy;
    jstring r;
    pthread_mutex_lock(&lock);
    copy = xstrdup(calllog ? calllog : "");
    pthread_mutex_unlock(&lock);
    r = (*env)->NewStringUTF(env, copy ? copy : "");
    free(copy);
    return r;
}
