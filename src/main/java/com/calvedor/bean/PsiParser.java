/*
 * Downloads air-quality readings as XML from a web API, merges them per station into PsiBean
 * objects, and caches each bean as JSON in the default SharedPreferences under its station id.
 * fetchXML fetches the PSI dataset and then the PM2.5 dataset. Each parse first reloads the cache
 * through getCurrentPsi, updates the bean chosen by the latest id element, and writes it at each
 * record end tag. getCurrentPsi rebuilds the shared mapPsi field from the cache and refreshes
 * datetime from the national bean's timestamp, which getDatetime returns. storeCurrentPsi writes
 * mapPsi back only when it holds six beans.
 */
package com.calvedor.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PsiParser {

    /**
     * Holds the last map built by getCurrentPsi, which storeCurrentPsi writes from; the parse
     * methods work on their own local map.
     */
    private HashMap<String, PsiBean> mapPsi;
    /**
     * Display text for the last national update time that was parsed.
     */
    private String datetime;

    public PsiParser() {
        // getDatetime returns this fixed text until getCurrentPsi has parsed a national timestamp.
        datetime = "25 Oct 2015 at 10am";
        mapPsi = new HashMap<>();
    }

    /**
     * Get current PSI
     */
    public HashMap<String, PsiBean> getCurrentPsi(Context context) {
        // Get the caching
        final SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        // A new map on each call, so a station whose cache entry is gone no longer appears in the
        // result.
        mapPsi = new HashMap<>();

        Gson gson = new Gson();
        new TypeToken<PsiBean>(){}.getType();

        // A missing key gives the string "null", which Gson parses to null, so stations that were
        // never cached are skipped.
        PsiBean psiBean = gson.fromJson(
                sharedPreferences.getString(PsiConst.ID_CENTRAL, "null"),
                PsiBean.class
        );

        if (psiBean != null) {
            // Keyed by the bean's own id, not by the preference key it was read from.
            mapPsi.put(psiBean.getId(), psiBean);
        }

        psiBean = gson.fromJson(
                sharedPreferences.getString(PsiConst.ID_EAST, "null"),
                PsiBean.class
        );

        if (psiBean != null) {
            mapPsi.put(psiBean.getId(), psiBean);
        }

        // Get national data to parse timestamp
        psiBean = gson.fromJson(
                sharedPreferences.getString(PsiConst.ID_NATIONAL, "null"),
                PsiBean.class
        );

        // The national bean is the only one whose timestamp drives datetime.
        if (psiBean != null) {
            mapPsi.put(psiBean.getId(), psiBean);

            // Try to extract the updated time from timestamp
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            // On a parse failure date stays null and datetime keeps its previous value.
            Date date = null;
            try {
                // The pattern expects fourteen digits: a four-digit year, then two digits each for
                // month, day, 24-hour hour, minute and second.
                date = df.parse(psiBean.getTimestamp());
            }
            catch (ParseException e) {
                Log.w("Date parser", "Failed");
                e.printStackTrace();
            }

            // Convert data time to desired format
            df.applyPattern("hh a', 'dd MMM yyyy");
            // The same formatter is reused for output: 12-hour hour, am/pm marker, a literal comma
            // and space, then day, short month name and four-digit year, in the default locale.
            if (date != null) {
                datetime = df.format(date);
                // The marker's case depends on the locale, so lowercase am and pm are upper-cased
                // for display.
                datetime = datetime.replace("am","AM").replace("pm", "PM");
                Log.i("Updated time", datetime);
            }
        }

        psiBean = gson.fromJson(
                sharedPreferences.getString(PsiConst.ID_NORTH, "null"),
                PsiBean.class
        );

        if (psiBean != null) {
            mapPsi.put(psiBean.getId(), psiBean);
        }

        psiBean = gson.fromJson(
                sharedPreferences.getString(PsiConst.ID_SOUTH, "null"),
                PsiBean.class
        );

        if (psiBean != null) {
            mapPsi.put(psiBean.getId(), psiBean);
        }

        psiBean = gson.fromJson(
                sharedPreferences.getString(PsiConst.ID_WEST, "null"),
                PsiBean.class
        );

        if (psiBean != null) {
            mapPsi.put(psiBean.getId(), psiBean);
        }

        // Returns the field itself, so the caller holds the same map that storeCurrentPsi later
        // writes.
        return mapPsi;
    }

    /**
     * Get date time
     */
    public String getDatetime() {
        // Only changes when getCurrentPsi runs and the national timestamp parses.
        return datetime;
    }

    /**
     * Store a map of psi data
     */
    public void storeCurrentPsi(Context context) {
        // Get the caching
        final SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        // Writes nothing unless the map holds exactly six beans, which also covers the empty map
        // left by the constructor before any getCurrentPsi call.
        if (mapPsi.size() != 6) {
            Log.w("PSI data", "Number of PSI is " + String.valueOf(mapPsi.size()));
            return;
        }

        // Each bean is turned back into JSON under the same station key that getCurrentPsi reads.
        if (mapPsi.containsKey(PsiConst.ID_WEST)) {
            editor.putString(PsiConst.ID_WEST, gson.toJson(mapPsi.get(PsiConst.ID_WEST)));
        }
        if (mapPsi.containsKey(PsiConst.ID_SOUTH)) {
            editor.putString(PsiConst.ID_SOUTH, gson.toJson(mapPsi.get(PsiConst.ID_SOUTH)));
        }
        if (mapPsi.containsKey(PsiConst.ID_NORTH)) {
            editor.putString(PsiConst.ID_NORTH, gson.toJson(mapPsi.get(PsiConst.ID_NORTH)));
        }
        if (mapPsi.containsKey(PsiConst.ID_CENTRAL)) {
            editor.putString(PsiConst.ID_CENTRAL, gson.toJson(mapPsi.get(PsiConst.ID_CENTRAL)));
        }
        if (mapPsi.containsKey(PsiConst.ID_EAST)) {
            editor.putString(PsiConst.ID_EAST, gson.toJson(mapPsi.get(PsiConst.ID_EAST)));
        }
        if (mapPsi.containsKey(PsiConst.ID_NATIONAL)) {
            editor.putString(PsiConst.ID_NATIONAL, gson.toJson(mapPsi.get(PsiConst.ID_NATIONAL)));
        }

        // commit writes synchronously, so the cache is on disk before this method returns.
        editor.commit();
    }

    /**
     * Parser xml gotten data
     */
    public void fetchXML(Context context) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // With namespaces off, attributes are looked up later by plain name with a null
            // namespace.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A request that throws here lands in the catch below, so the PM2.5 request is never
            // made.
            InputStream stream = callWebAPI(
                    "psi_update",
                    "YOUR_API_KEY"
            );

            // A null stream skips this dataset, but the PM2.5 request still runs.
            if (stream != null) {
                parser.setInput(stream, null);
                parsePsiXML(parser, context);
            }

            // Must follow the PSI parse: parsePm25XML reloads the cache, so the PSI values just
            // committed are kept when the PM2.5 value is added to the same beans.
            stream = callWebAPI(
                    "pm2.5_update",
                    "YOUR_API_KEY"
            );
            if (stream != null) {
                // setInput resets the same parser to the start of the second document.
                parser.setInput(stream, null);
                parsePm25XML(parser, context);
            }
        } catch (Exception e) {
            // Any failure ends the fetch quietly; whatever a parse already committed stays cached.
            e.printStackTrace();
        }
    }

    /**
     * Parser the psi xml
     * @param parser xml parser
     * @return true if success
     */
    private boolean parsePsiXML(XmlPullParser parser, Context context) {
        // Get the caching
        final SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        // All station writes collect in this one editor and reach storage only at the commit after
        // END_DOCUMENT, so an exception partway through drops every pending write from this
        // document.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Starting from cached beans means fields this feed does not carry, such as PM2.5, keep
        // their cached values. The call also replaces the mapPsi field and may update datetime.
        HashMap<String, PsiBean> mapPsi = getCurrentPsi(context);

        try {
            // A station is selected at an id end tag, filled by the record and reading start tags
            // that follow, and serialised at the record end tag.
            int event = parser.getEventType();
            String tag = null;
            PsiBean currXmlData = null;
            // Only zero versus non-zero is tested; the values 1 to 6 just record which station
            // branch ran.
            int dataid = 0;

            while(event != XmlPullParser.END_DOCUMENT) {
                // getName is null for TEXT events, but name is only dereferenced in the tag cases.
                String name=parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Tags before the first known station id, or after an unknown one, are
                        // ignored.
                        if (dataid != 0) {
                            if (name.equals("record")) {
                                if (currXmlData != null) {
                                    Log.i("PSI", parser.getAttributeValue(null, "timestamp"));
                                    // Each record start overwrites the timestamp, so for a station
                                    // with several records the last one wins.
                                    currXmlData.setTimestamp(parser.getAttributeValue(null, "timestamp"));
                                }
                            }
                            else if (name.equals("reading")) {
                                // Readings with a missing or empty type are skipped, and types
                                // other than the 24-hour and 3-hour codes are ignored.
                                if (!TextUtils.isEmpty(parser.getAttributeValue(null, "type"))) {
                                    if (parser.getAttributeValue(null, "type").equals(
                                            PsiConst.TYPE_PSI_24H)) {
                                        if (currXmlData != null) {
                                            Log.i("PSI", "24H: " + parser.getAttributeValue(null, "value"));
                                            currXmlData.setPsi24hr(parser.getAttributeValue(null, "value"));
                                        }
                                    }
                                    else if (parser.getAttributeValue(null, "type").equals(
                                            PsiConst.TYPE_PSI_3H)){
                                        if (currXmlData != null) {
                                            Log.i("PSI", "3H: " + parser.getAttributeValue(null, "value"));
                                            currXmlData.setPsi3hr(parser.getAttributeValue(null, "value"));
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // tag holds the id element's text, captured in the TEXT case, and at its
                        // end tag it selects the station. An unknown id resets dataid, so readings
                        // are dropped until a known id appears.
                        if (name.equals("id")) {
                            Log.i("PSI", tag);
                            // If the id element had no text, tag still holds the last text seen,
                            // or null at the start of the document, where the resulting exception
                            // ends the parse with false.
                            if (tag.equals(PsiConst.ID_NATIONAL)) {
                                dataid = 1;
                                currXmlData = mapPsi.get(PsiConst.ID_NATIONAL);
                                if (currXmlData == null) {
                                    // A station missing from the cache starts from a new PsiBean
                                    // built from its id.
                                    currXmlData = new PsiBean(PsiConst.ID_NATIONAL);
                                }
                            }
                            else if (tag.equals(PsiConst.ID_CENTRAL)) {
                                dataid = 2;
                                currXmlData = mapPsi.get(PsiConst.ID_CENTRAL);
                                if (currXmlData == null) {
                                    currXmlData = new PsiBean(PsiConst.ID_CENTRAL);
                                }
                            }
                            else if (tag.equals(PsiConst.ID_EAST)) {
                                dataid = 3;
                                currXmlData = mapPsi.get(PsiConst.ID_EAST);
                                if (currXmlData == null) {
                                    currXmlData = new PsiBean(PsiConst.ID_EAST);
                                }
                            }
                            else if (tag.equals(PsiConst.ID_NORTH)) {
                                dataid = 4;
                                currXmlData = mapPsi.get(PsiConst.ID_NORTH);
                                if (currXmlData == null) {
                                    currXmlData = new PsiBean(PsiConst.ID_NORTH);
                                }
                            }
                            else if (tag.equals(PsiConst.ID_SOUTH)) {
                                dataid = 5;
                                currXmlData = mapPsi.get(PsiConst.ID_SOUTH);
                                if (currXmlData == null) {
                                    currXmlData = new PsiBean(PsiConst.ID_SOUTH);
                                }
                            }
                            else if (tag.equals(PsiConst.ID_WEST)) {
                                dataid = 6;
                                currXmlData = mapPsi.get(PsiConst.ID_WEST);
                                if (currXmlData == null) {
                                    currXmlData = new PsiBean(PsiConst.ID_WEST);
                                }
                            }
                            else {
                                dataid = 0;
                            }
                        }

                        // Each record end tag writes the whole bean under its id, so repeated
                        // records for one station overwrite the same key.
                        if (dataid != 0) {
                            if (dataid != 0) {
                                if (name.equals("record")) {
                                    Gson gson = new Gson();
                                    String str = gson.toJson(currXmlData);
                                    editor.putString(currXmlData.getId(), str);
                                    Log.i("PSI", "Put PSI data to map " + currXmlData.getId());
                                }
                            }
                        }

                        break;
                    case XmlPullParser.TEXT:
                        // Holds the latest text event, including whitespace between tags, so at an
                        // id end tag it is that element's own text.
                        tag = parser.getText();
                        break;
                }
                event = parser.next();
            }
            editor.commit();
        } catch(Exception e) {
            e.printStackTrace();
            // Because commit was not reached, nothing from this document is stored.
            return false;
        }
        return true;
    }


    /**
     * Parser the pm25 xml
     * @param parser xml parser
     * @return true if success
     */
    private boolean parsePm25XML(XmlPullParser parser, Context context) {
        // Get the caching
        final SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        // As in the PSI parse, writes are held here until the commit after END_DOCUMENT.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // PSI readings on these beans come from the cache and pass through unchanged; this parse
        // only changes pm25 and timestamp.
        HashMap<String, PsiBean> mapPsi = getCurrentPsi(context);

        try {
            int event = parser.getEventType();
            String tag = null;
            PsiBean currXmlData = null;
            int dataid = 0;

            while(event != XmlPullParser.END_DOCUMENT) {
                String name=parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (dataid != 0) {
                            if (name.equals("record")) {
                                if (currXmlData != null) {
                                    Log.i("PM2.5", parser.getAttributeValue(null, "timestamp"));
                                    currXmlData.setTimestamp(parser.getAttributeValue(null, "timestamp"));
                                }
                            }
                            else if (name.equals("reading")) {
                                if (!TextUtils.isEmpty(parser.getAttributeValue(null, "type"))) {
                                    // Only the TYPE_PM_25 reading is stored; other types are
                                    // ignored.
                                    if (parser.getAttributeValue(null, "type").equals(
                                            PsiConst.TYPE_PM_25)) {
                                        if (currXmlData != null) {
                                            Log.i("PM2.5", "1H: " + parser.getAttributeValue(null, "value"));
                                            currXmlData.setPm25(parser.getAttributeValue(null, "value"));
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equals("id")) {
                            // The national id has no branch here, so it falls to the else, resets
                            // dataid, and its records are not written by this parse.
                            if (tag.equals(PsiConst.ID_CENTRAL)) {
                                dataid = 2;
                                currXmlData = mapPsi.get(PsiConst.ID_CENTRAL);
                                if (currXmlData == null) {
                                    currXmlData = new PsiBean(PsiConst.ID_CENTRAL);
                                }
                            }
                            else if (tag.equals(PsiConst.ID_EAST)) {
                                dataid = 3;
                                currXmlData = mapPsi.get(PsiConst.ID_EAST);
                                if (currXmlData == null) {
                                    currXmlData = new PsiBean(PsiConst.ID_EAST);
                                }
                            }
                            else if (tag.equals(PsiConst.ID_NORTH)) {
                                dataid = 4;
                                currXmlData = mapPsi.get(PsiConst.ID_NORTH);
                                if (currXmlData == null) {
                                    currXmlData = new PsiBean(PsiConst.ID_NORTH);
                                }
                            }
                            else if (tag.equals(PsiConst.ID_SOUTH)) {
                                dataid = 5;
                                currXmlData = mapPsi.get(PsiConst.ID_SOUTH);
                                if (currXmlData == null) {
                                    currXmlData = new PsiBean(PsiConst.ID_SOUTH);
                                }
                            }
                            else if (tag.equals(PsiConst.ID_WEST)) {
                                dataid = 6;
                                currXmlData = mapPsi.get(PsiConst.ID_WEST);
                                if (currXmlData == null) {
                                    currXmlData = new PsiBean(PsiConst.ID_WEST);
                                }
                            }
                            else {
                                dataid = 0;
                            }
                        }

                        if (dataid != 0) {
                            if (dataid != 0) {
                                // Each record end tag writes the merged bean, PSI fields included,
                                // back under its station id.
                                if (name.equals("record")) {
                                    Gson gson = new Gson();
                                    String str = gson.toJson(currXmlData);
                                    editor.putString(currXmlData.getId(), str);
                                    Log.i("PM2.5", "Put PSI data to map " + currXmlData.getId());
                                }
                            }
                        }

                        break;
                    case XmlPullParser.TEXT:
                        tag = parser.getText();
                        break;
                }
                event = parser.next();
            }
            // Nothing reaches storage unless the whole document parsed without an exception.
            editor.commit();
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Call web api to get data
     * @param dataset: the data get
     * @param keyref: the req key
     * @return inputstream
     * @throws Exception
     */
    private InputStream callWebAPI(String dataset, String keyref) throws Exception {
        // dataset and keyref are appended as given, so they must already be safe to place in a
        // query string.
        String url = "http://api.nea.gov.sg/api/WebAPI/?dataset=" + dataset + "&keyref=" + keyref;
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        // A blocking GET on the calling thread; network errors propagate to fetchXML's catch.
        HttpResponse response = defaultHttpClient.execute(httpGet);
        // The caller reads this stream directly with the XML parser.
        return response.getEntity().getContent();
    }
}
