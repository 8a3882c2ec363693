/*
 * A gift in the user's bag: a copy of the gift (so the bag's category id and description stay off
 * the cached gift list) with how many of it are held.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.cloudapi.result.GiftListResult;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BagGift extends GiftListResult.Gift implements Serializable {
    private long num;

    /** Copies every instance field of the gift into this bag entry. */
    public BagGift(GiftListResult.Gift gift) {
        if (gift == null) {
            return;
        }
        for (Field field : GiftListResult.Gift.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(this, field.get(gift));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The bag entry is itself the gift. */
    public GiftListResult.Gift getGift() {
        return this;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }
}
