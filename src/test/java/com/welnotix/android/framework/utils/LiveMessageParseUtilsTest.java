/*
 * Builds chat lines as Message.ReceiveModel objects, serializes them through JSONUtils, and feeds
 * them to LiveMessageParseUtils. The parser's output is observed on DataChangeNotification: one
 * observer, registered under both message keys, records each notification's key and value in
 * arrival order. The test then checks which key each line went to and that the value is the parsed
 * model.
 */
package com.welnotix.android.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.sdk.lib.util.JSONUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveMessageParseUtilsTest {

    /**
     * keys and values are filled in step, so index i of one pairs with index i of the other.
     */
    private final List<IssueKey> keys = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private final OnDataChangeObserver observer = (key, value) -> {
        keys.add(key);
        values.add(value);
    };

    @After
    public void tearDown() {
        // DataChangeNotification is a singleton, so an observer left registered would keep writing
        // into this test's lists during later tests.
        DataChangeNotification.getInstance().removeObserver(observer);
    }

    /**
     * The receiver id is fixed at 7; only the private flag differs between the lines.
     */
    private static JSONObject line(String content, boolean toPrivate) throws Exception {
        Message.ReceiveModel model = new Message.ReceiveModel();
        model.setContent(content);
        To to = new To();
        to.setId(7L);
        to.setPrivate(toPrivate);
        model.setTo(to);
        // Going through JSONUtils gives the parser the same field names the model serializes to.
        return new JSONObject(JSONUtils.toJson(model));
    }

    @Test
    public void chatLinesGoToThePublicOrPrivateKeyByTheReceiversFlag() throws Exception {
        // The same observer is registered under both keys, so the order of the recorded keys shows
        // how the three lines were routed.
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE, observer);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE, observer);

        LiveMessageParseUtils.parseMessage(line("hello room", false));
        LiveMessageParseUtils.parseMessage(line("only you", true));
        // a socket frame carries its line under "data"
        LiveMessageParseUtils.parse(new JSONObject().put("data", line("from socket", false)));

        // Three lines in give three notifications: public, private, public.
        assertEquals(3, keys.size());
        assertEquals(IssueKey.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE, keys.get(0));
        assertEquals(IssueKey.MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE, keys.get(1));
        assertEquals(IssueKey.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE, keys.get(2));
        // The value passed on is the parsed model, not the raw JSON.
        assertTrue(values.get(1) instanceof Message.ReceiveModel);
        assertEquals("only you", ((Message.ReceiveModel) values.get(1)).getContent());
        assertEquals("from socket", ((Message.ReceiveModel) values.get(2)).getContent());
    }
}
