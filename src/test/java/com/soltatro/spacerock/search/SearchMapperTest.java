/*
 * Tests SearchMapperImpl with mocked ImageInfoUtils and Session. setUp puts a profile with a fixed
 * id in the session, and createDto gives that id to the first person and first artist, so
 * connector expectations split on index 0. Both mapping tests stub getImageUrl to return the first
 * image's url, or null for a null array, so expected URLs can be read straight from the fixtures.
 * Assertions locate each row by summing the lengths of earlier categories, which depends on the
 * mapper's order: people, artists, albums, songs, videos.
 */
package com.soltatro.spacerock.search;

import android.test.AndroidTestCase;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.connect.ConnectionState;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.images.ImageInfoDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.AlbumDto;
import com.soltatro.spacerock.models.media.ArtistDto;
import com.soltatro.spacerock.models.media.SongDto;
import com.soltatro.spacerock.models.media.VideoDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.models.search.SearchResultsDto;

import java.util.List;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

public class SearchMapperTest extends AndroidTestCase {
	@Mock private ImageInfoUtils imageInfoUtils;
	@Mock private Session session;
	private SearchMapper target;
	// need to store this because it will be used to check assertions
	private ProfileDto currentProfile;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// Must run before target is built so the constructor receives initialised mocks rather
		// than nulls.
		MockitoAnnotations.initMocks(this);

		currentProfile = new ProfileDto();
		// Copied into the first person and first artist in createDto, which makes those rows the
		// session user's own.
		currentProfile.profileId = 1487381;

		target = new SearchMapperImpl(imageInfoUtils, session);

