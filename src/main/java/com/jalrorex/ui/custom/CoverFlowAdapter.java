/*
 * Supplies the cells of a cover-flow frame picker. Each position n gets two images from Firebase
 * Storage, `imagePath + n + ".png"` and `imagePath + n + "_a.png"`, loaded through `ImageHelper`.
 * The item count and the path prefix are both read from the cover flow's activity, so they must be
 * set there before this adapter is used. A tap on a cell hands that cell's view back to the owning
 * `SGNCoverFlow`.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.utils.ImageHelper;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;

public class CoverFlowAdapter extends RecyclerView.Adapter {

    /**
     * These are passed unchanged to every new `CoverHolder` by `createHolder`, as the cell width,
     * cell height and margin.
     */
    int width;
    int height;
    float spacing;

    Context context;
    private SGNCoverFlow coverFlow;

    private String imagePath;

    public StorageReference storageRef = FirebaseStorage.getInstance().getReference();

    public CoverFlowAdapter(Context context, SGNCoverFlow coverFlow) {
        this.coverFlow = coverFlow;
        this.context = context;
        // The frames the editor offers: imagePath + n + ".png" over imagePath + n + "_a.png".
        this.imagePath = coverFlow.activity.framePath;
    }

    @Override
    public int getItemCount() {
        // Read from the activity on every call, so a change there shows up once RecyclerView asks
        // again.
        return coverFlow.activity.frameCount;
    }

    @Override
    public CoverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCover((CoverHolder) holder, position);
    }

    public void bindCover(final CoverHolder holder, int position) {
        // Both images are cleared so a reused holder does not briefly show the previous frame.
        holder.newImage.setImageBitmap(null);
        holder.oldImage.setImageBitmap(null);
        // The view id carries the position so that `onStickerSelected`, which receives only the
        // view, can tell which frame was tapped.
        holder.itemView.setId(position);
        // The activity's current preview drawable is put into the lower image before its storage
        // load is started.
        holder.oldImage.setImageDrawable(coverFlow.activity.previewImage.getDrawable());
        holder.position = position;

        StorageReference newRef = storageRef.child(imagePath + position + ".png");
        StorageReference oldRef = storageRef.child(imagePath + position + "_a.png");

        ImageHelper.loadStorageImage(newRef, holder.newImage, holder.progressBar);
        ImageHelper.loadStorageImage(oldRef, holder.oldImage, holder.progressBar);

        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    public CoverHolder createHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but not attaching gives the view the parent's layout
        // parameters, and RecyclerView attaches it itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.sgn_cover_flow_item, parent, false);
        return new CoverHolder(root, width, height, (int) spacing);
    }

    /**
     * An inner class, so its click handler can reach the adapter's `coverFlow`.
     */
    public class CoverHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ProgressBar progressBar;
        public ImageView oldImage;
        public ImageView newImage;
        public int position = 0;
        int cellWidth;
        int cellHeight;
        int margin;


        public CoverHolder(View view, int w, int h, int padding) {
            super(view);
            itemView = view;
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            oldImage = (ImageView) view.findViewById(R.id.old_image);
            newImage = (ImageView) view.findViewById(R.id.new_image);
            cellWidth = w;
            cellHeight = h;
            margin = padding;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            params.setMargins(padding, padding, padding, padding);


            // Registered once per holder and not per bind, so it forwards the view, whose id was
            // updated in `bindCover`, rather than a captured position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    coverFlow.onStickerSelected(itemView);
                }
            });
        }


    }

}
