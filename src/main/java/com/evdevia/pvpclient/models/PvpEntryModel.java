/*
 * Fetches media entries, packages, cue points and purchase checks from the REST service, and
 * reports each result through a callback instead of a return value. Most fetches choose the CDN or
 * the direct API by the inherited useCdnApi flag. They build a JSON filter string, send it with a
 * pager for the page, and parse the response's data node into objects. When the mobile config flag
 * showNoContent is true, a statusIn filter of 2,7 is added or rewritten. A null callback makes a
 * call silent.
 */
package com.evdevia.pvpclient.models;

import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.evdevia.pvpclient.objects.PvpCuePoint;
import com.evdevia.pvpclient.objects.PvpEntry;
import com.evdevia.pvpclient.objects.PvpLiveEntry;
import com.evdevia.pvpclient.objects.PvpMeta;
import com.evdevia.pvpclient.objects.PvpPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.web.client.RestClientException;

/**
 * Relies on pvpHelper, restService, sharedPreferences, useCdnApi and pager inherited from
 * PvpBaseModel; most requests pass the stored instance id.
 */
public class PvpEntryModel extends PvpBaseModel {

    /**
     * Delegates with a null filter, so only the default ordering and any showNoContent status
     * apply.
     */
    public void getEntriesByCategory(String categoryId, int page, PvpEntryModelCallback callback) {
        getEntriesByCategory(categoryId, page, null, callback);
    }

    public void getEntriesByCategory(String categoryId, int page, HashMap<String, String> filter, PvpEntryModelCallback callback) {
        try {
            // showNoContent must be a Boolean in the mobile config map because the value is cast;
            // when true, a map is created if needed so statusIn 2,7 reaches filter().
            if (pvpHelper.getConfig().mobile.containsKey("showNoContent") && (boolean) pvpHelper.getConfig().mobile.get("showNoContent")) {
                if (filter == null) {
                    filter = new HashMap<>();
                }
                filter.put("statusIn", "2,7");
            }

            JsonNode json = null;

            if (useCdnApi) {
                // The category id is wrapped in the path, so id c1 gives category/c1/entries;
                // filter(filter) adds orderBy -createdAt unless the map already has one.
                json = restService.getFromCdn("category/" + categoryId + "/entries", filter(filter), pager(page), sharedPreferences.pvpInstanceId().get());

            } else {
                json = restService.get("category/" + categoryId + "/entries", filter(filter), pager(page), sharedPreferences.pvpInstanceId().get());

            }
            List<PvpEntry> entries = PvpEntry.parseListFromJsonNode(json.get("data"));
            if (callback != null) {
                callback.entryRequestSuccess(entries);
            }

        } catch (RestClientException e) {
            // Only RestClientException ends in entryRequestFail here; any other exception
            // propagates to the caller.
            if (callback != null) {
                callback.entryRequestFail();
            }

        }
    }

    /**
     * Delegates with no search text, which leaves only the default orderBy in the filter.
     */
    public void getEntries(int page, PvpEntryModelCallback callback) {
        getEntries(page, null, callback);
    }

    public void getEntries(int page, String searchText, PvpEntryModelCallback callback) {

        try {
            // Starts from filter(null), which is just orderBy -createdAt, and parses it back into
            // a JSONObject so more keys can be added.
            JSONObject filter = new JSONObject(filter(null));
            if (searchText != null && searchText.length() > 0) {
                // Wraps the text in asterisks, so cat is sent as *cat*; null or empty text adds no
                // freeText key.
                filter.put("freeText", "*" + searchText + "*");
            }

            // Unlike the category-id overload below, statusIn is set here whenever showNoContent
            // is true, not only when one is already present.
            if (pvpHelper.getConfig().mobile.containsKey("showNoContent") && (boolean) pvpHelper.getConfig().mobile.get("showNoContent")) {
                filter.put("statusIn", "2,7");
            }

            JsonNode json = null;

            if (useCdnApi) {
                json = restService.getFromCdn("entry", filter.toString(), pager(page), sharedPreferences.pvpInstanceId().get());

            } else {
                json = restService.get("entry", filter.toString(), pager(page), sharedPreferences.pvpInstanceId().get());

            }
            List<PvpEntry> entries = PvpEntry.parseListFromJsonNode(json.get("data"));
            if (callback != null) {
                callback.entryRequestSuccess(entries);
            }

        } catch (Exception e) {
            // Every exception, including JSON and REST errors, ends in entryRequestFail.
            if (callback != null) {
                callback.entryRequestFail();
            }

        }
    }