		// Stubbing after construction works because the mapper asks the session for its profile on
		// each call.
		Mockito.doReturn(currentProfile).when(session).getProfile();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testMap() {
		SearchResultsDto dto = createDto();

		// Mirrors a lookup that returns the first image's url; because of Matchers.eq(150), a call
		// with any other size gets Mockito's default null.
		Mockito.doAnswer(new Answer<String>() {
			@Override
			public String answer(InvocationOnMock invocation) throws Throwable {
				ImageInfoDto[] param = ((ImageInfoDto[])invocation.getArguments()[0]);
				if (param == null)
					return null;
				return param[0].url;
			}
		}).when(imageInfoUtils).getImageUrl(Matchers.any( ImageInfoDto[].class), Matchers.eq(150));

		// ENTITY_KEY leaves each row's dto unset; this test checks only the mapped fields.
		List<ResultItemViewModel> viewModels = target.map(dto,
				EntityDetailLevel.ENTITY_KEY);

		// Each category in createDto holds three items, so 15 rows are expected.
		assertEquals(dto.people.length + dto.artists.length + dto.albums.length + dto.songs.length +
				dto.videos.length,
				viewModels.size());

		int index;
		for (index = 0; index < dto.people.length; index++) {
			// Only the first person shares the session profile's id; the others keep the default
			// id, which differs, so their connector stays visible.
			if (index == 0)
				assertFalse(viewModels.get(index).connectorVisible);
			else
				assertTrue(viewModels.get(index).connectorVisible);

			assertEquals(dto.people[index].entityKey, viewModels.get(index).entityKey);
			assertEquals(dto.people[index].fullName, viewModels.get(index).name);
			// The second person has no images, so it expects a null URL and the fallback drawable;
			// rows with a URL expect imageResourceId to stay 0.
			if (dto.people[index].profileImageUrls == null) {
				assertNull(viewModels.get(index).imageUrl);
				assertEquals(R.drawable.profile_default, viewModels.get(index).imageResourceId);
			}
			else {
				assertEquals(dto.people[index].profileImageUrls[0].url, viewModels.get(index).imageUrl);
				assertEquals(0, viewModels.get(index).imageResourceId);
			}

			if (dto.people[index].isConnected)
				assertEquals(ConnectionState.CONNECTED,
						viewModels.get(index).outboundConnectionState);
			else
				assertEquals(ConnectionState.NOT_CONNECTED,
						viewModels.get(index).outboundConnectionState);

			// The fixtures mix both flags, so each of the two branches runs for at least one
			// person.
			if (dto.people[index].isReverseConnected)
				assertEquals(ConnectionState.CONNECTED,
						viewModels.get(index).inboundConnectionState);
			else
				assertEquals(ConnectionState.NOT_CONNECTED,
						viewModels.get(index).inboundConnectionState);
		}

		for (index = 0; index < dto.artists.length; index++) {
			// Artists start right after the three people, at indexes 3 to 5.
			ResultItemViewModel viewModel = viewModels.get(dto.people.length + index);
			ArtistDto artist = dto.artists[index];

			// The first artist carries the session profile id, so the same index-0 rule applies.
			if (index == 0)
				assertFalse(viewModel.connectorVisible);
			else
				assertTrue(viewModel.connectorVisible);

			assertEquals(artist.entityKey, viewModel.entityKey);
			assertEquals(artist.name, viewModel.name);
			// The second artist has null images and takes the drawable branch; the others check
			// the stubbed URL.
			if (artist.images == null)
				assertEquals(R.drawable.profile_default, viewModel.imageResourceId);
			else
				assertEquals(artist.images[0].url, viewModel.imageUrl);

			if (artist.isConnected)
				assertEquals(ConnectionState.CONNECTED,
						viewModel.outboundConnectionState);
			else
				assertEquals(ConnectionState.NOT_CONNECTED,
						viewModel.outboundConnectionState);

			if (artist.isReverseConnected)
				assertEquals(ConnectionState.CONNECTED,
						viewModel.inboundConnectionState);
			else
				assertEquals(ConnectionState.NOT_CONNECTED,
						viewModel.inboundConnectionState);

		}

		for (index = 0; index < dto.albums.length; index++) {
			// Albums follow people and artists, so they occupy indexes 6 to 8.
			ResultItemViewModel viewModel = viewModels.get(dto.people.length + dto.artists.length + index);
			AlbumDto album = dto.albums[index];

			assertEquals(album.entityKey, viewModel.entityKey);
			assertEquals(album.title, viewModel.name);
			if (album.images == null)
				assertEquals(R.drawable.profile_default, viewModel.imageResourceId);
			else
				assertEquals(album.images[0].url, viewModel.imageUrl);

			if (album.isConnected)
				assertEquals(ConnectionState.CONNECTED,
						viewModel.outboundConnectionState);
			else
				assertEquals(ConnectionState.NOT_CONNECTED,
						viewModel.outboundConnectionState);

			if (album.isReverseConnected)
				assertEquals(ConnectionState.CONNECTED,
						viewModel.inboundConnectionState);
			else
				assertEquals(ConnectionState.NOT_CONNECTED,
						viewModel.inboundConnectionState);
		}

		for (index = 0; index < dto.songs.length; index++) {
			// Songs start at index 9.
			ResultItemViewModel viewModel = viewModels.get(dto.people.length + dto.artists.length + dto.albums.length + index);
			SongDto song = dto.songs[index];

			assertEquals(song.entityKey, viewModel.entityKey);
			assertEquals(song.title, viewModel.name);
			if (song.images == null)
				assertEquals(R.drawable.profile_default, viewModel.imageResourceId);
			else
				assertEquals(song.images[0].url, viewModel.imageUrl);

			if (song.isConnected)
				assertEquals(ConnectionState.CONNECTED,
						viewModel.outboundConnectionState);
			else
				assertEquals(ConnectionState.NOT_CONNECTED,
						viewModel.outboundConnectionState);

			if (song.isReverseConnected)
				assertEquals(ConnectionState.CONNECTED,
						viewModel.inboundConnectionState);
			else
				assertEquals(ConnectionState.NOT_CONNECTED,
						viewModel.inboundConnectionState);
		}

		for (index = 0; index < dto.videos.length; index++) {
			// Videos fill the last block, 12 to 14; their expected URL comes straight from the
			// DTO, not from the stub.
			ResultItemViewModel viewModel = viewModels.get(dto.people.length + dto.artists.length + dto.albums.length + dto.songs.length + index);
			VideoDto video = dto.videos[index];

			assertEquals(video.entityKey, viewModel.entityKey);
			assertEquals(video.title, viewModel.name);
			// Every video fixture has a URL, so the drawable branch is not reached with this data.
			if (video.imageUrl == null)
				assertEquals(R.drawable.profile_default, viewModel.imageResourceId);
			else
				assertEquals(video.imageUrl, viewModel.imageUrl);

			if (video.isConnected)
				assertEquals(ConnectionState.CONNECTED,
						viewModel.outboundConnectionState);
			else
				assertEquals(ConnectionState.NOT_CONNECTED,
						viewModel.outboundConnectionState);

			if (video.isReverseConnected)
				assertEquals(ConnectionState.CONNECTED,
						viewModel.inboundConnectionState);
			else
				assertEquals(ConnectionState.NOT_CONNECTED,
						viewModel.inboundConnectionState);
		}
	}

