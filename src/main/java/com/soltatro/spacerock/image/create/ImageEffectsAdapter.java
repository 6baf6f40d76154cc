/*
 * Builds a list adapter of eleven filter previews for one image. The constructor fills a
 * ListProperty with one ImageEffectsViewModel per filter type, and every entry shares the same
 * image path. getView binds each entry to a recycled row that shows the effect name and a
 * GPUImageView drawn through that entry's filter. The list is filled once in a fixed order, so
 * position i always maps to the i-th filter added.
 */
package com.soltatro.spacerock.image.create;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.image.filters.GPUImageFilterTools;
import com.soltatro.spacerock.image.filters.GPUImageFilterTools.ImageFilterType;
import com.soltatro.spacerock.image.filters.GPUImageView;
import com.soltatro.spacerock.models.images.ImageEffectsViewModel;

public class ImageEffectsAdapter extends BaseAdapter {
	
	 private final LayoutInflater factory;
     /**
      * Backing list for the adapter. It is filled only by the constructor and never changed
      * afterwards, so getCount stays at eleven.
      */
     private final ListProperty<ImageEffectsViewModel> imageList = new ListProperty<ImageEffectsViewModel>(ImageEffectsViewModel.class, "effects");
     private Context context;

     public ImageEffectsAdapter(Context context, String imagePath) {
         factory = LayoutInflater.from(context);
         this.context=context;
         intializeList(context.getResources(), imagePath);
     }
     /**
      * Entries go in a fixed order, from position 0 (NO_FILTER) to position 10 (DILLON), and
      * getItem and getItemId rely on that order. Each entry reuses the same imagePath, so rows
      * differ only in their label and filter.
      */
     private void intializeList(Resources resources, String imagePath){
    	 imageList.getList().add(new ImageEffectsViewModel(imagePath, resources.getString(R.string.no_filter),ImageFilterType.NO_FILTER));
    	 imageList.getList().add(new ImageEffectsViewModel(imagePath, resources.getString(R.string.revival),ImageFilterType.REVIVAL));
    	 imageList.getList().add(new ImageEffectsViewModel(imagePath, resources.getString(R.string.moto),ImageFilterType.MOTO));
    	 imageList.getList().add(new ImageEffectsViewModel(imagePath, resources.getString(R.string.auteur),ImageFilterType.AUTEUR));
    	 imageList.getList().add(new ImageEffectsViewModel(imagePath, resources.getString(R.string.flint),ImageFilterType.FLINT));
    	 imageList.getList().add(new ImageEffectsViewModel(imagePath, resources.getString(R.string.cine),ImageFilterType.CINE));
    	 imageList.getList().add(new ImageEffectsViewModel(imagePath, resources.getString(R.string.havana),ImageFilterType.HAVANA));
    	 imageList.getList().add(new ImageEffectsViewModel(imagePath, resources.getString(R.string.reservoir),ImageFilterType.RESERVOIR));
    	 imageList.getList().add(new ImageEffectsViewModel(imagePath, resources.getString(R.string.lagos_77),ImageFilterType.LAGOS_77));
    	 imageList.getList().add(new ImageEffectsViewModel(imagePath, resources.getString(R.string.rye),ImageFilterType.RYE));
    	 imageList.getList().add(new ImageEffectsViewModel(imagePath, resources.getString(R.string.dillon),ImageFilterType.DILLON));
     }
     
     @Override
     public int getCount() {
         return imageList.getList().size();
     }

     @Override
     public ImageEffectsViewModel getItem(int i) {
         return imageList.getList().get(i);
     }

     @Override
     public long getItemId(int i) {
         // The position doubles as the id, and it stays stable because the list is never modified
         // after construction.
         return i;
     }

     @Override
     public View getView(int i, View view, ViewGroup viewgroup) {
         ImageEffectsViewHolder holder;
         // A row is inflated and its child lookups are cached in a holder stored as the view tag
         // only when no recycled view is passed in. Recycled rows read the holder back and skip
         // findViewById.
         if (view == null) {
             // The cast requires the root of image_effect_item_view to be a RelativeLayout; any
             // other root throws ClassCastException.
             view = (RelativeLayout) factory.inflate(R.layout.image_effect_item_view, viewgroup, false);
             holder = new ImageEffectsViewHolder();
             holder.effectImage = (GPUImageView)view.findViewById(R.id.effect_image);
             holder.effectName = (TextView)view.findViewById(R.id.effect_name);
             view.setTag(holder);
         } else {
             holder = (ImageEffectsViewHolder)view.getTag();
         }

         ImageEffectsViewModel viewModel = imageList.getList().get(i);
         holder.effectName.setText(viewModel.effectName);
         holder.effectImage.setImage(Uri.parse(viewModel.imagePath));
         // A fresh filter object is built on every bind, even when a recycled row shows the same
         // position again. requestRender then redraws the row with that filter.
         holder.effectImage.setFilter(GPUImageFilterTools.createFilterForType(context.getResources(), viewModel.filterType));
         holder.effectImage.requestRender();
         return view;
     }

     /**
      * Static holder that caches a row's two child views, so getView does not have to look them up
      * again.
      */
     private static class ImageEffectsViewHolder
     {
          GPUImageView effectImage;
          TextView effectName;
     }
}
