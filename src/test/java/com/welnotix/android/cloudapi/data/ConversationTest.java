/*
 * Sets different star levels on two Conversation objects and checks each one reads back its own
 * value, so the level is not shared between instances.
 */
package com.welnotix.android.cloudapi.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConversationTest {

    @Test
    public void eachConversationKeepsItsOwnStarLevel() {
        Conversation first = new Conversation();
        Conversation second = new Conversation();
        first.setStarLevel(3);
        second.setStarLevel(7);

        assertEquals(3, first.getStarLevel());
        assertEquals(7, second.getStarLevel());
    }
}
