/*
 * Checks the testing.log bridge actions against the CallData that a page's JSON becomes. Records
 * added under keys are read back by key and removed by key, and calls missing arguments get a
 * non-zero code. Each call uses a new action object, so the stored records are shared between
 * instances.
 */
package com.welnotix.android.hybrid.dsbridge.action.system;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.welnotix.android.hybrid.dsbridge.data.CallData;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** The testing.log.* bridge actions, called with the CallData a page's JSON parses into. */
public class JsLogActionTest {
    private static CallData<?> callData(String json) {
        // Raw CallData class, so Gson turns data into its default maps and lists, which is why the
        // tests cast to Map and List.
        return new Gson().fromJson(json, CallData.class);
    }

    @Test
    public void recordsAreStoredReadByKeyAndCleared() {
        assertEquals(0, new AddLogAction().call(callData("{\"action\":\"testing.log.addRecord\",\"data\":{\"key\":\"a\",\"data\":\"1\"}}")).getCode());
        assertEquals(0, new AddLogAction().call(callData("{\"action\":\"testing.log.addRecord\",\"data\":{\"key\":\"b\",\"data\":\"2\"}}")).getCode());

        CallData<?> got = new GetLogAction().call(callData("{\"data\":{\"keys\":[\"a\"]}}"));
        assertEquals(0, got.getCode());
        List<?> items = (List<?>) ((Map<?, ?>) got.getData()).get("items");
        assertEquals(1, items.size());

        assertEquals(0, new RemoveLogAction().call(callData("{\"data\":{\"keys\":[\"a\"]}}")).getCode());
        got = new GetLogAction().call(callData("{\"data\":{\"keys\":[\"a\",\"b\"]}}"));
        // After a is removed, asking for a and b finds only b, giving 1 item.
        assertEquals(1, ((List<?>) ((Map<?, ?>) got.getData()).get("items")).size());
    }

    @Test
    public void missingArgumentsAreRefused() {
        // addRecord without data: code 3, nothing stored
        assertEquals(3, new AddLogAction().call(callData("{\"data\":{\"key\":\"c\"}}")).getCode());
        // getRecords without keys: code 1 and an empty list
        CallData<?> got = new GetLogAction().call(callData("{\"data\":{}}"));
        assertEquals(1, got.getCode());
        assertEquals(0, ((List<?>) ((Map<?, ?>) got.getData()).get("items")).size());
    }
}
