/*
 * Shows a profile's portfolio: the first item as a large main image with type and caption labels,
 * and any further items in a grid driven by ProfilePortfolioAdapter. Everything is built in
 * onViewCreated from the fragment arguments, so the injected views and imageUtils must be in place
 * by then. Tapping the main image always opens a FullScreenImageDialog. Tapping a grid cell opens
 * GifPlayerActivity for animated items and the dialog for the rest. A single
 * ProfilePortfolioHelper, created per view, converts entries to ProfilePortfolioData for both the
 * main image and the grid clicks.
 */
package com.soltatro.spacerock.portfolio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.dialogs.FullScreenImageDialog;
import com.soltatro.spacerock.image.create.GifPlayerActivity;
import com.soltatro.spacerock.models.core.EntityDto;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.portfolio.ProfilePortfolioCollectionDto;
import com.soltatro.spacerock.models.portfolio.ProfilePortfolioData;
import com.soltatro.spacerock.models.portfolio.ProfilePortfolioHelper;
import com.soltatro.spacerock.models.profiles.ProfileUpdateDto;
import com.soltatro.spacerock.views.ExpandableHeightGridView;
import com.soltatro.spacerock.views.ScaleImageView;
import com.squareup.picasso.Picasso;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ProfilePortfolioFragment extends RoboFragment {

	/**
	 * Stays null unless the portfolio has at least two items; a null or empty value leaves the
	 * grid without an adapter.
	 */
	private ProfilePortfolioCollectionDto portfolioGridItems;
	private ProfileUpdateDto profileUpdateDto;
	/**
	 * The first portfolio item, or null when the arguments carry no portfolio items.
	 */
	private EntityDto portfolioMainItem;
	private ProfilePortfolioAdapter portfolioAdapter;
	/**
	 * Replaced by a new dialog on every tap; only the latest one is kept.
	 */
	private FullScreenImageDialog fullScreenDialog;
	private ProfilePortfolioHelper portfolioHelper;

	@InjectView(R.id.portfolio_main_image)
	private ScaleImageView portfolioMainImage;
	@InjectView(R.id.portfolio_main_type)
	private TextView portfolioMainType;
	@InjectView(R.id.portfolio_main_title)
	private TextView portfolioMainTitle;
	@InjectView(R.id.portfolio_grid_view)
	private ExpandableHeightGridView portfolioGridView;

	@Inject
	ImageInfoUtils imageUtils;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View profilePortfolioView = inflater.inflate(R.layout.profile_portfolio,
				container, false);
		return profilePortfolioView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Items are read only when the "type" argument is exactly "profile_fragment"; for any
		// other type nothing is read from the arguments here.
		if( getArguments().getString("type").equals("profile_fragment"))
		{
			profileUpdateDto = (ProfileUpdateDto) getArguments().getSerializable(
					"profileUpdateDto");

			if (profileUpdateDto != null && profileUpdateDto.portfolio != null
					&& profileUpdateDto.portfolio.items.size() > 0) {

				// The first item becomes the main image; with exactly one item the grid data stays
				// null.
				portfolioMainItem = (EntityDto) profileUpdateDto.portfolio.items.get(0);
				
				if( profileUpdateDto.portfolio.items.size() > 1)
				{
					// The grid gets the items after the first, which is already shown as the main
					// image; the shared list stays whole for the next time this view is built.
					portfolioGridItems = new ProfilePortfolioCollectionDto();
					portfolioGridItems.addAll(profileUpdateDto.portfolio.items.subList(1, profileUpdateDto.portfolio.items.size()));
				}		
			}
		}

		portfolioHelper = new ProfilePortfolioHelper(imageUtils);

		if(portfolioMainItem != null)
		{
			final ProfilePortfolioData portfolioData = portfolioHelper.getPortfolioData(portfolioMainItem);
			
			if(portfolioData != null) {
				// Without an image URL, the main image keeps its layout default and gets no click
				// listener.
				if(StringUtils.isNotNullOrEmpty(portfolioData.imageUrl)) {
					Picasso.with(getActivity()).load(portfolioData.imageUrl).resize(300, 300).into(portfolioMainImage);
					portfolioMainImage.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// The dialog gets imageUrlForDialog rather than the imageUrl used for
							// the 300 by 300 load, and this listener never checks isAnimated.
							fullScreenDialog = new FullScreenImageDialog(getActivity(), portfolioData.caption, portfolioData.imageUrlForDialog, 
									portfolioData.extension, portfolioData.entityKey);
							fullScreenDialog.show();
						}
					});
					
				}
				
				if(StringUtils.isNotNullOrEmpty(portfolioData.type))
				{
					// The font is loaded from the app assets each time; an empty type leaves this
					// label at its layout defaults.
					Typeface font= Typeface.createFromAsset(getActivity().getAssets(),"Medium.ttf");
					portfolioMainType.setTypeface(font);
					portfolioMainType.setText(portfolioData.type);
					portfolioMainType.setBackgroundColor(getResources().getColor(R.color.black));
					// Alpha 21 out of 255 turns the black background into a faint tint of about 8
					// percent opacity.
					portfolioMainType.getBackground().setAlpha(21);
				}
				
				if(StringUtils.isNotNullOrEmpty(portfolioData.caption))
				{
					Typeface font= Typeface.createFromAsset(getActivity().getAssets(),"Light.ttf");
					portfolioMainTitle.setTypeface(font);
					portfolioMainTitle.setText(portfolioData.caption);
					portfolioMainTitle.setBackgroundColor(getResources().getColor(R.color.black));
					portfolioMainTitle.getBackground().setAlpha(21);
				}
			}
		}
		
		if (portfolioGridItems != null && !portfolioGridItems.isEmpty() && portfolioGridItems.size() > 0) {
			
			portfolioAdapter = new ProfilePortfolioAdapter(getActivity(), imageUtils,
					portfolioGridItems);
			portfolioGridView.setExpanded(true);
			portfolioGridView.setAdapter(portfolioAdapter);
			portfolioGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// Position indexes the grid list, which excludes the main item, so position 0
					// is the second portfolio item.
					EntityDto profilePortfolio = portfolioAdapter.getItem(position);
					
					if (profilePortfolio != null) 
					{
						ProfilePortfolioData portfolioData = portfolioHelper.getPortfolioData(profilePortfolio);
						
						if(portfolioData != null) {
							// Animated items go to GifPlayerActivity with their gif URL, entity
							// key and caption under the keys gif_url, entitykey and caption; other
							// items open the same full-screen dialog as the main image.
							if(portfolioData.isAnimated) {
								Intent intent = new Intent(getActivity(), GifPlayerActivity.class);
								intent.putExtra("gif_url", portfolioData.gifUrl);
								intent.putExtra("entitykey", portfolioData.entityKey);
								intent.putExtra("caption", portfolioData.caption);
								getActivity().startActivity(intent);
							}
							else {
								fullScreenDialog = new FullScreenImageDialog(getActivity(), portfolioData.caption, portfolioData.imageUrlForDialog, 
										portfolioData.extension, portfolioData.entityKey);
								fullScreenDialog.show();
							}
						}
					}
				}
			});
		}
	}
}
