/*
 * Checks that a sample service reply decodes into EmailValidationResponseDto, turning the string
 * InvalidEmailFormat into FAILED_INVALID_EMAIL_FORMAT and keeping the message text intact.
 */
package com.soltatro.spacerock.models.signup;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class EmailValidationResponseDtoTest extends MySpaceTestCase
{
    private EmailValidationResponseDto target;

    public EmailValidationResponseDtoTest()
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
        this.target = new EmailValidationResponseDto();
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
        String json = "{\n" +
                "    \"validationResult\": \"InvalidEmailFormat\",\n" +
                "    \"message\": \"This email address is invalid. Try something more like yourname@domain.com.\"\n" +
                "}\n";

        // getContext from the base test case is passed to the testing serializer together with the
        // JSON text and the target class.
        EmailValidationResponseDto dto = JsonTestingSerializer.fromJson(
                this.getContext(), json, EmailValidationResponseDto.class);

        // This assertion guards the SerializedName value on FAILED_INVALID_EMAIL_FORMAT: changing
        // that annotation breaks the match, while renaming the constant does not.
        assertEquals(EmailValidationResult.FAILED_INVALID_EMAIL_FORMAT, dto.validationResult);
        assertEquals("This email address is invalid. Try something more like yourname@domain.com.", dto.message);
    }
}
