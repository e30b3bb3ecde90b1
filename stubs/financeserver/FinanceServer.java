// Stand-in for the finance data server that StockFetcher and StockQuote call (the real service
// can't be reached here). A small HTTP server on 127.0.0.1 answering the three paths the app
// requests: chart history, search assist and quote. Every answer is computed from its own symbol
// list and a price history made from each symbol's figures, for the asked symbol, term and period.
// Point the app at it with the system property stockchart.server set to url().
package financeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the real finance service, which answers for any listed symbol, this stub knows only the
 * nine symbols in SYMBOLS: chart answers 404 for any other symbol, and quotes leaves it out of its
 * result.
 */
public class FinanceServer implements HttpHandler {

    /** symbol, name, exchange, base price, shares outstanding (millions), earnings per share, days listed */
    private static final Object[][] SYMBOLS = {
            {"AAPL", "Apple Inc.", "NASDAQ", 180.0, 15500, 6.1, 0},
            {"MSFT", "Microsoft Corporation", "NASDAQ", 410.0, 7430, 11.8, 0},
            {"IBM", "International Business Machines Corporation", "NYSE", 170.0, 920, 8.2, 0},
            {"TSLA", "Tesla, Inc.", "NASDAQ", 240.0, 3180, 3.1, 0},
            {"AMZN", "Amazon.com, Inc.", "NASDAQ", 175.0, 10400, 2.9, 0},
            {"GOOG", "Alphabet Inc.", "NASDAQ", 150.0, 12300, 5.8, 0},
            {"KO", "The Coca-Cola Company", "NYSE", 60.0, 4310, 2.5, 0},
            {"BABA", "Alibaba Group Holding Limited", "NYSE", 80.0, 2540, 4.5, 0},
            {"NEWCO", "Newco Listing Corp.", "NYSE", 20.0, 50, 0.4, 2},
    };

    private HttpServer server;

