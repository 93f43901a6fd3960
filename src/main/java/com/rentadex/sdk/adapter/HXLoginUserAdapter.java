package com.rentadex.sdk.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The rows of the saved-accounts drop-down. A read-only list shows its rows but takes no pick.
 */
public class HXLoginUserAdapter extends SimpleAdapter {
	protected boolean m_isReadOnly = false;

	public HXLoginUserAdapter(Context context, List<Map<String, Object>> data, int resource,
			String[] from, int[] to, boolean isReadOnly) {
		super(context, data, resource, from, to);
		m_isReadOnly = isReadOnly;
	}

	@Override
	public boolean isEnabled(int position) {
		return !m_isReadOnly;
	}
}
