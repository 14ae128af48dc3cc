package com.cylelin.commonutility;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cylelin.mainapp.R;

import java.util.List;

/**
 * A spinner of strings. With isIdNameEncoded, the items are "id#:#name" and only the name shows.
 */
public class SpinnerPopulateAdapter extends ArrayAdapter<String> {

	boolean isIdNameEncoded;

	public SpinnerPopulateAdapter(Context context, List<String> items, boolean isIdNameEncoded) {
		super(context, R.layout.spinner_item, R.id.txtitem, items);
		this.isIdNameEncoded = isIdNameEncoded;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return showName(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return showName(super.getDropDownView(position, convertView, parent), position);
	}

	private View showName(View row, int position) {
		String item = getItem(position);
		if (isIdNameEncoded && item.contains("#:#")) {
			((TextView) row.findViewById(R.id.txtitem)).setText(item.split("#:#", 2)[1]);
		}
		return row;
	}
}
