/*
 * Stand-in for libys-core.so, the native library of com.taltator.norravia.core.cpp.NativeLib (request
 * signing and keys); the real library is not part of the project. Built by the pom with gcc and the
 * JDK's JNI headers into target/native.
 *   getJsonSign(headJson, body): HMAC-SHA256, keyed with the fixed TEST secret below, of headJson + body,
 *                                as lowercase hex.
 *   getPushKey():                a fixed TEST RSA private key (PKCS#8, Base64) for signing push requests.
 *   getAliKey():                 a fixed TEST AES key (16 bytes) for the Aliyun access keys.
 * All three are test values made for this stand-in, not the product's keys.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char SIGN_SECRET[] = "TEST-ONLY-ys-core-stand-in-sign-secret";
static const char ALI_KEY[] = "TEST-ONLY-ALIKEY";
static const char PUSH_KEY[] =
    "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAO50nPHweyj40PEteg417nzzfNQ2"
    "uwDMLW2xBVjO1Zh/w6njUjpK9OdEPfebz6QtGgHAiFqKtxLg0Rx/vou3k0yBDUM0J60rk8UxfiUU"
    "kYj3u3RaVjM9i7FYJeUGpy/401aDnDYtI4A2pQsQSS9h0QmXrtR4kjhBVRzWkXk5QmedAgMBAAEC"
    "gYAuzyNz9vImU9moTnYUTg/35VBO1EOXX31XeBWFnmydmA8PzXj5yncS4vmLHsH/B3+AcowRwgM4"
    "KHvELWt5P9shG3fDZE1vTnCmmMlQVyvpylS5pEy9cURtBKi871PgY4566bZKbbklSG23qYrUPaI9"
    "u4lLfa92gjjZ/27h+KgNIQJBAP1ZDgrFVhgQO67gQQ+uQ5Xp/Ao2ts1qsNgFaeeBBPL6Vr9RZBy9"
    "nQlJwPB9adiYqISLcWRgrv2uwwlJTIxBXikCQQDw86X3rhVVJDNWzRGO4ceEMYC60EYDpHf429FX"
    "r45Zi5U0PV228Nd3FQtgrTsmRec3z7s2M6RA5YaMiHrZGYRVAkEArBA1pz8LD+DGiCiqR1oVcNWv"
    "ZchvMugJH03d9Wr8z4ESNXGzyolFBC/hJ/QlVQOpQAvsgT3g2048DCyKHp+usQJBALvRYGSRWOWW"
    "I0Kc9PvIOKptn+d+46SBNldQmXzdRnu8VyByWTN5xqp3R/gi8EFkKdiSX17foEBJ6bhvxjqmLkUC"
    "QAj1cYphxnhTVzF5Qbs2B/cPusBVI+xDl+3f5lfiQmUrJE/qhFQtXMWYimf8Z1IYV3FjyB5znGaE"
    "Vuig3aZWXEQ=";

/* ---- SHA-256 (FIPS 180-4) ---- */
typedef struct {
    uint32_t h[8];
    uint64_t len;
    unsigned char buf[64];
    size_t used;
} sha256_ctx;

static const uint32_t K[64] = {
    0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
    0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
    0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
    0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
    0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
    0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
    0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
    0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
};

#define ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void sha256_block(sha256_ctx *c, const unsigned char *p) {
    uint32_t w[64], a, b, d, e, f, g, h, cc, t1, t2;
    int i;
    for (i = 0; i < 16; i++) {
        w[i] = (uint32_t) p[4 * i] << 24 | (uint32_t) p[4 * i + 1] << 16 | (uint32_t) p[4 * i + 2] << 8 | p[4 * i + 3];
    }
    for (i = 16; i < 64; i++) {
        uint32_t s0 = ROR(w[i - 15], 7) ^ ROR(w[i - 15], 18) ^ (w[i - 15] >> 3);
        uint32_t s1 = ROR(w[i - 2], 17) ^ ROR(w[i - 2], 19) ^ (w[i - 2] >> 10);
        w[i] = w[i - 16] + s0 + w[i - 7] + s1;
    }
    a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3]; e = c->h[4]; f = c->h[5]; g = c->h[6]; h = c->h[7];
    for (i = 0; i < 64; i++) {
        t1 = h + (ROR(e, 6) ^ ROR(e, 11) ^ ROR(e, 25)) + ((e & f) ^ (~e & g)) + K[i] + w[i];
        t2 = (ROR(a, 2) ^ ROR(a, 13) ^ ROR(a, 22)) + ((a & b) ^ (a & cc) ^ (b & cc));
        h = g; g = f; f = e; e = d + t1; d = cc; cc = b; b = a; a = t1 + t2;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d; c->h[4] += e; c->h[5] += f; c->h[6] += g; c->h[7] += h;
}

