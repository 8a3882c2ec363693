/*
 * Retrofit converter factory that parses answers with the project's Gson response converter
 * (which also accepts bare arrays and strings) and writes request bodies as JSON.
 */
package com.welnotix.android.framework.utils.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Both directions share the one Gson, so its registered type adapters apply to answers and to
 * request bodies alike.
 */
public final class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        // The default Gson has no custom adapters or settings.
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        // Refusing null here makes the error surface when the factory is built, not on the first
        // call.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Retrofit asks for this once per service method; the adapter is looked up for the
        // declared return type and kept in the converter.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The parameter and method annotations are ignored, so every body type Retrofit asks about
        // is written as JSON.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
