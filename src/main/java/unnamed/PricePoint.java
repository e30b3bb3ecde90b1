package unnamed;

import java.util.Date;

/**
 * One daily bar of a price history.
 */
public class PricePoint {
    public Date date;
    public float open;
    public float high;
    public float low;
    public float close;
    public double volume;
}
