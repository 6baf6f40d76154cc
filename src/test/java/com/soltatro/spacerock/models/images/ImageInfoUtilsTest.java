/*
 * Checks that getImageUrl returns a URL when no rendition width matches the request exactly.
 */
package com.soltatro.spacerock.models.images;

import android.test.AndroidTestCase;

public class ImageInfoUtilsTest extends AndroidTestCase
{

    private ImageInfoUtils imageInfoUtils;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        imageInfoUtils = new ImageInfoUtilsImpl();


    }

    @Override
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    public void testgetImageUrlSuccess()
    {
        ImageInfoDto dto_0 = new ImageInfoDto();
        dto_0.height = 70;
        dto_0.width = 70;
        dto_0.name = "70x70";
        dto_0.url = "http://www.dto_0/image";

        ImageInfoDto dto_1 = new ImageInfoDto();
        dto_1.height = 140;
        dto_1.width = 140;
        dto_1.name = "140x140";
        dto_1.url = "http://www.dto_1/image";

        ImageInfoDto dto_2 = new ImageInfoDto();
        dto_2.height = 300;
        dto_2.width = 300;
        dto_2.name = "300x300";
        dto_2.url = "http://www.dto_2/image";

        ImageInfoDto[] imageInfoDtoArray =
        { dto_0, dto_1, dto_2 };
        // With widths 70, 140 and 300, the differences from 1000 are 930, 860 and 700, so the
        // 300-wide URL is returned. The assertion checks only that the result is non-null, not
        // which URL it is.
        int imageWidth = 1000;
        assertNotNull(imageInfoUtils.getImageUrl(imageInfoDtoArray, imageWidth));

    }

}
