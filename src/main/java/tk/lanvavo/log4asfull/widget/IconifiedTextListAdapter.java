package tk.lanvavo.log4asfull.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that builds IconifiedTextView rows from a list of IconifiedText.
 */
public class IconifiedTextListAdapter extends BaseAdapter {
	private List<IconifiedText> mItems = new ArrayList<>();		// Keep a sequence of IconifiedText 
	private Context mContext = null;															// Define a context
	
	public IconifiedTextListAdapter(Context context) {				// Class constructor
		mContext = context;
	}
	
	public void addItem(IconifiedText it) { mItems.add(it); }	// Add a new IconifiedText
	
	public void setListItems(List<IconifiedText> list) {		// Replace the item list
		// Keeps the caller's list itself, so later changes to it show in the adapter.
		mItems = list; 
	}
	public boolean areAllItemsSelectable() { 							// Not all items are selectable
		return false; 
	}
	public boolean isSelectable(int position) { 					// Answer for the item at the position passed in
		return mItems.get(position).isSelectable();
	}
	
	public int getCount() { return mItems.size(); }				// BaseAdapter standard methods
																														
	public Object getItem(int position) { return mItems.get(position); }
	public long getItemId(int position) { return position; }
	
	public View getView(int position, View convertView, ViewGroup parent) {
		IconifiedTextView btv;
		// A recycled view is reused and only its text and icon are refreshed.
		if (convertView == null)
			btv = new IconifiedTextView(mContext, mItems.get(position));
		else { 																// Use the convertView given to us
			// Assumes every recycled view came from this adapter.
			btv = (IconifiedTextView)convertView;
			btv.setText(mItems.get(position).getText());
			btv.setIcon(mItems.get(position).getIcon());          		
		}
		return btv;																	
	}
}
