/*
 * Shows a user's photo stream in either a staggered grid or a list, which share one
 * ProfilePhotosAdapter and are switched by a radio group. onCreate builds the endpoint path from
 * the "username" argument, onCreateView wires the views, and onViewCreated attaches the adapter
 * and requests the first page. Later pages are requested with the last loaded item's imageId, from
 * the list's scroll listener or through LoadMoreTask when the grid asks for more. Responses are
 * parsed on the main loop and appended to the adapter, and the loading flag suppresses repeated
 * list requests. Tapping a photo opens animated items in GifPlayerActivity and others in a
 * full-screen dialog.
 */
package com.soltatro.spacerock.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.http.JsonHttpResponseHandler;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.dialogs.FullScreenImageDialog;
import com.soltatro.spacerock.image.create.GifPlayerActivity;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.images.ImageInfoDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.images.ProfilePhotosDto;
import com.soltatro.spacerock.views.staggeredGridView.StaggeredGridView;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.fragment.RoboFragment;

public class ProfilePhotoFragment extends RoboFragment implements RadioGroup.OnCheckedChangeListener, StaggeredGridView.OnItemClickListener, android.widget.AdapterView.OnItemClickListener
{
	private RadioGroup radioGroup;
	private ListView photosListView;
	private StaggeredGridView staggeredGridView;
	private ProfilePhotosAdapter adapter;
	@Inject
	private ApiClient apiClient;
	/**
	 * Relative path "<username>/photosStream", for example "u1/photosStream", posted to through
	 * apiClient for every page.
	 */
	private String photoStreamUrl;
	/**
	 * Overwritten from each parsed response and read only inside parseImageUrls to decide whether
	 * loading is cleared.
	 */
	private boolean endOfPhotos = false;
	private String dialogImageUrl;
	private FullScreenImageDialog fullScreenDialog;
	@Inject
	ImageInfoUtils imageInfoUtils;
	/**
	 * Set by loadMoreItems and cleared on failure or when a response reports more photos; only the
	 * list's scroll path checks it, not LoadMoreTask.
	 */
	private boolean loading = false;
	private static int MAX_COUNT = 50;
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments; a missing "username" yields the path
		// "null/photosStream" through string concatenation.
		String username = getArguments().getString("username");
		this.photoStreamUrl = username + "/" + "photosStream";
	}




	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The grid and the list both live in this layout; onCheckedChanged toggles which one is
		// visible.
		RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.photos_grid_view, container, false);
		
		radioGroup = (RadioGroup)view.findViewById(R.id.photos_radio_group);
		radioGroup.setOnCheckedChangeListener(this);
		photosListView = (ListView)view.findViewById(R.id.photosListView);
		staggeredGridView = (StaggeredGridView)view.findViewById(R.id.staggeredGridView);
		
		// The same pixel size serves as the gap between grid items and as the grid's left and
		// right padding.
		final int margin = getResources().getDimensionPixelSize(R.dimen.staggered_grid_view_margin);
		staggeredGridView.setItemMargin(margin);
		staggeredGridView.setPadding(margin, 0, margin, 0);
		
		// add footer view
		LayoutInflater footerLayoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is inflated without a parent and handed to the grid.
		View footerView = footerLayoutInflater.inflate(R.layout.footer_view, null, false);
		
		staggeredGridView.setFooterView(footerView);
		
		return view;
	}

	


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// A single adapter backs both views, so switching views keeps the loaded photos and click
		// positions index the same data.
		adapter = new ProfilePhotosAdapter(getActivity(), imageInfoUtils);
		
		staggeredGridView.setAdapter(adapter);
		staggeredGridView.setOnItemClickListener(this);
		
		photosListView.setAdapter(adapter);
		photosListView.setOnItemClickListener(this);
		
		photosListView.setOnScrollListener(onScrollListener());
		
		// An empty id makes downloadProfilePhotos send no lastImageId, which requests the first
		// page.
		String imageId = "";
			
		downloadProfilePhotos(imageId);
		
		// The grid's load-more requests go through LoadMoreTask, which applies no loading check.
		staggeredGridView.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener()
	        {
	
	                @Override
	                public void onLoadmore()
	                {
	                    new LoadMoreTask().execute();
	                }
	        });
	}

	/**
	 * POSTs {"lastImageId": id}, or {} for an empty id, to photoStreamUrl and returns at once; the
	 * response handler appends the results later.
	 */
	private void downloadProfilePhotos(String imageId)
	{
		
		try
		{
			
			JSONObject json = new JSONObject();
			
			if (StringUtils.isNotNullOrEmpty(imageId))
			{
				json.put("lastImageId", imageId);
			}

			StringEntity entity = new StringEntity(json.toString());
			entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
			
			apiClient.post(photoStreamUrl, entity, "application/json",
					new JsonHttpResponseHandler()
					{
						@Override
						public void onSuccess(final JSONObject response)
						{
							// The adapter and both views are updated inside a task started on the
							// main loop, so the response is applied there rather than on the
							// thread that delivered it.
							Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>()
							{
								@Override
								public Void run()
								{
									parseImageUrls(response);
									adapter.notifyDataSetChanged();
									staggeredGridView.invalidate();
									photosListView.invalidate();
									return null;
								}
							}).surfaceFault();
						}

						@Override
						public void onFailure(final Throwable e, final JSONArray errorResponse)
						{
							Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>()
							{
								@Override
								public Void run()
								{
									// Clearing loading on failure lets the next scroll to the
									// list's end retry; getActivity is checked because the
									// fragment may be detached by the time the response arrives.
									loading = false;
									Activity activity = getActivity();
									if (activity == null) {
										return null;
									}
									Toast.makeText(activity, "Fail to get profile header, error is " + e.getMessage(), Toast.LENGTH_LONG).show();
									return null;
								}
							}).surfaceFault();
						}
					});

		} catch (JSONException e1)
		{
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1)
		{
			return;
		}
		
	}

	private void parseImageUrls(JSONObject response)
	{
		try
		{
			Gson gson = new Gson();
			JSONArray items = response.getJSONArray("items");
			// A missing "items" or "endOfPhotos" throws JSONException, which is caught, and
			// nothing is added. loading is cleared only when more photos remain or a request fails,
			// so after the last page the list's scroll listener stops requesting.
			endOfPhotos = response.getBoolean("endOfPhotos");
			
			if(!endOfPhotos)
			{
				loading = false;
			}
			
			// Each item is deserialized with Gson into a ProfilePhotosDto and appended in response
			// order; the caller notifies the adapter afterwards.
			for (int i = 0; i < items.length(); i++)
			{
				JSONObject image = items.getJSONObject(i);
				ProfilePhotosDto photoDto = gson.fromJson(image.toString(), ProfilePhotosDto.class);
				adapter.addPhoto(photoDto);
			}
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Any other checked id leaves both views' visibility unchanged.
		switch (checkedId)
		{
		case R.id.photos_grid_radio_button:
			staggeredGridView.setVisibility(View.VISIBLE);
			photosListView.setVisibility(View.GONE);
			break;

		case R.id.photos_list_radio_button:
			photosListView.setVisibility(View.VISIBLE);
			staggeredGridView.setVisibility(View.GONE);
			break;
		}
	}
	
	private AbsListView.OnScrollListener onScrollListener()
	{
		final AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState)
			{
			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
			{
				loadMoreItems(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		};
		
		return listener;
	}
	
	
	/**
	 * The list counts as scrolled to its end when the first visible index plus the visible count
	 * equals the total, for example 10 + 5 with 15 items.
	 */
	private void loadMoreItems(int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	    int lastItem = firstVisibleItem + visibleItemCount;
	    if (!loading && (lastItem == totalItemCount))
	    {
	    	int totalImagesInAdapter = adapter.getCount();
	    	
	    	// With more than two photos, the last photo's imageId becomes the page cursor, for
	    	// example the item at index 19 when 20 are loaded; with one or two photos a "no more
	    	// items" toast appears instead, and with none nothing happens.
	    	if(totalImagesInAdapter > 2)
	    	{
	    		String imageId = adapter.getItem(totalImagesInAdapter-1).imageId;
	    		
	    		if(StringUtils.isNotNullOrEmpty(imageId))
	    		{
	    			downloadProfilePhotos(imageId);
	    		}
	    		
	    	}
	    	else if(totalImagesInAdapter > 0)
	    	{
	    		Toast.makeText(getActivity(), getString(R.string.no_more_items), Toast.LENGTH_SHORT).show();
	    	}
	    	// Set even when no request was sent, so further scroll events stay ignored until a
	    	// response reports more photos or a request fails.
	    	loading = true;
	    	
	    }
	}

	@Override
	public void onItemClick(StaggeredGridView parent, View view, int position, long id)
	{
		openFullScreenImage(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		openFullScreenImage(position);
	}
	
	/**
	 * The position indexes the shared adapter, so taps from the grid and the list both resolve to
	 * the same photo.
	 */
	private void openFullScreenImage(int position)
	{
		
		ProfilePhotosDto dto = adapter.getItem(position);
		
		if(dto.animated)
		{
			// Every URL entry named "animation" starts GifPlayerActivity with that URL, the entity
			// key and the caption.
			for(ImageInfoDto imageInfoDto : dto.urls)
			{
				if(imageInfoDto.name.equals("animation"))
				{
					String mp4Url = imageInfoDto.url;
					
					Intent intent = new Intent(getActivity(), GifPlayerActivity.class);
					intent.putExtra("gif_url", mp4Url);
					intent.putExtra("entitykey", dto.entityKey);
					intent.putExtra("caption", dto.caption);
					
					getActivity().startActivity(intent);
				}
			}
		}
		else
		{
			// Non-animated photos show the 500 image URL in a full-screen dialog, with "jpg"
			// passed as the format.
			dialogImageUrl = imageInfoUtils.getImageUrl(dto.urls, 500);
			fullScreenDialog = new FullScreenImageDialog(getActivity(), dto.caption, dialogImageUrl, "jpg", dto.entityKey);
			fullScreenDialog.show();
		}
	}
	
	/**
	 * Waits about one second off the main thread, then on the main thread requests the next page
	 * with the last photo's imageId when more than two photos are loaded; an interrupt just ends
	 * the wait early.
	 */
	public class LoadMoreTask extends AsyncTask<Void, Void, Void>
	{

        @Override
        protected void onPreExecute()
        {
                super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
                try
                {
                        Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                }

                return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
        	int totalImagesInAdapter = adapter.getCount();
        	
        	if(totalImagesInAdapter > 2)
        	{
        		String imageId = adapter.getItem(totalImagesInAdapter-1).imageId;
        		
        		if(StringUtils.isNotNullOrEmpty(imageId))
        		{
        			downloadProfilePhotos(imageId);
        		}
        		
        	}	    	
    		
            // Notifies the adapter whether or not a request was sent.
            adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
}
}
