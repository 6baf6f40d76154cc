/*
 * Decodes a sample password validation reply into PasswordValidationResponseDto and checks every
 * field, covering a boolean, an int, a free-text message and two enums read by their Gson wire
 * names.
 */
package com.soltatro.spacerock.models.signup;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class PasswordValidationResponseDtoTest extends MySpaceTestCase
{
    private PasswordValidationResponseDto target;

    public PasswordValidationResponseDtoTest()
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
        this.target = new PasswordValidationResponseDto();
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
        // The sample describes a too-short password: meetsRequirements false, strengthLevel 0,
        // category Unacceptable and error TooShort.
        String json = "{\n" +
                "    \"meetsRequirements\": false,\n" +
                "    \"strengthLevel\": 0,\n" +
                "    \"strengthCategory\": \"Unacceptable\",\n" +
                "    \"message\": \"Your password is too short, try using numbers, letters, and special characters.\",\n" +
                "    \"validationError\": \"TooShort\"\n" +
                "}\n";

        PasswordValidationResponseDto dto = JsonTestingSerializer.fromJson(
                this.getContext(), json, PasswordValidationResponseDto.class);

        // Because meetsRequirements and strengthLevel default to false and 0 in Java, these two
        // assertions would also pass if those keys were never read; the enum and message checks
        // are what prove decoding ran.
        assertEquals(false, dto.meetsRequirements);
        assertEquals(0, dto.strengthLevel);
        // Unacceptable and TooShort become UNACCEPTABLE and TOO_SHORT only through their
        // SerializedName values.
        assertEquals(PasswordStrengthCategory.UNACCEPTABLE, dto.strengthCategory);
        assertEquals("Your password is too short, try using numbers, letters, and special characters.", dto.message);
        assertEquals(PasswordPolicyValidationError.TOO_SHORT, dto.validationError);
    }
}
