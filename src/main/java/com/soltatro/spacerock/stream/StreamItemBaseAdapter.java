/*
 * Binds a list property of stream template items to list rows. Each row shows a body view chosen
 * by the item's direct object type, a footer sentence (subject name, activity text, relative
 * time), connect and comment counts, and an options button. The constructor observes the list
 * property and calls notifyDataSetChanged on any change, so the add, delete and clear methods only
 * edit the backing list. getView recycles rows through a ViewHolder kept in the row's tag. Footer
 * text comes from getFooterContent, which draws on getSubjectActivity and getConnectionsNames.
 */
package com.soltatro.spacerock.stream;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.ListOperation;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.spacerock.AppUtils;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.comments.CommentsNavigationDto;
import com.soltatro.spacerock.connect.ConnectedProfilesNavigationDto;
import com.soltatro.spacerock.models.core.ClickableTextSpan;
import com.soltatro.spacerock.models.core.EntityDtoCollection;
import com.soltatro.spacerock.models.core.EntityType;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.core.TemplateType;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.models.stream.CountDto;
import com.soltatro.spacerock.models.stream.InteractionTargetsDto;
import com.soltatro.spacerock.models.stream.StreamTemplateItemDto;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;
import com.soltatro.spacerock.report.MoreOptionsDialogFragment;
import com.soltatro.spacerock.stream.templates.view.ImagePostView;
import com.soltatro.spacerock.stream.templates.view.ProfileConnectionView;
import com.soltatro.spacerock.stream.templates.view.StatusPostView;
import com.soltatro.spacerock.stream.templates.view.UpdateTopView;
import com.soltatro.spacerock.views.CustomTypefaceSpan;
import com.squareup.picasso.Picasso;

import java.util.List;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

/**
 * All reads and edits go through streamItemsList.getList(), so positions in getView, getItem and
 * deleteItemAtPosition index the same backing list.
 */
public class StreamItemBaseAdapter extends BaseAdapter
{
	/**
	 * View Holder for StreamItemRow
	 */
	public static class ViewHolder
	{
		/**
		 * Emptied and refilled with a freshly built template view on every bind.
		 */
		private RelativeLayout bodyContainer;
		private TextView commentIcon;
		private TextView connectIcon;
		/**
		 * Holds clickable spans; the link movement method set in getView lets taps reach them.
		 */
		private TextView footerContent;
		private ImageView footerThumb;
		private ImageView optionsIcon;
	}

	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_STATUS = 1;
	public static final int TYPE_TOP8 = 2;
	public static final int TYPE_PROFILE_CONNECT = 3;

	/**
	 * Max del # de listas de layouts que se pueden agregar.
	 */
	public static final int TOTAL_VIEWS = 10;
	private Context context;
	private Resources resources;
	private FragmentManager fragmentManager;
	/**
	 * Fragment tag passed to show() whenever the options dialog opens.
	 */
	private final String TAG_MORE_OPTIONS = "moreOptionDialog";
	/**
	 * Created on the first options tap, then reused by every row; its arguments are replaced
	 * before each show.
	 */
	private MoreOptionsDialogFragment moreOptionsFragment;
	private LayoutInflater inflater;

	private TypefaceProvider typefaceProvider;
	/**
	 * Signed-in profile's key, read once at construction; the name links compare against it so
	 * tapping one's own name does nothing.
	 */
	private String sessionEntityKey;
	private ImageInfoUtils imageInfoUtils;

	private Navigator navigator;

	/**
	 * Para saber si es la vista general o de un perfil.
	 */
	private String streamType;
	/**
	 * Shared list property that is observed for changes and edited directly through its list.
	 */
	private ListProperty<StreamTemplateItemDto> streamItemsList;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param fragmentManager
	 * @param streamType
	 *            Mostrar la vista del stream, Mostrar la vista del stream del perfil
	 * @param streamItemsList
	 */
	public StreamItemBaseAdapter(Context context, FragmentManager fragmentManager, String streamType,
			ListProperty<StreamTemplateItemDto> streamItemsList)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.streamType = streamType;
		this.fragmentManager = fragmentManager;

		// Dependencies come from the RoboGuice injector for this context, not from constructor
		// arguments.
		RoboInjector injector = RoboGuice.getInjector(context);
		this.imageInfoUtils = injector.getInstance(ImageInfoUtils.class);
		this.typefaceProvider = injector.getInstance(TypefaceProvider.class);
		this.navigator = injector.getInstance(Navigator.class);
		this.resources = injector.getInstance(Resources.class);

