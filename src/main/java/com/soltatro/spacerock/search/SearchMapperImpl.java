/*
 * Turns search results into a flat list of ResultItemViewModel rows. The SearchResultsDto overload
 * walks people, artists, albums, songs and videos in that fixed order, so each category fills one
 * block of indexes. Each item goes through a type-specific private map overload and then through
 * prepareViewModel, which attaches the source object only at the DTO detail level. The
 * conversation participant page takes the same two steps. Every row falls back to a default
 * drawable when no image URL is found, and its connection flags become ConnectionState values;
 * profile and artist rows also compare their profile id with the session's profile.
 */
package com.soltatro.spacerock.search;

import com.google.inject.Inject;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.connect.ConnectionState;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.AlbumDto;
import com.soltatro.spacerock.models.media.ArtistDto;
import com.soltatro.spacerock.models.media.SongDto;
import com.soltatro.spacerock.models.media.VideoDto;
import com.soltatro.spacerock.models.messages.ConversationParticipantSearchResultDto;
import com.soltatro.spacerock.models.messages.ConversationParticipantSearchResultPageDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.models.search.SearchResultsDto;

import java.util.ArrayList;
import java.util.List;

final class SearchMapperImpl implements SearchMapper {
	/**
	 * Picks one URL out of a DTO's image array; every call here passes the size argument 150.
	 */
	private final ImageInfoUtils imageInfoUtils;
	/**
	 * Read on every isCurrentProfile call rather than cached, so the result follows whichever
	 * profile the session holds at mapping time.
	 */
	private final Session session;

	@Inject
	public SearchMapperImpl(ImageInfoUtils imageInfoUtils, Session session) {
		this.imageInfoUtils = imageInfoUtils;
		this.session = session;
	}

	/**
	 * With no profile in the session this returns false, so every profile and artist row then
	 * shows the connector.
	 */
	private boolean isCurrentProfile(int profileId) {
		ProfileDto profile = session.getProfile();
		return profile != null && profile.profileId == profileId;
	}

	@Override
	public List<ResultItemViewModel> map(SearchResultsDto results,
			EntityDetailLevel detailLevel) {
		// The order of the five blocks below sets the index ranges: with three of each, people are
		// 0..2, artists 3..5, albums 6..8, songs 9..11 and videos 12..14.
		ArrayList<ResultItemViewModel> result = new ArrayList<ResultItemViewModel>();
		// A null category adds no rows, so a result with every array unset maps to an empty list
		// rather than failing.
		if (results.people != null) {
			for (ProfileDto current : results.people)
				result.add(prepareViewModel(map(current), current, detailLevel));
		}
		if (results.artists != null) {
			for (ArtistDto current : results.artists)
				result.add(prepareViewModel(map(current), current, detailLevel));
		}

		if (results.albums != null)
			for (AlbumDto current : results.albums)
				result.add(prepareViewModel(map(current), current, detailLevel));

		if (results.songs != null)
			for (SongDto current : results.songs)
				result.add(prepareViewModel(map(current), current, detailLevel));

		if (results.videos != null)
			for (VideoDto current : results.videos)
				result.add(prepareViewModel(map(current), current, detailLevel));

		return result;
	}

	private ResultItemViewModel prepareViewModel(ResultItemViewModel viewModel,
			Object dto, EntityDetailLevel detailLevel) {
		// At any other level dto is left unset, so only the DTO level keeps a reference to the
		// source object.
		if (detailLevel == EntityDetailLevel.DTO)
			viewModel.dto = dto;

		return viewModel;
	}

	/**
	 * Videos carry a single URL string, so imageInfoUtils is not consulted here.
	 */
	private ResultItemViewModel map(VideoDto dto) {
		ResultItemViewModel result = new ResultItemViewModel();
		result.entityKey = dto.entityKey;
		result.name = dto.title;
		result.imageUrl = dto.imageUrl;
		// imageResourceId is only assigned when there is no URL; otherwise it keeps the view
		// model's default.
		if (result.imageUrl == null)
			result.imageResourceId = R.drawable.profile_default;

		// Outbound comes from isConnected and inbound from isReverseConnected; any other
		// ConnectionState value is never produced here.
		result.outboundConnectionState = dto.isConnected ? ConnectionState.CONNECTED
				: ConnectionState.NOT_CONNECTED;
		result.inboundConnectionState = dto.isReverseConnected ? ConnectionState.CONNECTED
				: ConnectionState.NOT_CONNECTED;

		return result;
	}

