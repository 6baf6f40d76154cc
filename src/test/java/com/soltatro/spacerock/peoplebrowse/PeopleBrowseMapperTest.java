/*
 * Unit tests for PeopleBrowseMapperImpl with ImageInfoUtils mocked, so the choice of image URL is
 * controlled by stubs. testMapProfiles builds one fully populated DTO and checks every mapped
 * field. The two null tests cover a profile with empty details and no connections, and the last
 * two check the gender button and role string mappings. setUp rebuilds the mocks and the mapper
 * before each test, so stubs never leak between tests.
 */
package com.soltatro.spacerock.peoplebrowse;

import android.test.AndroidTestCase;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.connect.ConnectionState;
import com.soltatro.spacerock.models.connect.ConnectionStateDto;
import com.soltatro.spacerock.models.connect.ConnectionStatusDto;
import com.soltatro.spacerock.models.images.ImageInfoDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.location.LocationDto;
import com.soltatro.spacerock.models.peoplebrowse.PeopleBrowseGender;
import com.soltatro.spacerock.models.peoplebrowse.PeopleBrowseProfileDto;
import com.soltatro.spacerock.models.peoplebrowse.PeopleBrowseProfileRole;
import com.soltatro.spacerock.models.profiles.ProfileDetailsDto;

import java.util.List;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

public class PeopleBrowseMapperTest extends AndroidTestCase {

    private PeopleBrowseMapper target;
    @Mock private ImageInfoUtils imageInfoUtils;

