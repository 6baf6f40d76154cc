/*
 * Checks that the station view model copies the DTO's title and radio entity into title and
 * entityKey.
 */
package com.soltatro.spacerock.radio;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.RadioHistoryStationDto;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

public class RadioHistoryStationViewModelTest extends MySpaceTestCase {

    @Mock private ImageInfoUtils imageInfoUtils;
    private RadioHistoryStationViewModel target;
    RadioHistoryStationDto dto;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);
        // A fresh DTO is made for each test, so fields set in one test never carry into another.
        dto = new RadioHistoryStationDto();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testConstructor() {
        dto.title = "t";
        dto.radioEntity = "e";

        // imageInfoUtils is an unstubbed mock, and imageUrl is not asserted here.
        target = new RadioHistoryStationViewModel(dto, imageInfoUtils);

        assertEquals(target.entityKey, dto.radioEntity);
        assertEquals(target.title, dto.title);
    }

}
