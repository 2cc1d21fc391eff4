/*
 * Binds label strings to ListView rows whose image comes from one of two sources: a drawable
 * resource id array, or a list of bitmaps when that array is null. Rows are inflated once and
 * reused through a ViewHolder kept in the view's tag. getItem returns the bitmap at a position
 * rather than its label.
 */
package com.quanolix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

public class ListOfCardsApp extends BaseAdapter {

	private Context context;
	private ArrayList<String> arrayList;
	/**
	 * Bitmaps by position; used for the row image only in bitmap mode, but always read by getItem.
	 */
	private ArrayList<Bitmap> arrayBitmap;
	/**
	 * A null array selects bitmap mode for every row; otherwise its entries are used and
	 * arrayBitmap is not read in getView.
	 */
	private int imageIcon[];
	private LayoutInflater inflater;
	private Typeface tf_bold;

	public ListOfCardsApp(Context mainActivity, ArrayList<String> arrayList,
			int imageIcon[],ArrayList<Bitmap> arrayBitmap) {
		this.context = mainActivity;
		this.arrayList = arrayList;
		this.arrayBitmap = arrayBitmap;
		this.imageIcon = imageIcon;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf_bold = Typeface.createFromAsset(mainActivity.getAssets(),
				"616.ttf");
	}

	@Override
	public int getCount() {
		// The row count follows the label list, so whichever image source is active needs at least
		// this many entries.
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayBitmap.get(position);
	}

	@Override
	public long getItemId(int position) {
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

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.images.setPadding(20, 20, 0, 20);
		holder.app_name.setText(arrayList.get(position));
		// Example: with imageIcon null, row 2 shows arrayBitmap.get(2); with a non-null array, row
		// 2 shows imageIcon[2].
		if (imageIcon==null)
			holder.images.setImageBitmap(arrayBitmap.get(position));
		else
			holder.images.setImageResource(imageIcon[position]);

		return convertView;

	}

	private static class ViewHolder {
		ImageView images;
		TextView app_name;
	}

}
