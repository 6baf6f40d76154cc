/*
 * Opens the connected-profiles screen inside HomeActivity for the entity key and connection total
 * in the navigation DTO. The DTO is checked first, and an IllegalArgumentException is thrown for a
 * null DTO or a null or empty key.
 */
package com.soltatro.spacerock.home;

import com.soltatro.spacerock.connect.ConnectedProfilesFragment;
import com.soltatro.spacerock.connect.ConnectedProfilesNavigationDto;
import com.soltatro.spacerock.models.core.StringUtils;

final class ConnectedProfilesNavigationLogic extends HomeNavigationLogicBase<ConnectedProfilesNavigationDto> {
    @Override
    protected void doNavigate(HomeActivity activity, ConnectedProfilesNavigationDto parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("parameter must not be null");
        }

        // Both a null and an empty key fail this check; connectsTotal is not validated.
        if (!StringUtils.isNotNullOrEmpty(parameter.entityKey)) {
            throw new IllegalArgumentException("parameter must have a non-empty entity key");
        }

        ConnectedProfilesFragment fragment = ConnectedProfilesFragment.newInstance(parameter.entityKey, parameter.connectsTotal);
        // "connected_profiles_fragment" is the tag this screen is navigated to under.
        activity.navigateToFragment(fragment, "connected_profiles_fragment");
    }
}
