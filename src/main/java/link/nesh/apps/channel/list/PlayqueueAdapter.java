/*
 * Backs a RecyclerView with a play queue of MediaObject items and keeps it in step with the player
 * in BcActivity. The queue list is static, so every adapter instance reads and changes the same
 * items, while each instance has its own selectedIndex marking the current item (-1 when none).
 * Other code reaches the queue through the static handler, whose message codes add, insert, clear,
 * cue or refresh. Every change then fixes selectedIndex, saves the queue as JSON through PrefStore
 * and refreshes the list. At most 250 items are kept, and loadPlayqueue restores the saved queue
 * and reloads the selected item.
 */
package link.nesh.apps.channel.list;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import link.nesh.apps.channel.bc6pv3ba74djaaq.AppConfig;
import link.nesh.apps.channel.bc6pv3ba74djaaq.BcActivity;
import link.nesh.apps.channel.bc6pv3ba74djaaq.PrefStore;
import link.nesh.apps.channel.bc6pv3ba74djaaq.R;
import link.nesh.apps.media.MediaObject;
import link.nesh.apps.media.MediaObjectArray;
import link.nesh.apps.nscore.ui.ToastHelper;
import link.nesh.apps.nscore.ui.list.ItemListener;
import link.nesh.apps.nscore.ui.list.StateListener;

/**************************************************************************
 * @파일명: PlayqueueAdapter.java
 * @설명: PlayqueueAdapter class
 **************************************************************************/
public class PlayqueueAdapter extends RecyclerView.Adapter implements ItemListener {
    //멤버 변수 ///////////////////////////////////////////////////////////
    private ImageLoader imageLoader;            /// image loader
    /**
     * Static and shared by every adapter, so rebuilding the adapter keeps the queue. It is a
     * LinkedList, so each positional get, add or remove walks the list.
     */
    private static List<MediaObject> playQueue = new LinkedList<>();
    private boolean debug = AppConfig.debug;
    private boolean verbose = AppConfig.verbose;
    /**
     * With debug off the log tag is empty; log() also checks verbose before writing.
     */
    private String tag = debug ? PlayqueueAdapter.class.getSimpleName() : "";
    /**
     * Appended to m_sMediaThumb in bindItem to build the thumbnail URL; it is not used for video
     * thumbnails.
     */
    private String thumbSuffix = "_ths.jpg";
    /**
     * Index of the current item in playQueue, or -1 for none. Every insert, remove and move must
     * shift it so it keeps pointing at the same item.
     */
    private int selectedIndex = -1;

    private Activity activity;
    /**
     * Static and replaced each time an adapter is built. The no-argument Handler binds to the
     * looper of the constructing thread, so queued messages run on that thread.
     */
    public static Handler handler = null;