    protected void setUp() throws Exception {
        super.setUp();
        // initMocks must run before the mapper is built, so the @Mock field is not null when
        // passed in.
        MockitoAnnotations.initMocks(this);
        target = new PeopleBrowseMapperImpl(imageInfoUtils);
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testMapProfiles() {
        // A single-element array, so the mapped list must hold exactly one view model.
        PeopleBrowseProfileDto[] expectedProfiles = new PeopleBrowseProfileDto[1];
        PeopleBrowseProfileDto expectedProfile = new PeopleBrowseProfileDto();
        expectedProfile.profileId = 10835;
        expectedProfile.entityKey = "profile_10835";
        expectedProfile.username = "jdoe";
        expectedProfile.fullName = "Jane Doe";

        // Five sizes give each image array the same layout, from index 0 (full) through index 4;
        // the stubs below rely on these indices.
        String[] sizes = new String[]{"full", "600x600", "300x300", "140x140", "70x70"};
        ImageInfoDto[] expectedProfileImages = new ImageInfoDto[sizes.length];
        ImageInfoDto[] expectedCoverImages = new ImageInfoDto[sizes.length];
        for(int i = 0; i < sizes.length; i++)
        {
            ImageInfoDto expectedProfileImage = new ImageInfoDto();
            expectedProfileImage.url = "http://cdn.example/dfsalphaimages01/1/b6898e260c0a4efc9afdd9033de946d3/" + sizes[i] + ".jpg";
            expectedProfileImages[i] = expectedProfileImage;

            ImageInfoDto expectedCoverImage = new ImageInfoDto();
            expectedCoverImage.url = "http://cdn.example/dfsalphaimages01/2/457e2df797454f4ebe0e90b5ce4a0244/" + sizes[i] + ".jpg";
            expectedCoverImages[i] = expectedCoverImage;

        }
        expectedProfile.profileImageUrls = expectedProfileImages;
        expectedProfile.coverImageUrls = expectedCoverImages;
        expectedProfile.roles = "Musician";

        // Location and about-me text live in the nested details object, not on the profile DTO
        // itself.
        ProfileDetailsDto details = new ProfileDetailsDto();
        LocationDto residence = new LocationDto();
        residence.locationNameWithHierarchy = "Beverly Hills, CA";
        details.residenceLocation = residence;
        details.aboutMe = "Hello world.";
        expectedProfile.details = details;

        ConnectionStatusDto connections = new ConnectionStatusDto();
        connections.inboundState = ConnectionStateDto.CONNECTED;
        connections.outboundState = ConnectionStateDto.CONNECTED;
        expectedProfile.connections = connections;
        expectedProfiles[0] = expectedProfile;

        // Requests for size 300 return the third entry, the 300x300 URL, of whatever array is
        // passed.
        Mockito.doAnswer(new Answer<String>() {
            public String answer(InvocationOnMock invocation) throws Throwable {
                ImageInfoDto[] images = (ImageInfoDto[])(invocation.getArguments()[0]);
                return images[2].url;
            }
        }).when(imageInfoUtils).getImageUrl(Matchers.any(ImageInfoDto[].class), Matchers.eq(300));

        // Requests for size 600 return the second entry, the 600x600 URL.
        Mockito.doAnswer(new Answer<String>() {
            public String answer(InvocationOnMock invocation) throws Throwable {
                ImageInfoDto[] images = (ImageInfoDto[])(invocation.getArguments()[0]);
                return images[1].url;
            }
        }).when(imageInfoUtils).getImageUrl(Matchers.any(ImageInfoDto[].class), Matchers.eq(600));

        List<PeopleBrowseProfileViewModel> profiles = target.mapProfiles(expectedProfiles);
        assertEquals(1, profiles.size());
        assertNotNull(profiles.get(0));
        assertEquals(expectedProfile.profileId, profiles.get(0).profileId);
        assertEquals(expectedProfile.entityKey, profiles.get(0).entityKey);
        assertEquals(expectedProfile.username, profiles.get(0).username);
        assertEquals(expectedProfile.fullName, profiles.get(0).fullName);
        // Roles and residence name are expected to be joined by a space, an apostrophe and a
        // space, e.g. Musician followed by the location name.
        assertEquals(expectedProfile.roles + " ' " + expectedProfile.details.residenceLocation.locationNameWithHierarchy,
                profiles.get(0).rolesWithLocation);
        // The profile image must come from the 300 stub and the cover image from the 600 stub,
        // which pins which size the mapper asks for each.
        assertEquals(expectedProfile.profileImageUrls[2].url, profiles.get(0).profileImageUrl);
        assertEquals(expectedProfile.coverImageUrls[1].url, profiles.get(0).coverImageUrl);
        assertEquals(expectedProfile.details.aboutMe, profiles.get(0).aboutMe);
        // The DTO and the view model use different enum types, so the states are compared by name.
        assertEquals(expectedProfile.connections.inboundState.toString(),
                profiles.get(0).inboundConnectionState.toString());
        assertEquals(expectedProfile.connections.outboundState.toString(),
                profiles.get(0).outboundConnectionState.toString());
    }

    public void testMapProfilesNullResidence() {
        PeopleBrowseProfileDto[] expectedProfiles = new PeopleBrowseProfileDto[1];
        PeopleBrowseProfileDto expectedProfile = new PeopleBrowseProfileDto();

        // Only profileImageUrls is set, to an empty array; roles, residence, cover images and
        // connections stay null.
        ImageInfoDto[] expectedImages = new ImageInfoDto[0];
        expectedProfile.profileImageUrls = expectedImages;

        ProfileDetailsDto details = new ProfileDetailsDto();
        expectedProfile.details = details;
        expectedProfiles[0] = expectedProfile;

        // One stub answers every size with an empty string, so image lookup succeeds whatever the
        // mapper asks for.
        Mockito.doAnswer(new Answer<String>() {
            public String answer(InvocationOnMock invocation) throws Throwable {
                return "";
            }
        }).when(imageInfoUtils).getImageUrl(Matchers.any(ImageInfoDto[].class), Matchers.any(Integer.class));

        List<PeopleBrowseProfileViewModel> actualProfiles = target.mapProfiles(expectedProfiles);
        // With neither roles nor residence present, the combined line must be empty rather than
        // null or a bare separator.
        assertEquals("", actualProfiles.get(0).rolesWithLocation);
    }

    public void testMapProfilesNullConnections() {
        PeopleBrowseProfileDto[] expectedProfiles = new PeopleBrowseProfileDto[1];
        PeopleBrowseProfileDto expectedProfile = new PeopleBrowseProfileDto();

        ImageInfoDto[] expectedImages = new ImageInfoDto[0];
        expectedProfile.profileImageUrls = expectedImages;

        ProfileDetailsDto details = new ProfileDetailsDto();
        expectedProfile.details = details;
        expectedProfiles[0] = expectedProfile;

        Mockito.doAnswer(new Answer<String>() {
            public String answer(InvocationOnMock invocation) throws Throwable {
                return "";
            }
        }).when(imageInfoUtils).getImageUrl(Matchers.any(ImageInfoDto[].class), Matchers.any(Integer.class));

        List<PeopleBrowseProfileViewModel> actualProfiles = target.mapProfiles(expectedProfiles);
        // Missing connections must map to NOT_CONNECTED in both directions instead of null.
        assertEquals(ConnectionState.NOT_CONNECTED, actualProfiles.get(0).inboundConnectionState);
        assertEquals(ConnectionState.NOT_CONNECTED, actualProfiles.get(0).outboundConnectionState);
    }

    public void testMapGender() {
        // Each radio button id selects the matching gender value.
        PeopleBrowseGender actual = target.mapGender(R.id.all_button);
        assertEquals(PeopleBrowseGender.All, actual);
        actual = target.mapGender(R.id.male_button);
        assertEquals(PeopleBrowseGender.Male, actual);
        actual = target.mapGender(R.id.female_button);
        assertEquals(PeopleBrowseGender.Female, actual);
    }

    public void testMapProfileRole() {
        // The "Account Type" label is expected to map to Member, the same as the explicit "Member"
        // string.
        PeopleBrowseProfileRole actual = target.mapProfileRole("Account Type");
        assertEquals(PeopleBrowseProfileRole.Member, actual);
        actual = target.mapProfileRole("Member");
        assertEquals(PeopleBrowseProfileRole.Member, actual);
        actual = target.mapProfileRole("Brand");
        assertEquals(PeopleBrowseProfileRole.Brand, actual);
    }
}