    /**
     * categoryId is used as the entire request path. The map's keys are merged over the default
     * orderBy, so a caller-supplied orderBy replaces -createdAt. A null filterMap throws inside
     * the try and ends in entryRequestFail.
     */
    public void getEntries(String categoryId, int page,  HashMap<String, String> filterMap, PvpEntryModelCallback callback) {

        try {


            JSONObject filter = new JSONObject(filter(null));

            // moves the map's entries into the filter, emptying the map
           for (Iterator<Map.Entry<String, String>> iterator = filterMap.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, String> filterEntry = iterator.next();
                filter.put(filterEntry.getKey(), filterEntry.getValue());
                iterator.remove();
            }

           boolean showNoContent = pvpHelper.getConfig().mobile.containsKey("showNoContent") && (boolean) pvpHelper.getConfig().mobile.get("showNoContent");

            // statusIn becomes 2,7 only when the caller supplied one and showNoContent is true;
            // otherwise any caller value is kept.
            if (filter.opt("statusIn") !=null && showNoContent) {
                filter.put("statusIn", "2,7");
            }

            // Keeps entries whose end date is now or later, or unset. Now is whole seconds minus
            // the server offset: 5,000,500 ms with offset 3 gives 5,000 - 3 = 4,997.
            filter.put("endDateGreaterThanOrEqualOrNull", (System.currentTimeMillis() /1000L) - pvpHelper.getServerTimeOffset());

            JsonNode json = null;

            if (useCdnApi) {
                json = restService.getFromCdn(categoryId, filter.toString(), pager(page), sharedPreferences.pvpInstanceId().get());
            }else {
                json = restService.get(categoryId, filter.toString(), pager(page), sharedPreferences.pvpInstanceId().get());
            }

            List<PvpEntry> entries = PvpEntry.parseListFromJsonNode(json.get("data"));
            if (callback != null) {
                callback.entryRequestSuccess(entries);
            }

        } catch (Exception e) {
            if (callback != null) {
                callback.entryRequestFail();
            }

        }
    }

    /**
     * Reports through the single-entry entryRequestSuccess overload. The CDN call passes an extra
     * empty string after the instance id, and only RestClientException becomes entryRequestFail.
     */
    public void getEntry(String entryId, PvpEntryModelCallback callback) {

        try {
            JsonNode json = null;

            if (useCdnApi) {
                json = restService.getFromCdn("entry/" + entryId, sharedPreferences.pvpInstanceId().get(), "");
            } else {
                json = restService.get("entry/" + entryId, sharedPreferences.pvpInstanceId().get());
            }
            PvpEntry entry = PvpEntry.parseOneFromJsonNode(json.get("data"));
            if (callback != null) {
                callback.entryRequestSuccess(entry);
            }

        } catch (RestClientException e) {
            if (callback != null) {
                callback.entryRequestFail();
            }

        }
    }