    //함수 선언 ////////////////////////////////////////////////////////////
    public PlayqueueAdapter(Activity activity) {
        this.activity = activity;
        // The handler is set up before the image loader, so messages can be posted as soon as the
        // constructor returns.
        initHandler();

        ///define display image option
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.album_frame)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .build();

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.activity)
                .defaultDisplayImageOptions(options)
                .build();

        // Configures the process-wide ImageLoader singleton. The album_frame placeholder and the
        // memory and disk caching set here become the defaults used by loadThumbnail.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    private void log(String message) {
        if(verbose) {
            // The empty-string concatenation turns a null message into the text "null" instead of
            // passing null to Log.
            Log.i(tag, ""+ message);
        }
    }

    private void setSelectedIndex(int nSelect) {
        this.selectedIndex = nSelect;
    }

    private void initHandler() {
        // Each case casts msg.obj to the type its sender is expected to pass. A wrong type throws
        // ClassCastException, which the outer catch swallows, leaving the queue unchanged.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(verbose) log("onPlayqueueEvent(), evt: " + msg.what);

                try {
                    switch (msg.what) {
                        // Inserts the item right after the current one, so it plays next.
                        case 1002:   /// add next to playlist
                        {
                            MediaObject item = (MediaObject) msg.obj;
                            addItemNext(item);
                        }
                        break;

                        // Appends the item to the end of the queue.
                        case 1001:   /// append item to playlist
                        {
                            MediaObject item = (MediaObject) msg.obj;
                            addItem(item);
                        }
                        break;

                        case 1004:    /// import to playlist
                        {
                            List<MediaObject> lstObject = (List<MediaObject>) msg.obj;
                            // Appends the whole list and, when the queue was empty, loads its
                            // first item. With arg1 equal to 90 the current item is then cued as
                            // well.
                            addItemsAndPlay(lstObject, true);

                            ///play current item
                            if(msg.arg1 == 90 && BcActivity.player != null) {
                                try {
                                    MediaObject currentItem = getSelectedItem();
                                    if (currentItem != null) {
                                        BcActivity.player.cueVideo(currentItem, isFirst(), isLast());
                                    }
                                } catch (Exception e) {
                                    if(debug) e.printStackTrace();
                                }
                            }
                        }
                        break;

                        // Empties the queue, saves the empty state and refreshes, then has
                        // BcActivity reload its playlist into the player.
                        case 1003: {
                            clear(true, true);
                            BcActivity.loadPlaylistIdToPlayer();
                        }
                        break;

                        // Inserts the list after the current item, as addItems does, rather than
                        // appending it.
                        case 1005: /// add items to playlist
                        {
                            List<MediaObject> lstObject = (List<MediaObject>) msg.obj;
                            addItems(lstObject);
                        }
                        break;

                        case 1011:  /// cue to player
                        {
                            if (BcActivity.player != null) {
                                try {
                                    // Cues a single item that is not taken from the queue, so it
                                    // is passed as both first and last.
                                    BcActivity.player.cueVideo((MediaObject) msg.obj, true, true);
                                } catch (Exception e) {
                                    if (debug) e.printStackTrace();
                                }
                            }
                        }
                        break;

                        // Redraws all rows without changing the queue, for callers whose changes
                        // the adapter did not make itself.
                        case 1022:
                            notifyDataSetChanged();
                            break;

                        default:
                            break;
                    }
                }catch(Exception ex) {
                    if(debug) ex.printStackTrace();
                }
            }
        };
    }
    ////////////////////////////////////////////////////////////////////////////

    public static class PlayqueueViewHolder extends RecyclerView.ViewHolder implements StateListener {
        /**
         * Holds the row's views, found once when the row is inflated so that binding does not
         * search the layout again.
         */
        public final View rootView;
        public final ImageView thumbnail;
        public final TextView title;
        public final TextView subtitle;
        public final TextView playtime;
        public final ImageButton menuButton;
        public final ImageView playIcon;
        public final ImageView downloadIcon;

        public PlayqueueViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            thumbnail = (ImageView) itemView.findViewById(R.id.playqueue_list_item_image);
            title = (TextView) itemView.findViewById(R.id.playqueue_list_item_title);
            subtitle = (TextView) itemView.findViewById(R.id.playqueue_list_item_subtitle);
            playtime = (TextView) itemView.findViewById(R.id.playqueue_list_item_playtime);
            menuButton = (ImageButton) itemView.findViewById(R.id.playqueue_list_item_menu);
            playIcon = (ImageView) itemView.findViewById(R.id.playqueue_list_item_play);
            downloadIcon = (ImageView) itemView.findViewById(R.id.playqueue_list_itme_download);
        }

        @Override
        public void onItemSelected() {
            // Grey highlight while the row is held by the item touch callback. bindItem sets its
            // own background on the next bind, which replaces this colour.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    /***********************************************************************
     * @파일명        : newViewHolder(ViewGroup parent, int viewType)
     * @설명          : create view holder
     * @param parent : parent view group
     ************************************************************************/
    public PlayqueueViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mediaplayer_playqueue_list_item, parent, false);
        return new PlayqueueViewHolder(v);
    }

    /**
     * Returns null when nothing is selected. Otherwise it reads playQueue at selectedIndex, so the
     * index must already have been adjusted after any removal.
     */
    public MediaObject getSelectedItem() {
        if(selectedIndex != -1 && playQueue != null) {
            return playQueue.get(selectedIndex);
        }else{
            return null;
        }
    }

    ///callback to remove the item at the given position
    @Override
    public void onItemDismiss(int itemPosition) {
        try {
            // Removes first, so getItemCount() below already reflects the smaller queue. Example:
            // 5 items with the last (4) selected, dismiss 4, count becomes 4, which equals the
            // position, so the selection moves to 3. Dismissing 0 while 2 is selected gives 1.
            // Dismissing the selected middle item leaves the index on the item that slid into its
            // place.
            playQueue.remove(itemPosition);

            if (itemPosition == selectedIndex) {
                if (itemPosition == getItemCount()) {
                    selectedIndex = getItemCount() - 1;
                }
            }else if (itemPosition < selectedIndex) {
                selectedIndex --;
            }

            notifyItemRemoved(itemPosition);
        }catch(Exception ex) {
            if(debug) ex.printStackTrace();
        }
    }

    public void loadThumbnail(ImageView imageView, final String url) {
        // Uses the defaults set in the constructor; the listener callbacks are empty, so success
        // and failure are left to ImageLoader's own display handling.
        ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /***********************************************************************
     * @파일명        : addItems(List<mediaObject> lstObject)
     * @설명          : insert items after the selected item of playlist.
     * @param lstObject : items to add
     ************************************************************************/
    public void addItems(List<MediaObject> lstObject) {
        // Puts the new items after the current one, keeping their order, and does nothing for a
        // null list. Save and refresh run even if an insert throws.
        if(playQueue == null) {
            if(debug) log("ERROR playqueue is null!!!");
            return;
        }

        if(lstObject == null) {
            return;
        }

        try {
            boolean emptyList = false;
            // An empty queue starts its selection at 0, so the first new item becomes current and
            // is loaded below.
            if(playQueue.size() == 0) {
                selectedIndex = 0;
                emptyList = true;
            }

            /// check whether exceed maximum item's number of playqueue
            if(playQueue.size() + lstObject.size() > 250) {
                // Only the room left under 250 is filled from the front of the list. Example: 248
                // queued and 5 offered gives nRemain 2, so the first two go to selectedIndex+1 and
                // +2 and the other three are dropped with a warning toast. When the queue already
                // holds 250 or more, nRemain is not positive and nothing is added.
                int nRemain = 250 - playQueue.size();
                for(int i = 0; i < nRemain; i ++) {
                    playQueue.add(emptyList ? i : selectedIndex + i + 1, lstObject.get(i));
                }

                ToastHelper.showToast(activity, R.string.toast_msg_playlist_maxnumber_exceeded);
            }else {
                if(playQueue.size() == 0) {
                    playQueue.addAll(lstObject);
                }else{
                    playQueue.addAll(selectedIndex + 1, lstObject);
                }

                ToastHelper.showToast(activity, R.string.toast_msg_playlist_added);
            }

            ///select first item
            if (emptyList) {
                // selectedIndex is 0 here, so this loads the first of the new items.
                MediaObject item = lstObject.get(selectedIndex);
                if(BcActivity.player != null) {
                    BcActivity.player.loadVideo(item, isFirst(), isLast());
                }
            }

        } catch (Exception ex) {
            if (debug) ex.printStackTrace();
        }

        savePlayqueue();
        notifyDataSetChanged();
    }

    /***********************************************************************
     * @파일명        : addItemsAndPlay(List<mediaObject> lstObject, boolean isPlay)
     * @설명          : append items to playlist.
     * @param lstObject : items to append
     * @param isPlay    : load first item if playlist was empty
     ************************************************************************/
    public void addItemsAndPlay(List<MediaObject> lstObject, boolean isPlay) {
        // Appends to the end of the queue, unlike addItems, and ignores a null or empty list
        // before any toast or save.
        if(playQueue == null) {
            if(debug) log("ERROR playqueue is null!!!");
            return;
        }

        if(lstObject == null || lstObject.size() == 0) {
            return;
        }

        boolean emptyList = false;
        if(playQueue.size() == 0) {
            emptyList = true;
        }

        /// check whether exceed maximum item's number of playqueue
        if(playQueue.size() + lstObject.size() > 250) {
            // Same cap rule as addItems, but the kept items go at the end. Example: 245 queued
            // plus 10 offered keeps the first 5.
            int nRemain = 250 - playQueue.size();
            for(int i = 0; i < nRemain; i ++) {
                playQueue.add(lstObject.get(i));
            }

            ToastHelper.showToast(activity, R.string.toast_msg_playlist_maxnumber_exceeded);
        }else {
            playQueue.addAll(lstObject);
            ToastHelper.showToast(activity, R.string.toast_msg_playlist_added);
        }

        // Set even when the queue already had items with no selection, so after any successful
        // append some item is current.
        if(selectedIndex == -1) selectedIndex = 0;

        ///select first item
        if (emptyList && isPlay) {
            try {
                // Reached only when the queue was empty and the selection was therefore reset to
                // 0, so this is the first added item. With isPlay false, as from loadPlayqueue,
                // the caller chooses the item to load.
                MediaObject item = lstObject.get(selectedIndex);
                BcActivity.player.loadVideo(item, isFirst(), isLast());
            }catch(Exception ex) {
                if(debug) ex.printStackTrace();
            }
        }

        savePlayqueue();
        notifyDataSetChanged();
    }

    /***********************************************************************
     * @파일명            : bindItem(PlayqueueViewHolder holder, int position)
     * @설명              : bind item to view
     * @param holder     : view container
     * @param position   : position
     ************************************************************************/
    public void bindItem(PlayqueueViewHolder holder, int position) {
        // Fills one row and gives it click handlers that read the position stored in the view tag,
        // so a row that is not rebound keeps the position it had when last bound.
        if (playQueue == null) {
            if (debug) log("ERROR playqueue is null!!!");
            return;
        }

        ///get item
        MediaObject item = playQueue.get(position);
        if (item == null) {
            if (debug) log("ERROR: Item is null!!! " + position);
            return;
        }

        ///set listener
        holder.rootView.setTag(position);
        // A row tap makes that item current, cues it in the player and redraws so the highlight
        // moves. Without a player the selection changes but nothing is cued or redrawn.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    selectedIndex = (int) view.getTag();
                    MediaObject item = playQueue.get(selectedIndex);
                    if (verbose) log("selitem: " + selectedIndex);

                    if (BcActivity.player != null) {
                        try {
                            BcActivity.player.cueVideo(item, isFirst(), isLast());
                            notifyDataSetChanged();    ///refresh display
                        } catch (Exception e) {
                            if (debug) e.printStackTrace();
                        }
                    }
                }catch(Exception ex) {
                    if(debug) ex.printStackTrace();
                }
            }
        });

        try {
            ///thumbnail
            if (item.m_sMediaThumb != null) {
                loadThumbnail(holder.thumbnail, item.m_sMediaThumb + thumbSuffix);
            }else if(item.m_sVideoThumb != null) {
                String sVideoThumbUrl = item.m_sVideoThumb;
                if (sVideoThumbUrl != null) {
                    // Example: ".../mqdefault.jpg" becomes ".../default.jpg"; any other URL is
                    // passed through unchanged.
                    if (sVideoThumbUrl.contains("mqdefault.")) {
                        sVideoThumbUrl = sVideoThumbUrl.replace("mqdefault.", "default.");
                    }

                    loadThumbnail(holder.thumbnail, sVideoThumbUrl);
                } else {
                    holder.thumbnail.setImageResource(R.drawable.frame_default);
                }
            }else {
                holder.thumbnail.setImageResource(R.drawable.frame_default);
            }

            holder.thumbnail.setTag(item);
        }catch(Exception ex) {
            if(debug) ex.printStackTrace();
        }

        try {
            ///title
            if(item.m_sMediaTitle != null) {
                // The media title wins over the video title.
                holder.title.setText(item.m_sMediaTitle);
            }else if(item.m_sVideoTitle != null) {
                holder.title.setText(item.m_sVideoTitle);
            }

        }catch(Exception ex) {
            if(debug) ex.printStackTrace();
        }

        ///sub title
        holder.subtitle.setText(item.getArtistNameList());

        ///play time
        holder.playtime.setText(PlayerController.formatTime(item.m_nVideoPlaytime, false));

        ///listener
        holder.menuButton.setOnClickListener(menuClickListener);
        // The shared menu listener reads this tag to find which item its popup acts on.
        holder.menuButton.setTag(position);

        //color
        Resources res = this.activity.getResources();
        // Colours are looked up on every bind, and the selected row swaps in the sel colours and
        // shows the play icon. Every branch sets them, so a recycled row never keeps another row's
        // highlight.
        int fgColor = res.getColor(R.color.playqueue_item_fg);
        int bgColor = res.getColor(R.color.playqueue_item_bg);

        if (position == this.selectedIndex) {
            holder.playIcon.setVisibility(View.VISIBLE);
            if (item != null) {
                fgColor = res.getColor(R.color.playqueue_item_sel_fg);
                bgColor = res.getColor(R.color.playqueue_item_sel_bg);

                if((verbose & false) == true) log(String.format(">>SEL fg:%08x, bg:%08x", item.m_nMediaThumbFgColor, item.m_nMediaThumbBgColor));
            }
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }

        holder.title.setTextColor(fgColor);
        holder.subtitle.setTextColor(fgColor);
        holder.playtime.setTextColor(fgColor);
        holder.rootView.setBackgroundColor(bgColor);

        ///download icon display
        if(BcActivity.findIndex(item.m_sVideoId) >= 0) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
        }else{
            holder.downloadIcon.setVisibility(View.GONE);
        }
    }

    public boolean isItemSelectable(int itemPosition) {
        // Returns false for every position.
        return false;
    }

    /**
     * Appends one item. At 250 items the queue is left unchanged, with a warning toast and no save
     * or refresh.
     */
    public void addItem(MediaObject item) {
        if (playQueue == null) {
            if (debug) log("ERROR playqueue is null!!!");
            return;
        }

        boolean emptyList = false;
        // Selection starts at 0 for an empty queue, so the appended item becomes current and is
        // loaded into the player.
        if (playQueue.size() == 0) {
            selectedIndex = 0;
            emptyList = true;
        }

        if (playQueue.size() + 1 > 250) {
            ToastHelper.showToast(activity, R.string.toast_msg_playlist_maxnumber_exceeded);
        } else {
            playQueue.add(item);
            ToastHelper.showToast(activity, R.string.toast_msg_playlist_added);

            if (emptyList) {
                try {
                    BcActivity.player.loadVideo(item, isFirst(), isLast());
                } catch (Exception e) {
                    if (debug) e.printStackTrace();
                }
            }

            savePlayqueue();
            notifyDataSetChanged();

            if (debug) ToastHelper.showDebugToast(activity, String.format("%s: %d", item.m_sMediaTitle, playQueue.size()));
        }
    }

    /***********************************************************************
     * @파일명        : clear(boolean bRefresh, boolean bSavePlayqueue)
     * @설명          : clear play queue
     ************************************************************************/
    public void clear(boolean bRefresh, boolean bSavePlayqueue) {
        // Calls PlayerController.play() when a player exists before emptying the queue; a failure
        // there is swallowed so the clear still happens.
        if (playQueue == null) {
            if (debug) log("ERROR playqueue is null!!!");
            return;
        }

        if(verbose) log("clearPlayqueue(), " + bRefresh + ", " + bSavePlayqueue);

        if(BcActivity.player != null) {
            try {
                PlayerController.play();
            }catch(Exception ex) {
                if(debug) ex.printStackTrace();
            }
        }

        playQueue.clear();

        // Empty queue, so nothing is selected.
        selectedIndex = -1;
        isItemSelectable(R.color.actionbar_bg);

        notifyDataSetChanged();
        // Callers that refill the queue at once, such as loadPlayqueue, pass false so the old
        // saved queue is not overwritten with an empty one first.
        if (bSavePlayqueue) {
            savePlayqueue();
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        try {
            // Exchanges the two entries; selectedIndex is left for onItemMoved. Returning false
            // tells the touch helper the move did not happen, for example when a position is out
            // of range.
            Collections.swap(playQueue, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }catch(Exception ex) {
            if(debug) ex.printStackTrace();
            return false;
        }

        return true;
    }

    /***********************************************************************
     * @파일명        : getSelectedIndex()
     * @설명          : get selected items index
     ************************************************************************/
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /***********************************************************************
     * @파일명        : removeFromQueue(int selitem)
     * @설명          : remove selected item from play queue
     ************************************************************************/
    public void removeFromQueue(int selitem) {
        // Calls PlayerController.play() when the removed item is the current one and a player
        // exists.
        if (playQueue == null) {
            if (debug) log("ERROR playqueue is null!!!");
            return;
        }

        boolean bPause = false;

        ///delete selected item
        if (selectedIndex == selitem) {
            if(BcActivity.player != null) {
                PlayerController.play();
            }

            bPause = true;
        }

        playQueue.remove(selitem);

        // After the removal: an empty queue clears the selection. If the selection now equals the
        // size, it points past the end, so it steps back one. Example: 3 items, selected 2, remove
        // 2 leaves size 2, so the selection becomes 1. Removing an item before the current one
        // also shifts it down by one.
        if (playQueue.isEmpty()) {
            selectedIndex = -1;
            isItemSelectable(R.color.actionbar_bg);
        } else if (playQueue.size() == selectedIndex) {
            selectedIndex--;
        } else if (selitem < selectedIndex) {
            selectedIndex--;
        }

        savePlayqueue();
        notifyDataSetChanged();

        if (debug) ToastHelper.showDebugToast(activity, String.format("remove from queue: %d", selitem));
    }

    /**
     * @param fromPosition 이동 전 위치
     * @param toPosition   이동 후 위치
     * @Desc 아이템 이동 후 선택된 아이템 위치를 갱신한다.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Example: with 3 selected, a move from 1 to 4 shifts the items between them up, so the
        // current item drops to index 2. A move from 5 to 2 gives 4.
        if(verbose) log("ItemMove(b): " + selectedIndex);

        /// change selected item
        if(fromPosition == selectedIndex) {
            selectedIndex = toPosition;
        }else if(fromPosition < selectedIndex && toPosition >= selectedIndex) {
            selectedIndex --;
        }else if(fromPosition > selectedIndex && toPosition <= selectedIndex) {
            selectedIndex ++;
        }

        if(verbose) log("ItemMove(a): " + selectedIndex);
    }

    /**
     * @Desc: 선택된 아이템 뒤로 보내기
     */
    public void addItemNext(MediaObject item) {
        // Unlike addItem, a full queue returns before the save and refresh, so nothing changes.
        if (playQueue == null) {
            if (debug) log("ERROR playqueue is null!!!");
            return;
        }

        if (item == null) return;

        boolean emptyList = false;
        if (playQueue.size() == 0) {
            selectedIndex = 0;
            emptyList = true;
        }

        try {
            if (playQueue.size() + 1 > 250) {
                ToastHelper.showToast(activity, R.string.toast_msg_playlist_maxnumber_exceeded);
                return;
            }

            if (playQueue.size() == 0) {
                playQueue.add(item);
            } else {
                // selectedIndex + 1 places the item directly after the current one. When nothing
                // is selected (-1) this is index 0.
                playQueue.add(selectedIndex + 1, item);
            }

            ToastHelper.showToast(activity, R.string.toast_msg_playlist_added);

            if (emptyList && BcActivity.player != null) {
                BcActivity.player.loadVideo(item, isFirst(), isLast());
            }
        } catch (Exception ex) {
            if (debug) ex.printStackTrace();
        }

        savePlayqueue();
        notifyDataSetChanged();

        if (debug) ToastHelper.showDebugToast(activity, item.m_sMediaTitle);
    }

    public int getItemCount() {
        // Guards null even though the static list is created at class load.
        return playQueue == null ? 0 : playQueue.size();
    }

    /***********************************************************************
     * @파일명        : isFirst()
     * @설명          : check selected item is first item
     ************************************************************************/
    public boolean isFirst() {
        // Only index 0 counts as first, so no selection (-1) reports false.
        return selectedIndex == 0;
    }

    /***********************************************************************
     * @파일명        : isLast()
     * @설명          : check selected item is last item
     ************************************************************************/
    public boolean isLast() {
        // Example: 4 items with 3 selected is last. An empty queue with -1 gives 0 == 0, so it
        // also reports true.
        return selectedIndex + 1 == getItemCount();
    }

    /***********************************************************************
     * @파일명        : loadPlayqueue()
     * @설명          : load play queue from preference
     ************************************************************************/
    public void loadPlayqueue() {
        // Restores the saved queue on startup. An empty or unparsable saved string leaves the
        // current queue untouched, since the return happens before the clear.
        if (playQueue == null) {
            if (debug) log("ERROR playqueue is null!!!");
            return;
        }
        if (verbose) log("loadPlayqueue()");
        String strJson = PrefStore.getPlayQueue();
        if (strJson == null || strJson.length() <= 0) {
            return;
        }

        if (verbose) log("\t" + strJson);

        MediaObjectArray mediaArr = null;
        try {
            mediaArr = new Gson().fromJson(strJson, MediaObjectArray.class);
        } catch (Exception e) {
            if(verbose) e.printStackTrace();
        }

        if (mediaArr == null) {
            return;
        }

        try {
            // Cleared without refresh or save so the stored JSON is not replaced before it has
            // been read back in. The add that follows saves and refreshes once.
            clear(false, false);
            addItemsAndPlay(mediaArr.m_lstMediaObject, false);

            int nSelect = -1;
            if (mediaArr.m_sSelectedItem != null) {
                // The index is stored as a string by savePlayqueue. A non-numeric value throws
                // NumberFormatException, which the catch below swallows, skipping the selection
                // and load.
                nSelect = Integer.parseInt(mediaArr.m_sSelectedItem);
            }

            if(playQueue.size() == 0) {
                nSelect = -1;
            }else{
                // Out-of-range saved indexes fall back to the first item. Example: "7" saved with
                // 5 items restored gives 0.
                if(nSelect >= playQueue.size() || nSelect < 0) nSelect = 0;
            }

            if(verbose) log("loadPlayqueue(), nSelect: " + nSelect);
            setSelectedIndex(nSelect);

            MediaObject item = playQueue.get(nSelect);
            if (BcActivity.player != null) {
                BcActivity.player.loadVideo(item, isFirst(), isLast());
            }
        }catch(Exception ex) {
            if(verbose) ex.printStackTrace();
        }
    }

    /***********************************************************************
     * @파일명        : savePlayqueue()
     * @설명          : save playqueue to preference
     ************************************************************************/
    public void savePlayqueue() {
        // Writes the queue and selection to preferences as JSON, or an empty string when the queue
        // is empty, which loadPlayqueue treats as nothing to restore.
        if(playQueue == null) {
            if(debug) log("ERROR playqueue is null!!!");
            return;
        }
        if(verbose) log("savePlayqueue(), " + playQueue.size());

        if(playQueue.size() > 0) {
            MediaObjectArray mediaObjectArr = new MediaObjectArray();
            mediaObjectArr.m_lstMediaObject = new ArrayList<>();
            Gson gson = new Gson();
            for(MediaObject object : playQueue) {
                // The JSON round trip builds new MediaObject copies, so nulling fields below
                // affects only the saved data and not the items shown in the list.
                mediaObjectArr.m_lstMediaObject.add(gson.fromJson(gson.toJson(object), MediaObject.class));
            }

            for(MediaObject object : mediaObjectArr.m_lstMediaObject) {
                // These fields are nulled, so the saved JSON holds only the remaining item data;
                // they come back null after a load.
                object.m_aMediaList = null;
                object.m_downloadInfo = null;
                object.m_playInfo = null;
            }

            mediaObjectArr.m_sSelectedItem = Integer.toString(selectedIndex);

            if(verbose) log("Play queue, count: " + mediaObjectArr.m_lstMediaObject.size() + ", select: " + mediaObjectArr.m_sSelectedItem);

            String strJson = null;
            try {
                strJson = new GsonBuilder().disableHtmlEscaping().create().toJson(mediaObjectArr);
            }catch(Exception ex) {
                if(verbose) ex.printStackTrace();
            }

            // If serialisation throws, the previous saved value is kept.
            if(strJson != null && strJson.length() > 0) {
                PrefStore.setPlayQueue(strJson);
            }
        }else{
            PrefStore.setPlayQueue("");
        }
    }

    /**
     * @Desc: 플레이 리스트에서 이전곡 재생하기
     */
    public boolean playPrevious() {
        // Returns true only when it moved to an earlier item. It returns false with no queue, no
        // selection, an exception, or when already at the first item.
        boolean bResult = false;

        if (playQueue == null) {
            if (debug) log("ERROR playqueue is null!!!");
            return bResult;
        }

        try {
            if(playQueue.size() > 0 && selectedIndex != -1) {
                int nPos = selectedIndex - 1;
                // At the first item the selection stays at 0 and PlayerController.playAndRecover()
                // is called instead of cueing anything.
                if(nPos < 0) {
                    selectedIndex = 0;
                    PlayerController.playAndRecover();
                    return bResult;
                }

                selectedIndex = nPos;
                MediaObject item = playQueue.get(nPos);

                if(item != null) {
                    // Items without a video id are not cued; playAndRecover() runs instead, but
                    // the selection has still moved to them.
                    if(item.m_sVideoId == null) {
                        PlayerController.playAndRecover();
                    }else{
                        if(BcActivity.player != null) {
                            BcActivity.player.cueVideo(item, isFirst(), isLast());
                        }
                    }

                    if (verbose) log("play prev: " + item.m_sMediaTitle);

                    bResult = true;
                    notifyDataSetChanged();

                    return bResult;
                }
            }
        }catch(Exception ex) {
            if(debug) ex.printStackTrace();
        }

        return bResult;
    }

    /**
     * @Desc: 플레이리스트에서 다음곡 재생하기
     */
    public boolean playNext() {
        // Mirrors playPrevious in the other direction, but may skip ahead over items that have no
        // video id.
        boolean bResult = false;

        if (playQueue == null) {
            if (debug) log("ERROR playqueue is null!!!");
            return bResult;
        }

        try {
            if(playQueue.size() > 0 && selectedIndex != -1) {
                int nPos = selectedIndex + 1;
                // At the last item the selection is clamped to the last index, playAndRecover()
                // runs and false is returned.
                if(nPos >= playQueue.size()) { ///마지막 곡이면
                    selectedIndex = playQueue.size() - 1;
                    PlayerController.playAndRecover();
                    return bResult;
                }

                /// skip forward to a non-stream item with a video id
                selectedIndex = nPos;
                MediaObject item = playQueue.get(nPos);
                // Only a next item whose m_eMediaType is not 3 and has no video id starts the
                // scan. It takes the first later item with a video id and a type other than 3.
                // Example: [A selected, B without id, C with id] moves the selection to 2 and cues
                // C.
                if(item != null && item.m_eMediaType != 3 && item.m_sVideoId == null) {
                    nPos = selectedIndex + 1;

                    for(int i = nPos; i < playQueue.size(); i ++) {
                        item = playQueue.get(i);
                        if(item != null && item.m_eMediaType != 3 && item.m_sVideoId != null) {
                            selectedIndex = i;
                            break;
                        }
                    }
                }

                // True means a neighbour was chosen, whether it was cued or handed to
                // playAndRecover().
                if(item != null) {
                    if(item.m_sVideoId == null) {
                        PlayerController.playAndRecover();
                    }else{
                        if (BcActivity.player != null) {
                            BcActivity.player.cueVideo(item, isFirst(), isLast());
                        }
                    }

                    if (verbose) log("play next: " + item.m_sMediaTitle);

                    bResult = true;
                    notifyDataSetChanged();    ///refresh display

                    return bResult;
                }
            }
        }catch(Exception ex) {
            if(debug) ex.printStackTrace();
        }

        return bResult;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is built by newViewHolder, so the cast holds for all holders this adapter
        // binds.
        bindItem((PlayqueueViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    //menu click listener//************************************************
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        // One listener instance serves every row's menu button; it learns the row from the
        // position tag that bindItem sets on the view.
        @Override
        public void onClick(final View view) {
            PopupMenu popup = new PopupMenu(activity, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.playqueue_popup_menu, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    String message = item.getTitle().toString();

                    if (debug) ToastHelper.showDebugToast(activity, message);
                    if (verbose) log(message);

                    // A tag left from an older bind can point past the end after removals; get
                    // then throws, obj stays null, and the menu click is consumed without acting.
                    final int nSel = (int) view.getTag();
                    MediaObject obj = null;

                    if (playQueue != null) {
                        try {
                            obj = playQueue.get(nSel);
                        } catch (Exception e) {
                            if (debug) e.printStackTrace();
                        }
                    }

                    if (obj == null) {
                        return true;
                    }

                    switch (item.getItemId()) {
                        case R.id.playqueue_popup_menu_remove_from_queue://remove from queue
                            removeFromQueue(nSel);
                            break;

                        case R.id.playqueue_popup_menu_clear_queue://clear queue
                            try {
                                // Clearing goes through the handler, so it runs after this
                                // callback returns and also reloads the playlist id into the
                                // player, as code 1003 does.
                                Message msg = handler.obtainMessage(1003);
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                if (debug) e.printStackTrace();
                            }
                            break;

                        case R.id.playqueue_popup_menu_share://share
                        {
                            // Shares by video id only, so an item without one passes null.
                            BcActivity.shareContentUrl(activity, obj.m_sVideoId);
                        }
                        break;

                        default:
                            break;
                    }

                    // Returning true marks the click as handled, including the cases where the
                    // item could not be found.
                    return true;
                }
            });

            popup.show();//showing popup menu
        }
    };
}
