/*
 * RecyclerView adapter over a list of Category2 photos that starts with one default entry. An
 * empty entry is drawn as an add-photo cell, and tapping it sends message 262 to the handler
 * through AddPhotoListener. Other entries show their description, an image loaded by Glide and a
 * delete button whose RemovePhotoListener removes that entry and sends message 270. photos and
 * handler are package-visible so those listeners can reach them, and getPhotos returns the live
 * list, not a copy.
 */
package es.valrarex.posplus.vista.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Category2;
import es.valrarex.posplus.utils.StoragePaths;

import java.io.File;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>
{
    ArrayList<Category2> photos;
    private int itemLayout;
    Handler handler;
    private Context context;
    private Activity activity;

    public PhotoAdapter(Activity activity, Handler handler)
    {
        this.activity = activity;
        this.context = activity;
        this.itemLayout = R.layout.rv_item_image;
        this.photos = new ArrayList<Category2>();
        // The list starts with one default-constructed Category2, so getItemCount is 1 before
        // anything else is added.
        this.photos.add(new Category2());
        this.handler = handler;
    }

    @Override
    public int getItemCount()
    {
        return this.photos.size();
    }

    @Override
    public void onBindViewHolder(PhotoAdapter.PhotoViewHolder holder, int position)
    {
        Category2 photo = this.photos.get(position);
        if(photo.isEmpty())

        {
            holder.imageView.setImageResource(R.drawable.ic_add_photo_80dp);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.nameView.setText("");
            // Listeners are set again on every bind because holders are recycled, so a holder that
            // showed a photo must swap its delete handling for the add handling.
            holder.rootView.setOnClickListener(new AddPhotoListener(this));
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(new EmptyClickListener(this));
        }
        else
        {
            holder.nameView.setText(photo.getDescription());
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A positive id means the image is already stored in the image directory under its
            // file name. Otherwise the file name is used directly as a file path.
            if (photo.getIdNumber() > 0)
            {
                Glide.with(this.context)
                        .load(new File(StoragePaths.getImgDir(this.context)+"/"+photo.getFileName()))
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView);
            }
            else
            {
                Glide.with(this.context)
                        .load(new File(photo.getFileName()))
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView);
            }
            // Clears the add listener a recycled placeholder holder may carry, so tapping a photo
            // cell does nothing.
            holder.rootView.setOnClickListener(null);
            holder.deleteButton.setVisibility(View.VISIBLE);
            // The position is captured at bind time. After a removal, notifyDataSetChanged rebinds
            // the cells so the delete listeners get current positions.
            holder.deleteButton.setOnClickListener(new RemovePhotoListener(this, position));
        }
    }

    @Override
    public PhotoAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // Every cell uses the same layout; the view type argument i is not used.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(this.itemLayout, viewGroup, false);
        return new PhotoViewHolder(v);
    }

    public ArrayList<Category2> getPhotos()
    {
        return this.photos;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageView;
        public ImageButton deleteButton;
        public TextView nameView;
        public View rootView;

        /**
         * The holder looks up its child views once, so binding does not search the layout again.
         */
        public PhotoViewHolder(View v)
        {
            super(v);
            this.imageView = (ImageView) v.findViewById(R.id.rv_item_iv);
            this.nameView = (TextView) v.findViewById(R.id.rv_item_tv);
            this.deleteButton = (ImageButton) v.findViewById(R.id.rv_item_ibtn_delete);
            this.rootView = v;
        }
    }
}