    /**
     * Sends an explicit sort and also parses the response's meta node, reporting both through
     * entryRequestSuccessWithMeta; no default orderBy is added here.
     */
    public void getEntriesWithMeta(int page, JSONObject filterJson, JSONObject sortJson, PvpEntryModelCallback callback) {

        try {
            // The page goes to the service as a decimal string rather than through pager().
            String pg = Integer.toString(page);

            boolean showNoContent = pvpHelper.getConfig().mobile.containsKey("showNoContent") && (boolean) pvpHelper.getConfig().mobile.get("showNoContent");

            // A null filter becomes an empty object, so flt is at least {}; a null sortJson is
            // sent as an empty string.
            if (filterJson == null) {
                filterJson = new JSONObject();
            }

            // Overwrites statusIn with 2,7 only when it is already present and showNoContent is
            // true; this changes the caller's JSONObject in place.
            if (filterJson.opt("statusIn") != null && showNoContent) {
                filterJson.put("statusIn", "2,7");
            }


            String flt = filterJson != null ? filterJson.toString() : "";
            String srt = sortJson != null ? sortJson.toString() : "";
            JsonNode json = null;


            if (useCdnApi) {
                json = restService.getFromCdn("entry", flt, srt, pg, sharedPreferences.pvpInstanceId().get());
            } else {
                json = restService.get("entry", flt, srt, pg, sharedPreferences.pvpInstanceId().get());
            }
            List<PvpEntry> entries = PvpEntry.parseListFromJsonNode(json.get("data"));

            PvpMeta meta = PvpMeta.parseOneFromJsonNode(json.get("meta"));

            if (callback != null) {
                callback.entryRequestSuccessWithMeta(entries, meta);
            }

        } catch (Exception e) {
            if (callback != null) {
                callback.entryRequestFail();
            }

        }
    }

    /**
     * Posts the live entry to the live endpoint and reports the created entry parsed from data,
     * the same flow as PvpLiveEntryModel.createLiveEntry.
     */
    public void createLiveEntry(PvpLiveEntry liveEntry, PvpLiveEntryModelCallback callback) {
        try {

            JsonNode json = restService.post("live", liveEntry);
            PvpLiveEntry newEntry =  PvpLiveEntry.parseOneFromJsonNode(json.get("data"));
            if (callback != null) {
                callback.liveEntryCreateRequestSuccess(newEntry);
            }
        } catch (RestClientException e) {
            if (callback != null) {
                callback.liveEntryRequestFail();
            }
        }
    }


    /**
     * Both wrappers only forward the entry's id, so a null entry throws before any try block.
     */
    public void verifyPurchaseForEntry(PvpEntry entry, PvpEntryPurchaseCallback callback) {
        verifyPurchaseForEntryId(entry.id, callback);
    }

    public void verifyPurchaseLiveForEntry(PvpLiveEntry entry, PvpEntryPurchaseCallback callback) {
        verifyPurchaseForEntryId(entry.id, callback);
    }

    /**
     * Success only means the request did not throw, because the response is ignored. For entry id
     * e1 the path is user/0/purchase/e1, sent with the argument 1 and the instance id. Any
     * exception reports entryPurchaseFail.
     */
    public void verifyPurchaseForEntryId(String entryId, PvpEntryPurchaseCallback callback) {
        try {
            restService.getUserPurchase("user/" + 0 + "/purchase/" + entryId, "1", sharedPreferences.pvpInstanceId().get());
            if (callback != null) {
                callback.entryPurchaseSuccess();
            }

        } catch (Exception e) {
            if (callback != null) {
                callback.entryPurchaseFail();
            }

        }
    }

