/*
 * Shows frame thumbnails in a RecyclerView. Tapping one sets the matching background resource on
 * the frame ImageView and hides the list. thumbs and backgrounds are read in parallel by position,
 * and the row count comes from backgrounds, so thumbs needs at least as many entries. The
 * ImageView's context must be a SelectFrame activity, whose savedFile is cleared on each pick.
 */
package ixderen.framing.creative.newyearframe;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter {
    private List<ThumbItem> thumbs;
    List<BackgroundItem> backgrounds;
    RecyclerView recyclerView;
    private ImageView background;
    public FrameAdapter(List<ThumbItem> list, ImageView iv, RecyclerView recyclerView, List<BackgroundItem> items){
        thumbs = list;
        this.background=iv;
        this.recyclerView=recyclerView;
        backgrounds =items;
    }
    @Override
    public int getItemCount() {
        // Logs the count at ASSERT priority on every call.
        Log.println(Log.ASSERT, "movilist", ""+backgrounds.size());
        return backgrounds.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FrameHolder) holder, position);
    }
    public void bindHolder(FrameHolder holder, int position){
        ThumbItem thumb= thumbs.get(position);
        // Entry i of backgrounds is the background applied for thumbnail i.
        final BackgroundItem backgroundItem= backgrounds.get(position);
        holder.image.setImageResource(thumb.getResourceId());
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Applied as the view's background, not as its image content.
               background.setBackgroundResource(backgroundItem.getValue());
               ((SelectFrame) background.getContext()).savedFile = null;
                recyclerView.setVisibility(View.INVISIBLE);
            }
        });
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    public FrameHolder createHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View view=inflater.inflate(R.layout.movie_list_row, parent, false);
        return new FrameHolder(view);
    }
    public class FrameHolder extends RecyclerView.ViewHolder{
        ImageView image;

        public FrameHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.image456);
        }
    }
}
