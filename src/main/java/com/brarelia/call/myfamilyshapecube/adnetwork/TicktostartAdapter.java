/*
 * Feeds the promoted-apps grid. Each entry of data is a map keyed by Slash's constants. getView
 * fills a ticktostart_item cell with the KEY_TITLE text and passes the KEY_iconlink URL, together
 * with the cell's icon view, to the adapter's ImageLoader. The list is held by reference, not
 * copied.
 */
package com.brarelia.call.myfamilyshapecube.adnetwork;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelia.call.myfamilyshapecube.R;
import com.brarelia.call.myfamilyshapecube.Slash;

import java.util.ArrayList;
import java.util.HashMap;

/** The promoted-apps grid on Slash: each cell shows the app's icon and name. */
public class TicktostartAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<HashMap<String, String>> data;
	private final ImageLoader imageLoader;

	public TicktostartAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		imageLoader = new ImageLoader(a.getApplicationContext());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, because the rows carry none.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled cell is reused as it is; only new cells are inflated. The parent is passed
		// for layout parameters, but the cell is not attached to it.
		if (vi == null) {
			vi = activity.getLayoutInflater().inflate(R.layout.ticktostart_item,
					parent, false);
		}
		HashMap<String, String> app = data.get(position);
		((TextView) vi.findViewById(R.id.app_name)).setText(app
				.get(Slash.KEY_TITLE));
		// The icon arrives later from ImageLoader unless it is already cached, in which case it is
		// set at once.
		imageLoader.DisplayImage(app.get(Slash.KEY_iconlink),
				(ImageView) vi.findViewById(R.id.app_icon));
		return vi;
	}
}
