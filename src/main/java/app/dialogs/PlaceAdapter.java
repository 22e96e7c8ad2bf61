/*
 * Adapts a list of Place objects to list rows. Each row shows the name and country through a
 * string template, plus the latitude and longitude as plain decimal text.
 */
package app.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvelor.astrologyapp.R;

import androidx.appcompat.view.ContextThemeWrapper;

import java.util.List;

public class PlaceAdapter extends ArrayAdapter {

    public PlaceAdapter(Context context, List places) {
        super(context, R.layout.place_picker_list_item, places);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated under the AppCompat DayNight theme rather than the plain adapter
            // context.
            Context context = new ContextThemeWrapper(getContext(), R.style.Theme_AppCompat_DayNight);
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.place_picker_list_item, null);
        }
        // The list is untyped and each item is cast, so it must contain only Place objects.
        Place place = (Place) getItem(position);

        if (place != null) {
            TextView tvPlaceName = convertView.findViewById(R.id.tv_place_name);
            TextView tvLatitude = convertView.findViewById(R.id.tv_latitude);
            TextView tvLongitude = convertView.findViewById(R.id.tv_longitude);

            tvPlaceName.setText(getContext().getString(R.string.txt_birth_place_template, place.getName(), place.getCountry()));
            // String.valueOf prints the full double, so 52.52 becomes "52.52" and 10.0 becomes
            // "10.0".
            tvLatitude.setText(String.valueOf(place.getLatitude()));
            tvLongitude.setText(String.valueOf(place.getLongitude()));
        }
        return convertView;
    }
}
