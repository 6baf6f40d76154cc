/*
 * Runs the radio player screen. It builds a horizontally snapping row of song cards inside the
 * frame layout and wires the buttons and the connect button to an injected view model through a
 * binder. Player commands leave as service intents with the PLAY, TOGGLE_PLAYBACK and SKIP
 * actions. The service reports back through status broadcasts, which a receiver registered between
 * onResume and onPause turns into play-icon, progress-bar and song-card updates. The view model's
 * song history is the shared state: the card row is rebuilt from it on a fresh start or after a
 * restore, and each song-change broadcast adds one card based on it.
 */
package com.soltatro.spacerock.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.connect.ConnectButton;
import com.soltatro.spacerock.connect.ConnectButtonViewProperty;
import com.soltatro.spacerock.connect.ConnectionState;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.PlayerNavigator;
import com.soltatro.spacerock.models.media.PlayerNavigatorImpl;
import com.soltatro.spacerock.models.media.RadioProvider;
import com.soltatro.spacerock.radio.player.MusicService;
import com.soltatro.spacerock.views.CustomTypefaceSpan;
import com.soltatro.spacerock.views.SnappingHorizontalScrollView;
import com.squareup.picasso.Picasso;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class RadioPlayerFragment extends RoboFragment {

    /**
     * Holds the commands, view actions and radioStateProvider (history, playback state, duration,
     * radio title and image) that every handler below reads.
     */
    @Inject
    private RadioPlayerFragmentViewModel viewModel;

    @Inject
    private BinderFactory binderFactory;

    @Inject
    private TypefaceProvider typefaceProvider;

    @Inject
	protected PlayerNavigator playerNavigation;

    @Inject
    private RadioProvider radioSongsProvider;

    @Inject
    private Session session;

    /**
     * RoboGuice fills these view fields from the inflated layout, so they can be used only from
     * onViewCreated onward.
     */
    @InjectView(R.id.player_root_layout)
    private LinearLayout rootLayout;

    @InjectView(R.id.player_background_image)
    private ImageView backgroundImage;

    @InjectView(R.id.player_overlay_image)
    private ImageView overlay;

    @InjectView(R.id.player_play_button)
    private ImageButton playButton;

    @InjectView(R.id.player_skip_button)
    private ImageButton skipButton;

    @InjectView(R.id.player_remaining_skips)
    private TextView remainingSkips;

    @InjectView(R.id.player_remaining_skips_why)
    private TextView remainingSkipsWhy;

    @InjectView(R.id.player_remaining_skips_toast)
    private TextView remainingSkipsToast;    

    @InjectView(R.id.player_progress)
    private ProgressBar progressBar;    
    
    @InjectView(R.id.player_frame_layout)
    private FrameLayout frameLayout;

    @InjectView(R.id.player_album_artist_name)
    private TextView albumArtistName;
    
    @InjectView(R.id.player_connect_button)
    private ConnectButton connectButton;
    
    /**
     * Caches which icon the play button shows, so the receiver swaps the drawable only when
     * playback flips. It starts as Completed, which matches neither branch's guard, so the first
     * progress broadcast always sets an icon.
     */
    MusicService.State playBtnState = MusicService.State.Completed;
    
    /**
     * Row of full-width song cards inside the scroll view. The last child stays the live card,
     * because cards for earlier songs are inserted just before it.
     */
    private LinearLayout listviewElements;
    private SnappingHorizontalScrollView horizontalScrollView;
    /**
     * Set to the display width, so each card fills one screen width.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Created once on the first resume and reused on every later resume.
     */
    private PlayerStatusReceiver statusReceiver;

    /**
     * Loaded in onViewCreated, which must run before addHistorySong or the receiver use them.
     */
    Typeface fontBold;
    Typeface fontRegular;    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflater kept from onCreateView so that song cards can be inflated later, in addHistorySong
     * and in the receiver.
     */
    private LayoutInflater factory;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
    	factory = inflater;
    	
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container.
        return inflater.inflate(R.layout.radio_player, container, false);
    }

    @Inject
    private ImageInfoUtils imageInfoUtils;
    
    /**
     * With a non-empty url, loads it and shows placeHolder until it arrives. With a null or empty
     * url, loads the placeholder drawable itself. Both paths resize to 600x600.
     */
    private void loadImage(String url, ImageView image, int placeHolder) {
        
    	if (StringUtils.isNotNullOrEmpty(url)) {
    		Picasso.with(getActivity()).load(url).placeholder(placeHolder).resize(600, 600).into(image);
    	} else {
    		
    		Picasso.with(getActivity()).load(placeHolder).resize(600, 600).into(image);
    	}
    }
    
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

		itemWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
		itemHeight = this.getActivity().getWindowManager().getDefaultDisplay().getHeight();

		itemHeight = itemHeight - playButton.getHeight() - albumArtistName.getHeight() - 5;
	
		// The scroll view is given the card width itemWidth.
		horizontalScrollView = new SnappingHorizontalScrollView(getActivity(), 0, itemWidth);
		// Full width and zero height with weight 1, so the frame takes the vertical space left
		// over in its LinearLayout parent.
		frameLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, 0, 1.0f));
		// Index 1 puts the scroll view above the frame's existing first child, so the frame must
		// already hold at least one child.
		frameLayout.addView(horizontalScrollView, 1);
		
		// Scrolling to the end of the row runs the same command as pressing the skip button.
		horizontalScrollView.setScrollToEndListener(new SnappingHorizontalScrollView.ScrollToEndListener() {

			@Override
			public void onScrollToEnd(SnappingHorizontalScrollView scrollView) {
				
				viewModel.onSkipClicked.execute(null);
				
			}
			
		});
		
		listviewElements = new LinearLayout(getActivity());
		// Each card later gets its own itemWidth-wide params, so the row grows by one screen width
		// per card.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		params.gravity = Gravity.CENTER;
		listviewElements.setLayoutParams(params);
		listviewElements.setGravity(Gravity.CENTER_VERTICAL);
		horizontalScrollView.addView(listviewElements);
		
		fontBold = typefaceProvider.getTypeface("Bold.ttf");
        fontRegular = typefaceProvider.getTypeface("Regular.ttf");
		
		albumArtistName.setTypeface(fontRegular);
		remainingSkips.setTypeface(fontRegular);
		remainingSkipsWhy.setTypeface(fontRegular);
        
        // The binder must exist before the receiver or addHistorySong run, because both bind click
        // commands through it. onDestroyView undoes the bindings.
        binder = binderFactory.createForFragment(this);
        
        // Clicks only run view model commands. The view-side logic for toggleClicked and
        // skipClicked, set below, is what sends the service intents.
        binder.bindCommand(R.id.player_play_button, ViewEvent.ON_CLICK, viewModel.onPlayClicked, null);
        binder.bindCommand(R.id.player_skip_button, ViewEvent.ON_CLICK, viewModel.onSkipClicked, null);
        binder.bindCommand(R.id.player_remaining_skips_why, ViewEvent.ON_CLICK, viewModel.onWhyClicked, null);
        
        // Entity key and inbound state flow one way into the connect button. Outbound state is
        // two-way, so a change made on the button is written back to radioStateProvider.
        binder.bindScalar(connectButton, ConnectButtonViewProperty.TO_ENTITY_KEY, viewModel.radioStateProvider.currentEntityKey, BindingDirection.ONE_WAY);                        
        binder.bindScalar(connectButton, ConnectButtonViewProperty.INBOUND_STATE, viewModel.radioStateProvider.inboundConnectionState, BindingDirection.ONE_WAY);                        
        binder.bindScalar(connectButton, ConnectButtonViewProperty.OUTBOUND_STATE, viewModel.radioStateProvider.outboundConnectionState, BindingDirection.TWO_WAY);

        // Fires an implicit service intent and returns at once. The playback result comes back
        // only through status broadcasts, which also update the play icon.
        viewModel.toggleClicked.setLogic(new ViewLogic<Void, Void>() {

			@Override
			public Void execute(Void param) {
				
				Intent i = new Intent("com.soltatro.spacerock.radio.player.action.TOGGLE_PLAYBACK");
				getActivity().startService(i);
				
				return null;
			}
		});
        
        viewModel.skipClicked.setLogic(new ViewLogic<Void, Void>() {

			@Override
			public Void execute(Void param) {
				
				Intent i = new Intent("com.soltatro.spacerock.radio.player.action.SKIP");
				getActivity().startService(i);
				
				return null;
			}
		});
        
        // Replaces the image on the live (last) card. The receiver calls it only after adding a
        // card, so the row is not empty at that point.
        viewModel.switchImage.setLogic(new ViewLogic<String, Void>() {

			@Override
			public Void execute(String imageUrl) {
				
				// set new image on the last item
				ViewGroup v = (ViewGroup)listviewElements.getChildAt(listviewElements.getChildCount() - 1);
				// The card layout's image must carry the "songImage" tag, or this lookup finds
				// nothing.
				ImageView image = (ImageView)v.findViewWithTag("songImage");
				loadImage(imageUrl, image, R.drawable.profile_default_large);
				
				return null;
			}
		});
        
        viewModel.setLoading.setLogic(new ViewLogic<Boolean, Void>() {

			@Override
			public Void execute(Boolean loading) {
				
				// TODO: add loading visualization on album image
 				
				return null;
			}
		});
        
        // Shows the dim overlay with the remaining-skip count, then hides all three views 4
        // seconds later. Each call posts its own hide, so a hide posted by an earlier call still
        // fires 4 seconds after that call.
        viewModel.showRemainingOverlay.setLogic(new ViewLogic<Integer, Void>() {

			@Override
			public Void execute(Integer remainingSkipsCount) {
				
				overlay.setVisibility(View.VISIBLE);
				remainingSkips.setVisibility(View.VISIBLE);
				remainingSkipsWhy.setVisibility(View.VISIBLE);
				
				// Formats the count text and a plural suffix into the resource string: 0 or less
				// gives "no" and "s", 1 gives "1" and "", and 3 gives "3" and "s".
				remainingSkips.setText(String.format(getActivity().getResources().getString(R.string.you_have_skips_left) , (remainingSkipsCount.intValue() <= 0) ? "no" : remainingSkipsCount.toString(), ((remainingSkipsCount.intValue() != 1) ? "s" : "")));
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
				  @Override
				  public void run() {
					overlay.setVisibility(View.INVISIBLE);
					remainingSkips.setVisibility(View.INVISIBLE);
					remainingSkipsWhy.setVisibility(View.INVISIBLE);
				  }
				}, 4000);
				
				return null;
			}
		});
        
        // Unlike the setLogic handlers above, these view actions are attached through the binder.
        binder.bindViewAction(viewModel.showSkipExplanation, new ViewLogic<Void, Void>() {

			@Override
			public Void execute(Void t) {
				
				playerNavigation.NavigateTo(PlayerNavigatorImpl.PlayerFragments.RadioSkipExplanation, null);
				return null;
			}
		});

        binder.bindViewAction(viewModel.toastRemainingSkips, new ViewLogic<Integer, Void>() {

			@Override
			public Void execute(Integer remainingSkipsCount) {

				// Hides the overlay trio first, so the toast never appears together with the timed
				// overlay.
				overlay.setVisibility(View.INVISIBLE);
				remainingSkips.setVisibility(View.INVISIBLE);
				remainingSkipsWhy.setVisibility(View.INVISIBLE);

				remainingSkipsToast.setVisibility(View.VISIBLE);
				// bringToFront raises the toast above its sibling views so that nothing covers it.
				remainingSkipsToast.bringToFront();

				remainingSkipsToast.setText(String.format(getActivity().getResources().getString(R.string.you_have_skips_left) , (remainingSkipsCount.intValue() <= 0) ? "no" : remainingSkipsCount.toString(), ((remainingSkipsCount.intValue() != 1) ? "s" : "")));

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						remainingSkipsToast.setVisibility(View.INVISIBLE);
					}
				}, 4000);

				return null;
			}
		});

        // Only dims the skip button to 20% opacity. The binding set above still runs onSkipClicked
        // on a click.
        binder.bindViewAction(viewModel.disableSkips, new ViewLogic<Void, Void>() {

			@Override
			public Void execute(Void p) {

				skipButton.setAlpha((float)0.2);

				return null;
			}
		});

        // The history and the PLAY request run here only on a fresh start. A restored view model
        // comes back through onActivityCreated, which draws its history.
        if (savedInstanceState == null) {
            // Loads the view model from the arguments before the loop reads its history.
            viewModel.viewCreated(getArguments());
            
            // Appending cards in history order puts the newest song's card last, where it becomes
            // the active live card.
            for (int i = 0; i < viewModel.radioStateProvider.historySongs.getList().size() ; i++) {
            	addHistorySong(i);
            }
            // if not coming back from song choice
            if (getArguments() != null && !getArguments().getBoolean("isBack", false)) {
            	// Null arguments also skip the PLAY request, because the check needs arguments to
            	// exist with isBack false.
            	Intent i = new Intent("com.soltatro.spacerock.radio.player.action.PLAY");
            	getActivity().startService(i);
            }
        }
	}

    @Override
    public void onResume() {
    	
        super.onResume();
        
        if (statusReceiver == null) {
			statusReceiver = new PlayerStatusReceiver();
		}

		IntentFilter intentFilter = new IntentFilter("com.soltatro.spacerock.radio.player.status");
		// Matched in onPause by unregisterReceiver, so broadcasts update the views only while the
		// fragment is resumed.
		getActivity().registerReceiver(statusReceiver, intentFilter);
    }

    @Override
    public void onPause() {
    	
        super.onPause();
        
        if (statusReceiver != null) {
			getActivity().unregisterReceiver(statusReceiver);
		}
    }
    
    private class PlayerStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals("com.soltatro.spacerock.radio.player.status")) {

                // The intent must carry extras with an int "type". A missing key reads as 0, which
                // matches no case.
                int status = intent.getExtras().getInt("type");

                switch (status) {

                    // progress updates
                    case 1:
                    case 2:

                        // Runs before the checks below, which read state and duration from
                        // radioStateProvider.
                        viewModel.onProgress.execute(intent);

                        if (viewModel.radioStateProvider.state == MusicService.State.Playing && playBtnState != MusicService.State.Playing) {

                            playButton.setImageResource(R.drawable.ic_radioplayer_pause);
                            playBtnState = MusicService.State.Playing;

                        } else if (viewModel.radioStateProvider.state != MusicService.State.Playing && playBtnState != MusicService.State.Paused) {

                            playButton.setImageResource(R.drawable.ic_radioplayer_play);
                            playBtnState = MusicService.State.Paused;

                        }

                        // Updates the bar only when the view model has a positive duration.
                        if (progressBar != null && viewModel.radioStateProvider.duration > 0 &&
                                viewModel.radioStateProvider.duration > 0) {

                            int position = intent.getExtras().getInt("position", -1);
                            int duration = intent.getExtras().getInt("duration", -1);

                            // A position of 0, or -1 when the extra is missing, leaves the bar
                            // unchanged.
                            if (position > 0) {

                                // Per-mille progress computed in long so that 1000 times the
                                // position cannot overflow int. Position 90000 with duration
                                // 180000 gives 500.
                                long pos = 1000L * position / duration;
                                progressBar.setProgress((int) pos);
                            }
                        }

                        break;
                    // song changed
                    case 3:

                        // The newest history entry is the song that just started, so history must
                        // be non-empty here.
                        RadioPlayerSongViewModel songCC = viewModel.radioStateProvider.historySongs.getList().get(viewModel.radioStateProvider.historySongs.getList().size() - 1);

                        // Album "A" with artist "B" gives "A - B". If either part is empty, the
                        // separator is dropped.
                        String albumArtistTextCC = songCC.albumTitle + ((songCC.albumTitle.length() > 0 && songCC.artistName.length() > 0) ? " - " : "") + songCC.artistName;

                        SpannableString sSpanBldCC = new SpannableString(albumArtistTextCC);
                        // The bold span covers only the album title part, and an empty title gives
                        // a zero-length span.
                        sSpanBldCC.setSpan(new CustomTypefaceSpan("fbv1Fp1qKg", fontBold), 0, songCC.albumTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        albumArtistName.setText(sSpanBldCC);
                        // A TextView scrolls with marquee ellipsizing only while it is selected.
                        albumArtistName.setSelected(true);

                        LinearLayout llCC = (LinearLayout) factory.inflate(R.layout.radio_player_song_item, listviewElements, false);

                        ImageView imageViewCC = (ImageView) llCC.findViewById(R.id.radio_song_image_view);

                        TextView textViewCC = (TextView) llCC.findViewById(R.id.radio_song_name_view);
                        textViewCC.setTypeface(fontBold);

                        ConnectButton connectBtnCC = (ConnectButton) llCC.findViewById(R.id.player_song_item_connect_button);

                        int itemIndexCC = 0;

                        // The first card ever becomes the live radio card, showing the radio title
                        // and image with its connect button hidden.
                        if (listviewElements.getChildCount() == 0) {

                            textViewCC.setText(viewModel.radioStateProvider.radioTitle);
                            loadImage(viewModel.radioStateProvider.radioImage, imageViewCC, R.drawable.profile_default_large);
                            connectBtnCC.setVisibility(View.INVISIBLE);

                        } else {

                            // Later cards show the previous song, the second-to-last history
                            // entry, so history needs at least two entries here.
                            RadioPlayerSongViewModel prevSong = viewModel.radioStateProvider.historySongs.getList().get(viewModel.radioStateProvider.historySongs.getList().size() - 2);

                            textViewCC.setText(prevSong.title);
                            loadImage(prevSong.imageUrl, imageViewCC, R.drawable.default_album);

                            connectBtnCC.setVisibility(View.VISIBLE);
                            connectBtnCC.setToEntityKey(prevSong.entityKey);
                            connectBtnCC.setOutboundState(prevSong.outboundConnectionState);
                            connectBtnCC.setInboundState(ConnectionState.NOT_CONNECTED);

                            // Inserting just before the last card keeps the live card at the end
                            // of the row.
                            itemIndexCC = listviewElements.getChildCount() - 1;

                        }

                        llCC.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                        imageViewCC.setMaxHeight(itemWidth);
                        llCC.setGravity(Gravity.CENTER_VERTICAL);

                        // The top connect button follows the song that just started.
                        connectButton.setToEntityKey(songCC.entityKey);
                        connectButton.setOutboundState(songCC.outboundConnectionState);
                        connectButton.setInboundState(ConnectionState.NOT_CONNECTED);

                        loadImage(songCC.imageUrl, backgroundImage, R.drawable.profile_default_large);

                        listviewElements.addView(llCC, itemIndexCC);

                        // Keeps at most six cards: adding a seventh drops the oldest one at index
                        // 0.
                        if (listviewElements.getChildCount() > 6) {
                            listviewElements.removeViewAt(0);
                        }

                        // Tells the scroll view that its children changed.
                        horizontalScrollView.ItemsChanged();

                        // Only the very first card gets the radio-image click binding and becomes
                        // the active view.
                        if (listviewElements.getChildCount() == 1) {

                            binder.bindCommand(imageViewCC, ViewEvent.ON_CLICK, viewModel.onRadioImageClicked, null);
                            horizontalScrollView.SetActiveView(llCC);
                        }
                        else {

                            // Otherwise the live card switches to the new song's image, unless the
                            // view model asks to keep showing the radio image.
                            if (!viewModel.radioStateProvider.displayRadioImage) {

                                viewModel.switchImage.execute(songCC.imageUrl);
                                horizontalScrollView.ItemsChanged();
                            }
                        }

                        break;
                    case 4:

                        // Type 4 only confirms a skip in the view model and touches no views here.
                        viewModel.skipClickConfirmed.execute(null);
                        break;
                }
            }
		}    	
    }
    
    /**
     * Builds the card for one history index and appends it. Calling it for indexes 0 through size
     * minus 1, in order, rebuilds the whole row. Unlike the receiver, it shows the song at the
     * same index, does not cap the number of cards, and turns only the last index into the live
     * radio card.
     */
    private void addHistorySong(int index) {
    	
    	boolean isLastSong = index == viewModel.radioStateProvider.historySongs.getList().size() - 1;
    	
    	RadioPlayerSongViewModel songHH = viewModel.radioStateProvider.historySongs.getList().get(index);
        
        String albumArtistTextHH = songHH.albumTitle + ((songHH.albumTitle.length() > 0 && songHH.artistName.length() > 0) ? " - " : "") + songHH.artistName;
        
        SpannableString sSpanBldHH = new SpannableString(albumArtistTextHH);
        sSpanBldHH.setSpan(new CustomTypefaceSpan("fbv1Fp1qKg", fontBold), 0, songHH.albumTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        albumArtistName.setText(sSpanBldHH);
        albumArtistName.setSelected(true);
    	
		LinearLayout ll = (LinearLayout)factory.inflate(R.layout.radio_player_song_item, listviewElements, false);

		ImageView imageView = (ImageView)ll.findViewById(R.id.radio_song_image_view);

		TextView textView = (TextView)ll.findViewById(R.id.radio_song_name_view);
		textView.setTypeface(fontBold);
		
		ConnectButton connectBtn = (ConnectButton)ll.findViewById(R.id.player_song_item_connect_button);

		// The last index becomes the live card, showing the radio title and image instead of the
		// song.
		if (isLastSong) {

			textView.setText(viewModel.radioStateProvider.radioTitle);
			loadImage(viewModel.radioStateProvider.radioImage, imageView, R.drawable.profile_default_large);
			
			connectBtn.setVisibility(View.INVISIBLE);
			
		} else {

			textView.setText(songHH.title);
			loadImage(songHH.imageUrl, imageView, R.drawable.default_album);
			
			connectBtn.setVisibility(View.VISIBLE);
			connectBtn.setToEntityKey(songHH.entityKey);
			connectBtn.setOutboundState(songHH.outboundConnectionState);
			connectBtn.setInboundState(ConnectionState.NOT_CONNECTED);
		}

		ll.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		imageView.setMaxHeight(itemWidth);

		// Only the last song drives the top connect button and the background image.
		if (isLastSong) {
			
			connectButton.setToEntityKey(songHH.entityKey);
			connectButton.setOutboundState(songHH.outboundConnectionState);
			connectButton.setInboundState(ConnectionState.NOT_CONNECTED);
			
			loadImage(songHH.imageUrl, backgroundImage, R.drawable.default_album);

		}
		
		ll.setGravity(Gravity.CENTER_VERTICAL);

		listviewElements.addView(ll, listviewElements.getChildCount());
		
		if (isLastSong) {

			// Same setup as the receiver's first card: radio-image click binding and active view.
			binder.bindCommand(imageView, ViewEvent.ON_CLICK, viewModel.onRadioImageClicked, null);
			horizontalScrollView.SetActiveView(ll);
		}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one used in onActivityCreated for the restore to find the state.
        serializer.saveState(outState, "RadioPlayerViewModel", viewModel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On restore, onViewCreated skipped its history block, so the view model is filled here
        // and the card row is rebuilt from its history.
        if (savedInstanceState != null) {
            serializer.restoreState(savedInstanceState, "RadioPlayerViewModel",
                    viewModel);

            for (int i = 0; i < viewModel.radioStateProvider.historySongs.getList().size() ; i++) {
            	addHistorySong(i);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the bindings before the views are torn down.
        binderFactory.undo();
        super.onDestroyView();
    }

    /**
     * Assigned in onViewCreated.
     */
    private Binder binder;
    @Inject
    private ViewModelSerializer serializer;
}
