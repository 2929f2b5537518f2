/*
 * Renders gas stations as list rows with name, address, the price of the preferred fuel, last
 * update, picture, distance from a fixed location and promotion markers. Stations flagged as fake
 * are drawn as sponsor rows with no price, distance, update time or report link. Each row's report
 * text has the adapter as its click listener. The adapter finds the row's ViewHolder through the
 * clicked view's tag and forwards the stored position, station id and distance to the
 * CustomOnClickListener given at construction. Views are recycled, so both bind branches set the
 * visibility of the price, update, distance, promoted label, ribbon and report views.
 */
package com.fennonor.app.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonor.app.R;
import com.fennonor.app.model.GasStation;
import com.fennonor.app.util.GasPriceUtil;
import com.fennonor.app.util.Util;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class GasStationListAdapter extends ArrayAdapter<GasStation> implements View.OnClickListener {

    private CustomOnClickListener mOnclickListener;

    private Location currentLocation;

    private int gasPreference;

    /**
     * gasPreference selects which fuel price GasPriceUtil reads from each station. currentLocation
     * is fixed for the adapter's life and is used for every row's distance, so it must be non-null
     * whenever a non-fake station is bound.
     */
    public GasStationListAdapter(Context context, List<GasStation> objects, int gasPreference, Location currentLocation, CustomOnClickListener onclickListener ) {
        super(context, 0, objects);
        this.mOnclickListener = onclickListener;
        this.gasPreference = gasPreference;
        this.currentLocation = currentLocation;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // make a view holder
        ViewHolder viewHolder;

        // A new row gets its views found once and cached in a holder on its tag. The same holder
        // goes on reportText's tag, so onClick can reach it from the clicked view alone.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflate a new view
            LayoutInflater inflator = LayoutInflater.from(getContext());
            convertView = inflator.inflate(R.layout.gas_station_list_item, parent, false);

            viewHolder.viewGasStationName = (TextView) convertView.findViewById(R.id.gas_station_name);
            viewHolder.viewGasStationAddress = (TextView) convertView.findViewById(R.id.gas_station_address);
            viewHolder.viewGasStationPrice = (TextView) convertView.findViewById(R.id.gas_station_price);
            viewHolder.lastUpdate = (TextView) convertView.findViewById(R.id.gas_station_last_update_text);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.gas_station_picture);
            viewHolder.viewGasStationDistance = (TextView) convertView.findViewById(R.id.gas_station_distance);
            viewHolder.promotedLabel = (TextView) convertView.findViewById(R.id.gas_station_promoted_label);
            viewHolder.ribbon = (ImageView) convertView.findViewById(R.id.gas_station_reward_ribbon);
            viewHolder.priceContainer = convertView.findViewById(R.id.gas_station_price_container);
            viewHolder.reportText = convertView.findViewById(R.id.gas_station_report_text);

            // The listener is attached once per inflated row, not on every bind. The holder fields
            // it reads are refreshed on each bind, so a click reports the station the row shows
            // now.
            viewHolder.reportText.setOnClickListener(this);
            viewHolder.reportText.setTag(viewHolder);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GasStation gasStation = getItem(position);

        viewHolder.viewGasStationName.setText(gasStation.getName());
        viewHolder.viewGasStationAddress.setText(gasStation.getAddress());
        if(!gasStation.isFake()) {
            viewHolder.priceContainer.setVisibility(View.VISIBLE);
            // A preferred price that is not above zero counts as missing. For example, a price of
            // 0 shows the "-.--" placeholder instead of a formatted value.
            if(GasPriceUtil.getDefaultGasPrice(gasPreference, gasStation.getCurrentGasPrices()) > 0) {
                viewHolder.viewGasStationPrice.setText(GasPriceUtil.getDefaultGasPriceStr(gasPreference, gasStation.getCurrentGasPrices()));
            } else {
                viewHolder.viewGasStationPrice.setText("-.--");
            }

            viewHolder.lastUpdate.setVisibility(View.VISIBLE);
            viewHolder.lastUpdate.setText(GasPriceUtil.getFormattedCreatedAtWithoutNumbers(gasStation.getCurrentGasPrices()));

            // noCache makes the picture load again on every bind. A missing or failed picture
            // shows the pump icon, without a sponsor row's background.
            viewHolder.img.setBackgroundResource(0);
            Ion.with(getContext())
                    .load(gasStation.getPicture())
                    .noCache()
                    .withBitmap()
                    .placeholder(R.drawable.green_gas_pump)
                    .error(R.drawable.green_gas_pump)
                    .intoImageView(viewHolder.img);

            // Coordinates are read as index 1 for latitude and index 0 for longitude. The
            // formatted text is kept in the holder so a click can pass it on without working it
            // out again.
            String distance = Util.getGasStationDistance(getContext(), currentLocation.getLatitude(), currentLocation.getLongitude(), gasStation.getCoordinates()[1], gasStation.getCoordinates()[0]);
            viewHolder.viewGasStationDistance.setVisibility(View.VISIBLE);
            viewHolder.viewGasStationDistance.setText(distance);
            viewHolder.distance = distance;

            // The background is set in every branch because a recycled row may last have shown a
            // promoted station.
            if(gasStation.isPromoted()) {
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.listview_item_background_selected));
                viewHolder.promotedLabel.setVisibility(View.VISIBLE);
            } else {
                convertView.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
                viewHolder.promotedLabel.setVisibility(View.GONE);
            }

            // The ribbon is shown or hidden on every bind, so a recycled row never keeps the
            // previous station's ribbon.
            if(gasStation.hasFeaturedReward()) {
                viewHolder.ribbon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ribbon.setVisibility(View.GONE);
            }

            // The station id stored here is what onClick forwards, and its being non-null is what
            // makes onClick report the row as not fake.
            viewHolder.gasStationId = gasStation.getId();
            viewHolder.reportText.setVisibility(View.VISIBLE);
        } else {
            // Sponsor rows replace the picture with a fixed icon and background and clear every
            // per-station value. The null id makes onClick report isFake as true.
            convertView.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
            viewHolder.priceContainer.setVisibility(View.GONE);
            viewHolder.img.setBackgroundResource(R.drawable.background_actionbar);
            viewHolder.img.setImageResource(R.drawable.sponsor_icon);
            viewHolder.promotedLabel.setVisibility(View.GONE);
            viewHolder.ribbon.setVisibility(View.GONE);
            viewHolder.gasStationId = null;
            viewHolder.distance = "";
            viewHolder.reportText.setVisibility(View.GONE);
            viewHolder.lastUpdate.setText("");
            viewHolder.lastUpdate.setVisibility(View.GONE);
            viewHolder.viewGasStationDistance.setText("");
            viewHolder.viewGasStationDistance.setVisibility(View.GONE);
        }


        // The position is stored on every bind so a click reports the row's current position, not
        // the one it had when inflated.
        viewHolder.position = position;

        return convertView;
    }

    public void onClick(View view) {
        // The clicked view is the report text, whose tag is the row's holder as set in getView.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        mOnclickListener.onClick(view, viewHolder.gasStationId == null, viewHolder.position,viewHolder.gasStationId, viewHolder.distance);
    }
    private static class ViewHolder {
        int position;
        String gasStationId;
        String distance;
        TextView viewGasStationName;
        TextView viewGasStationAddress;
        TextView viewGasStationPrice;
        TextView lastUpdate;
        ImageView img;
        TextView viewGasStationDistance;
        TextView promotedLabel;
        ImageView ribbon;
        View priceContainer;
        View reportText;
    }

    /**
     * isFake is true exactly when the holder has no station id. distance is the formatted text
     * shown in the row, or an empty string for a sponsor row.
     */
    public interface CustomOnClickListener {
        public void onClick(View view, boolean isFake, int position, String gasStationId, String distance);
    }
}
