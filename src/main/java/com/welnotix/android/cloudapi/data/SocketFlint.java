/*
 * Holds socket endpoints and a retry limit: test and formal game socket, web socket and IM
 * addresses, spare game socket addresses and a maximum reconnect count. Each address has a
 * built-in default that stays until a setter or the SerializedName key replaces it. The formal web
 * socket default comes from ShowConfig.FORMAL_WEB_SOCKET_WS_URL. Spare addresses have no
 * initializer or setter, so their getter supplies and stores a one-element default when none were
 * provided.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.framework.ShowConfig;

import java.io.Serializable;

public class SocketFlint implements Serializable {
    @SerializedName("test_gamesocket_url")
    private String test_gamesocket_url = "https://test-gs.live-service.example:6130/";
    @SerializedName("gamesocket_url")
    private String gamesocket_url = "https://gs.live-service.example:6130/";
    @SerializedName("test_web_socket_ws_url")
    private String test_web_socket_ws_url = "https://test-ws.live-service.example:6110";
    /**
     * This default is taken from ShowConfig instead of a literal in this class.
     */
    @SerializedName("formal_web_socket_ws_url")
    private String formal_web_socket_ws_url = ShowConfig.FORMAL_WEB_SOCKET_WS_URL;
    @SerializedName("test_im_socket_url")
    private String test_im_socket_url = "https://test-im.live-service.example:6120";
    /**
     * The key is spelled im_scoket_url and must match the incoming data exactly; renaming it would
     * break the mapping.
     */
    @SerializedName("im_scoket_url")
    private String im_scoket_url = "http://im.live-service.example:6020";
    @SerializedName("spare_gamesocket_url")
    private String[] spare_gamesocket_url;

    private static final long serialVersionUID = -3211403680010597198L;
    /*
    * socketIO 最大重连次数
    * */
    private int reconnectMaxCount = 20;

    /**
     * Defaults to 20 and has no SerializedName, so it keeps that value unless setReconnectMaxCount
     * or a key matching the field name replaces it.
     */
    public int getReconnectMaxCount() {
        return reconnectMaxCount;
    }

    public void setReconnectMaxCount(int reconnectMaxCount) {
        this.reconnectMaxCount = reconnectMaxCount;
    }

    public String getTest_web_socket_ws_url() {
        return test_web_socket_ws_url;
    }

    public void setTest_web_socket_ws_url(String test_web_socket_ws_url) {
        this.test_web_socket_ws_url = test_web_socket_ws_url;
    }

    public String getFormal_web_socket_ws_url() {
        return formal_web_socket_ws_url;
    }

    public void setFormal_web_socket_ws_url(String formal_web_socket_ws_url) {
        this.formal_web_socket_ws_url = formal_web_socket_ws_url;
    }

    public String getTest_im_socket_url() {
        return test_im_socket_url;
    }

    public void setTest_im_socket_url(String test_im_socket_url) {
        this.test_im_socket_url = test_im_socket_url;
    }

    public String getIm_scoket_url() {
        return im_scoket_url;
    }

    public void setIm_scoket_url(String im_scoket_url) {
        this.im_scoket_url = im_scoket_url;
    }

    /**
     * Replaces a null array with a stored one-element default, so later calls return the same
     * array and changes to its elements remain. An empty array from the data is kept and returned
     * empty.
     */
    public String[] getSpare_gamesocket_url() {
        if (spare_gamesocket_url == null) {
            spare_gamesocket_url = new String[]{"https://sw2.live-service.example:6130/"};
        }
        return spare_gamesocket_url;
    }

    public String getTest_gamesocket_url() {
        return test_gamesocket_url;
    }

    public void setTest_gamesocket_url(String test_gamesocket_url) {
        this.test_gamesocket_url = test_gamesocket_url;
    }

    public String getGamesocket_url() {
        return gamesocket_url;
    }

    public void setGamesocket_url(String gamesocket_url) {
        this.gamesocket_url = gamesocket_url;
    }

}
