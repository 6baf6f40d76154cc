/*
 * Holds one comment's display data as public fields, filled by CommentsMapperImpl.mapComment and
 * read by CommentsAdapter when it builds each list row.
 */
package com.soltatro.spacerock.comments;

import com.soltatro.android.mvvm.ThinViewModel;

final class CommentViewModel implements ThinViewModel {

    private static final long serialVersionUID = 1L;

    public String authorUsername;
    public String authorFullName;
    public String authorImageUrl;

    public boolean canDelete;
    public boolean canReport;

    public int commentId;
    public String comment;
    public String entityKey;
    public String relativeTimestamp;

}
