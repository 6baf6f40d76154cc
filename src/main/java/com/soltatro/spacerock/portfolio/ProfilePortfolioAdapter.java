/*
 * Supplies the portfolio grid with one square image cell for each entry of a
 * ProfilePortfolioCollectionDto, which the adapter holds by reference. For each cell, getView
 * reuses or inflates the top8_grid_item layout and converts the entry to ProfilePortfolioData
 * through a new ProfilePortfolioHelper. It then either loads the entry's image URL with Picasso or
 * falls back to the profile_default drawable.
 */
package com.soltatro.spacerock.portfolio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.EntityDto;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.portfolio.ProfilePortfolioCollectionDto;
import com.soltatro.spacerock.models.portfolio.ProfilePortfolioData;
import com.soltatro.spacerock.models.portfolio.ProfilePortfolioHelper;
import com.soltatro.spacerock.views.ScaleImageView;
import com.squareup.picasso.Picasso;

public class ProfilePortfolioAdapter extends BaseAdapter {

	private LayoutInflater factory;
	private Context context;
	private ImageInfoUtils imageUtils;	
	private ProfilePortfolioCollectionDto portfolioGridItems;
	
	public ProfilePortfolioAdapter(Context context, ImageInfoUtils imageUtils,
								   ProfilePortfolioCollectionDto portfolioGridItems){
		this.factory = LayoutInflater.from(context);
		this.context = context;
		this.imageUtils = imageUtils;
		this.portfolioGridItems = portfolioGridItems;
	}
	
	@Override
	public int getCount() {
		return portfolioGridItems.size();
	}

	@Override
	public EntityDto getItem(int position) {
		return portfolioGridItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever entries are inserted or removed and
		// cannot identify an entry across data changes.
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		PortfolioImageViewHolder viewHolder;
		
		// if it's not recycled, initialize some attributes
		if (convertView == null) {
			// The grid is passed as parent with attachToRoot false, so the item's layout params
			// are resolved while the grid still does the attaching itself.
			convertView = (RelativeLayout) factory.inflate(R.layout.top8_grid_item, parent, false);
			viewHolder = new PortfolioImageViewHolder();
			viewHolder.portfolioImage = (ScaleImageView)convertView.findViewById(R.id.top8_image_view);

			// The holder is kept in the tag so a recycled cell skips the findViewById lookup in
			// the else branch.
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (PortfolioImageViewHolder) convertView.getTag();	
		}
		
		EntityDto profilePortfolio = portfolioGridItems.get(position);
		ProfilePortfolioHelper portfolioHelper = new ProfilePortfolioHelper(imageUtils);
		ProfilePortfolioData portfolioData = portfolioHelper.getPortfolioData(profilePortfolio);
		
		if(StringUtils.isNotNullOrEmpty(portfolioData.imageUrl)) {
			// The image is decoded at 300 by 300 pixels, whatever the source size.
			Picasso.with(context).load(portfolioData.imageUrl).resize(300, 300).into(viewHolder.portfolioImage);
		}
		else {
			// A recycled cell may still have a load pending for its previous entry; cancelling it
			// stops that load from replacing the default image when it finishes.
			Picasso.with(context).cancelRequest(viewHolder.portfolioImage);
			viewHolder.portfolioImage.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_default));
		}		
		
		return convertView;
	}	
			
	private static class PortfolioImageViewHolder {
		ScaleImageView portfolioImage;
	}
	
}
