/*
 * Shows filter thumbnails as one RecyclerView list in which the favorites list, when present,
 * comes first and the full filter list follows. Adapter position p maps to favorites[p] below
 * favorites.size() and to filters[p - favorites.size()] beyond it. A single selectedPosition in
 * that combined index space marks the highlighted row; clicks and the select and advance methods
 * move it, and long clicks add or remove favorites while shifting it by the inserted or removed
 * row. Favorites changes are saved through FilterLookup.saveFavorites. A NotificationCenter
 * subscriber, registered in the constructor until unregisterSubscriber, hides share buttons for
 * filters named in NameHolder events.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.FilterModelUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

	/**
	 * Receives selection changes made through applySelection; the item is null when a placeholder
	 * is selected.
	 */
	public interface OnSelectionListener {
		void onSelectionChanged(FilterItem mode, Context context);
	}

	public interface OnFirstTouchListener {

		void onFirstTouch();
	}

	/**
	 * Receives favorites edits from long clicks and selections from row clicks; listType is passed
	 * through unchanged, so one listener can serve several adapters.
	 */
	public interface OnCollectionListener {
		void onFilterAdded(FilterItem item, int pos);

		void onFilterRemoved(FilterItem item, int pos);

		void onFilterSelected(FilterItem item, int position, int listType);
		
		void onListChanged(int listType);
	}

	private Context context;
	private OnSelectionListener selectionListener;
	private OnFirstTouchListener firstTouchListener;
	private OnCollectionListener collectionListener;

	/**
	 * Adapter position of the highlighted row in the combined favorites-then-filters index space;
	 * -1 means nothing is selected.
	 */
	private int selectedPosition = -1;
	private List<FilterItem> filters;
	private List<FilterItem> favorites;
	private int thumbSize;
	/**
	 * Tag passed to listeners and to saveFavorites, so favorites are stored per list.
	 */
	private int listType;

	/**
	 * Cleared while a click is handled and set again at its end, so a click that arrives during
	 * that handling is ignored.
	 */
	private boolean clickEnabled = true;

	private Subscriber<NameHolder> filterSubscriber = new Subscriber<NameHolder>() {
		@Override
		public void onEvent(NameHolder data) {
			onFilterEvent(data);
		}

		// Compares the event value with each item's modelName and with its type name. A match sets
		// usageCount to -1, which makes bindFilterItem hide that item's share button, and requests
		// a full rebind.
		public void onFilterEvent(NameHolder nameHolder) {
			if (filters != null) {
				for (FilterItem item : filters) {
					if (nameHolder.value.equals(item.modelName) || nameHolder.value.equals(item.type != null ? item.type.name(): null)) {
						item.usageCount = -1;
						FilterAdapter.this.notifyDataSetChanged();
					}
				}
			}

			if (favorites != null) {
				for (FilterItem item : favorites) {
					if (nameHolder.value.equals(item.modelName) || nameHolder.value.equals(item.type != null ? item.type.name(): null)) {
						item.usageCount = -1;
						FilterAdapter.this.notifyDataSetChanged();
					}
				}
			}
		}
	};

	static class FilterViewHolder extends RecyclerView.ViewHolder {
        FrameLayout root;
        FrameLayout content;
        ImageView thumb;
        TextView name;
        FrameLayout selectedFrame;
        View selectedBackground;
        ImageView favoriteLine;
        ImageView favoriteMark;
        ImageView newBadge;
        ImageView shareButton;

        public FilterViewHolder(View view){
            super(view);
        }
	}

	@Override
	public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createFilterViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(FilterViewHolder holder, int position) {
		bindFilterItem(holder, position);
	}

	@Override
	public int getItemCount() {
		// Favorites come first, so 3 favorites and 20 filters give 23 rows; filters must be
		// non-null.
		return favorites == null ? filters.size() : favorites.size() + filters.size();
	}

	public void setSelectionListener(OnSelectionListener listener) {
		selectionListener = listener;
	}

	public void setCollectionListener(OnCollectionListener listener) {
		collectionListener = listener;
	}

	public FilterAdapter(Context context, List<FilterItem> favs, List<FilterItem> items, int type) {
		favorites = favs;
		filters = items;
		this.context = context;
		// Thumbnails are 55dp, converted to pixels for the current display density.
		thumbSize = CameraUtils.dipToPx(context, 55f);
		listType = type;
		// The subscription lasts until unregisterSubscriber is called.
		NotificationCenter.defaultCenter().subscriber(NameHolder.class, filterSubscriber);
	}

	public FilterAdapter(Context context, List<FilterItem> favs, List<FilterItem> items) {
		this(context, favs, items, 0);
	}

	public void unregisterSubscriber() {
		if (filterSubscriber != null) {
			NotificationCenter.defaultCenter().unsubscribe(NameHolder.class, filterSubscriber);
		}

	}

	public void setFirstTouchListener(OnFirstTouchListener listener) {
		firstTouchListener = listener;
	}

	/**
	 * When both lists exist, the current list object is refilled in place, so other holders of
	 * that same list see the change; otherwise the given list, possibly null, is taken as is.
	 */
	public void updateFavorites(List<FilterItem> favs) {
		if (favorites != null && favs != null) {
			favorites.clear();
			favorites.addAll(favs);
		} else {
			favorites = favs;
		}

		notifyDataSetChanged();
	}

	public FilterViewHolder createFilterViewHolder(ViewGroup parent,
			final int viewType) {
		// Inflating against the parent with attachToRoot false keeps the item layout's own layout
		// params.
		View v = LayoutInflater.from(context).inflate(
				R.layout.filterrecyclerview_item, parent, false);
		FilterViewHolder holder = new FilterViewHolder(v);
		holder.root = (FrameLayout) v.findViewById(R.id.fl_filter_item);
		holder.content = (FrameLayout) v
				.findViewById(R.id.fl_filter_item_content);

		holder.thumb = (ImageView) v.findViewById(R.id.filter_thumb_image);
		holder.name = (TextView) v.findViewById(R.id.filter_thumb_name);
		holder.selectedFrame = (FrameLayout) v
				.findViewById(R.id.filter_thumb_selected);
		holder.selectedBackground = v
				.findViewById(R.id.filter_thumb_selected_bg);
		holder.favoriteLine = (ImageView) v.findViewById(R.id.favorite_line);
		holder.favoriteMark = (ImageView) v.findViewById(R.id.favorite_mark);
		holder.newBadge = (ImageView) v.findViewById(R.id.new_filter);
		holder.shareButton = (ImageView) v.findViewById(R.id.filter_share);
		return holder;
	}

	public void bindFilterItem(final FilterViewHolder holder,
			final int position) {
		final FilterItem item;
		// Maps the adapter position to an item, e.g. with 3 favorites, position 4 reads
		// filters[1].
		if (favorites != null) {
			if (position < favorites.size()) {
				item = favorites.get(position);
			} else {
				item = filters.get(position - favorites.size());
			}
		} else {
			item = filters.get(position);
		}

		holder.root.setVisibility(View.VISIBLE);
		holder.newBadge.setVisibility(View.GONE);
		if (item != null) {
			// contains uses equals, so a filters entry equal to a favorite also shows the mark.
			if (favorites != null && favorites.contains(item)) {
				holder.favoriteMark.setVisibility(View.VISIBLE);
			} else {
				holder.favoriteMark.setVisibility(View.GONE);
			}

			holder.favoriteLine.setVisibility(View.GONE);
			holder.thumb.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams thumbLayoutParams = (FrameLayout.LayoutParams) holder.thumb
					.getLayoutParams();
			FrameLayout.LayoutParams nameLayoutParams = (FrameLayout.LayoutParams) holder.name
					.getLayoutParams();
			nameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
					| Gravity.BOTTOM;

			// A positive usageCount shows the share button only if the count stored under the
			// model name, or under the type name when there is no model name, is still positive;
			// the subscriber's -1 hides it without reading preferences.
			if (item.usageCount > 0) {
				int usageCount = PreferenceUtils.getInt(context, item.modelName != null ? item.modelName : item.type.name(), item.usageCount);
				holder.shareButton.setVisibility(usageCount > 0 ? View.VISIBLE : View.GONE);
			} else {
				holder.shareButton.setVisibility(View.GONE);
			}
			if ("filter_style_no.model".equals(item.modelName) && "".equals(PreferenceUtils.getString(context, "hasClickMirror", ""))) {
				holder.newBadge.setVisibility(View.VISIBLE);
			}

			thumbLayoutParams.height = thumbSize;
			thumbLayoutParams.width = thumbSize;
			holder.thumb.setLayoutParams(thumbLayoutParams);

			// A failure to load the icon is swallowed, so a bad icon id does not stop the rest of
			// the bind.
			try{
				holder.thumb.setImageResource(item.iconRes);
			} catch (Throwable t) {

			}

			holder.name.setText(item.title);

			// The selected row shows its frame tinted with the filter's color from FilterLookup at
			// 70% alpha; the background must be a GradientDrawable for the cast to work.
			if (position == selectedPosition) {
				holder.selectedFrame.setVisibility(View.VISIBLE);
				GradientDrawable d = (GradientDrawable) holder.selectedBackground
						.getBackground();
				d.setColor(context.getResources().getColor(
						FilterLookup.getFilterColor(item)));
				holder.selectedBackground.setAlpha(0.7f);
			} else {
				holder.selectedFrame.setVisibility(View.GONE);
			}

			final FilterItem clickedItem = item;

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!clickEnabled) {
						return;
					}

					clickEnabled = false;

					if ("filter_style_no.model".equals(clickedItem.modelName) && "".equals(PreferenceUtils.getString(context, "hasClickMirror", ""))) {
						PreferenceUtils.putString(context, "hasClickMirror", "");
						holder.newBadge.setVisibility(View.GONE);
					}

					// Selection is applied before the collection listener hears of the click, so
					// onSelectionChanged runs first.
					applySelection(position, clickedItem);
					
					if (collectionListener != null) {
						collectionListener.onFilterSelected(clickedItem, position, listType);
					}

					// onFirstTouch fires on each click while isFirstTouch reads true, which is
					// also the value when the flag is unset; this adapter does not write that
					// flag.
					if (PreferenceUtils.getBoolean(context, "isFirstTouch",
							true)) {
						if (firstTouchListener != null) {
							firstTouchListener.onFirstTouch();
						}
					}

					clickEnabled = true;
				}
			});

			holder.itemView
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// A long click toggles favorite membership. A row in the favorites
							// section, or a filters row that is already a favorite, is removed
							// from favorites; any other filters row is added at the front. Each
							// branch sends the structural notification before the matching list
							// edit, then rebinds the shifted range so click handlers pick up fresh
							// positions.
							if (favorites != null) {
								if (position < favorites.size()) {
									if (favorites.size() == 1) {
										notifyItemRangeRemoved(0, 1);
										favorites.remove(0);
										notifyItemRangeChanged(0, getItemCount());
										if (selectedPosition <= 0) {
											selectedPosition = -1;
										} else {
											selectedPosition--;
										}
									} else {
										// Removing a favorite shifts later rows up by one: with
										// the selection at 5 and position 1 removed, the selection
										// becomes 4; removing the selected row clears the
										// selection.
										notifyItemRemoved(position);
										favorites.remove(position);
										if (selectedPosition == position) {
											selectedPosition = -1;
										} else if (selectedPosition > position) {
											selectedPosition --;
										}
										notifyItemRangeChanged(position,
												getItemCount() - position);
									}
									if (collectionListener != null) {
										collectionListener.onListChanged(listType);
									}
								} else {
									// For a filters row, indexOf finds the equal favorite, so the
									// removal targets that favorite's index rather than the tapped
									// position.
									if (favorites.contains(filters.get(position- favorites.size()))) {
										int index = favorites.indexOf(filters.get(position- favorites.size()));
										if (favorites.size() == 1) {
											notifyItemRangeRemoved(0, 1);
											favorites.remove(0);
											if (selectedPosition <= 0) {
												selectedPosition = -1;
											} else {
												selectedPosition--;
											}
											notifyItemRangeChanged(0, getItemCount());
										} else {
											notifyItemRemoved(index);
											favorites.remove(index);
											if (selectedPosition == index) {
												selectedPosition = -1;
											} else if (selectedPosition > index) {
												selectedPosition --;
											}
											notifyItemRangeChanged(index,
													getItemCount() - index);
										}
										if (collectionListener != null) {
											collectionListener.onListChanged(listType);
										}
									} else {
										// With an empty favorites list, position is already the
										// filters index, so filters.get(position) is the tapped
										// item.
										if (favorites.size() == 0) {
											if (collectionListener != null) {
												collectionListener.onFilterAdded(clickedItem, listType);
											}
											notifyItemRangeInserted(0, 1);
											favorites.add(0, filters
													.get(position));
											if (selectedPosition != -1) {
												selectedPosition ++;
											}
											notifyItemRangeChanged(0, getItemCount());
										} else {
											if (collectionListener != null) {
												collectionListener.onFilterAdded(clickedItem, listType);
											}
											notifyItemInserted(0);
											favorites.add(0, filters.get(position - favorites.size()));

											// After the insert, favorites.size() - 1 equals the
											// old favorites count, so only selections at or past
											// that count are incremented. E.g. with an old count
											// of 2, selection 4 becomes 5 while selection 1 stays
											// 1.
											if (selectedPosition >= favorites.size() - 1) {
												selectedPosition ++;
											}
											notifyItemRangeChanged(0, getItemCount());
										}
										Toast.makeText(context,
												context.getResources().getText(R.string.toast_collection),
												Toast.LENGTH_SHORT).show();
									}
								}
							} else {
												if (collectionListener != null) {
													collectionListener.onFilterAdded(clickedItem, listType);
												}
												notifyItemRangeInserted(0, 1);
												// Without a favorites list, a new one is created
												// holding the FilterItem found by model name, or by
												// type name when the model name is null.
												favorites = new ArrayList<>();
												FilterItem fitItem = null;
												if (filters.get(position).modelName != null) {
													fitItem = FilterModelUtils.findFilter(filters.get(position).modelName);
												} else {
													fitItem = FilterModelUtils.findFilter(filters.get(position).type.name());
												}
												favorites.add(fitItem);
												Toast.makeText(context, context.getResources().getText(R.string.toast_collection), Toast.LENGTH_SHORT).show();
												if (selectedPosition != -1) {
													selectedPosition ++;
												}
												notifyItemRangeChanged(0, getItemCount());
									}

							// Each long click ends by saving the favorites list for this listType,
							// whether an item was added or removed.
							FilterLookup.saveFavorites(context, favorites, listType);

							return true;
						}
					});
		}
	}

	/**
	 * Selects the first null entry of filters, offset by the favorites count, and reports a null
	 * item to the selection listener. With no null entry indexOf gives -1, so the result is the
	 * favorites count minus one.
	 */
	public int insertPlaceholder(int index, boolean updateSelection) {
		int idx = filters.indexOf(null);
		if (favorites != null) {
			idx += favorites.size();
		}

		applySelection(idx, null);
		return idx;
	}

	/**
	 * Takes an index into filters, adds the favorites count to get the adapter position, selects
	 * that row and returns the position.
	 */
	public int selectItemAt(int index) {
		FilterItem item = filters.get(index);
		if (favorites != null) {
			index += favorites.size();
		}

		applySelection(index, item);
		return index;
	}
	
	/**
	 * Finds the item by equals in filters and highlights it without notifying the selection
	 * listener; returns its adapter position, or 0 when the item is null or absent.
	 */
	public int selectFilter(FilterItem item) {
		int idx = 0;
		if (item != null && filters != null) {
			idx = filters.indexOf(item);
			if (idx >= 0) {
				item = filters.get(idx);
				if (favorites != null) {
					idx += favorites.size();
				}
				moveSelection(idx, item);
			} else {
				idx = 0;
			}
		}
		return idx;
	}

	/**
	 * Redraws the same rows as applySelection but makes no selection callback; selectFilter uses
	 * it.
	 */
	private void moveSelection(int index, FilterItem item) {
		if (selectedPosition != index) {
			int oldSelection = selectedPosition;
			selectedPosition = index;
			if (oldSelection != -1) {
				notifyItemChanged(oldSelection);
			}
			notifyItemChanged(index);
		}
	}

	/**
	 * Redraws only the old and new rows and calls the listener only when the position changes, so
	 * reselecting the current row does nothing.
	 */
	private void applySelection(int index, FilterItem item) {
		if (selectedPosition != index) {
			int oldSelection = selectedPosition;
			selectedPosition = index;
			if (oldSelection != -1) {
				notifyItemChanged(oldSelection);
			}
			notifyItemChanged(index);

			if (selectionListener != null) {
				selectionListener.onSelectionChanged(item, context);
			}
		}
	}

	/**
	 * Clearing when nothing is selected does nothing.
	 */
	public void clearSelection() {
		if (selectedPosition != -1) {
			int oldSelection = selectedPosition;
			selectedPosition = -1;
			notifyItemChanged(oldSelection);
		}
	}

	/**
	 * Moves the selection by offset (e.g. selected 2 with offset -1 gives 1); with wrap set it
	 * jumps to the last row whatever the offset. A target out of range leaves the selection
	 * unchanged and returns position -1 before the first row or -2 past the last, with a null
	 * item. Otherwise the item is found with the same favorites-first mapping and selected with
	 * listener notification.
	 */
	public NavigationResult advanceSelection(int offset, boolean wrap){
		NavigationResult result = new NavigationResult();

		int idx = selectedPosition + offset;
		if (wrap) {
			idx = getItemCount() - 1;
		}

		if (idx < 0) {
			// moved before the first item
			result.position = -1;
			return result;
		} else if (idx > getItemCount() - 1) {
			// moved past the last item
			result.position = -2;
			return result;
		}

		final FilterItem item;
		if (favorites != null) {
			if (idx < favorites.size()) {
				item = favorites.get(idx);
			} else {
				item = filters.get(idx - favorites.size());
			}
		} else {
			item = filters.get(idx);
		}

		result.position = idx;
		result.item = item;
		applySelection(idx, item);
		
		return result;

	}
}
