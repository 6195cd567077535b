package com.galdera.photomaker.utils;

import android.app.Activity;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galdera.example.R;

public class Stickeradapter extends RecyclerView.Adapter<Stickeradapter.MyViewHolder> {


    /**
     * Side of each square cell in pixels, worked out once in the constructor.
     */
    int itemSize;
    int stickerType;
    int itemCount;
    Activity activity;
    String stickerFolder;
    public RequestOptions albumoption ;

    Click clickListener;

    public Stickeradapter(Activity activity, String stickerFolder, int totalCount, int stickerType) {
        this.activity           =     activity;
        this.itemCount          =   totalCount;
        this.stickerFolder      = stickerFolder;
        this.stickerType        = stickerType;
        Log.d("xxxxxxxxxxxxxxxx"  , "" + stickerFolder);
        // Throws ClassCastException if the activity does not implement Click.
        this.clickListener      =  (Click) activity;
        DisplayMetrics dm       = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Density is cut to an int before multiplying: at 1080 px wide and density 2.625 this
        // gives 1080 - 128 = 952, then 952 / 3 = 317 px per cell.
        int size                = dm.widthPixels -(64 * (int )this.activity.getResources().getDisplayMetrics().density);
        size = size / 3;
        itemSize                = size;
        // Skips the disk cache and fits each image into the cell size, with no fade-in animation.
        albumoption             = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter().override(size, size).dontAnimate();
    }

    @Override
    public int getItemCount() {
        // The count passed in, so an asset must exist for every index below it.
        return itemCount;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        Log.d("position", "" + position);
        // Forces the square cell size over whatever size the inflated layout had.
        holder.parentLayout.setLayoutParams( new RelativeLayout.LayoutParams(itemSize, itemSize));
        // Any type other than STICKER_TYPE_HAIR reads from 4Addons.
        if (stickerType == Const.STICKER_TYPE_HAIR){
            Glide.with(activity).load(Uri.parse("file:///android_asset/2Stickers/" + stickerFolder + "/" + position + ".png"))
                    .apply(albumoption).into(holder.imageView);
        }else {
            Glide.with(activity).load(Uri.parse("file:///android_asset/4Addons/" + stickerFolder + "/" + position + ".png"))
                    .apply(albumoption).into(holder.imageView);

        }
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerType == Const.STICKER_TYPE_HAIR){
                    // The path is relative to the assets root, so folder x at position 5 gives
                    // 2Stickers/x/5.png.
                    clickListener.tap("2Stickers/" + stickerFolder + "/" + position + ".png");
                }else {
                    clickListener.tap("4Addons/" + stickerFolder + "/" + position + ".png");
                }
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stickeradapter , parent , false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        public ImageView imageView;
        RelativeLayout parentLayout;
        public MyViewHolder( View itemView){
            super(itemView);
            imageView = itemView.findViewById(R.id.sticker_img);
            parentLayout = itemView.findViewById(R.id.parentLyt);
        }
    }

    /**
     * Implemented by the activity that hosts the adapter, which receives the tapped asset path.
     */
    public interface Click {
        void tap(String path);
    }
}
