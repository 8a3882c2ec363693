/* Stand-in for the risk-control SDK's AIDParams: holds the supplier of the device's advertising id (OAID). */
package com.sdk.engine;

public class AIDParams {
    public interface IDParams {
        String getOAID();
    }

    private IDParams idParams;

    public void setIDParams(IDParams idParams) {
        this.idParams = idParams;
    }

    public IDParams getIDParams() {
        return idParams;
    }
}
