package com.vallenix.android.uni.scan;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import unnamed.GsonHolder;
import unnamed.JsonDecodeException;
import unnamed.QrParseException;

/**
 * The QR code of a user's exercise (printed with it): Base64 of the JSON {version, type,
 * courseId, userId, exerciseId}.
 */
public class ExerciseQR {
    /** The kind of code that opens an exercise. */
    public static final int TYPE_EXERCISE = 1;

    public int version;
    public int type;
    public int courseId;
    public int userId;
    public int exerciseId;

    /** Reads a scanned code; one that is not an exercise QR code is a {@link QrParseException}. */
    public static ExerciseQR decodeBase64(String code) throws QrParseException {
        ExerciseQR qr;
        try {
            qr = GsonHolder.fromJson(new String(Base64.decode(code, Base64.DEFAULT), StandardCharsets.UTF_8),
                    ExerciseQR.class);
        } catch (IllegalArgumentException | JsonDecodeException e) {
            throw new QrParseException("not an exercise QR code: " + code, e);
        }
        if (qr == null || qr.version <= 0 || qr.exerciseId <= 0) {
            throw new QrParseException("not an exercise QR code: " + code, null);
        }
        return qr;
    }

    @Override
    public String toString() {
        return "ExerciseQR{version=" + version + ", type=" + type + ", courseId=" + courseId
                + ", userId=" + userId + ", exerciseId=" + exerciseId + "}";
    }
}