		// FIXME: Program to interfaces.
		Session session = injector.getInstance(Session.class);
		// Requires the session to already hold a profile; a null profile here throws a
		// NullPointerException.
		this.sessionEntityKey = session.getProfile().entityKey;
		this.streamItemsList = streamItemsList;
		// Registered with ExecutionLocale.MAIN_LOOP; any change, whatever its operation, start
		// index or count, triggers a full refresh.
		this.streamItemsList.addObserver(new ListPropertyObserver<StreamTemplateItemDto>()
		{

			// Validation results have no bearing on what the list shows, so they are ignored.
			@Override
			public void onValidationResult(List<ValidationError> errors)
			{
			}

			@Override
			public void onChanged(List<StreamTemplateItemDto> list, ListOperation operation, int startIndex, int count)
			{
				StreamItemBaseAdapter.this.notifyDataSetChanged();
			}

		}, ExecutionLocale.MAIN_LOOP);
	}

	/**
	 * Agrega una nuevo StreamTemplateItemDto a la lista
	 * 
	 * @param item
	 */
	public void addStreamItem(StreamTemplateItemDto item)
	{
		// No explicit refresh here; redrawing relies on the observer added in the constructor.
		this.streamItemsList.getList().add(item);
	}

	/**
	 * Borrar el item del indice ingresado como parametro.
	 * 
	 * @param position
	 */
	public void deleteItemAtPosition(int position)
	{
		// Same refresh path as addStreamItem.
		this.streamItemsList.getList().remove(position);
	}

	/**
	 * Borrar la lista de dtos (StreamTemplateItemDto) del adaptador.
	 */
	public void clearAllItems()
	{
		this.streamItemsList.getList().clear();
	}

	@Override
	public int getCount()
	{
		return this.streamItemsList.getList().size();
	}

	@Override
	public StreamTemplateItemDto getItem(int position)
	{
		return this.streamItemsList.getList().get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an item's id shifts when earlier items are inserted
		// or removed.
		return position;

	}

	/**
	 * @param position
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Captured by the options listener so the dialog receives the position this row was bound
		// to.
		final int itemPosition = position;
		ViewHolder holder;

		// No recycled row exists, so one is inflated and its children are looked up once and
		// cached in a new holder.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_stream, null);

			holder.bodyContainer = (RelativeLayout) convertView.findViewById(R.id.item_body);
			holder.footerContent = (TextView) convertView.findViewById(R.id.footer_content);
			holder.footerThumb = (ImageView) convertView.findViewById(R.id.item_image);
			holder.connectIcon = (TextView) convertView.findViewById(R.id.connect_icon);
			holder.commentIcon = (TextView) convertView.findViewById(R.id.comment_icon);
			holder.optionsIcon = (ImageView) convertView.findViewById(R.id.options_icon);

			// The cast requires item_body's parent in row_stream to be a LinearLayout; margins and
			// padding are 10 on left, top and right and 0 at the bottom.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.bodyContainer.getLayoutParams();
			layoutParams.setMargins(10, 10, 10, 0);
			holder.bodyContainer.setLayoutParams(layoutParams);
			holder.bodyContainer.setPadding(10, 10, 10, 0);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		Typeface typeface = typefaceProvider.getTypeface("Medium.ttf");
		StreamTemplateItemDto stream = this.streamItemsList.getList().get(position);
		// The first subject is the acting profile; an empty subjects list or a non-ProfileDto
		// element throws here.
		final ProfileDto profile = (ProfileDto) stream.subjects.get(0);
		final String userEntityKey = profile.entityKey;
		final String deleteEntityKey = stream.entityKeyForDelEvent;
		// The post's own key is reported.
		final String reportEntityKey = stream.entityKeyForDelEvent;

		// FIXME: Turn this value to placeholder attribute in XML.
		Picasso.with(this.context).cancelRequest(holder.footerThumb);
		// Resetting to the default picture before loading keeps a recycled row from showing the
		// previous item's photo; with no URL the default stays.
		holder.footerThumb.setImageResource(R.drawable.profile_default);
		// Requests the profile image URL with argument 140; a null result skips the Picasso load.
		final String profileImage = imageInfoUtils.getImageUrl(profile.profileImageUrls, 140);
		if (profileImage != null)
		{
			Picasso.with(this.context).load(profileImage).into(holder.footerThumb);
		}

		holder.footerContent.setText(getFooterContent(stream.publishedDate, profile, stream.template,
				stream.directObjects));
		// Without a link movement method, the ClickableTextSpan in the footer would not receive
		// clicks.
		holder.footerContent.setMovementMethod(LinkMovementMethod.getInstance());
		holder.commentIcon.setTypeface(typeface);
		// The generic comment label shows unless a positive comment count replaces it below.
		holder.commentIcon.setText(resources.getString(R.string.comment));

		holder.connectIcon.setTypeface(typeface);
		// Hidden by default, which also clears visibility left over from a recycled row; only a
		// positive connect count shows it.
		holder.connectIcon.setVisibility(View.GONE);

		// Both stay 0 when stream.count is null or a count is not positive; these values go to the
		// navigation DTOs.
		int numberOfComments = 0;
		int numberOfConnects = 0;
		if (stream.count != null)
		{
			CountDto countDto = stream.count;
			if (countDto.connects > 0)
			{
				numberOfConnects = countDto.connects;

				holder.connectIcon.setVisibility(View.VISIBLE);
				holder.connectIcon.setText(Integer.toString(countDto.connects));
			}

			if (countDto.comments > 0)
			{
				numberOfComments = countDto.comments;
				holder.commentIcon.setText(Integer.toString(countDto.comments));
			}
		}
		// Listeners from a recycled row are cleared first; each is set again only when its
		// interaction target is a non-empty string, so other icons ignore taps.
		holder.connectIcon.setOnClickListener(null);
		holder.commentIcon.setOnClickListener(null);
		final InteractionTargetsDto interactionTargetsDto;
		if (stream.interactionTargets != null)
		{
			interactionTargetsDto = stream.interactionTargets;
			if (StringUtils.isNotNullOrEmpty(interactionTargetsDto.connect))
			{
				// Copied into a final local so the anonymous listener can capture it.
				final int finalNumberOfConnects = numberOfConnects;
				holder.connectIcon.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						ConnectedProfilesNavigationDto dto = new ConnectedProfilesNavigationDto();
						dto.entityKey = interactionTargetsDto.connect;
						dto.connectsTotal = finalNumberOfConnects;
						navigator.navigate(NavigationTarget.CONNECTED_PROFILES, dto);
					}
				});
			}
			if (StringUtils.isNotNullOrEmpty(interactionTargetsDto.comment))
			{
				final int finalNumberOfComments = numberOfComments;
				holder.commentIcon.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						CommentsNavigationDto dto = new CommentsNavigationDto();
						dto.entityKey = interactionTargetsDto.comment;
						dto.commentsTotal = finalNumberOfComments;
						navigator.navigate(NavigationTarget.COMMENTS, dto);
					}
				});
			}
		}

		// Set on every bind, so the listener always carries the keys and position of the item
		// currently shown.
		holder.optionsIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// A single dialog instance serves all rows.
				if (moreOptionsFragment == null)
					moreOptionsFragment = new MoreOptionsDialogFragment();

				// Arguments are rebuilt on each tap and replace those of the previous show.
				Bundle args = new Bundle();
				args.putString("userEntityKey", userEntityKey);
				args.putString("deleteEntityKey", deleteEntityKey);
				args.putString("reportEntityKey", reportEntityKey);
				args.putInt("position", itemPosition);
				args.putString("streamType", streamType);
				moreOptionsFragment.setArguments(args);

				moreOptionsFragment.show(fragmentManager, TAG_MORE_OPTIONS);
			}
		});

		// Empty fallback body, used when directObjectType matches none of the four entity types; a
		// null directObjectType throws at equals.
		RelativeLayout rl = new RelativeLayout(context);

		String entityDirectObjet = stream.directObjectType;
		if (entityDirectObjet.equals(EntityType.IMAGE.getType()))
		{
			rl = new ImagePostView(context, stream);
		}
		else if (entityDirectObjet.equals(EntityType.STATUS.getType()))
		{
			rl = new StatusPostView(context, stream);
		}
		else if (entityDirectObjet.equals(EntityType.PROFILE_COLLECTION.getType()))
		{
			rl = new ProfileConnectionView(context, stream);
		}
		else if (entityDirectObjet.equals(EntityType.PROFILE_DETAILS.getType()))
		{
			rl = new UpdateTopView(context, stream);
		}

		// Clears the previous item's body before adding the new one; the new view is also stored
		// as the container's tag.
		if (holder.bodyContainer.getChildCount() > 0)
		{
			holder.bodyContainer.removeAllViews();
		}
		holder.bodyContainer.addView(rl);
		holder.bodyContainer.setTag(rl);

		return convertView;
	}

	/**
	 * Builds "name activity · time": the bold clickable name, then activity, middot and time in
	 * the regular typeface, with the time at 12 dip. Each span is placed with indexOf, so it
	 * covers the first occurrence of its text. Example: for fullName "Kim", activity "X", middot
	 * "·" and time "5m", the string is "Kim X · 5m", with spans name 0–4 (trailing space
	 * included), activity 4–5, middot 6–7 and time 8–10.
	 */
	private Spannable getFooterContent(String publishedDate, final ProfileDto profile, String templateType,
			EntityDtoCollection directObjectCollection)
	{
		Typeface regularTypeface = typefaceProvider.getTypeface("Regular.ttf"), boldTypeface = typefaceProvider
				.getTypeface("Bold.ttf");

		String time = AppUtils.getTimeAgo(publishedDate);
		String subject = profile.fullName + " ";

		String subjectActivity = "";

		// Activity text is used only for a non-empty collection with a non-empty result; otherwise
		// it stays "".
		if ((directObjectCollection != null) && !directObjectCollection.isEmpty())
		{
			if (directObjectCollection.size() > 0)
			{
				if (StringUtils.isNotNullOrEmpty(getSubjectActivity(templateType, directObjectCollection)))
				{
					subjectActivity = getSubjectActivity(templateType, directObjectCollection);
				}
			}
		}

		String middot = getResourceString(R.string.middot);
		String finalString = subject + subjectActivity + " " + middot + " " + time;
		Spannable sb = new SpannableString(finalString);

		sb.setSpan(new ClickableTextSpan(boldTypeface, getResourceColor(R.color.status_text_color))
		{
			@Override
			public void onClick(View widget)
			{
				// Navigates to the profile by username, except for the signed-in user's own
				// profile.
				if (!profile.entityKey.equals(sessionEntityKey))
				{
					navigator.navigate(NavigationTarget.PROFILE, profile.username);
				}
			}
		}, finalString.indexOf(subject), finalString.indexOf(subject) + subject.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		sb.setSpan(new CustomTypefaceSpan("", regularTypeface), finalString.indexOf(subjectActivity),
				finalString.indexOf(subjectActivity) + subjectActivity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(getResourceColor(R.color.status_text_color)),
				finalString.indexOf(subjectActivity), finalString.indexOf(subjectActivity) + subjectActivity.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		sb.setSpan(new CustomTypefaceSpan("", regularTypeface), finalString.indexOf(middot),
				finalString.indexOf(middot) + middot.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(getResourceColor(R.color.text_on_dark)), finalString.indexOf(middot),
				finalString.indexOf(middot) + middot.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		sb.setSpan(new CustomTypefaceSpan("", regularTypeface), finalString.indexOf(time),
				finalString.indexOf(time) + time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(getResourceColor(R.color.text_on_dark)), finalString.indexOf(time),
				finalString.indexOf(time) + time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new AbsoluteSizeSpan(12, true), finalString.indexOf(time), finalString.indexOf(time) + time.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return sb;
	}

	/**
	 * Get the time in a xhtml format in which the time should be displayed.
	 * 
	 * @param publishDate
	 * @return the time in a xml format
	 */
	public String getTime(String publishDate)
	{
		// Wraps the relative time in small tags for text rendered as HTML.
		return "<small>" + AppUtils.getTimeAgo(publishDate) + "</small>";
	}

	/**
	 * @param templateType
	 * @param directObjectCollection
	 * @return the string representing the activity.
	 */
	public String getSubjectActivity(String templateType, EntityDtoCollection directObjectCollection)
	{
		// Each template type is tested with its own if; an unmatched type returns null and
		// STATUS_POST returns a single space.
		String subjectActivity = null;

		if (templateType.equals(TemplateType.IMAGE_POST.getType()))
		{
			subjectActivity = getResourceString(R.string.image_post);
		}
		if (templateType.equals(TemplateType.IMAGE_CONNECT.getType()))
		{
			subjectActivity = getResourceString(R.string.image_connect);
		}

		if (templateType.equals(TemplateType.IMAGE_SHARE.getType()))
		{
			subjectActivity = getResourceString(R.string.image_share);
		}
		if (templateType.equals(TemplateType.IMAGE_ADD.getType()))
		{
			subjectActivity = getResourceString(R.string.image_add);
		}
		if (templateType.equals(TemplateType.IMAGE_UPDATE.getType()))
		{
			subjectActivity = getResourceString(R.string.image_update);
		}
		if (templateType.equals(TemplateType.PROFILECOLLECTION_CONNECT.getType()))
		{
			// Appends the names from getConnectionsNames, whose result starts with a space.
			subjectActivity = getResourceString(R.string.profile_connect) + getConnectionsNames(directObjectCollection);
		}
		if (templateType.equals(TemplateType.PROFILE_TOP8.getType()))
		{
			subjectActivity = getResourceString(R.string.profile_top8);
		}
		if (templateType.equals(TemplateType.STATUS_POST.getType()))
		{
			subjectActivity = " ";
		}

		return subjectActivity;
	}

	/**
	 * Method to get a string from the Resources.
	 * @param stringId
	 * @return the string.
	 */
	public String getResourceString(int stringId)
	{
		return context.getResources().getString(stringId);
	}

	/**
	 * Method to get a color from the Resources.
	 * @param colorId
	 * @return the color.
	 */
	public int getResourceColor(int colorId)
	{
		return context.getResources().getColor(colorId);
	}


	/**
	 * @param directObjectCollection
	 * @return String
	 */
	public String getConnectionsNames(EntityDtoCollection directObjectCollection)
	{
		// Returns plain text: the first profile's full name, then " and " plus the second name
		// when there are exactly two, or " and N others" with N = size − 1 when there are more.
		// Example: for 4 profiles headed by "Kim", the result is " Kim and 3 others". When called
		// from getFooterContent, the collection is non-empty, so get(0) has an element.
		int length = directObjectCollection.size();

		StringBuilder connectionsNames = new StringBuilder();
		connectionsNames.append(" ");

		Spannable sb;
		Typeface boldTypeface = typefaceProvider.getTypeface("Bold.ttf");

		if (directObjectCollection != null)
		{
			// The first element is cast to ProfileDto; any other type throws a ClassCastException.
			final ProfileDto directObjectProfile = (ProfileDto) directObjectCollection.get(0);

			if (directObjectProfile != null)
			{
				String directObjectfullName = directObjectProfile.fullName;
				final String directObjectEntityKey = directObjectProfile.entityKey;
				final String directObjecUserName = directObjectProfile.username;
				sb = new SpannableString(directObjectfullName);
				sb.setSpan(new ClickableTextSpan(boldTypeface, getResourceColor(R.color.status_text_color))
				{
					@Override
					public void onClick(View widget)
					{
						// Same own-profile check as the footer's name link.
						if (!directObjectEntityKey.equals(sessionEntityKey))
						{
							navigator.navigate(NavigationTarget.PROFILE, directObjecUserName);
						}
					}
				}, 0, directObjectfullName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				connectionsNames.append(sb.toString());
			}
			// Only an exact count of 2 names the second profile; a count of 1 adds nothing after
			// the first name.
			if (length == 2)
			{
				if (directObjectProfile != null)
				{
					final ProfileDto directObjectProfile1 = (ProfileDto) directObjectCollection.get(1);
					connectionsNames.append(" and ");

					String directObjectfullName = directObjectProfile1.fullName;

					final String directObjectEntityKey1 = directObjectProfile1.entityKey;
					final String directObjecUserName1 = directObjectProfile1.username;
					sb = new SpannableString(directObjectfullName);
					sb.setSpan(
							new ClickableTextSpan(boldTypeface, getResourceColor(R.color.status_text_color))
							{
								@Override
								public void onClick(View widget)
								{
									if (!directObjectEntityKey1.equals(sessionEntityKey))
									{
										navigator.navigate(NavigationTarget.PROFILE, directObjecUserName1);
									}
								}
							}, 0, directObjectfullName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					connectionsNames.append(sb.toString());
				}
			}
			else
				if (length > 2)
				{
					// The first profile is already named, so the rest count is length − 1: length
					// 5 gives "4 others".
					String others = Integer.toString(length - 1) + " others";
					sb = new SpannableString(others);
					sb.setSpan(new CustomTypefaceSpan("", boldTypeface), 0, others.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sb.setSpan(new ForegroundColorSpan(getResourceColor(R.color.status_text_color)), 0, others.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					connectionsNames.append(" and ").append(sb.toString());
				}
		}
		return connectionsNames.toString();
	}
}
