/*
 * Fetches data over HTTP. The instance method sends a GET or a POST and returns the response body.
 * The static method downloads about a year and a half of daily price history for one symbol and
 * turns it into PricePoint objects. Both route the URL through serverUrl, use a new HTTP client
 * per call that is shut down in finally, and rethrow any failure wrapped in WrappedException.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class StockFetcher {

    /**
     * Holds the body of the last successful httpRequest on this instance; a failed request leaves
     * the earlier value in place.
     */
    private String lastResponse = null;

    /**
     * Lombok's SneakyThrows lets checked exceptions leave the method without a throws clause.
     */
    @SneakyThrows
    public String httpRequest(String url,int type,List<? extends NameValuePair> data){
        url = serverUrl(url);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse resp = null;
            // type 2 sends a POST with data as a form-encoded body, and type 1 sends a GET with
            // data appended as a UTF-8 query string. For any other type no request is sent, resp
            // stays null, and reading it fails and is rethrown wrapped.
            if(type == 2){
                HttpPost httpPost = new HttpPost(url);
                if (data != null)
                    httpPost.setEntity(new UrlEncodedFormEntity(data));
                resp = httpClient.execute(httpPost);
            }else if(type == 1){
                String urlFinal = url;
                if(data != null)
                    urlFinal = url + "?" + URLEncodedUtils.format(data, "utf-8");
                HttpGet httpGet = new HttpGet(urlFinal);
                resp = httpClient.execute(httpGet);
            }
            lastResponse = EntityUtils.toString(resp.getEntity());
        }catch(UnsupportedEncodingException uee){
            uee.printStackTrace();
            throw new WrappedException(uee);
        }catch(ClientProtocolException cpe){
            cpe.printStackTrace();
            throw new WrappedException(cpe);
        }catch(IOException e){
            e.printStackTrace();
            throw new WrappedException(e);
        }catch(Throwable e){
            e.printStackTrace();
            WrappedException wrapped = new WrappedException(e);
            wrapped.setStackTrace(e.getStackTrace());
            throw wrapped;
        }finally{
            // Runs on success and on failure, so no connections are left open between calls.
            httpClient.getConnectionManager().shutdown();
        }
        return lastResponse;
    }

    /**
     * The system property stockchart.server (for example http://127.0.0.1:8080) replaces the
     * scheme and host of every request when it is set.
     */
    static String serverUrl(String url){
        String server = System.getProperty("stockchart.server");
        // The pattern removes only a leading lowercase scheme and the host up to the first slash,
        // so the path and query are kept and appended to the configured server.
        return server == null ? url : server + url.replaceFirst("^[a-z]+://[^/]+", "");
    }

    @SneakyThrows
    public static ArrayList<PricePoint> fetchChartData(int days, String symbol){
        ArrayList<PricePoint> results = new ArrayList<PricePoint>();
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            // The current date is passed through FormatUtils' format and parse, and the result is
            // the base for both ends of the requested range.
            Date today = FormatUtils.parseDate(FormatUtils.formatDate(new Date()));
            String urlBase = "https://query2.finance.yahoo.com/v8/finance/chart/" + URLEncoder.encode(symbol);
            String urlBase2 = urlBase + "?formatted=true&lang=en-US&region=US";
            // 86400 seconds is one day, so period2 is five days past that base, in Unix seconds.
            long time = 86400 * 5 + today.getTime()/1000;

            String url = urlBase2 + "&period2=" + String.valueOf(time);
            // period1 is what FormatUtils.subtractDays gives for 500 days before period2.
            url += "&period1=" + String.valueOf(FormatUtils.subtractDays(time,500));
            url += "&interval=1d&corsDomain=finance.yahoo.com";

            HttpGet httpGet = new HttpGet(serverUrl(url));
            HttpResponse resp = httpClient.execute(httpGet);
            String s = EntityUtils.toString(resp.getEntity());

            JSONObject json = new JSONObject(s);

            ArrayList<Date> times = new ArrayList<Date>();
            JSONArray timestampArray = json.getJSONObject("chart").getJSONArray("result");
            JSONObject found = (JSONObject) timestampArray.get(0);
            JSONArray timeArray = found.getJSONArray("timestamp");
            // Each of the six arrays is read from index 1, so the first sample is dropped from all
            // of them alike and their positions stay aligned.
            for(int i = 1;i < timeArray.length();i++){
                // Timestamps arrive in seconds and Date wants milliseconds.
                long t = timeArray.getLong(i) * 1000;
                times.add(new Date(t));
            }
            JSONObject quoteObject = (JSONObject) found.getJSONObject("indicators").getJSONArray("quote").get(0);

            ArrayList<Float> opens = new ArrayList<Float>();
            JSONArray openArray = quoteObject.getJSONArray("open");
            for(int i = 1;i < openArray.length();i++){
                // Each price is read as a string and passed through FormatUtils.sanitizeNumber
                // before parsing, so a value that still does not parse aborts the whole fetch.
                float open = Float.valueOf(FormatUtils.sanitizeNumber(openArray.getString(i)));
                opens.add(open);
            }

            ArrayList<Float> highs = new ArrayList<Float>();
            JSONArray highArray = quoteObject.getJSONArray("high");
            for(int i = 1;i < highArray.length();i++){
                float high = Float.valueOf(FormatUtils.sanitizeNumber(highArray.getString(i)));
                highs.add(high);
            }

            ArrayList<Float> lows = new ArrayList<Float>();
            JSONArray lowArray = quoteObject.getJSONArray("low");
            for(int i = 1;i < lowArray.length();i++){
                float low = Float.valueOf(FormatUtils.sanitizeNumber(lowArray.getString(i)));
                lows.add(low);
            }

            ArrayList<Float> closes = new ArrayList<Float>();
            JSONArray closeArray = quoteObject.getJSONArray("close");
            for(int i = 1;i < closeArray.length();i++){
                float close = Float.valueOf(FormatUtils.sanitizeNumber(closeArray.getString(i)));
                closes.add(close);
            }

            ArrayList<Double> volumes = new ArrayList<Double>();
            JSONArray volumeArray = quoteObject.getJSONArray("volume");
            for(int i = 1;i < volumeArray.length();i++){
                double vol = Double.valueOf(FormatUtils.sanitizeNumber(volumeArray.getString(i)));
                volumes.add(vol);
            }

            // Every series must have the same length, because a point takes the same index from
            // each of them.
            if(!(times.size() == opens.size() && times.size() == closes.size() && times.size() == highs.size() &&
                    times.size() == lows.size() && times.size() == volumes.size())){
                throw new RuntimeException("array size not equal, should not happen");
            }
            for(int i = 0; i < times.size();i++){
                PricePoint price = new PricePoint();
                price.date = times.get(i);
                price.open = opens.get(i);
                price.close = closes.get(i);
                price.high = highs.get(i);
                price.low = lows.get(i);
                price.volume = volumes.get(i);
                // A point is kept only when both its open and its low are nonzero, which also
                // satisfies the first clause; days with missing prices are dropped this way.
                if((price.open != 0 || price.close !=0 || price.low != 0 || price.low != 0) &&
                   (price.open != 0 && price.low != 0))
                results.add(price);
            }

            // keep only the most recent 400 points
            if(results.size() > 400){
                // Points are removed from the front, which keeps the newest ones. For example, 450
                // points lose their first 50.
                int excess = results.size() - 400;
                for(int i = 0; i < excess;i++)
                    results.remove(0);
            }

            return results;
        }catch(Throwable e){
            WrappedException we = new WrappedException(e);
            we.setStackTrace(e.getStackTrace());
            e.printStackTrace();
            throw we;
        }finally{
            httpClient.getConnectionManager().shutdown();
        }
    }
}
