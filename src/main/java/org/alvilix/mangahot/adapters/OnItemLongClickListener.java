/*
 * Generic long-click callback typed by a ViewHolder subclass, returning a boolean.
 */
package org.alvilix.mangahot.adapters;

import android.support.v7.widget.RecyclerView;

public interface OnItemLongClickListener<VH extends RecyclerView.ViewHolder> {
    boolean onItemLongClick(final VH item);
}
