/*
 * Builds requests to three Google Maps web services, turns their JSON replies into app objects,
 * and registers the device for cloud messaging. The outer class hands out Place, PlaceDetail and
 * Direction objects, each bound to a service the caller supplies. The caller fills their fields
 * and then calls execute, which sends an asynchronous GET to a URL built from those fields. The
 * reply is parsed inside CS.OnBackground and passed to that object's listener. register reuses a
 * device ID stored in the Parameters table; when the stored value equals XLN, it keeps retrying
 * registration and storage until both succeed.
 */
package com.belvara.xoom.core;

import android.graphics.Color;
import android.util.Log;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.models.PlaceDetails;
import com.belvara.xoom.models.Places;
import com.belvara.xoom.models.db.Parameters;
import com.belvara.xoom.support.ActivitySupport;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleLogic {
    /**
     * AS supplies the context and the background runner that register uses; dbx is the table store
     * that register reads and updates, and register returns at once while dbx is null.
     */
    ActivitySupport AS;
    /**
     * CS is built from the key in the constructor, and the reply handler of every request runs its
     * parsing through CS.OnBackground.
     */
    CoreSupport CS;
    DBInterface.UserInterface dbx;

    /**
     * XLN is the sentinel that stored IDs, registration results and replies are compared against;
     * it is also used as the exception message and as the log tag.
     */
    private static final String XLN = "";

    /**
     * Throws when XKey.IsValid rejects the key, so an instance only exists together with a CS
     * built from a valid key.
     */
    GoogleLogic(XKey key) throws Exception {
        if (!XKey.IsValid(key))
            throw new Exception(XLN);
        CS=CoreSupport.build(key,XLN);
    }
    /**
     * Each of these three factories returns a new request object bound to the given service and
     * tied to this instance's CS.
     */
    Direction getDirection(WebServiceInterface.UserInterface service){
        return new Direction(service);
    }
    Place getPlace(WebServiceInterface.UserInterface service){

        return new Place(service);
    }
    PlaceDetail getPlaceDetail(WebServiceInterface.UserInterface service){
        return new PlaceDetail(service);
    }
    /**
     * A stored value other than XLN goes to the listener at once, on the calling thread; otherwise
     * the work moves to AS.OnBackground. A failed read, such as a missing row, is only logged, and
     * the listener is not called.
     */
    void register(Interfaces.GoogleRegistrator listener){
        if (dbx==null) return;
        try {
            String value=dbx.getData(Parameters.class,"SELECT Value FROM Parameters WHERE ID='DeviceID'").Value;
            if (!value.equals(XLN))
                listener.run(value);
            else
                AS.OnBackground(()->{
                    try {
                        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(AS.getContext());
                        // There are two retry loops. The outer loop retries registration every
                        // 5000 ms until it yields a value other than XLN. The inner loop then
                        // retries the update every 5000 ms until it succeeds. inserted is set
                        // before the listener runs, so the listener is called at most once per
                        // call.
                        boolean inserted=false;
                        String regId = XLN;
                        while (regId.equals(XLN)) {
                            try {
                                regId = gcm.register(new String[]{XConfig.GoogleProjectID});
                            }catch (Exception e){
                                LOG(e);
                                // A failed attempt is reset to XLN so that the loop sleeps and
                                // tries again.
                                regId=XLN;
                            }
                            if (regId.equals(XLN))
                                sleep(5000);
                            else
                                while (!inserted) {
                                    try {
                                        // The ID is placed into the SQL text and stored in the row
                                        // read above, so later calls take the immediate path.
                                        dbx.execute("UPDATE Parameters SET Value='" + regId + "' WHERE ID='DeviceID'");
                                        inserted = true;
                                        listener.run(regId);
                                    } catch (Exception e) {
                                        LOG(e);
                                        sleep(5000);
                                    }
                                }
                        }
                    }catch (Exception e){LOG(e);}
                });
        } catch (Exception e) {
            LOG(e);
        }
    }
    /**
     * Waits the given number of milliseconds; an interruption is logged and simply ends the wait
     * early.
     */
    private void sleep(int millisecond){
        try {Thread.sleep(millisecond);} catch (Exception e) { LOG(e); }
    }
    /**
     * Writes the message with Log.wtf under tag XLN. A null message becomes XLN, and a message
     * equal to XLN is written as Unknown Error!.
     */
    private void LOG(Exception ex){
        String log="";
        if (ex!=null){
            log=ex.getMessage();
            if (log==null)
                log=XLN;
        }
        Log.wtf(XLN,(log.equals(XLN))?"Unknown Error!":log);
    }
    /**
     * Nearby-search request: set location, type, radius, key and listener, then call execute. The
     * defaults are latitude and longitude 0, type food and radius 1000.
     */
    class Place{
        LatLng location;
        String type;
        int radius;
        String key;
        Interfaces.GooglePlaces listener;
        WebServiceInterface.UserInterface service;
        private Place(WebServiceInterface.UserInterface service){
            location=new LatLng(0,0);
            type = "food";
            radius = 1000;
            key = "xx";
            this.service =service;
        }
        /**
         * The reply handler drops a null reply, a reply equal to XLN, or any reply that arrives
         * while listener is null; otherwise the listener gets parse's list, which may be null.
         */
        void execute(){

            service.setURL(getUrl())
                    .setType(XTypes.Service.Asynchronous)
                    .setHttp(XTypes.HTTP.GET)
                    .setListener((args, view) ->
                            CS.OnBackground(()->{
                                String result=args;
                                if(result==null || result.equals(XLN) || listener==null)
                                    return;
                                listener.run(parse(result));
                            }))
                    .execute();
        }
        /**
         * Values are appended as they are, without URL encoding. For example, location (1.5, 2.5)
         * with the default type and radius gives
         * ...nearbysearch/json?location=1.5,2.5&radius=1000&types=food&sensor=true&key= followed
         * by key.
         */
        private String getUrl(){
            StringBuilder googlePlacesUrl = new StringBuilder( "https://maps.googleapis.com/maps/api/place/nearbysearch/json?" );
            googlePlacesUrl.append("location=").append(location.latitude).append(",").append(location.longitude);
            googlePlacesUrl.append("&radius=").append(radius);
            googlePlacesUrl.append("&types=").append(type);
            googlePlacesUrl.append("&sensor=true");
            googlePlacesUrl.append("&key=").append(key);
            return googlePlacesUrl.toString();
        }
        /**
         * Returns null when the reply is not JSON or has no results array; an empty array gives an
         * empty list. Each element becomes one Places in reply order. An element that is not an
         * object stops the loop, and the list built so far is returned.
         */
        private List<Places> parse(String jSONResult){
            List<Places> list=null;
            try {
                JSONObject res=new JSONObject(jSONResult);
                JSONArray array = res.getJSONArray("results");
                int j=array.length();
                list = new ArrayList<>();
                Places item;
                for (int i = 0; i < j; i++) {
                    item = getPlace((JSONObject) array.get(i));
                    list.add(item);
                }
            } catch (Exception e) {
                CS.LOG(e);
            }
            return list;
        }
        /**
         * name, vicinity (stored as address) and place_id are copied only when present and not
         * null. A missing geometry or location leaves item.location unset, but the fields already
         * read are kept and the item is still returned.
         */
        private Places getPlace(JSONObject googlePlaceJson) {
            Places item = new Places();
            try {
                if (!googlePlaceJson.isNull("name"))
                    item.name = googlePlaceJson.getString("name");
                if (!googlePlaceJson.isNull("vicinity"))
                    item.address = googlePlaceJson.getString("vicinity");
                if (!googlePlaceJson.isNull("place_id"))
                    item.placeId = googlePlaceJson.getString("place_id");
                double lat=googlePlaceJson.getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                double lng=googlePlaceJson.getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                item.location= new LatLng(lat,lng);
            } catch (Exception e) {
                CS.LOG(e);
            }
            return item;
        }
    }
    /**
     * Details request for one place: set placeId, key and listener, then call execute. Here every
     * reply, including null, goes through parse, and the listener always gets parse's result.
     */
    class PlaceDetail {
        String placeId;
        String key;
        Interfaces.GooglePlaceDetail listener;
        WebServiceInterface.UserInterface service;

        private PlaceDetail(WebServiceInterface.UserInterface service) {
            key = "xx";
            placeId = XLN;
            this.service = service;
        }

        void execute() {
            service.setURL(getUrl())
                    .setType(XTypes.Service.Asynchronous)
                    .setHttp(XTypes.HTTP.GET)
                    .setListener((args, view) ->
                            CS.OnBackground(()->{
                                String result=args;
                                listener.run(parse(result));
                            }))
                    .execute();
        }

        private String getUrl(){
            StringBuilder googlePlacesUrl = new StringBuilder("https://maps.googleapis.com/maps/api/place/details/json?");
            googlePlacesUrl.append("placeid=").append(placeId);
            googlePlacesUrl.append("&key=").append(key);
            return googlePlacesUrl.toString();
        }

        /**
         * Returns null unless the reply parses and its status equals OK, ignoring case. Spaces are
         * removed from the phone number, so "+1 234 5678" becomes "+12345678"; if there is no
         * phone number it stays an empty string. If place_id is missing, the exception comes after
         * item is created, so that unfilled item is returned.
         */
        private PlaceDetails parse(String jSONResult){
            PlaceDetails item=null;
            try {
                JSONObject jsonObject=new JSONObject(jSONResult);
                String status=jsonObject.getString("status");
                if (status.equalsIgnoreCase("OK")) {
                    JSONObject res=jsonObject.getJSONObject("result");
                    String phone_number="";
                    if (!res.isNull("international_phone_number"))
                        phone_number =res.getString("international_phone_number").replace(" ","");
                    double lat=res.getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                    double lng=res.getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                    item=new PlaceDetails();
                    item.placeId = res.getString("place_id");
                    item.phoneNumber = phone_number;
                    item.location = new LatLng(lat, lng);
                }
            }
            catch (Exception e){
                LOG(e);
            }
            return item;
        }
    }
    /**
     * Route request between origin and destination, drawn as a polyline in the given color and
     * width. The defaults are both ends at 0,0, blue, and width 10.
     */
    class Direction{
        LatLng origin;
        LatLng destination;
        int color;
        int width;
        Interfaces.GoogleDirection listener;
        private WebServiceInterface.UserInterface service;
        private Direction(WebServiceInterface.UserInterface service){
            origin = new LatLng(0, 0);
            destination =new LatLng(0, 0);
            color = Color.BLUE;
            width = 10;
            listener=null;
            this.service =service;
        }
        /**
         * Filters replies the same way as Place.execute; the listener receives build's result,
         * which can be null.
         */
        void execute(){
            service.setURL(getUrl())
                    .setType(XTypes.Service.Asynchronous)
                    .setHttp(XTypes.HTTP.GET)
                    .setListener((args, view) ->
                            CS.OnBackground(()->{
                                String result=args;
                                if(result==null || result.equals(XLN) || listener==null)
                                    return;
                                listener.run(build(result));
                            }))
                    .execute();
        }
        /**
         * No key is added to this URL. For example, origin (1,2) and destination (3,4) give
         * ...directions/json?origin=1.0,2.0&destination=3.0,4.0&sensor=false.
         */
        private String getUrl() {
            StringBuilder urlString = new StringBuilder("https://maps.googleapis.com/maps/api/directions/json?");
            urlString.append("origin=").append(origin.latitude).append(",").append(origin.longitude);
            urlString.append("&").append("destination=").append(destination.latitude).append(",").append(destination.longitude);
            urlString.append("&").append("sensor=false");
            return urlString.toString();
        }
        /**
         * A new PolylineOptions is made for each entry of routes and replaces the previous one, so
         * only the last entry's points are returned. With no routes, or a failure before the first
         * entry, the result is null. Points arrive from parse as decimal strings and are parsed
         * back to doubles here.
         */
        private PolylineOptions build(String jSONResult){
            PolylineOptions lineOptions = null;
            try {
                List<List<HashMap<String, String>>> routes=parse(new JSONObject(jSONResult));
                for (int i = 0; i < routes.size(); i++) {
                    ArrayList<LatLng> points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();
                    List<HashMap<String, String>> path = routes.get(i);
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
                    lineOptions.addAll(points);
                    lineOptions.width(width);
                    lineOptions.color(color);
                }
            } catch (Exception e) {
                CS.LOG(e);
            }
            return lineOptions;
        }
        /**
         * Flattens the encoded polyline of every step into one list of lat/lng string maps per
         * route, in step order. path is added to routes after each leg, so a route's list is added
         * once for each of its legs. A failure ends parsing, and whatever was collected so far is
         * returned.
         */
        private List<List<HashMap<String, String>>> parse(JSONObject jObject) {
            List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
            try {
                JSONArray jRoutes = jObject.getJSONArray("routes");
                for (int i = 0; i < jRoutes.length(); i++) {
                    JSONObject route = (JSONObject) jRoutes.get(i);
                    JSONArray jLegs = route.getJSONArray("legs");
                    List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
                    for (int j = 0; j < jLegs.length(); j++) {
                        JSONObject leg = (JSONObject) jLegs.get(j);
                        JSONArray jSteps = leg.getJSONArray("steps");
                        for (int k = 0; k < jSteps.length(); k++) {
                            JSONObject step = (JSONObject) jSteps.get(k);
                            List<LatLng> list = decodePoly((String) ((JSONObject) step.get("polyline")).get("points"));
                            for (int l = 0; l < list.size(); l++) {
                                HashMap<String, String> hm = new HashMap<String, String>();
                                hm.put("lat", Double.toString(list.get(l).latitude));
                                hm.put("lng", Double.toString(list.get(l).longitude));
                                path.add(hm);
                            }
                        }
                        routes.add(path);
                    }
                }
            } catch (Exception e) {
                CS.LOG(e);
            }
            return routes;
        }
        // Decodes a Google encoded polyline string into its coordinates.
        private List<LatLng> decodePoly(String encoded) {
            List<LatLng> poly = new ArrayList<>();
            int index = 0, len = encoded.length();
            int lat = 0, lng = 0;
            // Each pass reads two variable-length values, latitude then longitude, as deltas from
            // the previous point; lat and lng keep running totals in units of 1e-5 degree.
            while (index < len) {
                int b, shift = 0, result = 0;
                do {
                    // Each character minus 63 carries 5 data bits, lowest group first, and bit
                    // 0x20 means another character follows. A string that ends in the middle of a
                    // value makes charAt throw, and parse catches that.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit is the sign, and odd values become negative through bitwise NOT
                // of the half. For example, '@' (64) gives result 1 and a delta of -1, while 'A'
                // (65) gives result 2 and a delta of +1, which is 0.00001 degree.
                int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
                lat += dlat;
                shift = 0;
                result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
                lng += dlng;
                // Dividing the running totals by 1E5 gives degrees; for example, a total of
                // 3850000 becomes 38.5.
                double latitude=lat / 1E5;
                double longitude=lng / 1E5;
                LatLng item= new LatLng(latitude,longitude);
                poly.add(item);
            }
            return poly;
        }
    }
}
