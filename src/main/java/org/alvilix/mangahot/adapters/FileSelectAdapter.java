/*
 * Holds only a RecyclerView holder that passes its item view to the superclass and keeps nothing
 * else.
 */
package org.alvilix.mangahot.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The file list whose holder FileHolderCallback names; nothing in the app uses its members yet.
 */
public class FileSelectAdapter {

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public FileViewHolder(View itemView) {
            super(itemView);
        }
    }
}
