// Stand-in for RongCloud's io.rong.common.ParcelUtils (not served): null-safe Parcel read/write helpers
// used by the app's MessageContent classes. Every value is written as a presence flag then the value.
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParcelUtils {
    public static final int EXIST_SEPARATOR = 1;
    public static final int NON_SEPARATOR = 0;

    private static boolean present(Parcel in) {
        return in.readInt() == EXIST_SEPARATOR;
    }

    public static void writeToParcel(Parcel out, String value) {
        if (value == null) { out.writeInt(NON_SEPARATOR); return; }
        out.writeInt(EXIST_SEPARATOR);
        out.writeString(value);
    }

    public static void writeToParcel(Parcel out, Integer value) {
        if (value == null) { out.writeInt(NON_SEPARATOR); return; }
        out.writeInt(EXIST_SEPARATOR);
        out.writeInt(value);
    }

    public static void writeToParcel(Parcel out, Long value) {
        if (value == null) { out.writeInt(NON_SEPARATOR); return; }
        out.writeInt(EXIST_SEPARATOR);
        out.writeLong(value);
    }

    public static void writeToParcel(Parcel out, Double value) {
        if (value == null) { out.writeInt(NON_SEPARATOR); return; }
        out.writeInt(EXIST_SEPARATOR);
        out.writeDouble(value);
    }

    public static void writeToParcel(Parcel out, Float value) {
        if (value == null) { out.writeInt(NON_SEPARATOR); return; }
        out.writeInt(EXIST_SEPARATOR);
        out.writeFloat(value);
    }

    public static void writeToParcel(Parcel out, Boolean value) {
        if (value == null) { out.writeInt(NON_SEPARATOR); return; }
        out.writeInt(EXIST_SEPARATOR);
        out.writeInt(value ? 1 : 0);
    }

    public static void writeToParcel(Parcel out, Map<String, ?> value) {
        if (value == null) { out.writeInt(NON_SEPARATOR); return; }
        out.writeInt(EXIST_SEPARATOR);
        out.writeInt(value.size());
        for (Map.Entry<String, ?> e : value.entrySet()) {
            out.writeString(e.getKey());
            out.writeValue(e.getValue());
        }
    }

    public static void writeToParcel(Parcel out, List<?> value) {
        writeListToParcel(out, value);
    }

    public static <T extends Parcelable> void writeToParcel(Parcel out, T value) {
        if (value == null) { out.writeInt(NON_SEPARATOR); return; }
        out.writeInt(EXIST_SEPARATOR);
        out.writeParcelable(value, 0);
    }

    public static <T> void writeListToParcel(Parcel out, List<T> value) {
        if (value == null) { out.writeInt(NON_SEPARATOR); return; }
        out.writeInt(EXIST_SEPARATOR);
        out.writeList(value);
    }

    public static String readFromParcel(Parcel in) {
        return present(in) ? in.readString() : null;
    }

    public static Integer readIntFromParcel(Parcel in) {
        return present(in) ? in.readInt() : 0;
    }

    public static Long readLongFromParcel(Parcel in) {
        return present(in) ? in.readLong() : 0L;
    }

    public static Double readDoubleFromParcel(Parcel in) {
        return present(in) ? in.readDouble() : 0d;
    }

    public static Float readFloatFromParcel(Parcel in) {
        return present(in) ? in.readFloat() : 0f;
    }

    public static Boolean readBooleanFromParcel(Parcel in) {
        return present(in) && in.readInt() == 1;
    }

    @SuppressWarnings("unchecked")
    public static <V> HashMap<String, V> readMapFromParcel(Parcel in) {
        if (!present(in)) return null;
        int size = in.readInt();
        HashMap<String, V> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            map.put(key, (V) in.readValue(ParcelUtils.class.getClassLoader()));
        }
        return map;
    }

    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        if (!present(in)) return null;
        return in.readParcelable(cls.getClassLoader());
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> readListFromParcel(Parcel in, Class<T> cls) {
        if (!present(in)) return null;
        ArrayList<T> list = new ArrayList<>();
        in.readList(list, cls.getClassLoader());
        return list;
    }
}
