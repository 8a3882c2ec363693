/* Stand-in for Geetest OneLogin's result listener: receives each step's result as JSON. */
package com.geetest.onelogin.listener;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {
    public abstract void onResult(JSONObject jsonObject);
}
