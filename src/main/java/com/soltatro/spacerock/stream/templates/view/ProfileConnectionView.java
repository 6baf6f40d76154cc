/*
 * Builds a stream card that shows a row of profile pictures: the item's subject first, then up to
 * three of its direct objects. The constructor taking a stream item inflates the row container and
 * then fills it. Each direct-object picture opens that user's profile through the Navigator when
 * tapped. Every picture starts with the default profile drawable, which Picasso replaces when an
 * image URL can be found.
 */
package com.soltatro.spacerock.stream.templates.view;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.models.stream.StreamTemplateItemDto;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;
import com.soltatro.spacerock.views.ScaleImageView;
import com.squareup.picasso.Picasso;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class ProfileConnectionView extends StreamTemplateItemView {

  protected LinearLayout imageLinearLayout;
  /**
   * Caps the direct-object pictures, so a row holds at most four images counting the subject.
   */
  private static final int MAX_IMAGE_VIEWS = 3;
  private Context ctx;

  public ProfileConnectionView(Context ctx) {
    super(ctx);
    this.ctx = ctx;
    inflateView(ctx);
  }

  public ProfileConnectionView(Context ctx, AttributeSet attrs) {
    super(ctx);
    this.ctx = ctx;
    inflateView(ctx);
  }

  public ProfileConnectionView(Context ctx, StreamTemplateItemDto item) {
    super(ctx);
    this.ctx = ctx;
    inflateView(ctx);
    initView(item);
  }

  protected void inflateView(Context context) {

    View view = LayoutInflater.from(context).inflate(R.layout.stream_entity_connect_view, null);
    imageLinearLayout = (LinearLayout) view.findViewById(R.id.stream_profile_image_view);
    addView(view);

  }

  private void initView(StreamTemplateItemDto item) {

    // One params object with weight 1 is shared by every picture, so the row's width is divided
    // evenly among them.
    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    imageParams.weight = 1;

    RoboInjector injector = RoboGuice.getInjector(context);
    final Navigator navigator = injector.getInstance(Navigator.class);
    ImageInfoUtils imageInfoUtils = injector.getInstance(ImageInfoUtils.class);
    // From here on context means the Application, not the inherited field used for the injector,
    // so Picasso loads and drawable lookups use the application context.
    Application context = injector.getInstance(Application.class);
    final ProfileDto profileDto;
    // this is the subject
    final ScaleImageView subjectImageView = new ScaleImageView(context);
    // With no subjects the row starts directly with the direct objects, and the subject picture
    // never gets a click handler.
    if (item.subjects != null && item.subjects.size() > 0) {
      profileDto = (ProfileDto) item.subjects.get(0);
      subjectImageView.setLayoutParams(imageParams);
      subjectImageView.setImageResource(R.drawable.profile_default);
      String userImage = imageInfoUtils.getImageUrl(profileDto.profileImageUrls, 140);

      if (StringUtils.isNotNullOrEmpty(userImage)) {
        Picasso.with(context).load(userImage).into(subjectImageView);
      }

      imageLinearLayout.addView(subjectImageView);
    }
    // set up each object
    int size;
    // For example, five direct objects give size 3, and two give size 2.
    if (item.directObjects.size() > MAX_IMAGE_VIEWS) {
      size = MAX_IMAGE_VIEWS;
    } else {
      size = item.directObjects.size();
    }
    for (int i = 0; i < size; i++) {
      ProfileDto connectedUser = (ProfileDto) item.directObjects.get(i);
      // A null entry within the first three is skipped without taking a later one in its place, so
      // the row can show fewer than three pictures.
      if (connectedUser != null) {
        // Copied into a final local so the click listener below can capture it.
        final String username = connectedUser.username;
        final ScaleImageView directObjectImageView = new ScaleImageView(context);
        directObjectImageView.setLayoutParams(imageParams);
        directObjectImageView.setImageResource(R.drawable.profile_default);
        directObjectImageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            navigator.navigate(NavigationTarget.PROFILE, username);
          }
        });

        // Falls back to the default drawable both when the user has no image URLs and when none
        // can be picked from them.
        if (connectedUser.profileImageUrls != null && connectedUser.profileImageUrls.length > 0) {
          String profileImage = imageInfoUtils.getImageUrl(connectedUser.profileImageUrls, 140);

          if (StringUtils.isNotNullOrEmpty(profileImage)) {
            Picasso.with(context).load(profileImage).into(directObjectImageView);
          } else {
            directObjectImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_default));
          }
        } else {
          directObjectImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_default));
        }

        imageLinearLayout.addView(directObjectImageView);
      }
    }
  }
}
