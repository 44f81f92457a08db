/*
 * Groups media items under one date and tracks their selection, either all at once or one item by
 * position.
 */
package dk.velberel.bnet.models;

import dk.velberel.bnet.feed.model.MediaItem;

import java.util.ArrayList;
import java.util.Date;

public class GalleryItem {
	
	private Date date;
	private ArrayList<MediaItem> items;
	
	public GalleryItem(Date date) {
		this.date = date;
		items = new ArrayList<MediaItem>();
	}

	/**
	 * Builds a new list on each call; the selection state itself lives in each MediaItem.
	 */
	public ArrayList<MediaItem> getSelectedItems() {
		ArrayList<MediaItem> res = new ArrayList<MediaItem>();
		for (MediaItem item : items) {
			if (item.isSelected()) {
				res.add(item);
			}
		}
		return res;
	}
	
	/**
	 * An empty group counts as all selected.
	 */
	public boolean isAllSelected() {
		for (MediaItem item : items) {
			if (!item.isSelected()) {
				return false;
			}
		}
		
		return true;
	}

	public void setAllSelected(boolean selected) {
		for (MediaItem item : items) {
			item.setSelected(selected);
		}
	}
	
	public void addMediaItem(MediaItem item) {
		items.add(item);
	}
	
	public Date getDate() {
		return date;
	}
	
	/**
	 * Returns the live list, so changes to it change this group.
	 */
	public ArrayList<MediaItem> getItems() {
		return items;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setItems(ArrayList<MediaItem> items) {
		this.items = items;
	}

	/**
	 * Position must be within the list, or an IndexOutOfBoundsException is thrown.
	 */
	public void setSelection(int position, boolean selected) {
		items.get(position).setSelected(selected);
	}
}