	public void testMapWithDtoDetail() {
		SearchResultsDto dto = createDto();

		// The same stub as testMap, so mapping behaves identically apart from the detail level.
		Mockito.doAnswer(new Answer<String>() {
			@Override
			public String answer(InvocationOnMock invocation) throws Throwable {
				ImageInfoDto[] param = ((ImageInfoDto[])invocation.getArguments()[0]);
				if (param == null)
					return null;
				return param[0].url;
			}
		}).when(imageInfoUtils).getImageUrl(Matchers.any( ImageInfoDto[].class), Matchers.eq(150));

		// DTO level makes prepareViewModel store the source object on each row.
		List<ResultItemViewModel> viewModels = target.map(dto,
				EntityDetailLevel.DTO);

		assertEquals(dto.people.length + dto.artists.length + dto.albums.length + dto.songs.length +
				dto.videos.length,
				viewModels.size());

		int index;
		for (index = 0; index < dto.people.length; index++) {
			assertEquals(dto.people[index].entityKey, viewModels.get(index).entityKey);
			assertEquals(dto.people[index].fullName, viewModels.get(index).name);
			// prepareViewModel stores the very object it was given, so equals holds for the
			// fixture instance.
			assertEquals(dto.people[index], viewModels.get(index).dto);
		}

		for (index = 0; index < dto.artists.length; index++) {
			ResultItemViewModel viewModel = viewModels.get(dto.people.length + index);
			ArtistDto artist = dto.artists[index];

			assertEquals(artist.entityKey, viewModel.entityKey);
			assertEquals(artist.name, viewModel.name);
			assertEquals(artist, viewModel.dto);
		}

		for (index = 0; index < dto.albums.length; index++) {
			ResultItemViewModel viewModel = viewModels.get(dto.people.length + dto.artists.length + index);
			AlbumDto album = dto.albums[index];

			assertEquals(album.entityKey, viewModel.entityKey);
			assertEquals(album.title, viewModel.name);
			assertEquals(album, viewModel.dto);
		}

		for (index = 0; index < dto.songs.length; index++) {
			ResultItemViewModel viewModel = viewModels.get(dto.people.length + dto.artists.length + dto.albums.length + index);
			SongDto song = dto.songs[index];

			assertEquals(song.entityKey, viewModel.entityKey);
			assertEquals(song.title, viewModel.name);
			assertEquals(song, viewModel.dto);
		}

		for (index = 0; index < dto.videos.length; index++) {
			ResultItemViewModel viewModel = viewModels.get(dto.people.length + dto.artists.length + dto.albums.length + dto.songs.length + index);
			VideoDto video = dto.videos[index];

			assertEquals(video.entityKey, viewModel.entityKey);
			assertEquals(video.title, viewModel.name);
			assertEquals(video, viewModel.dto);
		}
	}

	public void testMapEmpty() {
		// No category array is assigned, so every null check in the mapper skips its loop.
		SearchResultsDto dto = new SearchResultsDto();

		List<ResultItemViewModel> viewModels = target.map(dto
		, EntityDetailLevel.ENTITY_KEY);

		// The mapper returns a new list even when there is nothing to map.
		assertNotNull(viewModels);
		assertEquals(0, viewModels.size());
	}

