package unnamed;

/**
 * One entry of the favourite list navigation.
 */
public class FavouriteItem {
    private final String title;

    public FavouriteItem(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
