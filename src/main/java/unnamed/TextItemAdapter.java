package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ralmemex.stockchart.R;

import java.util.List;

/**
 * Shows the favourite lists in the action bar navigation.
 */
public class TextItemAdapter extends ArrayAdapter<FavouriteItem> {

    public TextItemAdapter(Context context, List<FavouriteItem> items) {
        // Light text on the dark action bar; the open list keeps the platform rows.
        super(context, R.layout.favourite_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
