/*
 * Checks that a JSON page of comments shaped like a server reply deserializes into CommentsDto,
 * including its nested CommentDto and author profile. The single test builds the JSON text inline
 * and hands it to JsonTestingSerializer along with the Android test context. It then asserts on
 * the top-level paging fields, the comment array and chosen fields of the one comment.
 */
package com.soltatro.spacerock.models.comments;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.Assertions;

/**
 * CommentsDto Tester.
 */
public class CommentsDtoTest extends AndroidTestCase {

    /**
     * Only chains to AndroidTestCase; no fixture is prepared, because the test builds all its data
     * locally.
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    /**
     * Only chains to the superclass; the test leaves nothing behind to release.
     */
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * The assertions cover every top-level field of CommentsDto, and every field of the first
     * comment except canReport; the author is checked only for presence and for its id.
     */
    public void testDeserialization() {

        // The sample holds exactly one comment and carries keys that CommentsDto and CommentDto
        // declare no field for, among them commentWithLinks and firstStart, so a passing run also
        // shows that such keys do not stop deserialization. Its values are chosen so that
        // neighbouring numbers differ: nextStart 75 against firstStart 76, and commentId 75
        // against the author's profileId 10832.
        String json = "{\n" +
                "    \"comments\": [\n" +
                "        {\n" +
                "            \"commentId\": 75,\n" +
                "            \"entityKey\": \"comment_image_profile_10832_55469_75\",\n" +
                "            \"publishedDate\": \"2013-10-30T21:49:38.703Z\",\n" +
                "            \"comment\": \"test\",\n" +
                "            \"commentWithLinks\": \"test\",\n" +
                "            \"author\": {\n" +
                "                \"profileId\": 10832,\n" +
                "                \"entityKey\": \"profile_10832\",\n" +
                "                \"ownerLoginId\": 40,\n" +
                "                \"isUnowned\": false,\n" +
                "                \"username\": \"jdoe\",\n" +
                "                \"fullName\": \"Jane Doe\",\n" +
                "                \"gender\": \"Female\",\n" +
                "                \"birthDate\": \"1984-03-09T00:00:00.0000000\",\n" +
                "                \"age\": 29,\n" +
                "                \"isMinor\": false,\n" +
                "                \"visibility\": \"Public\",\n" +
                "                \"profilePlaylistId\": 2,\n" +
                "                \"profileImageAlbumId\": 53,\n" +
                "                \"profileImageId\": 55204,\n" +
                "                \"profileImageEntityKey\": \"image_profile_10832_55204\",\n" +
                "                \"profileImageUrls\": [\n" +
                "                    {\n" +
                "                        \"name\": \"full\",\n" +
                "                        \"url\": \"http://cdn.example/images01/3/0f7b7bfbfb8a42fc952276a855ce0778/full.jpg\",\n" +
                "                        \"height\": 400,\n" +
                "                        \"width\": 400\n" +
                "                    },\n" +
                "                    {\n" +
                "                        \"name\": \"600x600\",\n" +
                "                        \"url\": \"http://cdn.example/images01/3/0f7b7bfbfb8a42fc952276a855ce0778/600x600.jpg\",\n" +
                "                        \"height\": 400,\n" +
                "                        \"width\": 400\n" +
                "                    },\n" +
                "                    {\n" +
                "                        \"name\": \"300x300\",\n" +
                "                        \"url\": \"http://cdn.example/images01/3/0f7b7bfbfb8a42fc952276a855ce0778/300x300.jpg\",\n" +
                "                        \"height\": 300,\n" +
                "                        \"width\": 300\n" +
                "                    },\n" +
                "                    {\n" +
                "                        \"name\": \"140x140\",\n" +
                "                        \"url\": \"http://cdn.example/images01/3/0f7b7bfbfb8a42fc952276a855ce0778/140x140.jpg\",\n" +
                "                        \"height\": 140,\n" +
                "                        \"width\": 140\n" +
                "                    },\n" +
                "                    {\n" +
                "                        \"name\": \"70x70\",\n" +
                "                        \"url\": \"http://cdn.example/images01/3/0f7b7bfbfb8a42fc952276a855ce0778/70x70.jpg\",\n" +
                "                        \"height\": 70,\n" +
                "                        \"width\": 70\n" +
                "                    }\n" +
                "                ],\n" +
                "                \"coverPlaylistId\": 3,\n" +
                "                \"coverImageAlbumId\": 54,\n" +
                "                \"coverImageId\": 14456,\n" +
                "                \"coverImageEntityKey\": \"image_profile_10832_14456\",\n" +
                "                \"coverImageUrls\": [\n" +
                "                    {\n" +
                "                        \"name\": \"full\",\n" +
                "                        \"url\": \"http://cdn.example/images01/2/e9ea0bebd5564e59bf16d008053b4b01/full.jpg\",\n" +
                "                        \"height\": 1080,\n" +
                "                        \"width\": 1920\n" +
                "                    },\n" +
                "                    {\n" +
                "                        \"name\": \"600x600\",\n" +
                "                        \"url\": \"http://cdn.example/images01/2/e9ea0bebd5564e59bf16d008053b4b01/600x600.jpg\",\n" +
                "                        \"height\": 337,\n" +
                "                        \"width\": 600\n" +
                "                    },\n" +
                "                    {\n" +
                "                        \"name\": \"300x300\",\n" +
                "                        \"url\": \"http://cdn.example/images01/2/e9ea0bebd5564e59bf16d008053b4b01/300x300.jpg\",\n" +
                "                        \"height\": 168,\n" +
                "                        \"width\": 300\n" +
                "                    },\n" +
                "                    {\n" +
                "                        \"name\": \"140x140\",\n" +
                "                        \"url\": \"http://cdn.example/images01/2/e9ea0bebd5564e59bf16d008053b4b01/140x140.jpg\",\n" +
                "                        \"height\": 78,\n" +
                "                        \"width\": 140\n" +
                "                    },\n" +
                "                    {\n" +
                "                        \"name\": \"70x70\",\n" +
                "                        \"url\": \"http://cdn.example/images01/2/e9ea0bebd5564e59bf16d008053b4b01/70x70.jpg\",\n" +
                "                        \"height\": 39,\n" +
                "                        \"width\": 70\n" +
                "                    }\n" +
                "                ],\n" +
                "                \"streamImageAlbumId\": 173,\n" +
                "                \"streamPlaylistId\": 15,\n" +
                "                \"profileSongId\": 196,\n" +
                "                \"profileSongReleaseId\": 196,\n" +
                "                \"isVerified\": false,\n" +
                "                \"preferredCulture\": \"en-US\",\n" +
                "                \"isPermaMuted\": false,\n" +
                "                \"isCaptchaMuted\": false,\n" +
                "                \"isLockedOut\": false,\n" +
                "                \"isHidden\": false,\n" +
                "                \"isTVConnected\": false,\n" +
                "                \"roles\": \"Musician,Photographer,Developer\",\n" +
                "                \"internalRoles\": \"PillarSponsor\",\n" +
                "                \"primarySystemRole\": \"None\",\n" +
                "                \"secondarySystemRole\": \"None\",\n" +
                "                \"objectVersion\": 2210139,\n" +
                "                \"createDate\": \"2012-10-04T17:34:24.9900000+00:00\",\n" +
                "                \"lastModifiedDate\": \"2013-10-07T19:09:57.4600000-07:00\",\n" +
                "                \"name\": \"Jane Doe\"\n" +
                "            },\n" +
                "            \"canDelete\": true,\n" +
                "            \"canReport\": false\n" +
                "        }\n" +
                "    ],\n" +
                "    \"directObject\": \"image_profile_10832_55469\",\n" +
                "    \"canComment\": true,\n" +
                "    \"total\": 1,\n" +
                "    \"nextStart\": 75,\n" +
                "    \"firstStart\": 76\n" +
                "}";
        // getContext() comes from AndroidTestCase and is passed to the serializer with the text;
        // the target class CommentsDto decides which JSON keys get mapped.
        CommentsDto x = JsonTestingSerializer.fromJson(getContext(), json, CommentsDto.class);
        // 75 must come from nextStart; the adjacent firstStart of 76 has no field, so 76 here
        // would mean keys had been mixed up.
        assertEquals(75, x.nextStart);
        assertEquals(1, x.total);
        // canComment is true in the sample, unlike a boolean's default false, so this check shows
        // the key was actually read.
        assertTrue(x.canComment);
        assertEquals("image_profile_10832_55469", x.directObject);

        // Called with the expected count 1 before comments[0] is indexed below, so that the
        // element checks that follow have an item to read.
        Assertions.assertNonNullItems(1, x.comments);

        // The nested author object must be mapped into a ProfileDto; its id 10832 also appears
        // inside the comment's entityKey and the directObject strings, but only the numeric field
        // is compared.
        assertNotNull(x.comments[0].author);
        assertEquals(10832, x.comments[0].author.profileId);

        // canDelete is true in the sample rather than the default false, so a parsed value can be
        // told apart from an unset one.
        assertTrue(x.comments[0].canDelete);
        assertEquals("test", x.comments[0].comment);
        // commentId is the bare number 75, while entityKey on the next check is a separate string
        // that only ends in the same 75.
        assertEquals(75, x.comments[0].commentId);
        assertEquals("comment_image_profile_10832_55469_75", x.comments[0].entityKey);
        assertEquals("2013-10-30T21:49:38.703Z", x.comments[0].publishedDate);

    }
}