	/**
	 * Builds three items per category through anonymous subclasses whose instance initialisers set
	 * fields. The albums array is assigned before the artists array, but the result order is fixed
	 * by the mapper, not by this order.
	 */
	private SearchResultsDto createDto() {
		final SearchResultsDto dto = new SearchResultsDto();

		dto.people = new ProfileDto[] {
				new ProfileDto() {{
					// Links this person to the session profile, which is why the first row's
					// connector is expected hidden.
					profileId = currentProfile.profileId;
					entityKey = "etuhasehuatnseouhashas";
					fullName = "etuaohensuh.pha.s,ph',";
					profileImageUrls = new ImageInfoDto[] {
						new ImageInfoDto(){{
							url = "7255E896-9636-4E85-A2EB-3CC3F2AD4E5B";
						}}
					};
					isConnected = false;
					isReverseConnected = true;
				}},

				new ProfileDto() {{
					entityKey = "ehuasehutnshtnh.',psh,.p'";
					fullName = "htnhstnhsnhsnhs";
					// Exercises the null image path: the stub returns null and the mapper falls
					// back to the default drawable.
					profileImageUrls = null;
					isConnected = true;
					isReverseConnected = true;
				}},

				new ProfileDto() {{
					entityKey = "eaoeuaheoutnhas";
					fullName = "eauhaeoshs',";
					profileImageUrls = new ImageInfoDto[] {
						new ImageInfoDto(){{
							url = "C931F41D-1909-4389-B8EB-16292C8DFF8F";
						}}
					};
					isConnected = true;
					isReverseConnected = false;
				}},
		};

		dto.albums = new AlbumDto[] {
				new AlbumDto() {{
					entityKey = "eaestauhseuhaeshua";
					title = "ehauetnhathstnaoeuhaoseuhas.ph'.p";
					images = new ImageInfoDto[] {
						new ImageInfoDto() {{
							url = "CBFED2B3-4C49-43EB-BF25-5E2E5CCC759C";
						}}
					};
					isConnected = true;
					isReverseConnected = false;
				}},

				new AlbumDto() {{
					entityKey = "eauthteohuas";
					title = "eauhtnh.'sp";
					images = null;
					isConnected = false;
					isReverseConnected = false;
				}},

				new AlbumDto() {{
					entityKey = "euatheonutsoahesuh.s,'p";
					title = "enuthaosenuhaosethua";
					images = new ImageInfoDto[] {
						new ImageInfoDto() {{
							url = "F977A57E-A9DC-4761-AEE7-F69A6842D81F";
						}}
					};
					isConnected = true;
					isReverseConnected = true;
				}},
		};

		dto.artists = new ArtistDto[] {
				new ArtistDto() {{
					// The artist equivalent of the first person, matched on the same session
					// profile id.
					profileId = currentProfile.profileId;
					entityKey = "euatoheusaheua";
					name = "5EB5BC9F-3333-4C0E-8885-873F19C701D6";
					images = new ImageInfoDto[] {
						new ImageInfoDto() {{
							url = "7463954F-2002-4120-8AD5-7D06D6C21085";
						}}
					};
					isConnected = false;
					isReverseConnected = true;
				}},

				new ArtistDto() {{
					entityKey = "9993FB9F-A040-4506-A046-A323C97DE2E4";
					name = "576A75BD-472F-4758-BCEE-E1D8F30B40D6";
					// A null image array for an artist, reaching the drawable branch of the artist
					// assertions.
					images = null;
					isConnected = true;
					isReverseConnected = false;
				}},

				new ArtistDto() {{
					entityKey = "172EFD3F-5EE9-47F7-8253-47384AB3332B";
					name = "712895A2-C37B-44FE-AA0D-5AEEFBEF6E89";
					images = new ImageInfoDto[] {
						new ImageInfoDto() {{
							url = "C655371D-73AE-47F1-ACAC-80BE79E64AF2";
						}}
					};
					isConnected = true;
					isReverseConnected = true;
				}},
		};

		dto.songs = new SongDto[] {
				new SongDto() {{
					entityKey = "F0789BEC-9925-4394-B256-AEF3D44385B5";
					title = "F002744C-C8E5-4E4A-AF87-476A56F51071";
					images = new ImageInfoDto[] {
						new ImageInfoDto() {{
							url = "C87CACC0-A754-4E62-A9A2-C39235E7B773";
						}}
					};
					isConnected = true;
					isReverseConnected = true;
				}},

				new SongDto() {{
					entityKey = "8B0C962A-422F-4A67-B9BA-3E3382D7B837";
					title = "6E6DB20D-5BD0-4AAD-960D-8E747663099C";
					// The one song with no images, covering the fallback path for songs.
					images = null;
					isConnected = false;
					isReverseConnected = false;
				}},

				new SongDto() {{
					entityKey = "55522947-9026-4C59-95EB-82292FC4D57D";
					title = "56A52631-FAB3-48FA-9206-54533035D40C";
					images = new ImageInfoDto[] {
						new ImageInfoDto() {{
							url = "E602F57A-BBEF-45E4-8C9D-F6E39A85DAF8";
						}}
					};
					isConnected = false;
					isReverseConnected = true;
				}},
		};

		// Videos set imageUrl directly, since the mapper copies that string instead of calling
		// imageInfoUtils.
		dto.videos = new VideoDto[] {
				new VideoDto() {{
					entityKey = "18FA68C3-98A2-4D05-A8E0-4AB9C3DCE551";
					title = "88BC3BC5-A420-4658-944F-EA5897A36F82";
					imageUrl = "C811D998-8786-4408-92E5-07A61594142F";
					isConnected = false;
					isReverseConnected = true;
				}},

				new VideoDto() {{
					entityKey = "D22BF0B5-B8DA-473B-B1CF-41AE6CA8B5B4";
					title = "57A62232-A0F4-45BF-B3E4-64ADDE39BD59";
					imageUrl = "05A98FE2-7E1D-4414-BD98-33D557A2A495";
					isConnected = false;
					isReverseConnected = false;
				}},

				new VideoDto() {{
					entityKey = "774B9818-FA74-4378-BC20-F22C05F3B8E7";
					title = "DCCCE5DD-7F76-4B7C-8847-CE49F12EB173";
					imageUrl = "9BC78DA4-838B-4C6D-B29B-214D1BD5D657";
					isConnected = true;
					isReverseConnected = true;
				}},
		};

		return dto;
	}
}
