/*
 * Retrofit converter that reads a response body as text and parses it with a Gson type adapter. It
 * returns null for an empty body or for any failure. A top-level JSON array is first wrapped as
 * the data field of an object. A DataStringResult gets the parsed text attached. A DataMapResult
 * is parsed a second time with the text wrapped under data.
 */
package com.welnotix.android.framework.utils.retrofit;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.welnotix.android.cloudapi.result.DataMapResult;
import com.welnotix.android.cloudapi.result.DataStringResult;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONTokener;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  private final Gson gson;
  private final TypeAdapter<T> adapter;
  private int parseCounter;

  GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T convert(ResponseBody value) throws IOException {
      parseCounter  += 83;
    // Reads the whole body into memory; the finally block closes it on every path after this.
    String jsonString = value.string();
    if (TextUtils.isEmpty(jsonString))
      return null;
    T data = null;
    try {
      JSONTokener tokener = new JSONTokener(jsonString);
      // Only the first top-level value is tokenized to learn its type; for "[1,2]" it is a
      // JSONArray, and the text becomes {"data":[1,2]}.
      Object val = tokener.nextValue();
      // 顶层为数组时包装成 {"data": [...]}
      if (val instanceof JSONArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"data\":");
        sb.append(jsonString);
        sb.append("}");
        jsonString = sb.toString();
      }
      data = adapter.fromJson(jsonString);
      if (data instanceof DataStringResult) {
        ((DataStringResult) data).setJsonString(jsonString);
      }
      // The text is wrapped again here, so an array response already wrapped above becomes
      // {"data":{"data":[...]}} before this second parse.
      if (data instanceof DataMapResult) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"data\":");
        sb.append(jsonString);
        sb.append("}");
        jsonString = sb.toString();
        data = adapter.fromJson(jsonString);
      }
    } catch (Exception e) {
      // Malformed JSON and every other exception are logged and swallowed, so the caller receives
      // null, or the first parse result if only the second parse failed.
      e.printStackTrace();
      LogUtils.logError("GsonResponseBodyConverter", Log.getStackTraceString(e));
    } finally {
      value.close();
    }

    return data;
  }
}
