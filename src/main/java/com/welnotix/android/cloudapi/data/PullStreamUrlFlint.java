/*
 * Holds a list of ItemBeans, each pairing an int v_type with a String value. getData never returns
 * null: it replaces a null list with an empty one that it keeps.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PullStreamUrlFlint implements Serializable {
    /**
     * Fixes the serialization version so saved instances stay readable while the fields remain
     * compatible.
     */
    private static final long serialVersionUID = -5326846607341371169L;

    private List<ItemBeans> mData;

    public List<ItemBeans> getData() {
        if (mData == null) {
            mData = new ArrayList<ItemBeans>();
        }
        return mData;
    }

    public void setData(List<ItemBeans> mData) {
        this.mData = mData;
    }


    /**
     * Pairs an int type code with its String value; what each v_type code means is decided by the
     * code that reads it.
     */
    public static class ItemBeans implements Serializable {
        private int v_type;

        private String value;

        public int getV_type() {
            return v_type;
        }

        public void setV_type(int v_type) {
            this.v_type = v_type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
