/*
 * Feeds a list view with bookmark rows, each showing a thumbnail, title, URL, a check-box glyph
 * and a share-or-edit glyph drawn in an icon font. getView builds a row or reuses one through its
 * ViewHolder, then binds it according to editMode. In edit mode the glyph opens a BookmarkDialog
 * for that bookmark and the row body does nothing; otherwise the glyph calls the supplied
 * OnShareClickListener and tapping the row asks the hosting BookMarkActivity to load the URL.
 * Tapping the check glyph flips the bookmark's flag in the backing list and redraws.
 */
package com.quavalio.powerapp.andcotton.powerfolder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.FontLoader;

import bookmark.BookmarkDialog;

import com.quavalio.powerapp.andcotton.R;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

import model.Bookmark;

public class BookmarkAdapter extends BaseAdapter {
    private ArrayList<Bookmark> items;
    private LayoutInflater inflater;
    private Context context;
    private boolean editMode;

    /**
     * Shared by every getView call, so the pre-draw listener below reads whichever row's holder
     * was bound last by the time it fires.
     */
    private ViewHolder holder;
    /**
     * Static, so every adapter instance shares one size; it stays 0 until a pre-draw records the
     * first measured thumbnail.
     */
    private static int imageWidth;
    private static int imageHeight;
    private OnShareClickListener shareListener;

    public BookmarkAdapter(Context context, ArrayList<Bookmark> items, OnShareClickListener shareListener)
    {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        CommonUtils.initImageLoader(context);
        this.context = context;
        this.shareListener = shareListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read their bookmarks from items by position, so this adapter hands out no item
        // objects.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever items is replaced or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The check and share texts are icon-font string resources, so both views need this
        // typeface to show glyphs.
        Typeface icon = FontLoader.getTypeface(context, FontLoader.FontType.TITLE_FONT);

        if(convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.powerfolder_activity_bookmark_row, null);
            // The tag lets a recycled convertView hand back the same holder without repeating the
            // findViewById lookups.
            convertView.setTag(holder);

            holder.thumbnail = (ImageView)convertView.findViewById(R.id.bookmarkActivity_row_ogImg);
            holder.titleView = (TextView)convertView.findViewById(R.id.bookmarkActivity_row_title);
            holder.shareView = (TextView)convertView.findViewById(R.id.bookmarkActivity_row_share);
            holder.urlView = (TextView)convertView.findViewById(R.id.bookmarkActivity_row_url);
            holder.contentsView = (LinearLayout)convertView.findViewById(R.id.bookmarkActivity_contents);
            holder.checkView = (TextView)convertView.findViewById(R.id.bookmarkActivity_rowTvCheck);
            // Set only at creation because a recycled view keeps its typeface.
            holder.checkView.setTypeface(icon);

        }else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // Until a width has been recorded, each bind may add a listener; each one removes itself
        // after its first pre-draw.
        if (imageWidth == 0) {
            final ViewTreeObserver observer = holder.thumbnail.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imageWidth = holder.thumbnail.getMeasuredWidth();
                    imageHeight = holder.thumbnail.getMeasuredHeight();

                    // Removing stops the listener from firing on every frame, and the isAlive
                    // check avoids removing from an observer that has been replaced. Returning
                    // true lets the draw go ahead.
                    if (observer.isAlive()) {
                        observer.removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        }

        Bookmark bookmark = this.items.get(position);
        final int bookmarkId = bookmark.getId();
        final String title = bookmark.getTitle();
        final String url = bookmark.getUrl();
        String thumbnail = bookmark.getThumbnail();
        boolean checked = bookmark.isChecked();

        holder.shareView.setTypeface(icon);
        holder.shareView.setTextColor(Color.parseColor("#000000"));

        // Visibility and click listeners are reset on every bind because a recycled view may carry
        // the other mode's settings.
        if(editMode)
        {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.shareView.setVisibility(View.VISIBLE);
            holder.shareView.setText(R.string.fontAwesome_edit_bookmark);
            holder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.powerfolder_bookmark_dialog, null);
                    BookmarkDialog bookmarkDialog = new BookmarkDialog(context, view);
                    bookmarkDialog.setBookmarkData(bookmarkId, title, url, null, false);
                    bookmarkDialog.show();
                }
            });

            // Cleared so that tapping a row in edit mode does not open its URL.
            holder.contentsView.setOnClickListener(null);

        }else
        {
            holder.checkView.setVisibility(View.GONE);

            // The share glyph is hidden only when all four share settings hold exactly "false";
            // any other value shows it.
            if (AppConfig.settings.get(AppConfig.useShareKakaoKey).equals("false") &&
                    AppConfig.settings.get(AppConfig.useShareFacebookKey).equals("false") &&
                    AppConfig.settings.get(AppConfig.useShareTwitterKey).equals("false") &&
                    AppConfig.settings.get(AppConfig.useShareKakaoStoryKey).equals("false")) {

                holder.shareView.setVisibility(View.GONE);
            } else {
                holder.shareView.setText(R.string.fontAwesome_share);
                holder.shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again at click time because the listener stays on the view until
                        // the row is rebound, which can happen after the mode changes.
                        if (!editMode) {
                            shareListener.onShare( bookmark, v);
                        }
                    }
                });
            }

            holder.contentsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires the adapter's context to be a BookMarkActivity; any other context
                    // makes this cast throw on tap.
                    BookMarkActivity bookMarkActivity = (BookMarkActivity)context;
                    bookMarkActivity.loadUrlInMain( url );
                }
            });
        }

        holder.checkView.setText(checked ? R.string.fontAwesome_selectedCheckSquare : R.string.fontAwesome_emptySquare);
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time and flips the flag in items.
                // notifyDataSetChanged then rebinds, so an unchecked row at position 3 is redrawn
                // with the selected-square glyph.
                items.get(position).setChecked( !items.get(position).isChecked() );
                notifyDataSetChanged();
            }
        });

        if(thumbnail != null && !thumbnail.isEmpty())
        {
            // Any URL containing ".gif", even in its query, goes through DrawableImageViewTarget. Every
            // other URL loads straight into the ImageView.
            if(thumbnail.contains(".gif"))
            {
                DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(holder.thumbnail);
                Glide.with(context)
                        .load(thumbnail)
                        .placeholder(R.drawable.no_img)
                        .into(imageViewTarget);
            }else
            {
                Glide.with(context)
                        .load(thumbnail)
                        .placeholder(R.drawable.no_img)
                        .into(holder.thumbnail);
            }

        } else
        {
            Glide.with(context).clear(holder.thumbnail); // a recycled row drops the earlier bookmark's picture and load
            // Sets no_img as the background, whereas Glide's placeholder goes on the image
            // drawable.
            holder.thumbnail.setBackgroundResource( R.drawable.no_img );
        }
        holder.titleView.setText(title);
        holder.urlView.setText(url);

        return convertView;
    }

    /**
     * Keeps the caller's list rather than a copy, so check-box taps write their flags into that
     * list.
     */
    public void setItems(ArrayList<Bookmark> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does not notify; visible rows keep their old binding until something rebinds them.
     */
    public void setEditMode(boolean mode)
    {
        this.editMode = mode;
    }

    class ViewHolder
    {
        ImageView thumbnail;
        TextView titleView;
        TextView shareView;
        TextView urlView;
        TextView checkView;
        LinearLayout contentsView;
    }

    /**
     * Called with the row's bookmark and the tapped share view, and only while edit mode is off.
     */
    public interface OnShareClickListener
    {
        void onShare( Bookmark bookmark, View view);
    }
}
