/*
 * Renders one ListView row for each CommentViewModel in an observed ListProperty, and rebuilds the
 * row's styled text, timestamp and profile image on every getView call. The constructor takes a
 * TypefaceProvider and a Navigator from the RoboGuice injector. It also registers an observer that
 * calls notifyDataSetChanged on the main loop whenever the list changes, so the adapter reads the
 * live list and never copies it. Inside a row, tapping the author name or the profile image
 * navigates to that author's profile. Tapping the comment text forwards to the row's own click
 * handler, which opens a more-options dialog offering copy and, when allowed, delete through the
 * shared CommentsViewModel.
 */
package com.soltatro.spacerock.comments;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Injector;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.ListOperation;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.moreoptions.MoreOptionsDialogFragment;
import com.soltatro.spacerock.moreoptions.MoreOptionsParameters;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;
import com.soltatro.spacerock.views.CustomTypefaceSpan;
import com.squareup.picasso.Picasso;

import java.util.List;

import roboguice.RoboGuice;

public class CommentsAdapter extends BaseAdapter {
    private LayoutInflater factory;
    private ListProperty<CommentViewModel> commentsList;
    private Context context;
    private CommentsViewModel commentsViewModel;
    private Navigator navigator;
    private TypefaceProvider typefaceProvider;
    private FragmentManager fragmentManager;

    public CommentsAdapter(Context context, CommentsViewModel commentsViewModel, ListProperty<CommentViewModel> commentsList, FragmentManager fragmentManager) {
        super();
        this.factory = LayoutInflater.from(context);

        Injector injector = RoboGuice.getInjector(context);
        this.typefaceProvider = injector.getInstance(TypefaceProvider.class);
        this.navigator = injector.getInstance(Navigator.class);

        this.context = context;
        this.fragmentManager = fragmentManager;

        this.commentsList = commentsList;

        this.commentsViewModel = commentsViewModel;

        // Any change to the list, whatever the operation, index or count, triggers a full refresh.
        // MAIN_LOOP makes notifyDataSetChanged run on the UI thread, where Android requires
        // adapter changes to be announced.
        this.commentsList.addObserver( new ListPropertyObserver<CommentViewModel>() {

            @Override
            public void onValidationResult(List<ValidationError> validationResult) {}

            @Override
            public void onChanged(List<CommentViewModel> commentItems, ListOperation operation, int index, int count) {
                notifyDataSetChanged();
            }
        }, ExecutionLocale.MAIN_LOOP);
    }

    @Override
    public int getCount() {
        // The count is read from the live list on every call, so it always matches the last change
        // the observer reported.
        return this.commentsList.getList().size();
    }

    @Override
    public Object getItem(int position) {
        return this.commentsList.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable: a comment's id shifts when
        // comments are inserted before it.
        return position;
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class CommentViewHolder {
        ImageView profileImage;
        TextView authorNameWithComment;
        TextView relativeTimestamp;
    }

    /**
     * Span over the comment body that forwards a tap to the given row view. Because
     * LinkMovementMethod makes the TextView take touches, this is how a tap on the text still
     * reaches the row's options dialog.
     */
    class CommentClickableSpan extends ClickableSpan {
        View view;
        CommentClickableSpan(View view) {
            this.view = view;
        }

        @Override
        public void onClick(View widget) {
            view.performClick();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Uses the same colour as the name span and no underline, so the comment body does not
            // look like a link.
            ds.setColor(context.getResources().getColor(R.color.comments_title_background));
            ds.setUnderlineText(false);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentViewHolder holder;

        // A fresh row is inflated and its holder is stored in the tag. A recycled row reuses its
        // holder, and every field below is overwritten, so no stale data carries over.
        if (convertView == null) {
            convertView = factory.inflate(R.layout.comments_item, parent, false);

            holder = new CommentViewHolder();

            holder.profileImage = (ImageView) convertView.findViewById(R.id.comment_profile_image);
            holder.authorNameWithComment = (TextView) convertView.findViewById(R.id.comment_name_and_text);
            holder.relativeTimestamp = (TextView) convertView.findViewById(R.id.comment_timestamp);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        final CommentViewModel comment = (CommentViewModel)getItem(position);

        TypefaceSpan regularFontSpan;
        TypefaceSpan boldFontSpan;

        // The typefaces are looked up again on every bind. The same regular font is also applied
        // to the timestamp.
        Typeface regularFont = typefaceProvider.getTypeface("Regular.ttf");
        Typeface boldFont = typefaceProvider.getTypeface("Bold.ttf");

        regularFontSpan = new CustomTypefaceSpan(null, regularFont);
        boldFontSpan = new CustomTypefaceSpan(null, boldFont);

        // The text is laid out as full name, one space, then the comment. For example, "Ann" and
        // "hi" give "Ann hi", of length 6: the bold and name-click spans cover 0–3 ("Ann"), index
        // 3 is the space, and the regular and comment-click spans cover 4–6 ("hi"). authorFullName
        // must be non-null, because its length is read.
        SpannableStringBuilder nameWithComment = new SpannableStringBuilder(comment.authorFullName + " " + comment.comment);

        nameWithComment.setSpan(boldFontSpan, 0, comment.authorFullName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameWithComment.setSpan(regularFontSpan, (comment.authorFullName.length())+1 , nameWithComment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A new span is created per bind, so each one captures the comment currently shown in this
        // row.
        ClickableSpan nameClickSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                navigator.navigate(NavigationTarget.PROFILE, comment.authorUsername);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.comments_title_background));
                ds.setUnderlineText(false);
            }
        };

        nameWithComment.setSpan(nameClickSpan, 0, comment.authorFullName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Built with the current row view, so the forwarded tap reaches the click listener set on
        // this row further down.
        ClickableSpan commentClickSpan = new CommentClickableSpan(convertView);

        nameWithComment.setSpan(commentClickSpan, comment.authorFullName.length()+1, nameWithComment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.authorNameWithComment.setText(nameWithComment);
        // Without a movement method, the ClickableSpans would never receive taps.
        holder.authorNameWithComment.setMovementMethod(LinkMovementMethod.getInstance());

        holder.relativeTimestamp.setTypeface(regularFont);
        holder.relativeTimestamp.setText(comment.relativeTimestamp);

        // With no URL, the row gets the default drawable. Otherwise the default is shown as a
        // placeholder until the download finishes. Both are resized to 70x70, the same size the
        // mapper asks ImageInfoUtils for.
        if (holder.profileImage != null) {
            if (comment.authorImageUrl != null) {

                Picasso.with(context)
                    .load(comment.authorImageUrl)
                    .resize(70, 70)
                    .placeholder(R.drawable.profile_default)
                    .into(holder.profileImage);

            } else {

                Picasso.with(context)
                    .load(R.drawable.profile_default)
                    .resize(70, 70)
                    .into(holder.profileImage);
            }
        }

        holder.profileImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navigator.navigate(NavigationTarget.PROFILE, comment.authorUsername);
            }
        });

        // The listener is replaced on every bind, so it captures this binding's comment and
        // position. Copy is always offered; delete is offered only when canDelete is set, and it
        // passes the adapter position to the view model.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreOptionsParameters moreOptionsParams = new MoreOptionsParameters();

                moreOptionsParams.addCopyOption(comment.comment);

                if (comment.canDelete) {
                    moreOptionsParams.addDeleteOption(commentsViewModel, position);
                }

                MoreOptionsDialogFragment moreOptionsFragment = MoreOptionsDialogFragment.newInstance(moreOptionsParams);

                moreOptionsFragment.show(fragmentManager, "CommentsMoreOptions");
            }
        });

        return convertView;
    }

}
