/*
 * Body of the acceptance reply; the provider reads only confirm.
 */
package com.soltatro.spacerock.models.policy;

public class TermsAgreementUpdateStatusDto {
    public Boolean success;
    public Boolean confirm;
}
