/*
 * Gathers avatar drawables for the parties of an event stream, skipping parties with a non-empty
 * "isMe" attribute, and hands them to the listener together. load() starts one asynchronous avatar
 * request per remaining party, and each callback adds its styled image to the shared list and
 * bumps a shared counter.
 */
package cz.dorvezo.imageloader;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

class EventStreamDrawableLoader {
    private final EventStream mEventStream;
    private List<Drawable> mDrawables;
    private ImageLoader.DrawablesLoadListener  mDrawablesLoadListener;
    private int mCount;
    private ImageLoader mImageLoader;

    EventStreamDrawableLoader(@NonNull EventStream eventStream, @NonNull ImageLoader imageLoader, @NonNull ImageLoader.DrawablesLoadListener drawablesLoadListener) {
        mDrawablesLoadListener = drawablesLoadListener;
        mImageLoader = imageLoader;
        mEventStream = eventStream;
        mDrawables = new ArrayList<>();
    }

    void load() {
        mDrawables.clear();
        boolean foundMe = false;
        // This first pass settles whether a local party exists before any request starts, so every
        // callback compares against the same target.
        for (int i = 0; i < mEventStream.getStreamPartyCount(); i++) foundMe |= !TextUtils.isEmpty(mEventStream.getStreamParty(i).getAttribute("isMe"));
        for (int i = 0; i < mEventStream.getStreamPartyCount(); i++) {
            StreamParty stp = mEventStream.getStreamParty(i);
            if (!TextUtils.isEmpty(stp.getAttribute("isMe"))) {
                foundMe = true;
                continue;
            }

            loadDrawable(stp, foundMe);
        }
    }

    private void loadDrawable(@NonNull final StreamParty streamParty, final boolean foundMe) {
        mImageLoader.loadStreamPartyAvatar(streamParty, false, input -> {
            Drawable drawable = DrawableUtil.applyAvatarFunctions(streamParty, input);
            mDrawables.add(drawable);

            mCount++;
            // The target is the party count, minus one when a local party was found. For example,
            // four parties with one "isMe" party fire the listener when mCount becomes 3.
            if (mCount == mEventStream.getStreamPartyCount() - (foundMe ? 1 : 0)) {
                mDrawablesLoadListener.onDrawablesLoadingFinished(mDrawables.toArray(new Drawable[mDrawables.size()]));
            }
        });
    }
}
