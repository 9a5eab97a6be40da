/*
 * Feeds a grid of images and video thumbnails to an asymmetric RecyclerView layout, with a limit
 * on how many cells are visible. Each holder inflates adapter_item. bind picks a video thumbnail,
 * a remote image, a link icon or a no-image drawable based on the item's URL and sort order. When
 * more items exist than are shown, the last visible cell is dimmed and labeled with the number
 * left over.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalbenia.nalandamodern.Assymetric.AsymmetricItem;
import com.dalbenia.nalandamodern.Assymetric.AsymmetricRecyclerAdapter;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.ItemImage;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.util.List;

public class ImageGridAdapter extends AsymmetricRecyclerAdapter {
    Context context;
    List<ItemImage> images;

    /**
     * visibleCount is how many cells are shown and totalCount is how many items exist; bind uses
     * only their difference and visibleCount - 1.
     */
    private int visibleCount=0;
    private int totalCount=0;
    /**
     * Package-private constructor, so only classes in this package can create the adapter.
     */
    ImageGridAdapter(Context context,List<ItemImage> images,int visibleCount,int totalCount) {
        this.context = context;
        this.images = images;
        this.visibleCount=visibleCount;
        this.totalCount=totalCount;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(parent, viewType, images);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ImageViewHolder) holder, position);
    }

    public void bindViewHolder(ImageViewHolder holder, int position) {
        holder.bind(images,position,visibleCount,totalCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    /**
     * Returns the ItemImage itself as the AsymmetricItem that the asymmetric base adapter uses for
     * layout.
     */
    @Override
    public AsymmetricItem getItem(int position) {
        return images.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions report view type 1 and odd positions report 0, so position 0 gives 1 and
        // position 3 gives 0; the holder inflates the same layout for both.
        if (position % 2 == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image,playButton;
        TextView countText;


        public ImageViewHolder(ViewGroup parent, int viewType, List<ItemImage> images) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item, parent, false));
            image = itemView.findViewById(R.id.mImageView);
            countText = itemView.findViewById(R.id.tvCount);
            playButton=(ImageView)itemView.findViewById(R.id.play_button);
        }

        public void bind(List<ItemImage> images, int position,int visibleCount,int totalCount) {
            String imageUrl = images.get(position).getImageUrl();
            int type = images.get(position).getSortOrder();
            // The string null, in any letter case, is treated like a missing URL and shows the
            // noimage drawable.
            if(imageUrl!=null&&imageUrl.length()>0&&!imageUrl.equalsIgnoreCase("null")){
                // Sort order 2 marks a video: the play overlay is shown and a thumbnail URL
                // derived from the link is loaded.
                if (type==2) {
                    if(playButton!=null){
                        playButton.setVisibility(View.VISIBLE);
                    }
                    Glide.with(context).load(AppUtils.getVideoThumbnailUrl(imageUrl)).apply(new RequestOptions().placeholder(R.drawable.image_link_icon)).into(image);
                }else {
                    if(playButton!=null){
                        playButton.setVisibility(View.GONE);
                    }
                    // Only URLs ending in .jpg, .jpeg or .png, ignoring case, are loaded as
                    // images; any other link shows the link icon.
                    if ( imageUrl.toLowerCase().endsWith(".jpg")||imageUrl.toLowerCase().endsWith(".jpeg")||imageUrl.toLowerCase().endsWith(".png")) {
                        Glide.with(context).load(imageUrl).apply(new RequestOptions().placeholder(R.drawable.loadingbar2)).into(image);
                    }else {
                        image.setImageResource(R.drawable.image_link_icon);
                    }
                }
            }else {
                if(playButton!=null){
                    playButton.setVisibility(View.GONE);
                }
                image.setImageResource(R.drawable.noimage);
            }

            // With totalCount 7 and visibleCount 4 the label reads +3. It is set on every cell but
            // shown on only one.
            countText.setText("+" + ((totalCount - visibleCount)));

            // The last visible image is dimmed and shows how many more images there are
            if (totalCount > visibleCount) {
                // That cell is at position visibleCount - 1, so with 4 visible it is position 3.
                // An alpha of 72 out of 255 dims it to about 28 percent opacity.
                if (position == visibleCount - 1) {
                    countText.setVisibility(View.VISIBLE);
                    image.setAlpha(72);
                } else {
                    // Other cells restore full opacity and hide the label, which a recycled cell
                    // may still carry.
                    countText.setVisibility(View.INVISIBLE);
                    image.setAlpha(255);
                }
            } else {
                image.setAlpha(255);
                countText.setVisibility(View.INVISIBLE);
            }
        }
    }
}
