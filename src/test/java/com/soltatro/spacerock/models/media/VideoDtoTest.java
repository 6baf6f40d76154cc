/*
 * Deserializes one captured video JSON object into VideoDto and checks nearly every field. The
 * checks cover the inherited entityKey, UUID and Joda DateTime conversion, the renamed private key
 * and the EmbedType mapping. This test extends AndroidTestCase directly and takes its context from
 * there.
 */
package com.soltatro.spacerock.models.media;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;

import java.util.UUID;

import org.joda.time.DateTime;

public class VideoDtoTest extends AndroidTestCase {

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testDeserialization() {
        // categoryIds is an empty array, so the test can check that it becomes a zero-length int
        // array rather than null. The duration 341 pairs with formattedDuration 5:41, which
        // matches 5 × 60 + 41.
        final String json = "{\"mediaType\":\"video\",\"mediaId\":50399119,\"mediaReleaseId\":50399119,\"entityKey\":\"video_50399119\",\"title\":\"The God & Devil Show - John Wayne\",\"description\":\"Howdy! John Wayne - a true cowboy hero that&#39;s as queer as the day is long.\",\"descriptionText\":\"Howdy! John Wayne - a true cowboy hero that&#39;s as queer as the day is long.\",\"duration\":341,\"formattedDuration\":\"5:41\",\"streamUrl\":\"rtmpe://fms-videos.mediacdn.example/;mp4:videos02/23/ca92a9dc170444db9c46ffd4a76cbc4f/vid.mp4\",\"isPremium\":true,\"isExplicit\":false,\"isFullLength\":true,\"artistId\":31351509,\"artistName\":\"Example Studio\",\"artistUsername\":\"examplestudioshows\",\"videosHomeUrl\":\"/discover/videos\",\"imageUrl\":\"https://a3-videos.mediacdn.example/videos02/165/acb8f5a3ac044c5bb26cc09b648abfe5/300w.jpg\",\"thumbnailUrls\":{\"Thumbnail300w\":\"https://a3-videos.mediacdn.example/videos02/165/acb8f5a3ac044c5bb26cc09b648abfe5/300w.jpg\",\"Thumbnail125w\":\"https://a3-videos.mediacdn.example/videos02/165/acb8f5a3ac044c5bb26cc09b648abfe5/125w.jpg\",\"Thumbnail90w\":\"https://a3-videos.mediacdn.example/videos02/165/acb8f5a3ac044c5bb26cc09b648abfe5/90w.jpg\",\"Still\":\"https://a3-videos.mediacdn.example/videos02/165/acb8f5a3ac044c5bb26cc09b648abfe5/full.jpg\",\"Filmstrip\":\"https://a1-videos.mediacdn.example/videos02/23/ca92a9dc170444db9c46ffd4a76cbc4f/filmstrip.jpg\"},\"uid\":\"e5dfec5c-66be-462e-a424-34a0348622d1\",\"isAvailable\":true,\"stats\":null,\"private\":false,\"profileEntityKey\":\"profile_331563620\",\"dateAdded\":\"2009-01-15T09:57:03.1230000-08:00\",\"isPortrait\":false,\"categoryIds\":[],\"width\":480,\"height\":360,\"rightStartDate\":\"2009-01-15T09:57:03.1230000Z\",\"embedType\":\"InlinePlayable\",\"adsProhibited\":false,\"detailUrl\":\"/examplestudioshows/video/the-god-devil-show-john-wayne/50399119\",\"artistUrl\":\"/examplestudioshows/music\",\"artistVideosUrl\":\"/examplestudioshows/videos\",\"artistProfileUrl\":\"/examplestudioshows\",\"embedUrl\":\"/play/video/the-god-devil-show-john-wayne-50399119-50399119\",\"isConnected\":false,\"isReverseConnected\":false}";
        VideoDto dto = JsonTestingSerializer.fromJson(getContext(), json, VideoDto.class);
        assertEquals(50399119, dto.mediaId);
        assertEquals(50399119, dto.mediaReleaseId);
        // VideoDto does not declare entityKey, so this checks the field inherited from EntityDto.
        assertEquals("video_50399119", dto.entityKey);
        assertEquals("The God & Devil Show - John Wayne", dto.title);
        // The description holds an HTML character reference. Only non-null is checked, so whether
        // it gets decoded is not pinned down.
        assertNotNull(dto.description);
        assertNotNull(dto.descriptionText);
        assertEquals(341, dto.duration);
        assertEquals("5:41", dto.formattedDuration);
        assertNotNull(dto.streamUrl);
        assertEquals(true, dto.isPremium);
        assertEquals(false, dto.isExplicit);
        assertEquals(true, dto.isFullLength);

        assertEquals(31351509, dto.artistId);
        assertEquals("Example Studio", dto.artistName);
        assertEquals("examplestudioshows", dto.artistUsername);

        assertEquals("/discover/videos", dto.videosHomeUrl);
        assertNotNull(dto.imageUrl);
        // Checked only for non-null, so ThumbnailUrlsDto's mapping of capitalized keys such as
        // Thumbnail300w is not verified here.
        assertNotNull(dto.thumbnailUrls);
        // The uid string must be converted to a UUID, because a plain String value would fail this
        // equality.
        assertEquals(UUID.fromString("e5dfec5c-66be-462e-a424-34a0348622d1"), dto.uid);
        assertEquals(true, dto.isAvailable);
        // Reads the JSON key private through the @SerializedName on isPrivate.
        assertEquals(false, dto.isPrivate);
        assertEquals("profile_331563620", dto.profileEntityKey);
        // Joda DateTime equality compares the instant and also the chronology, including the zone.
        // The deserialized value must therefore carry the same zone as this constructed one,
        // unlike ConversationDtoTest, which compares only getMillis.
        assertEquals(new DateTime("2009-01-15T09:57:03.1230000-08:00"), dto.dateAdded);
        assertEquals(false, dto.isPortrait);
        assertEquals(0, dto.categoryIds.length);
        assertEquals(480, dto.width);
        assertEquals(360, dto.height);
        assertEquals(new DateTime("2009-01-15T09:57:03.1230000Z"), dto.rightStartDate);
        // The JSON text InlinePlayable must map to the INLINE_PLAYABLE constant, so EmbedType and
        // the serializer must keep that mapping.
        assertEquals(EmbedType.INLINE_PLAYABLE, dto.embedType);
        assertEquals(false, dto.adsProhibited);

        assertEquals("/examplestudioshows/video/the-god-devil-show-john-wayne/50399119", dto.detailUrl);
        assertEquals("/examplestudioshows/music", dto.artistUrl);
        assertEquals("/examplestudioshows/videos", dto.artistVideosUrl);
        assertEquals("/examplestudioshows", dto.artistProfileUrl);
        assertEquals("/play/video/the-god-devil-show-john-wayne-50399119-50399119", dto.embedUrl);
        assertEquals(false, dto.isConnected);
        assertEquals(false, dto.isReverseConnected);
    }
}
