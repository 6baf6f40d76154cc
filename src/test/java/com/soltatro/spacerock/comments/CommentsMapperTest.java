/*
 * Unit-tests CommentsMapperImpl with mocked ImageInfoUtils and DateHelper by mapping one populated
 * CommentDto and comparing the copied fields. The image mock returns the fifth URL of whatever
 * array it receives, so the test shows that the mapper passes the author's image array through and
 * stores the URL it gets back.
 */
package com.soltatro.spacerock.comments;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.models.comments.CommentDto;
import com.soltatro.spacerock.models.core.DateHelper;
import com.soltatro.spacerock.models.images.ImageInfoDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import java.util.List;

import org.joda.time.DateTime;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

public class CommentsMapperTest extends MySpaceTestCase {

    private CommentsMapper target;

    @Mock
    private ImageInfoUtils imageUtils;

    @Mock
    private DateHelper dateHelper;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);
        // Built directly with the mocks, without going through the Guice module.
        target = new CommentsMapperImpl(imageUtils, dateHelper);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testMapComments() {
        final CommentDto[] dtos = new CommentDto[1];
        CommentDto dto = new CommentDto();

        dto.author = new ProfileDto();
        dto.author.username = "testuser";

        // Five sizes; index 4, the "70x70" entry, is the one the mock answer returns.
        final String[] imageNames =
            new String[] { "full", "600x600", "300x300", "140x140", "70x70" };
        final ImageInfoDto[] profileImageUrls = new ImageInfoDto[imageNames.length];

        for (int i = 0; i < imageNames.length; i++) {
            ImageInfoDto profileImage = new ImageInfoDto();
            profileImage.url =
                "http://cdn.example/images/1/b6898e260c0a4efc9afdd9033de946d3/"
                    + imageNames[i] + ".jpg";

            profileImageUrls[i] = profileImage;
        }

        dto.author.profileImageUrls = profileImageUrls;

        dto.canDelete = true;
        dto.canReport = false;
        // Plain text with no markup, so HTML stripping is expected to leave it unchanged for the
        // comment assertion.
        dto.comment = "test";

        dto.commentId = 1;
        dto.entityKey = "comment_profile_10832_1";
        dto.publishedDate = new DateTime("2013-10-30T21:49:38.703Z");

        dtos[0] = dto;

        // The answer ignores the requested size and returns the fifth URL of the passed array. If
        // the mapper passed some other array, the authorImageUrl assertion would fail.
        Mockito.doAnswer(new Answer<String>() {
            @Override
            public String answer(InvocationOnMock invocation) throws Throwable {
                ImageInfoDto[] images =
                    (ImageInfoDto[]) invocation.getArguments()[0];

                return images[4].url;
            }

        }).when(imageUtils).getImageUrl(Matchers.any(ImageInfoDto[].class),
            Matchers.anyInt());

        // act
        List<CommentViewModel> actual = target.mapComments(dtos);

        // assert
        assertEquals(1, actual.size());
        assertNotNull(actual.get(0));
        // authorFullName and relativeTimestamp are not asserted; the name is never set and the
        // date mock is left unstubbed.
        assertEquals(dto.author.username, actual.get(0).authorUsername);
        assertEquals(dto.author.profileImageUrls[4].url,
            actual.get(0).authorImageUrl);
        assertEquals(dto.canDelete, actual.get(0).canDelete);
        assertEquals(dto.canReport, actual.get(0).canReport);
        assertEquals(dto.comment, actual.get(0).comment);
        assertEquals(dto.commentId, actual.get(0).commentId);
        assertEquals(dto.entityKey, actual.get(0).entityKey);
    }
}
