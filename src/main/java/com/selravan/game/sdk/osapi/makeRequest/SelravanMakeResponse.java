/*
 * Parses the makeRequest proxy reply into a SelravanMake that holds the proxied body and its
 * status code.
 */
package com.selravan.game.sdk.osapi.makeRequest;

import com.google.gson.reflect.TypeToken;
import com.selravan.game.sdk.osapi.SelravanResponse;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SelravanMakeResponse extends SelravanResponse<SelravanMakeRequest> {

    private SelravanMake make;

    public SelravanMakeResponse(SelravanMakeRequest sourceRequest, HttpResponse response) throws IOException {
        super(sourceRequest, response);
    }



    public SelravanMake getMake() {
        return make;
    }


    @Override
    protected void loadJson(String json) {
        // make is created before the success check, so getMake returns a non-null object even
        // after a failed call.
        make = new SelravanMake();
        if (isSuccess()){
            // Parsing starts at the first '{', which drops any leading text; with no '{', indexOf
            // gives -1 and substring throws.
            int index = json.indexOf("{");
            String s = json.substring(index);
            // Expects one object keyed by name, each value an object with body and rc; only the
            // first entry in map iteration order is used.
            HashMap<String,HashMap<String,Object>> o = getGson().fromJson(s,new TypeToken<HashMap<String,HashMap<String,Object>>>(){}.getType());
            Set<Map.Entry<String, HashMap<String,Object>>> entrySet = o.entrySet();
            if (!entrySet.isEmpty()){
                HashMap<String, Object> res = entrySet.iterator().next().getValue();
                if (res != null){
                    make.setBody((String)res.get("body"));
                    // Gson reads JSON numbers into Object as Double, hence the cast: rc 200
                    // arrives as 200.0 and intValue gives 200.
                    Double rcVal = (Double) res.get("rc");
                    make.setRc(rcVal.intValue());
                }
            }
        }
    }
}
