/*
 * Backs a list of MediaObject rows with two lists: items, the rows currently shown, and allItems,
 * the full set that the artist filter searches. setItems and appendItems fill both lists.
 * getFilter replaces items with a filtered or full list and refreshes the view. getView binds each
 * row's rank, badges, thumbnail and text, and styles the row as enabled or disabled by whether it
 * has a video id. A row tap or a choice in the row's popup menu sends the row's MediaObject as a
 * message to PlayqueueAdapter.handler, and thumbnails load through the ImageLoader set up in the
 * constructor.
 */
package link.nesh.apps.channel.list;

import android.app.Activity;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.nesh.apps.channel.bc6pv3ba74djaaq.AppConfig;
import link.nesh.apps.channel.bc6pv3ba74djaaq.BcActivity;
import link.nesh.apps.channel.bc6pv3ba74djaaq.R;
import link.nesh.apps.media.MediaObject;
import link.nesh.apps.nscore.ui.ToastHelper;

public class PlaylistAdapter extends BaseAdapter implements Filterable {

    /**
     * Both flags are read from AppConfig once, when the class loads; when debug is off the tag is
     * empty and caught exceptions are not printed.
     */
    private static boolean debug = AppConfig.debug, verbose = AppConfig.verbose;
    private static String TAG = debug ? PlaylistAdapter.class.getSimpleName() : "";
    /**
     * Logs at info level only when verbose is set; the value is joined to an empty string, so a
     * null argument is logged as the text null.
     */
    private static final void log(Object o) {
        if (verbose)
            Log.i(TAG, "" + o);
    }

    private Activity activity;

    private ImageLoader imageLoader;

    /**
     * Appended to m_sMediaThumb to form the thumbnail URL in getView; for example, a thumb of
     * "a/b" loads "a/b_ths.jpg".
     */
    private String thumbSuffix = "_ths.jpg";

    public PlaylistAdapter(Activity activity) {
        this.activity = activity;
        initImageLoader();
    }

