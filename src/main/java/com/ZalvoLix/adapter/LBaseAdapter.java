package com.ZalvoLix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.handler.ILHandlerCallback;
import com.ZalvoLix.net.ILNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's list adapters over a List<T> (getAdapter() holds the list). An adapter can
 * be the callback of a handler built with it: results come to onResultHandler, failures to
 * onException.
 */
public abstract class LBaseAdapter<T> extends BaseAdapter implements ILHandlerCallback {

	private final LAdapter<T> adapter;
	private final LayoutInflater inflater;
	private final Map<String, View> convertViews = new HashMap<String, View>();

	public LBaseAdapter(Context context) {
		// Starts with an empty mutable list, so addDataLast works right away.
		this(context, new ArrayList<T>());
	}

	public LBaseAdapter(Context context, List<T> list) {
		this(context, list, false);
	}

	/**
	 * @param hasImage whether the rows show images; they are loaded with
	 *                 getAdapter().getImageLoader() either way
	 */
	public LBaseAdapter(Context context, List<T> list, boolean hasImage) {
		// The given list is kept as it is, not copied; the caller's later changes show after
		// notifyDataSetChanged.
		this.adapter = new LAdapter<T>(context, list);
		this.inflater = LayoutInflater.from(context);
	}

	public LAdapter<T> getAdapter() {
		return adapter;
	}

	/** the size of the list (0 without one) */
	@Override
	public int getCount() {
		List<T> list = adapter.getList();
		// A list set to null through getAdapter().setList counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		// Expects a non-null list and a position from 0 to getCount() - 1.
		return adapter.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place and not its item.
		return position;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	/** keeps the row view shown under key (e.g. the position) */
	public void addConvertView(String key, View view) {
		// A later view under the same key replaces the earlier one; views are kept until the
		// adapter itself is dropped.
		convertViews.put(key, view);
	}

	/** the row view kept under key, or null */
	public View getConvertView(String key) {
		return convertViews.get(key);
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
	}

	/** a request of a handler built with this adapter failed */
	public void onException(ILNetwork.LReqResultState state, int requestId) {
	}
}
