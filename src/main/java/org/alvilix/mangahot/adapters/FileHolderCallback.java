/*
 * Single-method callback that receives a FileSelectAdapter.FileViewHolder through onItemClick.
 */
package org.alvilix.mangahot.adapters;

public interface FileHolderCallback {
    void onItemClick(FileSelectAdapter.FileViewHolder holder);
}
