/*
 * Binds a list of label strings and a parallel array of drawable resource ids to ListView rows,
 * one row per string. getView inflates the row layout only when no recycled view is passed in, and
 * caches the image and text views in a ViewHolder stored as the view's tag. Recycled rows skip
 * those lookups and are only rebound to the new position's label and icon.
 */
package com.quanolix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolix.sikh.R;

import java.util.ArrayList;

/**
 * Adapter for ListView With Image and Text
 *
 */
public class ListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> arrayList;
	/**
	 * Indexed by the same position as arrayList, so it needs at least getCount() entries or
	 * getView fails for the last rows.
	 */
	private int mAppsIcon[];
	private LayoutInflater inflater;
	private Typeface tf_bold;

	public ListAdapter(Context mainActivity, ArrayList<String> arrayList,
			int mAppsIcon[]) {
		this.context = mainActivity;
		this.arrayList = arrayList;
		this.mAppsIcon = mAppsIcon;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loaded once per adapter from the app assets and applied only when a row is first
		// inflated; recycled rows keep the typeface they already have.
		tf_bold = Typeface.createFromAsset(mainActivity.getAssets(),
				"616.ttf");
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.list_view_item, null);

			holder.images = convertView.findViewById(R.id.image);

			holder.app_name = convertView.findViewById(R.id.text);
			holder.app_name.setTypeface(tf_bold);
			// Keeping the holder as the tag is what lets the else branch recover both views when
			// the ListView hands back a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Padding and content are set on every bind, fresh or recycled, so a reused row never
		// shows the previous position's data.
		holder.images.setPadding(20, 20, 0, 20);
		holder.app_name.setText(arrayList.get(position));
		holder.images.setImageResource(mAppsIcon[position]);

		return convertView;

	}

	private static class ViewHolder {
		ImageView images;
		TextView app_name;
	}

}
