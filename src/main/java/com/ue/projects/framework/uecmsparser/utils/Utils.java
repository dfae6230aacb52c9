package com.ue.projects.framework.uecmsparser.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.ue.projects.framework.ueconnectivity.cache.CacheManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Function;
import java.util.function.IntFunction;

public class Utils {

    /** The UTF-8 text of the classpath resource fileName (clazz's class loader); null if missing or unreadable. */
    public static String getResourceFromTestAssets(Class<?> clazz, String fileName) {
        InputStream in = clazz.getClassLoader().getResourceAsStream(fileName);
        try {
            return in == null ? null : CacheManager.readText(in, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** A Parcelable CREATOR built from a Parcel constructor and an array constructor. */
    public static <T> Parcelable.Creator<T> creator(Function<Parcel, T> create, IntFunction<T[]> array) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return create.apply(in);
            }

            @Override
            public T[] newArray(int size) {
                return array.apply(size);
            }
        };
    }
}
