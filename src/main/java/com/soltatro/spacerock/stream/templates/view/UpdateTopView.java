/*
 * Builds a stream card showing a grid of top friends taken from a stream item's first activity.
 * The grid is inflated in expanded mode, and a constructor given an item copies the friend
 * profiles into a list handed to UpdateTop8Adapter.
 */
package com.soltatro.spacerock.stream.templates.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.data.UserProfileOld;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.models.stream.StreamTemplateItemDto;
import com.soltatro.spacerock.profile.UpdateTop8Adapter;
import com.soltatro.spacerock.views.ExpandableHeightGridView;

import java.util.ArrayList;

public class UpdateTopView extends StreamTemplateItemView implements AdapterView.OnItemClickListener {

  protected ArrayList<UserProfileOld> profilesList;
  protected ExpandableHeightGridView gridView;

  public UpdateTopView(Context context) {
    super(context);
    inflateView(context);
  }

  public UpdateTopView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflateView(context);
  }

  public UpdateTopView(Context ctx, StreamTemplateItemDto item) {
    super(ctx);
    inflateView(ctx);
    initView(item);
  }

  protected void inflateView(Context context) {

    View view = LayoutInflater.from(context).inflate(R.layout.update_top_8, null);
    gridView = (ExpandableHeightGridView) view.findViewById(R.id.top_8_grid);
    gridView.setExpanded(true);
    addView(view);
  }

  private void initView(StreamTemplateItemDto item) {

    // Only null is checked here, so an empty activities array, or a first activity without
    // topFriends, makes the lines below throw.
    if (item.activities != null) {
      ProfileDto topFriendsArray[] = item.activities[0].data.topFriends;
      ArrayList<ProfileDto> profilesList = new ArrayList<ProfileDto>();
      // Each top friend is added in array order, so the list handed to the adapter follows the
      // array.
      for (int i = 0; i < topFriendsArray.length; i++) {
        profilesList.add(topFriendsArray[i]);
      }

      final UpdateTop8Adapter updateTop8Adapter = new UpdateTop8Adapter(getContext(), profilesList);
      gridView.setAdapter(updateTop8Adapter);

    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    Toast.makeText(v.getContext(), profilesList.get(position).getFullName(), Toast.LENGTH_SHORT).show();
  }

}
