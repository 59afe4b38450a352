/*
 * Builds requests for the signed-in user, mostly addressed as "@me": profiles, friends, user
 * texts, the ignore list, thumbnails, activities, messages, payments and make-requests. The
 * no-argument constructor gives this instance's consumer a message signer and copies the token and
 * secret from the SDK core consumer. It also adds xoauth_requestor_id, set to the settings' user
 * id, as an extra OAuth parameter. The two-argument constructor sets only the given token pair.
 * Each factory method returns an unsent request whose execute signs through this object's
 * consumer.
 */
package com.selravan.game.sdk.osapi;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.oauth.HttpParameters;
import com.selravan.game.sdk.oauth.OAuthMessageSigner;
import com.selravan.game.sdk.osapi.activity.SelravanActivityRequest;
import com.selravan.game.sdk.osapi.ignorelist.SelravanIgnorelistRequest;
import com.selravan.game.sdk.osapi.inspection.SelravanInspectionRequest;
import com.selravan.game.sdk.osapi.makeRequest.SelravanMakeRequest;
import com.selravan.game.sdk.osapi.message.SelravanMessageRequest;
import com.selravan.game.sdk.osapi.model.SelravanActivity;
import com.selravan.game.sdk.osapi.model.SelravanMessage;
import com.selravan.game.sdk.osapi.model.SelravanPayment;
import com.selravan.game.sdk.osapi.model.SelravanUrl;
import com.selravan.game.sdk.osapi.payment.SelravanPaymentRequest;
import com.selravan.game.sdk.osapi.people.SelravanPeopleRequest;
import com.selravan.game.sdk.osapi.thumbnail.SelravanThumbnailRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelravanRequestApi extends SelravanApi {

    public SelravanRequestApi() {

        // The consumer made by SelravanApi's constructor already exists here, so it can be
        // configured. The core token pair is read once, at construction.
        getConsumer().setMessageSigner(new OAuthMessageSigner());
        getConsumer().setTokenWithSecret(SelravanSdkCore.getConsumer().getToken(), SelravanSdkCore.getConsumer().getTokenSecret());

        HttpParameters xoauthParam = new HttpParameters();
        xoauthParam.put("xoauth_requestor_id", SelravanSdk.getSettings().getUserId());

        getConsumer().setAdditionalParameters(xoauthParam);
    }

    /**
     * Keeps the signer and parameters as SelravanSdkCore.newConsumer created them, so no requestor
     * id is added.
     */
    public SelravanRequestApi(String token, String tokenSecret) {
        getConsumer().setTokenWithSecret(token, tokenSecret);
    }

    public String getToken() {
        return getConsumer().getToken();
    }

    public String getTokenSecret() {
        return getConsumer().getTokenSecret();
    }

    public SelravanPeopleRequest requestPerson(String pid) {

        SelravanPeopleRequest req = new SelravanPeopleRequest(this);

        req.setGuid("@me");
        req.setSelector("@friends");
        req.setPid(pid);

        return req;
    }

    public SelravanPeopleRequest requestProfile() {

        SelravanPeopleRequest req = new SelravanPeopleRequest(this);

        req.setGuid("@me");
        req.setSelector("@self");

        return req;
    }

    public SelravanPeopleRequest requestFriends() {

        SelravanPeopleRequest req = new SelravanPeopleRequest(this);

        req.setGuid("@me");
        req.setSelector("@friends");

        return req;
    }

    public SelravanInspectionRequest requestUserText(String userTextId) {

        final SelravanInspectionRequest req = new SelravanInspectionRequest(this);

        req.setMethod("GET");
        req.setTextId(userTextId);
        req.setAppId("@app");

        return req;
    }

    /**
     * For PUT, execute sends the text and id through getJson as the body, not as query parameters.
     */
    public SelravanInspectionRequest updateUserText(String userTextId, String data) {

        final SelravanInspectionRequest req = new SelravanInspectionRequest(this);

        req.setMethod("PUT");
        req.setAppId("@app");
        req.setText(data);
        req.setTextId(userTextId);

        return req;
    }

    public SelravanInspectionRequest postUserText(String data) {

        final SelravanInspectionRequest req = new SelravanInspectionRequest(this);

        req.setMethod("POST");
        req.setAppId("@app");
        req.setText(data);

        return req;
    }

    /**
     * For DELETE, execute sends the text id and app id as query parameters, as it does for GET.
     */
    public SelravanInspectionRequest deleteUserText(String userTextId) {

        final SelravanInspectionRequest req = new SelravanInspectionRequest(this);

        req.setMethod("DELETE");
        req.setTextId(userTextId);
        req.setAppId("@app");

        return req;
    }

    /**
     * Pages through the caller's own ignore list from startIndex, taking count entries.
     */
    public SelravanIgnorelistRequest requestIgnorelist(int startIndex, int count) {

        SelravanIgnorelistRequest req = new SelravanIgnorelistRequest(this);

        req.setGuid("@me");
        req.setSelector("@all");
        req.setStartIndex(startIndex);
        req.setCount(count);
        req.setMethod("GET");

        return req;
    }

    /**
     * Filters the caller's ignore list by one target id instead of paging it.
     */
    public SelravanIgnorelistRequest checkIgnoredUser(String target) {

        SelravanIgnorelistRequest req = new SelravanIgnorelistRequest(this);

        req.setGuid("@me");
        req.setSelector("@all");
        req.setPid(target);
        req.setMethod("GET");

        return req;
    }

    public SelravanIgnorelistRequest requestIgnorelist(String pid, int startIndex, int count) {

        SelravanIgnorelistRequest req = new SelravanIgnorelistRequest(this);

        req.setMethod("GET");
        req.setGuid(pid);
        req.setSelector("@all");
        req.setStartIndex(startIndex);
        req.setCount(count);

        return req;
    }

    /**
     * The single id is wrapped in a one-element list because the thumbnail request takes a list of
     * ids.
     */
    public SelravanThumbnailRequest requestThumbnail(String pid, String size) {

        SelravanThumbnailRequest req = new SelravanThumbnailRequest(this);

        req.setAppId("@app");
        List<String> list = new ArrayList<>();
        list.add(pid);
        req.setPid(list);
        req.setSize(size);

        return req;
    }

    public SelravanActivityRequest postActivity(String title, String url, String touchUrl) {

        SelravanActivityRequest req = new SelravanActivityRequest(this);

        req.setMethod("POST");

        final SelravanActivity activity = new SelravanActivity();
        activity.setTitle(title);
        activity.setUrl(url);
        activity.setTouchUrl(touchUrl);

        req.setActivity(activity);

        req.setAppId(SelravanSdk.getSettings().getAppId());

        return req;
    }

    /**
     * Recipients and urls are placed on the message as given; nothing here checks them for null or
     * emptiness.
     */
    public SelravanMessageRequest postMessage(String title, String body, List<String> recipients, List<SelravanUrl> urls) {

        SelravanMessageRequest req = new SelravanMessageRequest(this);

        req.setMethod("POST");

        final SelravanMessage msg = new SelravanMessage();
        msg.setBody(body);
        msg.setTitle(title);
        msg.setRecipients(recipients);

        msg.setUrls(urls);

        req.setMessage(msg);

        return req;
    }

    public SelravanPaymentRequest postPayment(SelravanPayment input) {

        SelravanPaymentRequest req = new SelravanPaymentRequest(this);

        req.setMethod("POST");
        req.setGuid("@me");
        req.setSelector("@self");
        req.setAppId("@app");

        req.setPayment(input);

        return req;
    }

    /**
     * POST carrying the callback URL, the form fields and the st value from the core settings, all
     * sent in the JSON body.
     */
    public SelravanMakeRequest postMakeRequest(String callback, HashMap<String, String> formMap) {

        SelravanMakeRequest req = new SelravanMakeRequest(this);

        req.setMethod("POST");
        req.setCallbackUrl(callback);
        req.setPostData(formMap);
        req.setSt(SelravanSdkCore.getSettings().getSt());

        return req;
    }
}