    /**
     * Copies the map's keys into a JSON object and adds orderBy -createdAt when the map is null or
     * lacks orderBy. statusIn becomes 2,7 only if present and showNoContent is true. A map {a: x}
     * yields {"a":"x","orderBy":"-createdAt"}, though key order may differ. A JSONException leaves
     * an empty string.
     */
    String filter(HashMap<String, String> filterMap) {
        String filter = "";
        try {
            JSONObject jsonObject = new JSONObject();
            if (filterMap != null) {
                // moves the map's entries into the filter, emptying the map
                for (Iterator<Map.Entry<String, String>> iterator = filterMap.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, String> entry = iterator.next();
                    jsonObject.put(entry.getKey(), entry.getValue());
                    iterator.remove();
                }
            }

            if ((filterMap ==null) || (!jsonObject.has("orderBy"))) {
                jsonObject.put("orderBy", "-createdAt");
            }

            boolean showNoContent = pvpHelper.getConfig().mobile.containsKey("showNoContent") && (boolean) pvpHelper.getConfig().mobile.get("showNoContent");
            if (jsonObject.opt("statusIn") != null && showNoContent) {
                jsonObject.put("statusIn", "2,7");
            }

            filter = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filter;
    }


    /**
     * Needs a non-empty entry.info.packageId; otherwise it fails at once without a request.
     */
    public void getPackage(PvpEntry entry, PvpEntryPackageCallback callback) {

        if (entry.info !=null && entry.info.packageId !=null && entry.info.packageId.length() > 0) {
            getPackage(entry.info.packageId, callback);
        }  else {
            if (callback != null) {
                callback.entryPackageRequestFail();
            }
        }
    }

    /**
     * Resolves a comma-separated id list, so a,b gives two lookups. Each id is first tried through
     * pvpHelper.getPackageByMongoId, and only ids it does not return are fetched, always from the
     * CDN. Success passes null as the single package and the list as the one varargs element, even
     * when the list is empty.
     */
    public void getPackage(String id, PvpEntryPackageCallback callback) {


        try {

            String[] bits = id.split(",");

            List<PvpPackage> packages = new ArrayList<>();

            for (int i = 0; i < bits.length; i++) {
                try {
                    String packageId = bits[i];

                    PvpPackage pkg = pvpHelper.getPackageByMongoId(packageId);

                    if (pkg !=null) {
                        packages.add(pkg);

                    }  else {
                        JsonNode json = restService.getFromCdn("package/" + packageId, sharedPreferences.pvpInstanceId().get());

                        json = json.get("data");

                        // A data array adds each element as a package; any other node is parsed as
                        // one package and added only when the result is non-null.
                        if (json instanceof ArrayNode && ((ArrayNode) (json)).size() > 0) {


                            for (int count = 0; count < ((ArrayNode) (json)).size(); count++) {
                                JsonNode appInfo = ((ArrayNode) (json)).get(count);
                                packages.add(PvpPackage.parseOneFromJsonNode(appInfo));

                            }
                        } else {
                            PvpPackage  pp = PvpPackage.parseOneFromJsonNode(json);
                            if (pp !=null) {
                                packages.add(pp);
                            }
                        }
                    }


                } catch (Exception e) {
                    // a package that fails to load is skipped
                }
            }
            if (callback != null) {
                callback.entryPackageRequestSuccess(null, packages);
            }

        } catch (Exception e) {
            // Covers failures outside the per-id loop, such as a null id at split.
            if (callback != null) {
                callback.entryPackageRequestFail();
            }

        }
    }


    /**
     * Filters by entryIdEqual with no pager and always uses the direct API. A RestClientException
     * reports cuepointRequestFail, while a JSONException is only printed and no callback runs.
     */
    public void getCuePointsForEntry(String entryId, PvpCuePointCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("entryIdEqual", entryId);

            String flt =  jsonObject.toString();

            JsonNode json = restService.get("cuepoint", flt, null, sharedPreferences.pvpInstanceId().get());
            List<PvpCuePoint> cuepoints = PvpCuePoint.parseListFromJsonNode(json.get("data"));

            PvpMeta meta = PvpMeta.parseOneFromJsonNode(json.get("meta"));

            if (callback != null) {
                callback.cuepointRequestSuccessWithMeta(cuepoints, meta);
            }

        } catch (RestClientException e) {
            if (callback != null) {
                callback.cuepointRequestFail();
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }


    /**
     * time is in milliseconds and is truncated to whole seconds, so 12,345 gives 12. The path
     * becomes /api/entry/<id>/thumbnail/12 on the stored base URL, followed by width, height and
     * type query parameters.
     */
    public Uri getThumbnailURL(String entryId, int width, int height, int type, int time) {
        int second =  time/1000;
        return Uri.parse(sharedPreferences.pvpServerBaseUrl().get() + "/api/entry/" + entryId + "/thumbnail/" + Integer.toString(second) + "?width=" + Integer.toString(width) + "&height=" + Integer.toString(height) + "&type=" + Integer.toString(type));
    }
}
