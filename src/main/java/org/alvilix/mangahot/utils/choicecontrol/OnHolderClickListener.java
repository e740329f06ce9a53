/*
 * Receives click and long-click events for a RecyclerView holder, each returning a boolean.
 */
package org.alvilix.mangahot.utils.choicecontrol;

import android.support.v7.widget.RecyclerView;

public interface OnHolderClickListener {
    boolean onClick(RecyclerView.ViewHolder holder);

    boolean onLongClick(RecyclerView.ViewHolder holder);
}
