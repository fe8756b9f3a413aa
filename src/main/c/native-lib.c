/*
 * native-lib: the blurs of com.zalvilor.android.blur over ARGB pixels.
 *
 * GaussBlur.blurBitmap   Gaussian blur (kernel of 2 * radius + 1, sigma = radius / 3) of a mutable Bitmap,
 *                        whose pixels are read and written through Bitmap.getPixels / setPixels.
 * MotionBlur.blurBitmap  horizontal motion blur: each pixel becomes the mean of the pixels within radius
 *                        on its row.
 * OilBlur.oil            oil paint: within level pixels around each pixel the most frequent brightness
 *                        (of 20 steps) wins and the pixel takes the mean colour of the pixels of that step.
 * RadialBlur.blur        zoom blur towards the centre: each pixel becomes the mean of the pixels on the way
 *                        from it towards the centre, over radius / 1000 of that way.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define CH(c, s) (((c) >> (s)) & 0xff)
#define OIL_STEPS 20
#define RADIAL_SAMPLES 32

static int clampi(int v, int lo, int hi) {
    return v < lo ? lo : (v > hi ? hi : v);
}

static jint pack(double a, double r, double g, double b) {
    return (jint) (((unsigned) clampi((int) (a + 0.5), 0, 255) << 24) | (clampi((int) (r + 0.5), 0, 255) << 16)
                   | (clampi((int) (g + 0.5), 0, 255) << 8) | clampi((int) (b + 0.5), 0, 255));
}

/* One pass of a separable kernel along rows (dx = 1) or columns (dx = 0). */
static void convolve(const jint *src, jint *dst, int w, int h, const double *kernel, int radius, int dx) {
    int x, y, k;
    for (y = 0; y < h; y++) {
        for (x = 0; x < w; x++) {
            double a = 0, r = 0, g = 0, b = 0;
            for (k = -radius; k <= radius; k++) {
                int sx = dx ? clampi(x + k, 0, w - 1) : x;
                int sy = dx ? y : clampi(y + k, 0, h - 1);
                jint c = src[sy * w + sx];
                double f = kernel[k + radius];
                a += f * CH(c, 24);
                r += f * CH(c, 16);
                g += f * CH(c, 8);
                b += f * CH(c, 0);
            }
            dst[y * w + x] = pack(a, r, g, b);
        }
    }
}

static void gauss(jint *pixels, int w, int h, int radius) {
    double sigma = radius / 3.0, sum = 0;
    double *kernel;
    jint *tmp;
    int k;
    if (radius < 1 || w < 1 || h < 1) {
        return;
    }
    kernel = malloc(sizeof(double) * (2 * radius + 1));
    tmp = malloc(sizeof(jint) * w * h);
    if (kernel == NULL || tmp == NULL) {
        free(kernel);
        free(tmp);
        return;
    }
    for (k = -radius; k <= radius; k++) {
        kernel[k + radius] = exp(-(double) (k * k) / (2 * sigma * sigma));
        sum += kernel[k + radius];
    }
    for (k = 0; k <= 2 * radius; k++) {
        kernel[k] /= sum;
    }
    convolve(pixels, tmp, w, h, kernel, radius, 1);
    convolve(tmp, pixels, w, h, kernel, radius, 0);
    free(kernel);
    free(tmp);
}

