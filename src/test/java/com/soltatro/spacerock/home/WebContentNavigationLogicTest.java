/*
 * Verifies that WebContentNavigationLogic passes the same WebContentParameterDto it receives to
 * navigateToWebContent, exactly once.
 */
package com.soltatro.spacerock.home;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.models.core.WebContentParameterDto;

import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;

public class WebContentNavigationLogicTest extends MySpaceTestCase {

	@Spy
	private HomeActivity activity;
	
	private WebContentNavigationLogic target;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		MockitoAnnotations.initMocks(this);
		
		target = new WebContentNavigationLogic();
	}
	
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	//tests
	
	public void testNavigateWithWebContentDto() {
		//arrange
		WebContentParameterDto dto = new WebContentParameterDto();
		// The URL and title are only payload; the test matches the dto by equality, so their
		// values do not affect the result.
		dto.webUrl = "https://site.example/pages/privacy";
		dto.title = "Privacy Policy";
		// Stubbed so the real web content navigation does not run on the spy.
		Mockito.doNothing().when(activity).navigateToWebContent(dto);
		
		//act
		target.navigate(activity, dto);
		
		//assert
		Mockito.verify(activity, Mockito.times(1)).navigateToWebContent(dto);
	}
	
}