    /**
     * Sets display defaults: a frame drawable while loading, the view reset before each load so a
     * recycled row does not keep the previous row's picture, disk caching, stretching to the view
     * size, EXIF orientation and a 300 ms fade-in. If building the options throws, imageLoader
     * stays null and loadImage then does nothing.
     */
    private void initImageLoader() {
        try {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.album_frame)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                    .defaultDisplayImageOptions(options)
                    .build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        } catch (Exception e) {
            if (debug)
                e.printStackTrace();
        }
    }

    /**
     * An empty list is reported as null, the same as before setItems is called; getCount instead
     * treats a null list as zero rows.
     */
    public List<MediaObject> getItems() {
        return (items == null || items.size() == 0) ? null : items;
    }

    private List<MediaObject> items = null;

    /**
     * Does nothing when the loader was never set up; exceptions from the call are caught and
     * printed only in debug builds.
     */
    public void loadImage(ImageView view, String url) {
        try {
            if (imageLoader != null) {
                imageLoader.displayImage(url, view);
            }
        } catch (Exception e) {
            if (debug)
                e.printStackTrace();
        }
    }

    /**
     * items keeps the caller's list object, while allItems gets a copy of its contents, so later
     * changes to the caller's list show in the visible rows but not in the filter's source. No
     * refresh is triggered here. With null, items becomes null and the copy step throws and is
     * caught, which leaves allItems either still null or cleared.
     */
    public void setItems(List<MediaObject> items) {
        try {
            this.items = items;
            if (allItems == null)
                allItems = new ArrayList<>(this.items);
            else {
                allItems.clear();
                allItems.addAll(this.items);
            }
        } catch (Exception e) {
            if (debug)
                e.printStackTrace();
        }
    }

    /**
     * Full, unfiltered list that performFiltering searches; after an empty filter is published, it
     * is the same object as items.
     */
    private List<MediaObject> allItems = null;

    public List<MediaObject> getAllItems() {
        return (allItems == null || allItems.size() == 0) ? null : allItems;
    }

    /**
     * After an empty filter, items and allItems are the same object, so adding to allItems as well
     * would duplicate every new row; the identity check prevents this. After a non-empty filter,
     * new rows go into both the filtered list and allItems, whether or not they match. If items is
     * null, the first call throws and nothing is added.
     */
    public void appendItems(List<MediaObject> items) {
        try {
            this.items.addAll(items);
            if (allItems == null)
                allItems = new ArrayList<>(this.items);
            else if (allItems != this.items)
                allItems.addAll(items);
        } catch (Exception e) {
            if (debug)
                e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            // The constraint is a "|"-separated list of artist names; matching is case-insensitive.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = null;
                // Returning null makes publishResults skip the update, so filtering before
                // setItems leaves the adapter unchanged.
                if (items == null) {
                    return null;
                }
                results = new FilterResults();
                List<MediaObject> resultsValues = new ArrayList<>();
                // 아래와 원본을 보존하기 위해서 allItems 필드를 따로 남겨둠.
                if (allItems == null)
                    allItems = new ArrayList<>(items);
                // An empty constraint publishes allItems itself, not a copy, which is why
                // appendItems checks identity.
                if (charSequence == null || charSequence.length() == 0) {
                    results.count = allItems.size();
                    results.values = allItems;
                } else {
                    // The whole artist string, lowercased with the default locale, must equal one
                    // of the words. For "IU|Adele" the keys are iu and adele, so an artist of "IU"
                    // matches, while "IU & Friend" and " adele" do not, because words are not
                    // trimmed.
                    String s = charSequence.toString().toLowerCase();
                    String[] words = s.split("\\|");
                    Map<String, String> dict = new HashMap<>();
                    for (String v : words)
                        dict.put(v, v);
                    String artists;
                    for (MediaObject mediaObject : allItems) {
                        artists = mediaObject.m_sMediaArtist;
                        // A row with no artist never matches a non-empty filter.
                        if (artists == null)
                            continue;
                        if (dict.get(artists.toLowerCase()) != null)
                            resultsValues.add(mediaObject);
                    }
                    results.count = resultsValues.size();
                    results.values = resultsValues;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // results.values replaces items directly, so the visible list becomes either
                // allItems or a new list of the matching rows.
                if (results != null) {
                    // 여기서 필드값을 업데이트 해줍니다.
                    items = (List<MediaObject>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return (items == null) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a row only within the current, possibly filtered,
        // list.
        return position;
    }

    /**
     * A single listener is shared by every row's menu button; it finds its row through the
     * MediaObject that getView stores as the button's tag.
     */
    private ImageButton.OnClickListener menuClickListener = new ImageButton.OnClickListener() {
        public void onClick(final View anchor) {
            final PopupMenu popupMenu = new PopupMenu(activity, anchor);
            android.view.MenuInflater menuInflater = popupMenu.getMenuInflater();
            menuInflater.inflate(R.menu.music_list_popup_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(
                    new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            String s = item.getTitle().toString();
                            if (verbose) {
                                ToastHelper.showDebugToast(activity, s);
                                log(s);
                            }
                            MediaObject mediaObject = (MediaObject) anchor.getTag();
                            switch (item.getItemId()) {
                                case R.id.music_list_popup_menu_add_to_queue: {
                                    // Codes 1001 and 1002 carry the MediaObject as the message obj
                                    // to the play-queue handler; when no handler is registered,
                                    // the choice is silently dropped.
                                    if (PlayqueueAdapter.handler != null) {
                                        try {
                                            Message m = PlayqueueAdapter.handler.obtainMessage(1001, mediaObject);
                                            PlayqueueAdapter.handler.sendMessage(m);
                                        } catch (Exception e) {
                                            if (debug)
                                                e.printStackTrace();
                                        }
                                    }
                                    break;
                                }
                                case R.id.music_list_popup_menu_insert_to_queue: {
                                    if (PlayqueueAdapter.handler != null) {
                                        try {
                                            Message m = PlayqueueAdapter.handler.obtainMessage(1002, mediaObject);
                                            PlayqueueAdapter.handler.sendMessage(m);
                                        } catch (Exception e) {
                                            if (debug)
                                                e.printStackTrace();
                                        }
                                    }
                                    break;
                                }
                                case R.id.music_list_popup_menu_share: {
                                    // The menu listener is attached only to rows that have a video
                                    // id, so sharing always has one to pass.
                                    BcActivity.shareContentUrl(activity, mediaObject.m_sVideoId);
                                    break;
                                }
                            }
                            // Returning true marks every menu click as handled, including items
                            // that have no case here.
                            return true;
                        }
                    });
            popupMenu.show();
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.playlists_list_item, null);
        }

        final MediaObject mediaObject = (MediaObject) getItem(position);
        // Rows without a video id are shown disabled: no click handling, a different background
        // and disabled text.
        boolean enable = mediaObject.m_sVideoId != null;
        if (enable) {
            convertView.setTag(mediaObject);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PlayqueueAdapter.handler != null) {
                        try {
                            // The player is asked to play and recover before the row is sent with
                            // code 1011; both steps happen only when the play-queue handler
                            // exists.
                            PlayerController.playAndRecover();
                            MediaObject tagged = (MediaObject) v.getTag();
                            Message m = PlayqueueAdapter.handler.obtainMessage(1011, tagged);
                            PlayqueueAdapter.handler.sendMessage(m);
                        } catch (Exception e) {
                            if (debug)
                                e.printStackTrace();
                        }
                    }
                }
            });
        }

        TextView rankText = null;
        try {
            rankText = (TextView) convertView.findViewById(R.id.playlists_list_item_rank_text);
            // The colour is reset on every bind because a recycled view may still carry the
            // highlight colour that the "+" state sets below.
            rankText.setTextColor(activity.getResources().getColor(R.color.playlists_item_rank_text));
            // A rank of zero or less hides the number; otherwise, for example, rank 3 shows as
            // "3".
            if (mediaObject.m_nRank <= 0) {
                rankText.setVisibility(View.GONE);
            } else {
                rankText.setVisibility(View.VISIBLE);
                rankText.setText(Integer.toString(mediaObject.m_nRank));
            }
        } catch (Exception e) {
            if (debug)
                e.printStackTrace();
        }
        try {
            ImageView rankNewBadgeImage = (ImageView) convertView.findViewById(R.id.playlists_list_item_new_rank_image);
            // The badge is hidden first so recycled rows lose it. State "*" shows it, "+"
            // recolours the rank text, and any other value leaves both as reset. If the rank text
            // lookup failed above, the "+" branch throws and the exception is caught here.
            rankNewBadgeImage.setVisibility(View.GONE);
            if (mediaObject.m_sState != null) {
                if (mediaObject.m_sState.equals("*")) {
                    rankNewBadgeImage.setVisibility(View.VISIBLE);
                } else if (mediaObject.m_sState.equals("+")) {
                    rankText.setTextColor(activity.getResources().getColor(R.color.playlists_item_rank_new_text));
                }
            }
        } catch (Exception e) {
            if (debug)
                e.printStackTrace();
        }
        try {
            ImageView downloadImage = (ImageView) convertView.findViewById(R.id.playlists_list_item_download);
            if (downloadImage != null) {
                // The download mark shows when BcActivity.findIndex returns zero or more for the
                // video id and hides on a negative result; a layout without this view skips the
                // step.
                int n = BcActivity.findIndex(mediaObject.m_sVideoId);
                if (n >= 0) {
                    downloadImage.setVisibility(View.VISIBLE);
                } else {
                    downloadImage.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            if (debug)
                e.printStackTrace();
        }
        try {
            ImageView frameImage = (ImageView) convertView.findViewById(R.id.playlists_list_item_image);
            // Thumbnails are chosen in order: the media thumbnail plus thumbSuffix, then the video
            // thumbnail, then the frame_default drawable when neither is set.
            if (mediaObject.m_sMediaThumb != null) {
                loadImage(frameImage, mediaObject.m_sMediaThumb + thumbSuffix);
            } else if (mediaObject.m_sVideoThumb != null) {
                String thumbUri = mediaObject.m_sVideoThumb;
                if (thumbUri != null) {
                    // Use the smaller default thumbnail instead of the medium-quality one.
                    if (thumbUri.contains("mqdefault.")) {
                        // For example, ".../mqdefault.jpg" becomes ".../default.jpg"; every
                        // occurrence of the text is replaced.
                        thumbUri = thumbUri.replace("mqdefault.", "default.");
                    }
                    loadImage(frameImage, thumbUri);
                }
                else
                    frameImage.setImageResource(R.drawable.frame_default);
            }
            else {
                frameImage.setImageResource(R.drawable.frame_default);
            }
        } catch (Exception e) {
            if (debug)
                e.printStackTrace();
        }
        TextView songText = (TextView) convertView.findViewById(R.id.playlists_list_item_song);
        try {
            // The media title wins over the video title; if both are null, the text is left
            // unchanged.
            if (mediaObject.m_sMediaTitle != null)
                songText.setText(mediaObject.m_sMediaTitle);
            else if (mediaObject.m_sVideoTitle != null)
                songText.setText(mediaObject.m_sVideoTitle);
        } catch (Exception e) {
            if (debug)
                e.printStackTrace();
        }
        TextView artistText = (TextView) convertView.findViewById(R.id.playlists_list_item_artist);
        try {
            String v = mediaObject.getArtistNameList();
            if (v != null)
                artistText.setText(v);
        } catch (Exception e) {
            if (debug)
                e.printStackTrace();
        }
        TextView playtimeText = (TextView) convertView.findViewById(R.id.playlists_list_item_playtime);
        try {
            playtimeText.setText(PlayerController.formatTime(mediaObject.m_nVideoPlaytime, false));
        } catch (Exception e) {
            if (debug)
                e.printStackTrace();
        }

        // The tag is set even on disabled rows, but their menu listener is cleared below, so only
        // rows with a video id can open the popup.
        ImageButton menu = (ImageButton) convertView.findViewById(R.id.playlists_list_item_menu);
        menu.setTag(mediaObject);

        if (enable) {
            menu.setOnClickListener(menuClickListener);

            convertView.setBackgroundResource(R.color.channels_item_bg);
        }
        else {
            // Listeners are cleared here because a recycled view may still hold the ones attached
            // when it showed an enabled row.
            menu.setOnClickListener(null);
            convertView.setOnClickListener(null);
            convertView.setBackgroundResource(R.color.disable_media_item_bg);
        }
        // The enabled flag is applied to each text view that was found; findViewById gives null
        // when the layout lacks the id.
        if (songText != null)
            songText.setEnabled(enable);
        if (artistText != null)
            artistText.setEnabled(enable);
        if (playtimeText != null)
            playtimeText.setEnabled(enable);

        return convertView;
    }
}