JNIEXPORT void JNICALL
Java_com_zalvilor_android_blur_GaussBlur_blurBitmap(JNIEnv *env, jclass clazz, jobject bitmap, jint radius) {
    jclass bitmapClass = (*env)->GetObjectClass(env, bitmap);
    jmethodID getWidth = (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I");
    jmethodID getPixels = (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V");
    jmethodID setPixels = (*env)->GetMethodID(env, bitmapClass, "setPixels", "([IIIIIII)V");
    jint w = (*env)->CallIntMethod(env, bitmap, getWidth);
    jint h = (*env)->CallIntMethod(env, bitmap, getHeight);
    jintArray array;
    jint *pixels;
    if (w <= 0 || h <= 0 || radius < 1) {
        return;
    }
    array = (*env)->NewIntArray(env, w * h);
    if (array == NULL) {
        return;
    }
    (*env)->CallVoidMethod(env, bitmap, getPixels, array, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    pixels = (*env)->GetIntArrayElements(env, array, NULL);
    gauss(pixels, w, h, radius);
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
    (*env)->CallVoidMethod(env, bitmap, setPixels, array, 0, w, 0, 0, w, h);
    (*env)->DeleteLocalRef(env, array);
}

JNIEXPORT void JNICALL
Java_com_zalvilor_android_blur_MotionBlur_blurBitmap(JNIEnv *env, jclass clazz, jintArray array, jint w, jint h,
                                                     jint radius) {
    jint *pixels, *row;
    int x, y;
    if (w <= 0 || h <= 0 || radius < 1) {
        return;
    }
    row = malloc(sizeof(jint) * w);
    if (row == NULL) {
        return;
    }
    pixels = (*env)->GetIntArrayElements(env, array, NULL);
    for (y = 0; y < h; y++) {
        long a = 0, r = 0, g = 0, b = 0;
        int n = 2 * radius + 1;
        memcpy(row, pixels + y * w, sizeof(jint) * w);
        /* running sums over [x - radius, x + radius], the row's ends repeated */
        for (x = -radius; x <= radius; x++) {
            jint c = row[clampi(x, 0, w - 1)];
            a += CH(c, 24); r += CH(c, 16); g += CH(c, 8); b += CH(c, 0);
        }
        for (x = 0; x < w; x++) {
            jint in, out;
            pixels[y * w + x] = pack((double) a / n, (double) r / n, (double) g / n, (double) b / n);
            in = row[clampi(x + radius + 1, 0, w - 1)];
            out = row[clampi(x - radius, 0, w - 1)];
            a += CH(in, 24) - CH(out, 24);
            r += CH(in, 16) - CH(out, 16);
            g += CH(in, 8) - CH(out, 8);
            b += CH(in, 0) - CH(out, 0);
        }
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
    free(row);
}

static int step_of(jint c) {
    int brightness = (CH(c, 16) + CH(c, 8) + CH(c, 0)) / 3;
    return brightness * OIL_STEPS / 256;
}

/* adds (sign 1) or removes (sign -1) the column x, rows y - level .. y + level, to the step histogram */
static void oil_column(const jint *src, int w, int h, int x, int y, int level, int sign,
                       int *count, long *r, long *g, long *b) {
    int k;
    if (x < 0 || x >= w) {
        return;
    }
    for (k = y - level; k <= y + level; k++) {
        jint c;
        int s;
        if (k < 0 || k >= h) {
            continue;
        }
        c = src[k * w + x];
        s = step_of(c);
        count[s] += sign;
        r[s] += sign * CH(c, 16);
        g[s] += sign * CH(c, 8);
        b[s] += sign * CH(c, 0);
    }
}

JNIEXPORT void JNICALL
Java_com_zalvilor_android_blur_OilBlur_oil(JNIEnv *env, jclass clazz, jintArray array, jint w, jint h, jint level) {
    jint *pixels, *src;
    int x, y, k;
    if (w <= 0 || h <= 0 || level < 1) {
        return;
    }
    src = malloc(sizeof(jint) * w * h);
    if (src == NULL) {
        return;
    }
    pixels = (*env)->GetIntArrayElements(env, array, NULL);
    memcpy(src, pixels, sizeof(jint) * w * h);
    for (y = 0; y < h; y++) {
        int count[OIL_STEPS];
        long r[OIL_STEPS], g[OIL_STEPS], b[OIL_STEPS];
        memset(count, 0, sizeof(count));
        memset(r, 0, sizeof(r));
        memset(g, 0, sizeof(g));
        memset(b, 0, sizeof(b));
        for (k = -level; k <= level; k++) {
            oil_column(src, w, h, k, y, level, 1, count, r, g, b);
        }
        for (x = 0; x < w; x++) {
            int best = 0, s;
            for (s = 1; s < OIL_STEPS; s++) {
                if (count[s] > count[best]) {
                    best = s;
                }
            }
            pixels[y * w + x] = pack(CH(src[y * w + x], 24), (double) r[best] / count[best],
                                     (double) g[best] / count[best], (double) b[best] / count[best]);
            oil_column(src, w, h, x - level, y, level, -1, count, r, g, b);
            oil_column(src, w, h, x + level + 1, y, level, 1, count, r, g, b);
        }
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
    free(src);
}

JNIEXPORT void JNICALL
Java_com_zalvilor_android_blur_RadialBlur_blur(JNIEnv *env, jclass clazz, jintArray array, jint w, jint h,
                                               jint radius) {
    jint *pixels, *src;
    double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0;
    double amount = radius > 1000 ? 1.0 : radius / 1000.0;
    int x, y, i;
    if (w <= 0 || h <= 0 || radius < 1) {
        return;
    }
    src = malloc(sizeof(jint) * w * h);
    if (src == NULL) {
        return;
    }
    pixels = (*env)->GetIntArrayElements(env, array, NULL);
    memcpy(src, pixels, sizeof(jint) * w * h);
    for (y = 0; y < h; y++) {
        for (x = 0; x < w; x++) {
            double dx = (cx - x) * amount, dy = (cy - y) * amount;
            double length = sqrt(dx * dx + dy * dy);
            int n = (int) ceil(length);
            double a = 0, r = 0, g = 0, b = 0;
            if (n < 1) {
                continue;
            }
            if (n > RADIAL_SAMPLES) {
                n = RADIAL_SAMPLES;
            }
            for (i = 0; i <= n; i++) {
                int sx = clampi((int) floor(x + dx * i / n + 0.5), 0, w - 1);
                int sy = clampi((int) floor(y + dy * i / n + 0.5), 0, h - 1);
                jint c = src[sy * w + sx];
                a += CH(c, 24); r += CH(c, 16); g += CH(c, 8); b += CH(c, 0);
            }
            pixels[y * w + x] = pack(a / (n + 1), r / (n + 1), g / (n + 1), b / (n + 1));
        }
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
    free(src);
}
