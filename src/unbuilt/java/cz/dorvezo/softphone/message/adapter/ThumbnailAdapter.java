/*
 * Binds a list of GalleryItem objects to thumbnail cells and overlays each item's upload state on
 * top. Image and video items get an asynchronously loaded preview bitmap. Every other type shows
 * its file extension in upper case. Each bind also sets the progress spinner, the success or error
 * badge, the disabled shade and the delete button from the item's process state and the adapter's
 * disabled flag. The list is held by reference, so the caller and this adapter share it.
 * setItemProgressState changes an item in place and requests a rebind, while delete and show taps
 * go back to the Listener.
 */
package cz.dorvezo.softphone.message.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.softphone.util.MediaUtils;
import cz.dorvezo.softphone.util.Utils;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    /**
     * Kept as the caller's own list; item count and positions are read from it live, so any change
     * the caller makes needs a matching notify call.
     */
    private List<GalleryItem> mSelectedList;
    private Listener mListener;
    /**
     * Read only while binding, so it affects only the rows that are bound after it changes.
     */
    private boolean mDisabled;

    public ThumbnailAdapter(@NonNull LayoutInflater inflater, @NonNull List<GalleryItem> selectedList, @NonNull Listener listener) {
        mInflater = inflater;
        mSelectedList = selectedList;
        mListener = listener;
    }

    /**
     * No notify call is made here, so rows already on screen keep their old shade and delete
     * button until something rebinds them.
     */
    public void setDisabled(boolean disabled) {
        mDisabled = disabled;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.thumbnail_view, parent, false);
        // Rebuilt each time a holder is created, using the parent's context. onBindViewHolder
        // relies on it being set, which holds because a holder is always created before any bind.
        mImageLoader = new ImageLoader(Glide.with(parent.getContext()));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ThumbnailAdapter.ViewHolder holder, int position) {
        GalleryItem item = mSelectedList.get(position);
        if (item.getMediaType() == MediaType.VIDEO || item.getMediaType() == MediaType.IMAGE) {
            updateVisibility(holder, View.VISIBLE, View.GONE);

            holder.mThumbnailView.setImageDrawable(null);
            // The tag records which item this recycled view currently shows, so the asynchronous
            // load below can tell whether its result is still wanted.
            holder.mThumbnailView.setTag(item);
            mImageLoader.loadImage(item.getUri(), MediaUtils.LOCAL_PREVIEW_DIM, reducedBitmap -> {
                // If the holder was rebound to another item before loading finished, the late
                // bitmap is dropped rather than drawn over the newer item. The comparison is by
                // object identity.
                if (holder.mThumbnailView.getTag() != item) {
                    return;
                }
                if (reducedBitmap != null) {
                    holder.mThumbnailView.setImageBitmap(reducedBitmap);
                }
                else {
                    // A null bitmap means the preview could not be produced, so the error icon
                    // stands in for it.
                    holder.mThumbnailView.setImageDrawable(AndroidUtil.getDrawable(R.drawable.ic_gallery_icon_error));
                }
            });

            // updateVisibility has just shown the media-type badge, and this narrows it to videos
            // only.
            holder.mMediaTypeView.setVisibility(item.getMediaType() == MediaType.VIDEO ? View.VISIBLE : View.GONE);
        } else {
            updateVisibility(holder, View.GONE, View.VISIBLE);
            String fileName;
            // Virtual files, which exist only from API 24, take their extension from FileUtil; all
            // other files derive it from the URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && FileUtil.isVirtualFile(item.getUri())) {
                fileName = FileUtil.getVirtualFileExtension(item.getUri());
            } else {
                fileName = MediaUtils.getFileExtension(item.getUri());
            }
            // Removes every dot, so an extension such as ".pdf" becomes "pdf" and is shown as
            // "PDF".
            if (fileName.contains(".")) {
                fileName = fileName.replace(".", "");
            }
            holder.mExtView.setText(Utils.toUpperCase(fileName));
        }
        // process states: 1 - in progress, 2 - succeeded, 3 - failed
        holder.mProgressBar.setVisibility(item.getProcessState() == 1 ? View.VISIBLE : View.GONE);
        holder.mThumbnailViewInactive.setVisibility(mDisabled ? View.VISIBLE : View.GONE);
        // An image is set only for states 2 and 3. For any other state the previous image stays in
        // place, but the visibility line below hides it.
        if(item.getProcessState() == 2) {
            holder.mThumbnailViewSatusImage.setImageResource(R.drawable.ic_check_circle);
        } else if (item.getProcessState() == 3) {
            holder.mThumbnailViewSatusImage.setImageResource(R.drawable.ic_gallery_icon_error);
        }
        holder.mThumbnailViewSatusImage.setVisibility((item.getProcessState() == 2 || item.getProcessState() == 3) ? View.VISIBLE : View.GONE);
        holder.mDelThumbView.setVisibility(mDisabled ? View.GONE : View.VISIBLE);
        // The listeners are set again on every bind and capture the current item, so a recycled
        // holder reports the item it shows now.
        holder.mDelThumbView.setOnClickListener(v -> onItemDeleteClicked(item));
        holder.mThumbnailView.setOnClickListener(v -> onItemShowClicked(item));
    }

    private void onItemDeleteClicked(GalleryItem item) {
        if (mListener != null) {
            mListener.onItemDeleteClicked(item);
        }
    }

    private void onItemShowClicked(GalleryItem item) {
        if (mListener != null) {
            mListener.onItemShowClicked(item);
        }
    }

    /**
     * Media views and the document view are switched as opposite pairs, so a cell never shows both
     * a preview and an extension label.
     */
    private void updateVisibility(ThumbnailAdapter.ViewHolder holder, int mediaVisibility, int documentVisibility) {
        holder.mThumbnailView.setVisibility(mediaVisibility);
        holder.mMediaTypeView.setVisibility(mediaVisibility);
        holder.mDocumentView.setVisibility(documentVisibility);
    }

    /**
     * Changes the shared GalleryItem directly and then rebinds that one row so its overlays are
     * redrawn. For example, with three items, position 3 or more is ignored.
     */
    public void setItemProgressState(int position, int state) {
        if(mSelectedList.size() <= position) return;
        GalleryItem item = mSelectedList.get(position);
        item.setProcessState(state);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return mSelectedList.size();
    }

    public interface Listener {
        void onItemDeleteClicked(GalleryItem item);
        void onItemShowClicked(GalleryItem item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View mDocumentView;
        View mView;
        ImageView mThumbnailView;
        ImageView mMediaTypeView;
        ImageView mDelThumbView;
        TextView mExtView;
        ProgressBar mProgressBar;
        FrameLayout mThumbnailViewInactive;
        ImageView mThumbnailViewSatusImage;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mDocumentView = itemView.findViewById(R.id.document_view);
            mExtView = itemView.findViewById(R.id.ext_view);
            mDelThumbView = itemView.findViewById(R.id.delete_preview);
            mThumbnailView = itemView.findViewById(R.id.preview);
            mMediaTypeView = itemView.findViewById(R.id.media_type);
            mProgressBar = itemView.findViewById(R.id.thumb_view_progress_bar);
            mThumbnailViewInactive = itemView.findViewById(R.id.thumb_view_inactive);
            mThumbnailViewSatusImage = itemView.findViewById(R.id.thumb_view_status_image);
        }
    }
}
