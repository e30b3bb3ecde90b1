package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The latest quote of one symbol. The text fields are shown as they are by the list and the
 * chart screen.
 */
public class StockQuote {
    public String symbol;
    public String companyName;
    public int status;
    /** True once refresh has ended, whether or not it got a quote. */
    public boolean loaded;

    public String price = "";
    public String change = "";
    public String changePercent = "";
    public String notes = "";
    public String peRatio = "";
    public String eps = "";
    public String marketCap = "";
    public String fiftyTwoWeekHigh = "";
    public String fiftyTwoWeekLow = "";

    private DataUpdateListener listener;

    public void setListener(DataUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches the quote and tells the listener. Runs on a worker thread.
     */
    public void refresh() {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("symbols", symbol));
            String s = new StockFetcher().httpRequest("https://query1.finance.yahoo.com/v7/finance/quote", 1, params);
            JSONObject q = new JSONObject(s).getJSONObject("quoteResponse").getJSONArray("result").getJSONObject(0);
            if (companyName == null || companyName.equals("")) {
                companyName = q.optString("longName", q.optString("shortName"));
            }
            double last = q.getDouble("regularMarketPrice");
            double diff = q.getDouble("regularMarketChange");
            String sign = diff > 0 ? "+" : "";
            price = FormatUtils.formatAmount(last);
            // Rounded first, so a change too small to show is "0.00" and never "-0.00".
            change = Math.round(diff * 100) == 0 ? "0.00" : sign + FormatUtils.formatAmount(diff);
            changePercent = "(" + (change.equals("0.00") ? "" : sign)
                    + FormatUtils.formatAmount(q.getDouble("regularMarketChangePercent")) + "%)";
            notes = "Vol " + FormatUtils.abbreviateCount(q.optLong("regularMarketVolume"));
            peRatio = "P/E " + FormatUtils.formatAmount(q.optDouble("trailingPE"));
            eps = "EPS " + FormatUtils.formatAmount(q.optDouble("epsTrailingTwelveMonths"));
            marketCap = "Mkt Cap " + FormatUtils.abbreviateCount(q.optLong("marketCap"));
            fiftyTwoWeekHigh = "52W High " + FormatUtils.formatAmount(q.optDouble("fiftyTwoWeekHigh"));
            fiftyTwoWeekLow = "52W Low " + FormatUtils.formatAmount(q.optDouble("fiftyTwoWeekLow"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        loaded = true;
        if (listener != null) {
            listener.onDataUpdated();
        }
    }
}
