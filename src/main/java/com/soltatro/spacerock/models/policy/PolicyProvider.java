/*
 * Contract for checking whether a terms record meets the required version, and for recording the
 * user's acceptance.
 */
package com.soltatro.spacerock.models.policy;

import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.TermsDto;

public interface PolicyProvider {

    public Boolean hasUserAcceptedLatestTos(TermsDto terms);

    public Task<Boolean> acceptTermsOfService();

}
