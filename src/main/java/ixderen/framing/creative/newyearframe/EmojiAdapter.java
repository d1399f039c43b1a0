/*
 * Lists clip art thumbnails in a RecyclerView. Tapping one creates a ClipArtView with the same
 * image, adds it to the container and hides the list. Each new clip art gets an id from a counter,
 * plus a click listener that hides the handles of every ClipArtView in the container. The context
 * must be a SelectFrame activity, because each tap clears its savedFile through a cast.
 */
package ixderen.framing.creative.newyearframe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter {
    Context context;
/**
 * Incremented for each created clip art, so the views this adapter creates get ids 1000, 1001,
 * 1002 and so on.
 */
int nextViewId=1000;
    List<ImageItem> items;
    RecyclerView recyclerView;
    RelativeLayout container;

    public EmojiAdapter(Context context, List<ImageItem> items, RecyclerView recyclerView, RelativeLayout container) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
        this.container = container;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EmojiHolder) holder, position);
    }
    public void bindHolder( final EmojiHolder holder, int position){
        final ImageItem item=items.get(position);
        // The same resource id drives both the thumbnail and the clip art created on tap.
        holder.image.setImageResource(item.getResourceId());
        holder.image.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                final ClipArtView clipArtView=new ClipArtView(context);
                recyclerView.setVisibility(View.INVISIBLE);
                clipArtView.getImageView().setImageResource(item.getResourceId());
                container.addView(clipArtView);
                ((SelectFrame) context).savedFile = null;
                clipArtView.setId(nextViewId++);
                clipArtView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideOtherClipArts();
                    }
                    public void hideOtherClipArts(){
                        // Visits every child, including the clicked view itself, and leaves
                        // children that are not clip arts untouched.
                        for(int i=0; i<container.getChildCount(); i++){
                            if(container.getChildAt(i) instanceof ClipArtView){
                                ((ClipArtView)container.getChildAt(i)).hideControls();
                            }
                        }
                    }
                });
            }
        });
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    public EmojiHolder createHolder( ViewGroup parent, int viewType){

        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot set to false, because RecyclerView attaches the row itself.
        View view=inflater.inflate(R.layout.emogies_item, parent, false);
        return new EmojiHolder(view);
    }
    public class EmojiHolder extends RecyclerView.ViewHolder{

        ImageView image;

        public EmojiHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.ivimg);
        }
    }
}
