/*
 * Builds requests that name the target user by an explicit id rather than "@me". Each method only
 * fills in a new request object and returns it; nothing is sent until the caller runs execute or
 * executeAsync. This class adds no token or message signer, so its consumer stays as
 * SelravanSdkCore.newConsumer created it.
 */
package com.selravan.game.sdk.osapi;

import com.selravan.game.sdk.osapi.ignorelist.SelravanIgnorelistRequest;
import com.selravan.game.sdk.osapi.inspection.SelravanInspectionRequest;
import com.selravan.game.sdk.osapi.payment.SelravanPaymentRequest;
import com.selravan.game.sdk.osapi.people.SelravanPeopleRequest;
import com.selravan.game.sdk.osapi.thumbnail.SelravanThumbnailRequest;

import java.util.ArrayList;
import java.util.List;

public class SelravanBatchApi extends SelravanApi {

    public SelravanPeopleRequest requestPerson(String pid) {

        SelravanPeopleRequest req = new SelravanPeopleRequest(this);

        req.setGuid(pid);
        req.setSelector("@self");

        return req;
    }

    public SelravanPeopleRequest requestFriends(String pid) {

        SelravanPeopleRequest req = new SelravanPeopleRequest(this);

        req.setGuid(pid);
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

    public SelravanPaymentRequest requestPayment(String pid, String paymentId) {

        SelravanPaymentRequest req = new SelravanPaymentRequest(this);

        req.setMethod("GET");
        req.setGuid(pid);
        req.setSelector("@self");
        req.setAppId("@app");
        req.setPaymentId(paymentId);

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
     * Same guid and selector as requestIgnorelist, but filters by one target id instead of passing
     * startIndex and count.
     */
    public SelravanIgnorelistRequest checkIgnoredUserBy(String pid, String target) {

        SelravanIgnorelistRequest req = new SelravanIgnorelistRequest(this);

        req.setMethod("GET");
        req.setGuid(pid);
        req.setSelector("@all");
        req.setPid(target);

        return req;
    }

    /**
     * The thumbnail request takes a list of ids, so the single id is wrapped in a one-element
     * list. For GET or DELETE, execute joins that list with commas.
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
}
