/*
 * Builds a bottom bar with a plus button that fans out three creation shortcuts and opens the
 * matching screen when one is tapped. The two-argument constructor stacks a transparent base
 * strip, the three hidden item icons and the plus button at the bottom centre of the layout.
 * onClick toggles isMenuOpen on the plus button and calls expandItems or collapseItems, which
 * rotate the plus icon and start property animations on each item. The animation listener reads
 * isMenuOpen when an animation ends to decide whether to hide the items.
 */
package com.soltatro.spacerock.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.image.create.ImageCreatorActivity;
import com.soltatro.spacerock.superpost.PostType;
import com.soltatro.spacerock.superpost.SuperpostActivity;

public class BottomNav extends FrameLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * True while the items are fanned out; onClick flips it after each expand or collapse call,
     * and the end listener in slideAnimation reads it.
     */
    private boolean isMenuOpen;

    private LinearLayout base;
    private ImageView plus;
    private ImageView cam;
    private ImageView post;
    private ImageView gif;

    /**
     * Base and plus use resource ids, while the three item ids below are plain small integers that
     * onClick switches on.
     */
    public static final int ID_BASE = R.id.radio_player_button;
    public static final int ID_PLUS = R.id.plus_button;
    private static final int ID_CAM = 2;
    private static final int ID_POST = 1;
    private static final int ID_GIF = 3;

    /**
     * Sets only the flag and the context; the child views are built by the two-argument
     * constructor, so plus and the items stay null after this one.
     */
    public BottomNav(Context context) {
        super(context);
        isMenuOpen = false;
        mContext = context;
    }

    public BottomNav(Context context, AttributeSet attrs) {
        super(context, attrs);
        isMenuOpen = false;
        mContext = context;
        Resources res = context.getResources();

        // One shared params object puts every icon at the bottom centre, so the items start behind
        // the plus button and only their translation moves them apart.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        // Full-width strip along the bottom edge, 50 pixels tall, with a fully transparent colour.
        LayoutParams baseParams = new LayoutParams(LayoutParams.MATCH_PARENT, 50);
        baseParams.gravity = Gravity.BOTTOM;

        base = new LinearLayout(context);
        base.setId(ID_BASE);
        base.setLayoutParams(baseParams);
        base.setBackgroundColor(Color.parseColor("#00000000"));

        post = new ImageView(context);
        post.setId(ID_POST);
        // Bottom padding of 15 pixels lifts each item image within its view; the plus button gets
        // none.
        post.setPadding(0, 0, 0, 15);
        post.setOnClickListener(this);
        post.setLayoutParams(params);
        post.setImageDrawable(res.getDrawable(R.drawable.ic_create_post));
        // Items start invisible and become visible only when one of their animations starts.
        post.setVisibility(View.INVISIBLE);

        gif = new ImageView(context);
        gif.setId(ID_GIF);
        gif.setPadding(0, 0, 0, 15);
        gif.setClickable(true);
        gif.setOnClickListener(this);
        gif.setLayoutParams(params);
        gif.setImageDrawable(res.getDrawable(R.drawable.ic_create_gif));
        gif.setVisibility(View.INVISIBLE);

        cam = new ImageView(context);
        cam.setId(ID_CAM);
        cam.setPadding(0, 0, 0, 15);
        cam.setOnClickListener(this);
        cam.setLayoutParams(params);
        cam.setImageDrawable(res.getDrawable(R.drawable.ic_create_photo));
        cam.setVisibility(View.INVISIBLE);

        plus = new ImageView(context);
        plus.setId(ID_PLUS);
        plus.setOnClickListener(this);
        plus.setLayoutParams(params);
        plus.setImageDrawable(res.getDrawable(R.drawable.ic_create));

        setPadding(10, 10, 10, 10);

        // Children added later draw on top, so adding plus last keeps it above the item icons
        // stacked at the same spot.
        addView(base);
        addView(post);
        addView(gif);
        addView(cam);
        addView(plus);
    }

    /**
     * Dispatches on the tapped view's id; taps on the base strip or any other id fall to default
     * and do nothing.
     */
    public void onClick(final View view) {
        switch (view.getId()) {
            case ID_POST:
                Intent createPost = new Intent(mContext, SuperpostActivity.class);
                mContext.startActivity(createPost);
                break;
            case ID_PLUS:
                // The flag is flipped after the animations start, so when a collapse animation
                // ends the flag reads false unless plus was tapped again in between.
                if (!isMenuOpen) {
                    expandItems();
                    isMenuOpen = true;
                } else {
                    collapseItems();
                    isMenuOpen = false;
                }
                break;
            case ID_CAM:
                Intent createPhoto = new Intent(mContext, ImageCreatorActivity.class);
                // Camera and GIF open the same creator screen and differ only in the postType
                // extra, which holds the name of the PostType constant.
                createPhoto.putExtra("postType", PostType.IMAGE.toString());
                mContext.startActivity(createPhoto);
                break;
            case ID_GIF:
                Intent createGif = new Intent(mContext, ImageCreatorActivity.class);
                createGif.putExtra("postType", PostType.GIF.toString());
                mContext.startActivity(createGif);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a 100 ms decelerating rotation around the icon's centre, from 0 to 45 degrees when
     * opening and from 45 back to 0 when closing. setFillAfter keeps the final angle after the
     * animation ends, so the plus icon stays turned while the menu is open.
     */
    private Animation rotateSwitchAnimation(final boolean rotateBack) {
        Animation rotateSwitch = new RotateAnimation(rotateBack ? 45 : 0, rotateBack ? 0 : 45,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateSwitch.setStartOffset(0);
        rotateSwitch.setDuration(100);
        rotateSwitch.setInterpolator(new DecelerateInterpolator());
        rotateSwitch.setFillAfter(true);
        return rotateSwitch;
    }

    /**
     * Returns, without starting it, a set that animates the translation and scale of v together to
     * the given targets, using the animators' default duration. The targets are end values, not
     * offsets: on expand, cam moves from translation (0, 0) to (125, -100), which is 125 pixels
     * right and 100 up, and on collapse it goes back to (0, 0) at scale 0.
     */
    private AnimatorSet slideAnimation(View v,
                                       float destX,
                                       float destY,
                                       float scaleX,
                                       float scaleY,
                                       final boolean hide) {

        ObjectAnimator xSlide = ObjectAnimator.ofFloat(v, "translationX", destX);
        ObjectAnimator ySlide = ObjectAnimator.ofFloat(v, "translationY", destY);
        ObjectAnimator scaleDown_x = ObjectAnimator.ofFloat(v, "scaleX", scaleX);
        ObjectAnimator scaleDown_y = ObjectAnimator.ofFloat(v, "scaleY", scaleY);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(xSlide, ySlide, scaleDown_x, scaleDown_y);
        animSetXY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
                cam.setVisibility(View.VISIBLE);
                post.setVisibility(View.VISIBLE);
                gif.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Only collapse passes hide, so the items disappear after they have shrunk to
                // scale 0, unless the menu was opened again meanwhile. Expand leaves them visible.
                if (hide && !isMenuOpen) {
                    cam.setVisibility(View.INVISIBLE);
                    post.setVisibility(View.INVISIBLE);
                    gif.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
        return animSetXY;
    }

    /**
     * Spreads the items out: cam up and to the right, post up and to the left, gif straight up and
     * twice as high, all at full scale. On the first expand only the translation changes, because
     * the scale is still 1.
     */
    private void expandItems() {
        plus.startAnimation(rotateSwitchAnimation(false));
        slideAnimation(cam, 125, -100, 1, 1, false).start();
        slideAnimation(post, -125, -100, 1, 1, false).start();
        slideAnimation(gif, 0, -200, 1, 1, false).start();
    }

    /**
     * Slides every item back behind the plus button while shrinking it to scale 0; the hide flag
     * tells the end listener to make the items invisible.
     */
    private void collapseItems() {
        plus.startAnimation(rotateSwitchAnimation(true));
        slideAnimation(cam, 0, 0, 0, 0, true).start();
        slideAnimation(post, 0, 0, 0, 0, true).start();
        slideAnimation(gif, 0, 0, 0, 0, true).start();
    }

    /**
     * Returns the laid-out height, which is 0 before the view has gone through layout.
     */
    public int getPlusButtonHeight() {
        return plus.getHeight();
    }

}