    public static FinanceServer start() throws IOException {
        FinanceServer s = new FinanceServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.server.createContext("/", s);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> query = params(ex.getRequestURI().getRawQuery());
        int status = 200;
        String body;
        try {
            if (path.startsWith("/v8/finance/chart/")) {
                Object[] sym = find(URLDecoder.decode(path.substring("/v8/finance/chart/".length()), "UTF-8"));
                if (sym == null) {
                    status = 404;
                    body = "{\"chart\":{\"result\":null,\"error\":{\"code\":\"Not Found\",\"description\":\"No data found, symbol may be delisted\"}}}";
                } else {
                    // Only period1 and period2 are read here, so an interval or any other chart
                    // parameter is ignored and the bars are always daily, unlike the real chart
                    // endpoint, which honours the requested interval.
                    body = chart(sym, Long.parseLong(query.get("period1")), Long.parseLong(query.get("period2")));
                }
            } else if (path.contains("/searchassist;searchTerm=")) {
                body = search(URLDecoder.decode(path.substring(path.indexOf("searchTerm=") + 11), "UTF-8"));
            } else if (path.equals("/v7/finance/quote")) {
                body = quotes(query.get("symbols"));
            } else {
                status = 404;
                body = "{\"error\":\"Not Found\"}";
            }
        } catch (Exception e) {
            status = 400;
            body = "{\"error\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static Object[] find(String symbol) {
        for (Object[] sym : SYMBOLS) {
            if (((String) sym[0]).equalsIgnoreCase(symbol)) {
                return sym;
            }
        }
        return null;
    }

    /** Symbols starting with the term, or names holding it; no items for a blank term. */
    private static String search(String term) throws JSONException {
        JSONArray items = new JSONArray();
        String t = term.trim().toLowerCase(Locale.US);
        for (Object[] sym : SYMBOLS) {
            if (!t.isEmpty() && (((String) sym[0]).toLowerCase(Locale.US).startsWith(t)
                    || ((String) sym[1]).toLowerCase(Locale.US).contains(t))) {
                items.put(new JSONObject().put("symbol", sym[0]).put("name", sym[1]).put("exch", sym[2])
                        .put("exchDisp", sym[2]).put("type", "S").put("typeDisp", "Equity"));
            }
        }
        return new JSONObject().put("items", items).toString();
    }

    /** One bar a weekday, at the 14:30 UTC open, from the later of period1 and the listing day to today. */
    static List<double[]> history(Object[] sym, long period1, long period2) {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis() / 1000;
        day.setTimeInMillis(Math.min(period2, now) * 1000);
        day.set(Calendar.HOUR_OF_DAY, 14);
        day.set(Calendar.MINUTE, 30);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        int listed = (Integer) sym[6];
        long first = listed > 0 ? now - 86400L * listed : period1;
        List<double[]> bars = new ArrayList<double[]>();
        while (day.getTimeInMillis() / 1000 >= Math.max(period1, first)) {
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            long t = day.getTimeInMillis() / 1000;
            // Only weekends are skipped, so unlike a real exchange's history, bars also appear on
            // market holidays, and each price comes from the bar formula rather than from trading.
            if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY && t <= now) {
                bars.add(0, bar(sym, t / 86400));
                bars.get(0)[0] = t;
            }
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return bars;
    }

    /** time, open, high, low, close, volume of one day: a wave around the base price plus that day's noise. */
    private static double[] bar(Object[] sym, long dayNumber) {
        double base = (Double) sym[3];
        int h = sym[0].hashCode();
        Random r = new Random(h * 31L + dayNumber);
        double close = close(base, h, dayNumber) * (1 + (r.nextDouble() - 0.5) * 0.02);
        double open = close(base, h, dayNumber - 1) * (1 + (r.nextDouble() - 0.5) * 0.02);
        double high = Math.max(open, close) * (1 + r.nextDouble() * 0.015);
        double low = Math.min(open, close) * (1 - r.nextDouble() * 0.015);
        double volume = Math.round(((Integer) sym[4]) * 2000.0 * (0.5 + r.nextDouble()));
        return new double[]{0, round(open), round(high), round(low), round(close), volume};
    }

    private static double close(double base, int h, long d) {
        return base * (1 + 0.15 * Math.sin(d / 45.0 + h % 7) + 0.05 * Math.sin(d / 9.0 + h % 5));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String chart(Object[] sym, long period1, long period2) throws JSONException {
        JSONArray time = new JSONArray(), open = new JSONArray(), high = new JSONArray(),
                low = new JSONArray(), close = new JSONArray(), volume = new JSONArray();
        for (double[] b : history(sym, period1, period2)) {
            time.put((long) b[0]);
            open.put(b[1]);
            high.put(b[2]);
            low.put(b[3]);
            close.put(b[4]);
            volume.put((long) b[5]);
        }
        JSONObject quote = new JSONObject().put("open", open).put("high", high).put("low", low)
                .put("close", close).put("volume", volume);
        JSONObject result = new JSONObject()
                .put("meta", new JSONObject().put("symbol", sym[0]).put("currency", "USD"))
                .put("timestamp", time)
                .put("indicators", new JSONObject().put("quote", new JSONArray().put(quote)));
        return new JSONObject().put("chart", new JSONObject().put("result", new JSONArray().put(result))
                .put("error", JSONObject.NULL)).toString();
    }

    /** The newest bar against the one before it, and the high and low of the last 52 weeks. */
    private static String quotes(String symbols) throws JSONException {
        JSONArray result = new JSONArray();
        long now = System.currentTimeMillis() / 1000;
        for (String s : symbols.split(",")) {
            Object[] sym = find(s.trim());
            List<double[]> year = sym == null ? new ArrayList<double[]>() : history(sym, now - 365 * 86400L, now);
            if (year.isEmpty()) {
                continue;
            }
            double[] last = year.get(year.size() - 1);
            double previous = year.size() > 1 ? year.get(year.size() - 2)[4] : last[1];
            double yearHigh = 0, yearLow = Double.MAX_VALUE;
            for (double[] b : year) {
                yearHigh = Math.max(yearHigh, b[2]);
                yearLow = Math.min(yearLow, b[3]);
            }
            double shares = ((Integer) sym[4]) * 1e6;
            // The real quote service returns many more fields, taken from live trading; this stub
            // returns only this fixed set, each built from the newest generated daily bar.
            result.put(new JSONObject().put("symbol", sym[0]).put("longName", sym[1])
                    .put("shortName", sym[1]).put("fullExchangeName", sym[2])
                    .put("regularMarketPrice", last[4])
                    .put("regularMarketChange", round(last[4] - previous))
                    .put("regularMarketChangePercent", round((last[4] - previous) / previous * 100))
                    .put("regularMarketVolume", (long) last[5])
                    .put("marketCap", (long) (shares * last[4]))
                    .put("trailingPE", round(last[4] / (Double) sym[5]))
                    .put("epsTrailingTwelveMonths", sym[5])
                    .put("fiftyTwoWeekHigh", yearHigh).put("fiftyTwoWeekLow", yearLow));
        }
        return new JSONObject().put("quoteResponse", new JSONObject().put("result", result)
                .put("error", JSONObject.NULL)).toString();
    }
}
