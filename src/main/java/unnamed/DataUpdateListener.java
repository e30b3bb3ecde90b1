package unnamed;

/**
 * Told when a quote has finished loading.
 */
public interface DataUpdateListener {
    void onDataUpdated();
}
