/*
 * Opens the comments screen inside HomeActivity for the entity key and comment total carried by
 * the navigation DTO. A null DTO or a null or empty key is rejected before any fragment is
 * created.
 */
package com.soltatro.spacerock.home;

import com.soltatro.spacerock.comments.CommentsFragment;
import com.soltatro.spacerock.comments.CommentsNavigationDto;
import com.soltatro.spacerock.models.core.StringUtils;

final class CommentsNavigationLogic extends HomeNavigationLogicBase<CommentsNavigationDto> {
    @Override
    protected void doNavigate(HomeActivity activity, CommentsNavigationDto parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("parameter must not be null");
        }

        // The negated check rejects both a null and an empty key; commentsTotal is passed through
        // unchecked.
        if (!StringUtils.isNotNullOrEmpty(parameter.entityKey)) {
            throw new IllegalArgumentException("parameter must have a non-empty entity key");
        }

        CommentsFragment fragment = CommentsFragment.newInstance(parameter.entityKey, parameter.commentsTotal);
        // "comments_fragment" is the tag this screen is navigated to under.
        activity.navigateToFragment(fragment, "comments_fragment");
    }
}
