/*
 * Bundles the H5 page addresses the app opens, each built at construction by appending a path to
 * APIConfig.getH5Url(). Because these are field initializers, the base URL is read once per
 * instance. A later base change is not picked up by an existing object, and a deserialized one
 * keeps its stored strings. Placeholders such as {screen}, {access_token}, {gonghui_id} and
 * {platform} stay in the strings for callers to fill in, except in getAward_logs, which fills its
 * own token. Setters let any address be replaced.
 */
package com.welnotix.android.cloudapi.data;

import android.text.TextUtils;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.framework.utils.UserUtils;

import java.io.Serializable;

public class H5_2339Flint implements Serializable {
    private static final long serialVersionUID = 683682313696706079L;
    /**
     * 我的：奖励记录
     */
    private String award_logs = APIConfig.getH5Url() + "app/award-log";
    /**
     * 工会：加入工会
     */
    private String union_apply = APIConfig.getH5Url() + "apply-guild";
    /**
     * 工会：解绑工会 申诉
     */
    private String agreement_update = APIConfig.getH5Url() + "app/agreement-update";
    /**
     * 工会：解绑工会 确认申请
     */
    private String agreement_cancellation = APIConfig.getH5Url() + "app/agreement-cancellation";

    /**
     * The {screen} value of open= is never replaced in this class; whoever opens the page must
     * substitute it.
     */
    private String masterUrl = APIConfig.getH5Url() + "app/master/master-detail?open={screen}";
    private String discipleUrl = APIConfig.getH5Url() + "app/master/disciple-detail?open={screen}";
    private String grabUrl = APIConfig.getH5Url() + "app/master/grab?open={screen}";
    private String posterUrl = APIConfig.getH5Url() + "app/master/poster?open={screen}";
    /**
     * The bare base URL with no path appended.
     */
    private String myBagUrl = APIConfig.getH5Url();
    private String myShopUrl = APIConfig.getH5Url() + "app/shop";
    /**
     * Both {access_token} and {gonghui_id} must be substituted before the page is loaded.
     */
    private String sociatyDetailUrl = APIConfig.getH5Url() + "app/ultraman/guild/info?access_token={access_token}&id={gonghui_id}";//h5，工会详情
    private String sociatySearchUrl = APIConfig.getH5Url() + "app/ultraman/guild/list?access_token={access_token}";
    private String gameClothesUrl = APIConfig.getH5Url() + "app/pack/clothes";
    private String gameWeaponUrl = APIConfig.getH5Url() + "app/pack/weapon";
    /**
     * Built from myShopUrl, so it depends on textual order. Field initializers run top to bottom,
     * and myShopUrl must stay declared above this line, or its value here would be null and give
     * "null/numbers". Later setMyShopUrl calls do not update this field.
     */
    private String myGoodNumber = myShopUrl + "/numbers";
    private String starCenterUrl = APIConfig.getH5Url() + "app/star";
    /**
     * {platform} is left for the caller to fill.
     */
    private String shopV2Url = APIConfig.getH5Url() + "app/shop-v2?platform={platform}";
    private String loveGroupUrl = APIConfig.getH5Url() + "app/true-love/list";
    private String discoverUrl = APIConfig.getH5Url() + "app/discover/home";
    private String copartnerUrl = APIConfig.getH5Url() + "app/copartner/info";

    public String getCopartnerUrl() {
        return copartnerUrl;
    }

    public void setCopartnerUrl(String copartnerUrl) {
        this.copartnerUrl = copartnerUrl;
    }

    public String getLoveGroupUrl() {
        return loveGroupUrl;
    }

    public void setLoveGroupUrl(String loveGroupUrl) {
        this.loveGroupUrl = loveGroupUrl;
    }

    public String getShopV2Url() {
        return shopV2Url;
    }

    public void setShopV2Url(String shopV2Url) {
        this.shopV2Url = shopV2Url;
    }

    public String getStarCenterUrl() {
        return starCenterUrl;
    }

    public void setStarCenterUrl(String starCenterUrl) {
        this.starCenterUrl = starCenterUrl;
    }

    public String getMyGoodNumber() {
        return myGoodNumber;
    }

    public void setMyGoodNumber(String myGoodNumber) {
        this.myGoodNumber = myGoodNumber;
    }

    public String getGameClothesUrl() {
        return gameClothesUrl;
    }

    public void setGameClothesUrl(String gameClothesUrl) {
        this.gameClothesUrl = gameClothesUrl;
    }

    public String getGameWeaponUrl() {
        return gameWeaponUrl;
    }

    public void setGameWeaponUrl(String gameWeaponUrl) {
        this.gameWeaponUrl = gameWeaponUrl;
    }

    public String getSociatyDetailUrl() {
        return sociatyDetailUrl;
    }

    public void setSociatyDetailUrl(String sociatyDetailUrl) {
        this.sociatyDetailUrl = sociatyDetailUrl;
    }

    public String getSociatySearchUrl() {
        return sociatySearchUrl;
    }

    public void setSociatySearchUrl(String sociatySearchUrl) {
        this.sociatySearchUrl = sociatySearchUrl;
    }

    public String getMyShopUrl() {
        return myShopUrl;
    }

    public void setMyShopUrl(String myShopUrl) {
        this.myShopUrl = myShopUrl;
    }

    public String getMyBagUrl() {
        return myBagUrl;
    }

    public void setMyBagUrl(String myBagUrl) {
        this.myBagUrl = myBagUrl;
    }

    /**
     * posterUrl has a getter but no setter, so nothing in this class changes it after
     * construction.
     */
    public String getPosterUrl() {
        return posterUrl;
    }


    public String getAward_logs() {
        // Substitutes only when the stored string still contains {access_token} and a non-empty
        // token exists. The default path has no placeholder, so it comes back unchanged unless a
        // setter supplied one.
        if (award_logs.contains("{access_token}") && !TextUtils.isEmpty(UserUtils.getAccessToken())) {
            // The replacement is returned and the field keeps its template, so each call uses the
            // current token. With template "...?token={access_token}" and token "abc" the result
            // is "...?token=abc".
            return award_logs.replace("{access_token}", UserUtils.getAccessToken());
        }
        return award_logs;
    }

    public void setAward_logs(String award_logs) {
        this.award_logs = award_logs;
    }

    public String getUnion_apply() {
        return union_apply;
    }

    public void setUnion_apply(String union_apply) {
        this.union_apply = union_apply;
    }

    public String getAgreement_update() {
        return agreement_update;
    }

    public void setAgreement_update(String agreement_update) {
        this.agreement_update = agreement_update;
    }

    public String getAgreement_cancellation() {
        return agreement_cancellation;
    }

    public void setAgreement_cancellation(String agreement_cancellation) {
        this.agreement_cancellation = agreement_cancellation;
    }

    public String getMasterUrl() {
        return masterUrl;
    }

    public void setMasterUrl(String masterUrl) {
        this.masterUrl = masterUrl;
    }

    public String getDiscipleUrl() {
        return discipleUrl;
    }

    public void setDiscipleUrl(String discipleUrl) {
        this.discipleUrl = discipleUrl;
    }

    public String getGrabUrl() {
        return grabUrl;
    }

    public void setGrabUrl(String grabUrl) {
        this.grabUrl = grabUrl;
    }


    public String getDiscoverUrl() {
        return discoverUrl;
    }

    public void setDiscoverUrl(String discoverUrl) {
        this.discoverUrl = discoverUrl;
    }
}
