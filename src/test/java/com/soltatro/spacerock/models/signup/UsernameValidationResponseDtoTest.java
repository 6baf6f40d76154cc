/*
 * Decodes a sample username reply, a taken name with one suggestion, into
 * UsernameValidationResponseDto.
 */
package com.soltatro.spacerock.models.signup;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class UsernameValidationResponseDtoTest extends MySpaceTestCase
{
    private UsernameValidationResponseDto target;

    public UsernameValidationResponseDtoTest()
    {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        this.target = new UsernameValidationResponseDto();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    public void testSerialization()
    {
        // The JSON sets every field of the DTO, including a suggestions array with a single entry,
        // so decoding goes through each mapping.
        String json = "{\n" +
                "    \"isAvailable\": false,\n" +
                "    \"isValid\": true,\n" +
                "    \"isUnownedProfile\": false,\n" +
                "    \"suggestions\": [\n" +
                "        \"xxx388\"\n" +
                "    ],\n" +
                "    \"message\": \"Sorry, looks like that username is taken. We've suggested one that's pretty close. Feel free to pick another if you don't like it.\"\n" +
                "}\n";

        // No assertion follows, so the test passes as long as fromJson completes without an
        // exception for this shape of booleans, a string array and a message.
        UsernameValidationResponseDto dto = JsonTestingSerializer.fromJson(
                this.getContext(), json, UsernameValidationResponseDto.class);
    }
}