	private ResultItemViewModel map(SongDto dto) {
		ResultItemViewModel result = new ResultItemViewModel();
		result.entityKey = dto.entityKey;
		result.name = dto.title;
		// A null return from the lookup triggers the drawable fallback just below.
		result.imageUrl = imageInfoUtils.getImageUrl(dto.images, 150);
		if (result.imageUrl == null)
			result.imageResourceId = R.drawable.profile_default;

		result.outboundConnectionState = dto.isConnected ? ConnectionState.CONNECTED
				: ConnectionState.NOT_CONNECTED;
		result.inboundConnectionState = dto.isReverseConnected ? ConnectionState.CONNECTED
				: ConnectionState.NOT_CONNECTED;

		return result;
	}

	private ResultItemViewModel map(AlbumDto dto) {
		ResultItemViewModel result = new ResultItemViewModel();
		result.entityKey = dto.entityKey;
		result.name = dto.title;
		result.imageUrl = imageInfoUtils.getImageUrl(dto.images, 150);

		if (result.imageUrl == null)
			result.imageResourceId = R.drawable.profile_default;

		result.outboundConnectionState = dto.isConnected ? ConnectionState.CONNECTED
				: ConnectionState.NOT_CONNECTED;
		result.inboundConnectionState = dto.isReverseConnected ? ConnectionState.CONNECTED
				: ConnectionState.NOT_CONNECTED;

		return result;
	}

	private ResultItemViewModel map(ProfileDto dto) {
		ResultItemViewModel result = new ResultItemViewModel();
		result.entityKey = dto.entityKey;
		result.name = dto.fullName;
		result.imageUrl = imageInfoUtils.getImageUrl(dto.profileImageUrls, 150);
		if (result.imageUrl == null)
			result.imageResourceId = R.drawable.profile_default;

		result.outboundConnectionState = dto.isConnected ? ConnectionState.CONNECTED
				: ConnectionState.NOT_CONNECTED;
		result.inboundConnectionState = dto.isReverseConnected ? ConnectionState.CONNECTED
				: ConnectionState.NOT_CONNECTED;
		// Hidden only when this profile has the same id as the session's profile; album, song and
		// video rows never set connectorVisible.
		result.connectorVisible = !isCurrentProfile(dto.profileId);

		return result;
	}

	private ResultItemViewModel map(ArtistDto artist) {
		ResultItemViewModel result = new ResultItemViewModel();
		result.entityKey = artist.entityKey;
		result.name = artist.name;
		result.imageUrl = imageInfoUtils.getImageUrl(artist.images, 150);
		if (result.imageUrl == null)
			result.imageResourceId = R.drawable.profile_default;

		result.outboundConnectionState = artist.isConnected ? ConnectionState.CONNECTED
				: ConnectionState.NOT_CONNECTED;
		result.inboundConnectionState = artist.isReverseConnected ? ConnectionState.CONNECTED
				: ConnectionState.NOT_CONNECTED;
		// Artists are matched on their own profileId against the session profile, the same rule as
		// people.
		result.connectorVisible = !isCurrentProfile(artist.profileId);

		return result;
	}

	@Override
	public List<ResultItemViewModel> map(ConversationParticipantSearchResultPageDto dto, EntityDetailLevel detailLevel) {
		// dto.data is read without a null check and sets the list's initial capacity; an empty
		// array yields an empty list.
		List<ResultItemViewModel> result = new ArrayList<ResultItemViewModel>(dto.data.length);
		for (ConversationParticipantSearchResultDto current : dto.data)
			result.add(prepareViewModel(map(current), current, detailLevel));

		return result;
	}

	private ResultItemViewModel map(ConversationParticipantSearchResultDto dto) {
		ResultItemViewModel result = new ResultItemViewModel();
		result.entityKey = dto.entityKey;
		result.imageUrl = dto.profileImage;
		if (result.imageUrl == null)
			result.imageResourceId = R.drawable.profile_default;

		result.outboundConnectionState = dto.connected ? ConnectionState.CONNECTED
				: ConnectionState.NOT_CONNECTED;
		// Only one connection flag is read from the participant DTO, so the inbound state is fixed
		// at NOT_CONNECTED.
		result.inboundConnectionState = ConnectionState.NOT_CONNECTED;
		result.name = dto.fullName;

		return result;
	}

}