static void sha256_init(sha256_ctx *c) {
    static const uint32_t init[8] = {
        0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19
    };
    memcpy(c->h, init, sizeof init);
    c->len = 0;
    c->used = 0;
}

static void sha256_update(sha256_ctx *c, const unsigned char *p, size_t n) {
    c->len += n;
    while (n > 0) {
        size_t take = 64 - c->used < n ? 64 - c->used : n;
        memcpy(c->buf + c->used, p, take);
        c->used += take;
        p += take;
        n -= take;
        if (c->used == 64) {
            sha256_block(c, c->buf);
            c->used = 0;
        }
    }
}

static void sha256_final(sha256_ctx *c, unsigned char out[32]) {
    uint64_t bits = c->len * 8;
    unsigned char pad = 0x80, zero = 0, lenbuf[8];
    int i;
    sha256_update(c, &pad, 1);
    while (c->used != 56) {
        sha256_update(c, &zero, 1);
    }
    for (i = 0; i < 8; i++) {
        lenbuf[i] = (unsigned char) (bits >> (56 - 8 * i));
    }
    sha256_update(c, lenbuf, 8);
    for (i = 0; i < 8; i++) {
        out[4 * i] = (unsigned char) (c->h[i] >> 24);
        out[4 * i + 1] = (unsigned char) (c->h[i] >> 16);
        out[4 * i + 2] = (unsigned char) (c->h[i] >> 8);
        out[4 * i + 3] = (unsigned char) c->h[i];
    }
}

/* ---- HMAC-SHA256 (RFC 2104) over two parts ---- */
static void hmac_sha256(const unsigned char *key, size_t keylen, const char *a, size_t alen,
                        const char *b, size_t blen, unsigned char out[32]) {
    unsigned char k[64], pad[64], inner[32];
    sha256_ctx c;
    int i;
    memset(k, 0, sizeof k);
    if (keylen > 64) {
        sha256_init(&c);
        sha256_update(&c, key, keylen);
        sha256_final(&c, k);
    } else {
        memcpy(k, key, keylen);
    }
    for (i = 0; i < 64; i++) pad[i] = k[i] ^ 0x36;
    sha256_init(&c);
    sha256_update(&c, pad, 64);
    sha256_update(&c, (const unsigned char *) a, alen);
    sha256_update(&c, (const unsigned char *) b, blen);
    sha256_final(&c, inner);
    for (i = 0; i < 64; i++) pad[i] = k[i] ^ 0x5c;
    sha256_init(&c);
    sha256_update(&c, pad, 64);
    sha256_update(&c, inner, 32);
    sha256_final(&c, out);
}

/* ---- JNI ---- */
static const char *chars(JNIEnv *env, jstring s) {
    return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

JNIEXPORT jstring JNICALL
Java_com_taltator_norravia_core_cpp_NativeLib_getJsonSign(JNIEnv *env, jobject self, jstring input, jstring key) {
    const char *a = chars(env, input), *b = chars(env, key);
    unsigned char mac[32];
    char hex[65];
    int i;
    hmac_sha256((const unsigned char *) SIGN_SECRET, strlen(SIGN_SECRET), a ? a : "", a ? strlen(a) : 0,
                b ? b : "", b ? strlen(b) : 0, mac);
    for (i = 0; i < 32; i++) {
        snprintf(hex + 2 * i, 3, "%02x", mac[i]);
    }
    if (a) (*env)->ReleaseStringUTFChars(env, input, a);
    if (b) (*env)->ReleaseStringUTFChars(env, key, b);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jstring JNICALL
Java_com_taltator_norravia_core_cpp_NativeLib_getPushKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, PUSH_KEY);
}

JNIEXPORT jstring JNICALL
Java_com_taltator_norravia_core_cpp_NativeLib_getAliKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, ALI_KEY);
}
