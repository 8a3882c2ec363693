/* Stand-in for Baidu location's listener: callers override either the one-letter a or onReceiveLocation; a hands over to onReceiveLocation. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public void a(BDLocation location) {
        onReceiveLocation(location);
    }

    public void onReceiveLocation(BDLocation location) {
    }
}
