/*
 * Checks that entity JSON read through JsonTestingSerializer.fromJson turns into the expected
 * EntityDto subclasses and collection sizes. The first case reads one image envelope straight to
 * EntityDto, then casts it to ImageDto and counts its urls. The second and third cases parse a
 * one-element wrapper array with Gson's JsonParser and take the object's "data" array. Each child
 * goes back to text and through fromJson, and the kept items are counted in an
 * EntityDtoCollection. The parser and the jsonElement, arr, jsonObject and dtoCollection locals
 * are reused from the second case to the third, so each step reassigns them before reading. The
 * order of steps inside each case matters for that reason.
 */
package com.soltatro.spacerock.models.core;

import android.test.AndroidTestCase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.Assertions;
import com.soltatro.spacerock.models.images.ImageDto;

import java.util.Iterator;

/**
 * Covers the entity envelope read by EntityDtoGsonCustomizer and the "data"-array unwrapping done
 * by EntityDtoCollectionGsonCustomizer.
 */
public class EntityDtoCollectionGsonCustomizerTest extends AndroidTestCase {

	/**
	 * Only delegates to AndroidTestCase. No shared fixture is prepared here because every JSON
	 * input is a local string built inside the test method, so nothing needs resetting between
	 * runs.
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	/**
	 * Nothing is released beyond what the superclass handles. The test allocates no files, streams
	 * or other resources of its own that would outlive the method.
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Three cases run in order: a single image envelope, a wrapped collection of full profiles,
	 * and a wrapped collection whose profiles lack "data".
	 */
	public void testDeserialization() {
		// Single entity envelope: "entityType" and "entityKey" sit at the top level, and the
		// entity's own fields sit inside a "data" object.
		String directObjectJson = "{\n" +
				"        \"data\": {\n" +
				"            \"entityKey\": \"image_playlist_profile_27185697_6589_46816106\",\n" +
				"            \"animated\": true,\n" +
				"            \"albumId\": 84950,\n" +
				"            \"urls\": [\n" +
				"                {\n" +
				"                    \"url\": \"https://a3-images.cdn.example/images03/2/f439ca5678994c9ab99b66258c5a9103/full.gif\",\n" +
				"                    \"width\": 108,\n" +
				"                    \"height\": 192,\n" +
				"                    \"name\": \"full\"\n" +
				"                },\n" +
				"                {\n" +
				"                    \"url\": \"https://a3-images.cdn.example/images03/2/f439ca5678994c9ab99b66258c5a9103/600x600.gif\",\n" +
				"                    \"width\": 108,\n" +
				"                    \"height\": 192,\n" +
				"                    \"name\": \"600x600\"\n" +
				"                },\n" +
				"                {\n" +
				"                    \"url\": \"https://a3-images.cdn.example/images03/2/f439ca5678994c9ab99b66258c5a9103/300x300.gif\",\n" +
				"                    \"width\": 108,\n" +
				"                    \"height\": 192,\n" +
				"                    \"name\": \"300x300\"\n" +
				"                },\n" +
				"                {\n" +
				"                    \"url\": \"https://a3-images.cdn.example/images03/2/f439ca5678994c9ab99b66258c5a9103/140x140.gif\",\n" +
				"                    \"width\": 78,\n" +
				"                    \"height\": 140,\n" +
				"                    \"name\": \"140x140\"\n" +
				"                },\n" +
				"                {\n" +
				"                    \"url\": \"https://a3-images.cdn.example/images03/2/f439ca5678994c9ab99b66258c5a9103/70x70.gif\",\n" +
				"                    \"width\": 39,\n" +
				"                    \"height\": 70,\n" +
				"                    \"name\": \"70x70\"\n" +
				"                },\n" +
				"                {\n" +
				"                    \"url\": \"https://a3-images.cdn.example/images03/2/f439ca5678994c9ab99b66258c5a9103/50x50.gif\",\n" +
				"                    \"width\": 28,\n" +
				"                    \"height\": 50,\n" +
				"                    \"name\": \"50x50\"\n" +
				"                },\n" +
				"                {\n" +
				"                    \"url\": \"https://a3-images.cdn.example/images03/2/f439ca5678994c9ab99b66258c5a9103/astro-gif.mp4\",\n" +
				"                    \"width\": 108,\n" +
				"                    \"height\": 192,\n" +
				"                    \"name\": \"animation\"\n" +
				"                }\n" +
				"            ],\n" +
				"            \"imageExtension\": \"gif\",\n" +
				"            \"height\": 192,\n" +
				"            \"imageId\": 46816106,\n" +
				"            \"ownerEntityKey\": \"playlist_profile_27185697_6589\",\n" +
				"            \"profileId\": 27185697,\n" +
				"            \"lastModifiedDate\": \"2013-08-02T16:04:15.4700000-07:00\",\n" +
				"            \"createdDate\": \"2013-08-02T16:04:15.4700000-07:00\"\n" +
				"        },\n" +
				"        \"entityType\": \"image\",\n" +
				"        \"entityKey\": \"image_playlist_profile_27185697_6589_46816106\"\n" +
				"    }";

		// The cast below relies on an "image" envelope that has a "data" object being read as
		// ImageDto.
		EntityDto entityDto = JsonTestingSerializer.fromJson(getContext(),
				directObjectJson, EntityDto.class);
		// All seven "urls" entries, from "full" through "animation", must come through non-null.
		// The expected count follows the fixture and changes if an entry is added or removed.
		Assertions.assertNonNullItems(7, ((ImageDto) entityDto).urls);

		// Wrapped collection shape: a one-element array whose object holds three "profile"
		// envelopes in its own "data" array. This is the shape the collection deserializer unwraps
		// when the outer array has exactly one element.
		String legacyArrayJson = "[{\n" +
				"    \"data\": [\n" +
				"        {\n" +
				"            \"data\": {\n" +
				"                \"entityKey\": \"profile_244654390\",\n" +
				"                \"profilePlaylistId\": 69835,\n" +
				"                \"visibility\": \"Public\",\n" +
				"                \"isTVConnected\": false,\n" +
				"                \"profileImageUrls\": [\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/30/ce626026116a40fd8fa7dd54973b5ffb/full.jpg\",\n" +
				"                        \"width\": 390,\n" +
				"                        \"height\": 390,\n" +
				"                        \"name\": \"full\"\n" +
				"                    },\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/30/ce626026116a40fd8fa7dd54973b5ffb/600x600.jpg\",\n" +
				"                        \"width\": 390,\n" +
				"                        \"height\": 390,\n" +
				"                        \"name\": \"600x600\"\n" +
				"                    },\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/30/ce626026116a40fd8fa7dd54973b5ffb/300x300.jpg\",\n" +
				"                        \"width\": 300,\n" +
				"                        \"height\": 300,\n" +
				"                        \"name\": \"300x300\"\n" +
				"                    },\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/30/ce626026116a40fd8fa7dd54973b5ffb/140x140.jpg\",\n" +
				"                        \"width\": 140,\n" +
				"                        \"height\": 140,\n" +
				"                        \"name\": \"140x140\"\n" +
				"                    },\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/30/ce626026116a40fd8fa7dd54973b5ffb/70x70.jpg\",\n" +
				"                        \"width\": 70,\n" +
				"                        \"height\": 70,\n" +
				"                        \"name\": \"70x70\"\n" +
				"                    },\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/30/ce626026116a40fd8fa7dd54973b5ffb/50x50.jpg\",\n" +
				"                        \"width\": 50,\n" +
				"                        \"height\": 50,\n" +
				"                        \"name\": \"50x50\"\n" +
				"                    }\n" +
				"                ],\n" +
				"                \"username\": \"244654390\",\n" +
				"                \"internalRoles\": \"SystemRolesLocked\",\n" +
				"                \"isMinor\": false,\n" +
				"                \"artistId\": 34030598,\n" +
				"                \"profileId\": 244654390,\n" +
				"                \"age\": 28,\n" +
				"                \"gender\": \"Male\",\n" +
				"                \"birthDate\": \"1985-01-29T00:00:00.0000000\",\n" +
				"                \"isUnowned\": false,\n" +
				"                \"createDate\": \"2013-05-26T23:44:42.0200000-07:00\",\n" +
				"                \"isLockedOut\": false,\n" +
				"                \"hasNeverLoggedIn\": false,\n" +
				"                \"profileImageAlbumId\": 5303024,\n" +
				"                \"primarySystemRole\": \"None\",\n" +
				"                \"preferredCulture\": \"en-US\",\n" +
				"                \"objectVersion\": 2243078325,\n" +
				"                \"isVerified\": false,\n" +
				"                \"profileImageId\": 6004392,\n" +
				"                \"isHidden\": false,\n" +
				"                \"isPermaMuted\": false,\n" +
				"                \"lastModifiedDate\": \"2013-07-26T23:07:18.7900000-07:00\",\n" +
				"                \"fullName\": \"Sample Person One\",\n" +
				"                \"isCaptchaMuted\": false,\n" +
				"                \"ownerLoginId\": 238511459\n" +
				"            },\n" +
				"            \"entityType\": \"profile\",\n" +
				"            \"entityKey\": \"profile_244654390\"\n" +
				"        },\n" +
				"        {\n" +
				"            \"data\": {\n" +
				"                \"entityKey\": \"profile_339781644\",\n" +
				"                \"profilePlaylistId\": 112738,\n" +
				"                \"visibility\": \"Public\",\n" +
				"                \"isTVConnected\": false,\n" +
				"                \"profileImageUrls\": [\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/31/ae5542f81f5b4e87bd3282b2b0dc796c/full.jpg\",\n" +
				"                        \"width\": 450,\n" +
				"                        \"height\": 450,\n" +
				"                        \"name\": \"full\"\n" +
				"                    },\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/31/ae5542f81f5b4e87bd3282b2b0dc796c/600x600.jpg\",\n" +
				"                        \"width\": 450,\n" +
				"                        \"height\": 450,\n" +
				"                        \"name\": \"600x600\"\n" +
				"                    },\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/31/ae5542f81f5b4e87bd3282b2b0dc796c/300x300.jpg\",\n" +
				"                        \"width\": 300,\n" +
				"                        \"height\": 300,\n" +
				"                        \"name\": \"300x300\"\n" +
				"                    },\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/31/ae5542f81f5b4e87bd3282b2b0dc796c/140x140.jpg\",\n" +
				"                        \"width\": 140,\n" +
				"                        \"height\": 140,\n" +
				"                        \"name\": \"140x140\"\n" +
				"                    },\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/31/ae5542f81f5b4e87bd3282b2b0dc796c/70x70.jpg\",\n" +
				"                        \"width\": 70,\n" +
				"                        \"height\": 70,\n" +
				"                        \"name\": \"70x70\"\n" +
				"                    },\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/31/ae5542f81f5b4e87bd3282b2b0dc796c/50x50.jpg\",\n" +
				"                        \"width\": 50,\n" +
				"                        \"height\": 50,\n" +
				"                        \"name\": \"50x50\"\n" +
				"                    }\n" +
				"                ],\n" +
				"                \"username\": \"339781644\",\n" +
				"                \"internalRoles\": \"SystemRolesLocked\",\n" +
				"                \"isMinor\": false,\n" +
				"                \"profileId\": 339781644,\n" +
				"                \"age\": 27,\n" +
				"                \"gender\": \"Male\",\n" +
				"                \"birthDate\": \"1986-03-20T00:00:00.0000000\",\n" +
				"                \"isUnowned\": false,\n" +
				"                \"createDate\": \"2013-05-26T23:51:20.7300000-07:00\",\n" +
				"                \"isLockedOut\": false,\n" +
				"                \"hasNeverLoggedIn\": true,\n" +
				"                \"profileImageAlbumId\": 6172195,\n" +
				"                \"primarySystemRole\": \"None\",\n" +
				"                \"preferredCulture\": \"en-US\",\n" +
				"                \"objectVersion\": 1039947878,\n" +
				"                \"isVerified\": false,\n" +
				"                \"profileImageId\": 6906638,\n" +
				"                \"isHidden\": false,\n" +
				"                \"isPermaMuted\": false,\n" +
				"                \"lastModifiedDate\": \"2013-05-26T23:51:20.7300000-07:00\",\n" +
				"                \"fullName\": \"Sample Person Two\",\n" +
				"                \"isCaptchaMuted\": false,\n" +
				"                \"ownerLoginId\": 284499070\n" +
				"            },\n" +
				"            \"entityType\": \"profile\",\n" +
				"            \"entityKey\": \"profile_339781644\"\n" +
				"        },\n" +
				"        {\n" +
				"            \"data\": {\n" +
				"                \"entityKey\": \"profile_182900643\",\n" +
				"                \"profilePlaylistId\": 43216,\n" +
				"                \"visibility\": \"Public\",\n" +
				"                \"isTVConnected\": false,\n" +
				"                \"profileImageUrls\": [\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/30/b81603c90c114f6f9bb7cc9d58812d7d/full.jpg\",\n" +
				"                        \"width\": 1858,\n" +
				"                        \"height\": 1858,\n" +
				"                        \"name\": \"full\"\n" +
				"                    },\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/30/b81603c90c114f6f9bb7cc9d58812d7d/600x600.jpg\",\n" +
				"                        \"width\": 600,\n" +
				"                        \"height\": 600,\n" +
				"                        \"name\": \"600x600\"\n" +
				"                    },\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/30/b81603c90c114f6f9bb7cc9d58812d7d/300x300.jpg\",\n" +
				"                        \"width\": 300,\n" +
				"                        \"height\": 300,\n" +
				"                        \"name\": \"300x300\"\n" +
				"                    },\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/30/b81603c90c114f6f9bb7cc9d58812d7d/140x140.jpg\",\n" +
				"                        \"width\": 140,\n" +
				"                        \"height\": 140,\n" +
				"                        \"name\": \"140x140\"\n" +
				"                    },\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/30/b81603c90c114f6f9bb7cc9d58812d7d/70x70.jpg\",\n" +
				"                        \"width\": 70,\n" +
				"                        \"height\": 70,\n" +
				"                        \"name\": \"70x70\"\n" +
				"                    },\n" +
				"                    {\n" +
				"                        \"url\": \"https://a1-images.cdn.example/images03/30/b81603c90c114f6f9bb7cc9d58812d7d/50x50.jpg\",\n" +
				"                        \"width\": 50,\n" +
				"                        \"height\": 50,\n" +
				"                        \"name\": \"50x50\"\n" +
				"                    }\n" +
				"                ],\n" +
				"                \"username\": \"sampleuser003\",\n" +
				"                \"internalRoles\": \"SystemRolesLocked\",\n" +
				"                \"isMinor\": false,\n" +
				"                \"profileId\": 182900643,\n" +
				"                \"age\": 26,\n" +
				"                \"gender\": \"Male\",\n" +
				"                \"birthDate\": \"1987-04-18T00:00:00.0000000\",\n" +
				"                \"isUnowned\": false,\n" +
				"                \"createDate\": \"2013-05-26T23:41:46.2900000-07:00\",\n" +
				"                \"isLockedOut\": false,\n" +
				"                \"hasNeverLoggedIn\": false,\n" +
				"                \"profileImageAlbumId\": 6872958,\n" +
				"                \"primarySystemRole\": \"None\",\n" +
				"                \"preferredCulture\": \"en-US\",\n" +
				"                \"objectVersion\": 1978546188,\n" +
				"                \"isVerified\": false,\n" +
				"                \"profileImageId\": 9070598,\n" +
				"                \"isHidden\": false,\n" +
				"                \"roles\": \"DJ,Entrepreneur,Athlete\",\n" +
				"                \"isPermaMuted\": false,\n" +
				"                \"lastModifiedDate\": \"2013-06-13T17:48:29.2400000-07:00\",\n" +
				"                \"fullName\": \"Sample Person Three\",\n" +
				"                \"isCaptchaMuted\": false,\n" +
				"                \"ownerLoginId\": 327620773\n" +
				"            },\n" +
				"            \"entityType\": \"profile\",\n" +
				"            \"entityKey\": \"profile_182900643\"\n" +
				"        }\n" +
				"    ],\n" +
				"    \"entityType\": \"profilecollection\",\n" +
				"    \"entityKey\": \"profilecollection_3ed30ccabfcb46a5b12f6fbab68b6a24\"\n" +
				"}]";

		// These steps mirror the collection deserializer's single-wrapper branch: parse, take
		// element 0, read its "data" array, and read each child as an EntityDto through
		// JsonTestingSerializer.
		EntityDtoCollection dtoCollection = new EntityDtoCollection();
		// One parser instance serves both wrapped fixtures. It is used again for the third case
		// instead of creating a second one, and each parse call stands alone, so reuse carries no
		// state from the second document into the third.
		JsonParser parser = new JsonParser();
		// The whole document becomes a tree before any entity is read. Malformed text would make
		// Gson throw a JsonSyntaxException here, failing the test before any assertion runs.
		JsonElement jsonElement = parser.parse(legacyArrayJson);
		// The fixture text opens with "[", so the root is an array. If the root were an object or
		// primitive, getAsJsonArray would throw IllegalStateException rather than return an empty
		// array, so this line also checks the fixture's outer shape.
		JsonArray arr = jsonElement.getAsJsonArray();
		// Only element 0 is read. This fixture's outer array holds exactly one object.
		JsonObject jsonObject = arr.get(0).getAsJsonObject();
		// jsonElement is reassigned from the whole document to the wrapper's "data" member. Gson's
		// get returns null when a key is absent, so this fixture must keep its "data" key for the
		// isJsonArray check below to be reachable.
		jsonElement = jsonObject.get("data");
		// If "data" were not an array, nothing would be added here. The collection deserializer
		// would instead read the outer array's elements as entities.
		if (jsonElement.isJsonArray()) {
			// The raw Iterator yields plain Objects, which is why each element is cast back to
			// JsonElement below. Iteration follows the array's order, so items reach the
			// collection in the same order as the three profiles appear in the fixture.
			Iterator iterator = jsonElement.getAsJsonArray().iterator();
			// The loop runs once per child, three times here. An empty "data" array would skip the
			// body entirely and leave the collection at size 0, which the size assertion below
			// would catch.
			while (iterator.hasNext()) {
				// Every element of a Gson JsonArray is a JsonElement, so this cast holds for any
				// child, including nulls, which Gson represents as JsonNull rather than Java null.
				JsonElement childElement = (JsonElement) iterator.next();
				// The child subtree is written back to compact JSON with toString and read again
				// from text. The item therefore goes through the same fromJson entry point as the
				// single image envelope above, rather than through a tree-based reader.
				EntityDto item = JsonTestingSerializer.fromJson(getContext(),
						childElement.toString(), EntityDto.class);
				// Every child here carries "data", so each item is expected to be a profile, and
				// all three are added.
				assertNotNull(item);
				// The add happens only after assertNotNull has passed, so a null item fails the
				// test at the assertion rather than being counted or silently dropped.
				dtoCollection.add(item);
			}
		}
		// Three profile envelopes sit in the fixture's "data" array and each must survive. The
		// expected count is tied to the fixture text, so adding or removing a profile object above
		// requires changing this number too.
		assertEquals(3, dtoCollection.size());

		// Same wrapper shape, but its four "profile" entries carry only "entityType" and
		// "entityKey", with no "data" object.
		String directObjectWithNoData = "[\n" +
				"    \n" +
				"    {\n" +
				"      \"data\": [\n" +
				"        {\n" +
				"          \"entityType\": \"profile\",\n" +
				"          \"entityKey\": \"profile_5210427\"\n" +
				"        },\n" +
				"        {\n" +
				"          \"entityType\": \"profile\",\n" +
				"          \"entityKey\": \"profile_75211113\"\n" +
				"        },\n" +
				"        {\n" +
				"          \"entityType\": \"profile\",\n" +
				"          \"entityKey\": \"profile_14032789\"\n" +
				"        },\n" +
				"        {\n" +
				"          \"entityType\": \"profile\",\n" +
				"          \"entityKey\": \"profile_98210067\"\n" +
				"        }\n" +
				"      ],\n" +
				"      \"entityType\": \"profilecollection\",\n" +
				"      \"entityKey\": \"profilecollection_8eb8f3307a1d4af79ff0a2a14d222b11\"\n" +
				"    }\n" +
				"  ]";

		// A fresh collection means the size check counts only entries from this fixture.
		dtoCollection = new EntityDtoCollection();
		// Same parser, new document. jsonElement now holds the third fixture's root, so nothing
		// from the second case's tree is read from here on.
		jsonElement = parser.parse(directObjectWithNoData);
		// The string begins with "[", a newline and padding spaces. Whitespace between tokens is
		// ignored by the parser, so the root is still an array with one object in it.
		arr = jsonElement.getAsJsonArray();
		// As in the second case, only the first wrapper object is examined. The outer array here
		// also holds exactly one element, so index 0 covers the whole fixture.
		jsonObject = arr.get(0).getAsJsonObject();
		// The wrapper's "data" is an array of four objects, each holding only "entityType" and
		// "entityKey" strings, for example profile_5210427 as the first entry.
		jsonElement = jsonObject.get("data");
		// The check passes because "data" is an array, so the loop body runs for all four entries
		// and each one reaches the assertNull below.
		if (jsonElement.isJsonArray()) {
			// A fresh raw iterator is taken from the new "data" array. The variable is scoped to
			// this block, so it shares nothing with the iterator from the second case.
			Iterator iterator = jsonElement.getAsJsonArray().iterator();
			while (iterator.hasNext()) {
				// Each element is a small JsonObject with two string members, so the cast succeeds
				// for all four entries.
				JsonElement childElement = (JsonElement) iterator.next();
				// Each entry is turned back into text such as
				// {"entityType":"profile","entityKey":"profile_75211113"} and read through the
				// same fromJson path used for the full profiles, so the only difference from the
				// second case is the missing "data" object.
				EntityDto item = JsonTestingSerializer.fromJson(getContext(),
						childElement.toString(), EntityDto.class);
				// A "profile" entry without "data" skips the profile branch of the EntityDto
				// deserializer, which then returns null. Every entry here should come back null.
				assertNull(item);
				// This applies the same null filter as the collection deserializer, so dropped
				// entries leave the collection unchanged.
				if (item != null)
					dtoCollection.add(item);
			}
		}
		// Four entries in, none kept, so the count is 0. This matches what the collection
		// deserializer keeps for the same input.
		assertEquals(0, dtoCollection.size());
	}
}
